/*
 * Drives the K2K talk screen through the helpers that FreshApp provides. open builds the main
 * screen once, so that MainActivity.main exists, and then opens K2K for the peer id you_y with an
 * optional set extra. The tests then read and write user paths to check joining, the relaying of
 * recognised speech, waiting for the peer before speaking, and the weekly attempt counter.
 */
package com.ralretec.RealKittLight;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class K2KTest extends FreshApp {

    /**
     * The main screen is built, and the email set, only while MainActivity.main is null, so later
     * calls in the same test reuse both. set may be null, which is how waitsThenSpeaks opens K2K
     * without it.
     */
    private static K2K open(String set) {
        if (MainActivity.main == null) {
            Robolectric.buildActivity(MainActivity.class).setup();
            GlobalDetails.email = "me_x";
        }
        Intent i = new Intent(app(), K2K.class).putExtra("kitt_id", "you_y").putExtra("set", set);
        K2K k = Robolectric.buildActivity(K2K.class, i).setup().get();
        idle();
        return k;
    }

    private static String status(K2K k) {
        return ((TextView) k.findViewById(R.id.cnt_stat)).getText().toString();
    }

    @Test
    public void joinsAndRelays() {
        K2K k = open("ok");
        assertEquals("ok", get("users/you_y/set"));
        assertEquals("Talk with you_y", status(k));

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        k.findViewById(R.id.talk).performClick();
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("hi kitt")));
        // The newest shadow recognizer gets a results bundle holding one phrase, and the test
        // expects that phrase under the peer's os_kitt path.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
        idle();
        assertEquals("hi kitt", get("users/you_y/os_kitt"));
    }

    @Test
    public void waitsThenSpeaks() {
        K2K k = open(null);
        // a screen opened and closed meanwhile no longer listens
        Robolectric.buildActivity(K2K.class, new Intent(app(), K2K.class).putExtra("kitt_id", "you_y")).setup().destroy();
        // Spoken replies go through the main screen's TextToSpeech, so its shadow records them.
        ShadowTextToSpeech tts = shadowOf(MainActivity.main.tts);
        assertNotEquals("Talk with you_y", status(k));
        put("users/me_x/os_kitt", "too early");
        assertNotEquals("too early", tts.getLastSpokenText());

        put("users/me_x/set", "ok");
        // Once the own set path is written, the screen takes it: the value is gone and the status
        // switches to the talk text.
        assertNull(get("users/me_x/set"));
        assertEquals("Talk with you_y", status(k));
        put("users/me_x/os_kitt", "hello michael");
        assertEquals("hello michael", tts.getLastSpokenText());
        // Exactly one utterance shows that only the open screen answered; a second copy would mean
        // the destroyed screen still reacted.
        assertEquals(1, Collections.frequency(tts.getSpokenTextList(), "hello michael"));
    }

    @Test
    public void countsAttempts() {
        open("ok");
        assertEquals("1", get("talk_atempts/me_x"));
        // Counts of 1 and 2 give 9 and 8 attempts left, which is ten minus the count.
        assertEquals("9 attempts left for this week", toast());
        open("ok");
        assertEquals(2, get("talk_atempts/me_x"));
        assertEquals("8 attempts left for this week", toast());
        // With vip_user set, the third open leaves the count at 2.
        GlobalDetails.vip_user = true;
        open("ok");
        assertEquals(2, get("talk_atempts/me_x"));
    }
}
