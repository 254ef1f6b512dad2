/*
 * Tests KittSettings: sign-up against a verification code stored in the backend, user name
 * changes, the intro switch, the news spinner, logging out and deleting the account. open reaches
 * the screen as a user does. It presses sup on a freshly built main screen, then builds
 * KittSettings from the intent that the click started.
 */
package com.ralretec.RealKittLight;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends FreshApp {

    private KittSettings open() {
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.sup).performClick();
        KittSettings s = Robolectric.buildActivity(KittSettings.class, nextStarted()).setup().get();
        idle();
        return s;
    }

    /**
     * Fills the email and code fields, presses sign up and idles, so the backend answers before
     * the caller asserts.
     */
    private static void signUp(KittSettings s, String email, String code) {
        ((EditText) s.findViewById(R.id.email)).setText(email);
        ((EditText) s.findViewById(R.id.vcode)).setText(code);
        s.findViewById(R.id.signup).performClick();
        idle();
    }

    @Test
    public void signUpNewUser() {
        // Sign-up succeeds only when both typed values match vcode/code and vcode/email. The
        // stored key replaces dots with underscores. A new user name is the part before @, with
        // dots replaced, followed by four digits, such as mike_k1234.
        put("vcode/code", "4321");
        put("vcode/email", "mike.k@kitt.com");
        signUp(open(), "mike.k@kitt.com", "4321");
        String uname = (String) get("users/mike_k@kitt_com/uname");
        assertTrue(uname, uname.matches("mike_k\\d{4}"));
        assertEquals(uname, prefs().getString("uname", null));
        assertEquals("mike_k@kitt_com", prefs().getString("email", null));
        assertEquals("mike_k@kitt_com", GlobalDetails.email);
    }

    @Test
    public void signUpChecks() {
        put("vcode/code", "4321");
        put("vcode/email", "mike@kitt.com");
        put("users/mike@kitt_com/uname", "knight");
        KittSettings s = open();
        signUp(s, "", "4321");
        assertEquals("Empty fields", toast());
        // A wrong code leaves the user signed out. The right code, for an email that already has a
        // uname, greets them back and copies that name into the preferences.
        signUp(s, "mike@kitt.com", "1234");
        assertEquals("Invalid code or email", toast());
        assertNull(GlobalDetails.email);
        signUp(s, "mike@kitt.com", "4321");
        assertEquals("Welcome back.", toast());
        assertEquals("knight", prefs().getString("uname", null));
    }

    @Test
    public void userNameRules() {
        GlobalDetails.email = "mike@kitt_com";
        put("users/kate@kitt_com/uname", "kate_1");
        KittSettings s = open();
        // A name needs 3 to 15 characters (ab has 2 and the next case has 16). It may hold only
        // letters, digits and underscores and must not belong to another user. Mike_77 passes, so
        // upper case and digits are allowed, and each input doubles as its assertion message.
        String[][] cases = {
                {"ab", "Username must have 3 - 15 characters"},
                {"abcdefghijklmnop", "Username must have 3 - 15 characters"},
                {"mike-k", "Can't have any symbols except '_' underscores"},
                {"kate_1", "That username has taken"},
                {"Mike_77", "done."}};
        for (String[] c : cases) {
            ((EditText) s.findViewById(R.id.uname)).setText(c[0]);
            s.findViewById(R.id.un_change).performClick();
            idle();
            assertEquals(c[0], c[1], toast());
        }
        assertEquals("Mike_77", get("users/mike@kitt_com/uname"));
        assertEquals("Mike_77", prefs().getString("uname", null));
    }

    @Test
    public void introAndNews() {
        for (String k : new String[]{"a", "b"}) {
            put("news_cannels/" + k + "/name", "News " + k);
            put("news_cannels/" + k + "/img", "file:///none.png");
            put("news_cannels/" + k + "/source", "src_" + k);
        }
        KittSettings s = open();
        Switch intro = s.findViewById(R.id.intro);
        // Switching the intro off and then on writes no and then ok.
        intro.setChecked(false);
        assertEquals("no", prefs().getString("intro", null));
        intro.setChecked(true);
        assertEquals("ok", prefs().getString("intro", null));

        Spinner news = s.findViewById(R.id.news_set);
        assertNull(prefs().getString("news", null));
        news.setSelection(1);
        idle();
        // The expected source is read from the adapter's item at position 1, a map, rather than
        // assumed. The test therefore holds whichever channel the spinner lists there.
        String source = (String) ((Map<?, ?>) news.getAdapter().getItem(1)).get("source");
        assertEquals(source, prefs().getString("news", null));
        assertEquals(source, GlobalDetails.news);
    }

    @Test
    public void logOut() {
        GlobalDetails.email = "mike@kitt_com";
        prefs().edit().putString("email", "mike@kitt_com").putString("uname", "knight").apply();
        put("users/mike@kitt_com/uname", "knight");
        View logOut = open().findViewById(R.id.log_out);
        // tapped twice before the sign-in client has connected
        logOut.performClick();
        logOut.performClick();
        idle();
        assertNull(GlobalDetails.email);
        assertNull(prefs().getString("email", null));
        assertNull(prefs().getString("uname", null));
        // Logging out clears the local email and preferences but keeps the user record in the
        // backend.
        assertNotNull(get("users/mike@kitt_com"));
    }

    @Test
    public void deleteAccount() {
        GlobalDetails.email = "mike@kitt_com";
        put("users/mike@kitt_com/uname", "knight");
        // Confirming with the positive button removes the whole user record and signs the user
        // out.
        open().findViewById(R.id.delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(get("users/mike@kitt_com"));
        assertNull(GlobalDetails.email);
    }
}
