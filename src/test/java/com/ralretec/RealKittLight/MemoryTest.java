/*
 * Exercises EditMemory, which lists the user's taught sentences and their replies from the
 * U_Sentence collection for that email. A U_words collection maps each word to the sentences that
 * hold it. open seeds two sentences with their word entries and keeps the screen's ListView so row
 * can render rows from it.
 */
package com.ralretec.RealKittLight;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

public class MemoryTest extends FreshApp {

    private ListView list;

    /**
     * Each call inflates a fresh row from the adapter with no recycled view, so edits and clicks
     * have to stay on the same returned view.
     */
    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private void open() {
        GlobalDetails.email = "me_x";
        doc("U_Sentenceme_x", "hi there", "sen", "hi there", "rep", "hello");
        doc("U_Sentenceme_x", "good night", "sen", "good night", "rep", "sleep well");
        doc("U_wordsme_x", "hi", "sen", Arrays.asList("hi", "hi there"));
        doc("U_wordsme_x", "there", "sen", Collections.singletonList("hi there"));
        list = Robolectric.buildActivity(EditMemory.class).setup().get().findViewById(R.id.mem_set);
        idle();
    }

    @Test
    public void listsAndChanges() {
        open();
        assertEquals(2, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("good night", ((TextView) first.findViewById(R.id.txt_sen)).getText().toString());
        assertEquals("sleep well", ((EditText) first.findViewById(R.id.txt_res)).getText().toString());
        assertEquals("hi there", ((TextView) row(1).findViewById(R.id.txt_sen)).getText().toString());

        ((EditText) first.findViewById(R.id.txt_res)).setText("nighty night");
        // The change button reads the reply from its own row's field, here writing nighty night as
        // the rep of good night.
        first.findViewById(R.id.btn_change).performClick();
        idle();
        assertEquals("nighty night", read("U_Sentenceme_x", "good night").get("rep"));
        assertEquals("Memory is updated", toast());
    }

    @Test
    public void removes() {
        open();
        // Row 1 is hi there, and the confirmation's negative button performs the removal. The
        // sentence then leaves every word entry: hi keeps only hi, while there, left with no
        // sentence, is deleted.
        row(1).findViewById(R.id.btn_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(read("U_Sentenceme_x", "hi there").exists());
        assertTrue(read("U_Sentenceme_x", "good night").exists());
        assertEquals(Collections.singletonList("hi"), read("U_wordsme_x", "hi").get("sen"));
        assertFalse(read("U_wordsme_x", "there").exists());
        assertEquals("Memory has been cleared", toast());
    }
}
