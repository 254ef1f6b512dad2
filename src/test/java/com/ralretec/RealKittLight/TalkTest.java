/*
 * Drives MainActivity's voice conversation under Robolectric. start seeds the preferences, the
 * user's nickname, a launcher activity named Calc and the audio permission, runs the splash, then
 * builds MainActivity from the intent the splash started and keeps a shadow of its TextToSpeech.
 * ask taps talk and feeds recognizer results, hear feeds results alone, and both return the last
 * spoken reply. memory seeds taught sentences and their word index, either per user (EMAIL suffix)
 * or shared (empty suffix). The tests cover answering, teaching, offline clips, sentence
 * conversion, maths and yes/no prompts.
 */
package com.ralretec.RealKittLight;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TalkTest extends FreshApp {
    static final String EMAIL = "sam@x_com";
    /**
     * The reply expected whenever KITT meets a sentence it has no answer for and asks to be
     * taught; the next thing heard is then stored as the answer.
     */
    static final String TEACH = "what is it Sam? how am i supposed answer to that";
    MainActivity main;
    ShadowTextToSpeech tts;

    void start() {
        start(EMAIL);
    }

    // As the app opens it after the tutorial (email null: a guest), with a launcher app "Calc"
    void start(String email) {
        ComponentName calc = new ComponentName("com.calc", "com.calc.Main");
        // Registering Calc with a MAIN/LAUNCHER filter makes it resolvable, so "open calc" in
        // talksOnline can start this exact component.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(calc).nonLocalizedLabel = "Calc";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(calc, launcher);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        prefs().edit().putString("email", email).putString("tut", "yes").commit();
        if (email != null) {
            put("users/" + email + "/nick_name", "Sam");
        }
        Robolectric.buildActivity(Spalsh.class).setup();
        idle();
        // Building MainActivity from the splash's started intent gives it whatever extras the
        // splash passed on.
        main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        tts = shadowOf(main.tts);
    }

    // The user taps talk and says text; returns what KITT says back
    String ask(String text) {
        main.findViewById(R.id.talk).performClick();
        return hear(text);
    }

    // Text heard while KITT listens (after its last utterance ended)
    String hear(String text) {
        // Cleared first so the returned text is only what was spoken in response to these results.
        tts.clearLastSpokenText();
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        // Results go to the most recently created recognizer, so a listen must already be open,
        // started by the talk tap in ask or by KITT's own follow-up.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
        // Runs posted main-looper work, including database snapshots, which the database delivers
        // through a main-thread Handler.
        idle();
        return tts.getLastSpokenText();
    }

    // A sentence with its word index, as teaching stores it
    static void memory(String suffix, String sen, String rep) {
        // The sentence document is keyed by the sentence and holds it with its reply; each word
        // then gets a document listing that one sentence, replacing any list already stored for
        // the word.
        doc("U_Sentence" + suffix, sen, "sen", sen, "rep", rep);
        for (String w : sen.split(" ")) {
            doc("U_words" + suffix, w, "sen", Arrays.asList(sen));
        }
    }

    @Test
    public void talksOnline() {
        start();
        memory(EMAIL, "how are you", "fine michael");
        memory("", "how old are you", "older than you");
        // The stored reply word is swapped for the user's nickname, and the greeting and
        // punctuation do not stop the match.
        assertEquals("fine Sam", ask("Hey KITT, how are you?"));
        // A near match from shared memory is answered with a closing check appended.
        assertEquals("older than you. i think that was the answer you needed. am i right", ask("how old are you now"));
        // the last word repeats an earlier one: its lookups are still answered first
        memory(EMAIL, "bye bye", "see you");
        assertEquals("see you. i think that was the answer you needed. am i right", ask("bye bye"));
        // Sums are answered directly, without memory.
        assertEquals("8", ask("5 + 3"));
        ask("what is the moon");
        // Agreeing to the offer starts PostViewer with a search on the last word of the question.
        hear("yes");
        Intent search = nextStarted();
        assertEquals(PostViewer.class.getName(), search.getComponent().getClassName());
        assertEquals("https://www.google.com/search?q=moon", search.getStringExtra("ipath"));
        ask("browse Wikipedia.org");
        assertEquals("http://www.wikipedia.org", nextStarted().getDataString());
        ask("open calc");
        assertEquals(new ComponentName("com.calc", "com.calc.Main"), nextStarted().getComponent());
        ask("call me Bob");
        // The new nickname is saved lowercased both in the database and in GlobalDetails.
        assertEquals("bob", get("users/" + EMAIL + "/nick_name"));
        assertEquals("bob", GlobalDetails.myname);
    }

    @Test
    public void learnsWhatItIsTaught() {
        start();
        assertEquals(TEACH, ask("do cats fly"));
        assertEquals("alright Sam. i will remember that", hear("only in cartoons"));
        assertEquals("only in cartoons", read("U_Sentence" + EMAIL, "do cats fly").get("rep"));
        assertEquals("do cats fly", read("U_Sentence" + EMAIL, "do cats fly").get("sen"));
        // Case and the trailing question mark do not stop the taught sentence from matching.
        assertEquals("only in cartoons", ask("Do cats fly?"));
        // a sentence sharing words is offered as a guess: taken, the user's reply is said;
        // refused, it is taught and indexed too
        String guess = "Sam. i guess you said something like do cats fly. or is this something else.";
        assertEquals(guess, ask("do dogs fly"));
        assertEquals("only in cartoons", hear("yes"));
        assertEquals(guess, ask("do dogs fly"));
        assertEquals(TEACH, hear("no"));
        hear("they can not");
        // Teaching appends the new sentence to the existing "fly" list and starts a fresh list for
        // "dogs".
        assertEquals(Arrays.asList("do cats fly", "do dogs fly"), read("U_words" + EMAIL, "fly").get("sen"));
        assertEquals(Arrays.asList("do dogs fly"), read("U_words" + EMAIL, "dogs").get("sen"));
        assertEquals("they can not", ask("do dogs fly"));
        assertEquals("only in cartoons", ask("do cats fly"));
    }

    @Test
    public void offlinePlaysClips() {
        start();
        // Every clip reports 100 ms, so idling 200 ms lets it finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // With no active network the offline path plays bundled clips instead of speaking.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ask("Hello");
        MediaPlayer hello = KittOffLine.mp;
        assertEquals(R.raw.clip_hello, shadowOf(hello).getSourceResId());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("8", main.code);
        hear("Who are you");
        assertEquals(R.raw.clip_introduce, shadowOf(KittOffLine.mp).getSourceResId());
        // Starting the next clip ends the previous player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(hello).getState());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        hear("make me a sandwich");
        assertEquals(R.raw.clip_dontknow, shadowOf(KittOffLine.mp).getSourceResId());
    }

    @Test
    public void convertsSentences() {
        Memory.Synonyms.put("hi", "hello");
        // The leading "Hey kitt," and trailing "buddy" are dropped, case and "?" are removed, and
        // "hi" becomes "hello".
        assertEquals("hello there", AIActions.convertSen("Hey kitt, hi THERE buddy?"));
    }

    @Test
    public void doesMaths() {
        // A capital X counts as an operator, but words beside a number do not.
        assertEquals("true-2", AIActions.ditectMathsExpression("5 + 3"));
        assertEquals("true-3", AIActions.ditectMathsExpression("12X3"));
        assertEquals("false", AIActions.ditectMathsExpression("5 apples"));
        // Multiplication binds before addition (2+3*4 = 14) and subtraction runs left to right
        // (10-2-3 = 5).
        assertEquals(14, AIActions.evaluate("2+3x4"));
        assertEquals(5, AIActions.evaluate("10 - 2 - 3"));
        start();
        assertEquals("i can not divide by zero Sam", ask("8 / 0"));
        assertEquals("4", ask("8 divided by 2"));
        // no digits, no sum: the letter X goes on as a word instead of crashing evaluate
        assertEquals("do i have to answer that Sam?", ask("X"));
    }

    @Test
    public void yesAndNo() {
        start();
        memory("", "how old are you", "older than you");
        // A near match from shared memory is offered with different wording from a near match in
        // the user's own memory.
        assertEquals("Sam. are you saying something like how old are you. or is a different thing", ask("how old is he"));
        assertEquals("older than you", hear("yes"));
        // 21 "no" is taken in learnsWhatItIsTaught
        String[][] cases = {{"16", "yes", TEACH}, {"16", "no", "ok Sam"},
                {"22", "yeah", "ok Sam"}, {"22", "no", TEACH}, {"23", "no", "ok Sam"}};
        for (String[] c : cases) {
            main.promptSpeechInput(c[0]);
            // The failure message names the code and the answer.
            assertEquals(c[0] + " " + c[1], c[2], hear(c[1]));
        }
    }
}
