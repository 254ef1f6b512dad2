/*
 * Covers start-up: Spalsh routes to the tutorial or to the main screen. On the way it loads the
 * signed-in user and fills the phrase lists in Memory from the A_Sentences and Synonyms documents.
 * splash builds Spalsh, idles and returns the intent it started. phrases seeds three documents,
 * one of them with its type stored as a number rather than a string.
 */
package com.ralretec.RealKittLight;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartTest extends FreshApp {

    private static Intent splash() {
        Robolectric.buildActivity(Spalsh.class).setup();
        idle();
        return nextStarted();
    }

    private static void phrases() {
        doc("A_Sentences", "hello Michale", "type", "19");
        doc("A_Sentences", "teach me michael", "type", "10");
        doc("A_Sentences", "got it Michael", "type", 13);
    }

    @Test
    public void firstRunThenLaterRun() {
        prefs().edit().putString("email", "sam@x_com").putString("uname", "samx").commit();
        put("users/sam@x_com/nick_name", "Sam");
        phrases();
        doc("Synonyms", "hello", "sim", Arrays.asList("hi", "hey"));
        // With email and uname in the preferences but no tut flag, Spalsh starts StartTutorials,
        // which goes on to ConfigureVoice.
        Intent tut = splash();
        assertEquals(StartTutorials.class.getName(), tut.getComponent().getClassName());
        Robolectric.buildActivity(StartTutorials.class, tut).setup();
        assertEquals(ConfigureVoice.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("sam@x_com", GlobalDetails.email);
        assertEquals("samx", GlobalDetails.user_name);
        assertEquals("Sam", GlobalDetails.myname);
        // In type 19 and type 13 phrases, both spellings of the default name become the nick name
        // Sam, and type 13 counts even though it is stored as a number. Each synonym in a sim list
        // maps back to its document id.
        assertEquals(Arrays.asList("hello Sam"), Memory.StartUps);
        // type 10 swaps only the "Michale" spellings
        assertEquals(Arrays.asList("teach me michael"), Memory.TeachingReqs);
        assertEquals(Arrays.asList("got it Sam"), Memory.LearnConfirms);
        assertEquals("hello", Memory.Synonyms.get("hi"));
        assertEquals("hello", Memory.Synonyms.get("hey"));

        prefs().edit().putString("tut", "yes").commit();
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void laterDocumentKeepsOtherPhrases() {
        phrases();
        splash();
        // Listeners stay attached after Spalsh, so a new document adds its phrase and deleting one
        // removes only its own. With no nick name, both spellings come out as Michael.
        doc("A_Sentences", "hi there Michale", "type", "19");
        assertEquals(Arrays.asList("hello Michael", "hi there Michael"), Memory.StartUps);
        assertEquals(Arrays.asList("teach me michael"), Memory.TeachingReqs);
        assertEquals(Arrays.asList("got it Michael"), Memory.LearnConfirms);
        ServerSide.db.collection("A_Sentences").document("hello Michale").delete();
        idle();
        assertEquals(Arrays.asList("hi there Michael"), Memory.StartUps);
        doc("Synonyms", "hello", "sim", Arrays.asList("hi"));
        doc("Synonyms", "bye", "sim", Arrays.asList("cya"));
        assertEquals("hello", Memory.Synonyms.get("hi"));
        assertEquals("bye", Memory.Synonyms.get("cya"));
    }

    @Test
    public void tutorialSavesAndLaunches() {
        ConfigureVoice cv = Robolectric.buildActivity(ConfigureVoice.class).setup().get();
        // Six Next presses save nothing and start nothing. The seventh saves tut as yes and opens
        // the system's language and input settings. The button then reads Launch, and the eighth
        // press opens the main screen.
        for (int i = 0; i < 6; i++) {
            cv.nextButton.performClick();
        }
        assertNull(prefs().getString("tut", null));
        assertNull(nextStarted());
        cv.nextButton.performClick();
        assertEquals("yes", prefs().getString("tut", null));
        assertEquals("com.android.settings.Settings$LanguageAndInputSettingsActivity", nextStarted().getComponent().getClassName());
        assertEquals("Launch", cv.nextButton.getText().toString());
        cv.nextButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void initOnceRefills() {
        phrases();
        // initOnce empties the lists before refilling them, so the stale entry is gone.
        Memory.StartUps.add("stale");
        InitAI.initOnce(app());
        idle();
        assertEquals(Arrays.asList("hello Michael"), Memory.StartUps);
        assertEquals(Arrays.asList("got it Michael"), Memory.LearnConfirms);
        assertEquals("Memory initialized", toast());
    }
}
