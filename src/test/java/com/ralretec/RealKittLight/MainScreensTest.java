/*
 * Checks the main screen's buttons and the home-screen widget. A test builds MainActivity through
 * main and presses a button. It then either reads the next started intent or fills the latest
 * AlertDialog, finding views with find and answering with clickButton. The widget tests store
 * commands in the preferences as kind@@@value and check what the widget shows and what a tap
 * starts.
 */
package com.ralretec.RealKittLight;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreensTest extends FreshApp {

    private MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return m;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants, or null when the tree has none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void clickButton(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /**
     * Registers one launcher entry with the given label for a fixed package and class, so app
     * commands can resolve Maps while a label such as Gone stays unresolved.
     */
    private static void addLauncherApp(String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.maps";
        ri.activityInfo.name = "com.maps.Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = "com.maps";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    @Test
    public void entries() {
        MainActivity m = main();
        m.findViewById(R.id.sup).performClick();
        assertEquals(KittSettings.class.getName(), nextStarted().getComponent().getClassName());
        m.findViewById(R.id.wallpapers).performClick();
        assertEquals(WallpaperPage.class.getName(), nextStarted().getComponent().getClassName());
        m.findViewById(R.id.memory).performClick();
        assertEquals(EditMemory.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tvShows() {
        put("tv_show/s1/name", "Knight Rider");
        put("tv_show/s2/name", "Team Knight");
        main().findViewById(R.id.tv_shows).performClick();
        idle();
        ListView list = dialog().getListView();
        shadowOf(list).populateItems();
        // The adapter's order of the two shows is not fixed, so the index is chosen by content:
        // item 0 if it is Team Knight, otherwise item 1. Clicking it must pass that show's key,
        // s2, as tvs.
        int i = list.getAdapter().getItem(0).equals("Team Knight") ? 0 : 1;
        assertEquals("Team Knight", list.getAdapter().getItem(i));
        shadowOf(list).performItemClick(i);
        Intent next = nextStarted();
        assertEquals(Epis.class.getName(), next.getComponent().getClassName());
        assertEquals("s2", next.getStringExtra("tvs"));
    }

    @Test
    public void k2k() {
        MainActivity m = main();
        m.findViewById(R.id.k2k).performClick();
        // Without a signed-in email, the button only toasts and opens no dialog.
        assertEquals("Signup first", toast());
        assertNull(ShadowDialog.getLatestDialog());

        GlobalDetails.email = "me_x";
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            m.findViewById(R.id.k2k).performClick();
            find(dialog().getWindow().getDecorView(), EditText.class).setText("you.y@mail.com");
            clickButton(which);
            Intent next = nextStarted();
            assertEquals(K2K.class.getName(), next.getComponent().getClassName());
            assertEquals("you_y@mail_com", next.getStringExtra("kitt_id"));
            assertEquals(which == AlertDialog.BUTTON_NEGATIVE ? "ok" : null, next.getStringExtra("set"));
        }
    }

    @Test
    public void widgetForm() {
        addLauncherApp("Maps");
        ShadowAppWidgetManager wm = shadowOf(AppWidgetManager.getInstance(app()));
        int id = wm.createWidget(NewAppWidget.class, R.layout.new_app_widget);
        MainActivity m = main();
        // Round i selects spinner slot i and so decides cmd(i+1). The positive button saves a
        // call, the neutral button a web address and the negative button an app label. The empty
        // value in round 0 stores nothing. The unknown app Gone in round 4 stores nothing either,
        // and shows the App not found toast.
        String[] values = {"", "*123", "example.com", "Maps", "Gone"};
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE,
                AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEGATIVE};
        for (int i = 0; i < 5; i++) {
            m.findViewById(R.id.widget).performClick();
            View form = dialog().getWindow().getDecorView();
            find(form, Spinner.class).setSelection(i);
            find(form, EditText.class).setText(values[i]);
            clickButton(buttons[i]);
        }
        assertNull(prefs().getString("cmd1", null));
        assertEquals("call@@@*123", prefs().getString("cmd2", null));
        assertEquals("web@@@example.com", prefs().getString("cmd3", null));
        assertEquals("app@@@Maps", prefs().getString("cmd4", null));
        View w = wm.getViewFor(id);
        // The call slot shows its number with # appended, so *123 becomes *123#.
        assertEquals("*123#", ((TextView) w.findViewById(R.id.op2_txt)).getText().toString());
        assertEquals("example.com", ((TextView) w.findViewById(R.id.op3_txt)).getText().toString());
        assertEquals("Maps", ((TextView) w.findViewById(R.id.op4_txt)).getText().toString());
        assertNull(prefs().getString("cmd5", null));
        assertEquals("App not found", toast());
    }

    private static void tap(String action) {
        // onReceive is called directly with the slot's action, as a widget button broadcast would
        // arrive.
        new NewAppWidget().onReceive(app(), new Intent(app(), NewAppWidget.class).setAction(action));
        idle();
    }

    @Test
    public void widgetTaps() {
        addLauncherApp("Maps");
        // cmd4 stays unset, and cmd5 names an app that no launcher entry matches.
        prefs().edit().putString("cmd1", "web@@@example.com").putString("cmd2", "app@@@Maps")
                .putString("cmd3", "call@@@*123").putString("cmd5", "app@@@Gone").commit();
        tap("op1");
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://example.com", next.getDataString());
        tap("op2");
        assertEquals(new ComponentName("com.maps", "com.maps.Main"), nextStarted().getComponent());
        tap("op3");
        // Without CALL_PHONE, the call tap starts nothing and asks for the permission in a toast.
        assertNull(nextStarted());
        assertEquals("Michael. I need you permission for this task", toast());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap("op3");
        next = nextStarted();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        // The appended # is encoded in the tel: URI as %23.
        assertEquals("tel:*123%23", next.getDataString());
        tap("op4");
        // Tapping the unset slot opens the app's Spalsh screen.
        assertEquals(Spalsh.class.getName(), nextStarted().getComponent().getClassName());
        // an app slot whose app is gone
        tap("op5");
        assertNull(nextStarted());
        assertEquals("App not found", toast());
    }
}
