/*
 * Runs the voice loop: a tap on talk starts the recognizer with no code, each heard sentence goes
 * to handleResult, and answers are spoken by speechThis, whose utterance id carries the code to
 * listen with next, so onDone starts listening again under that code. The field code decides what
 * the next result means: text relayed to the other KITT user, an offline command, a reply to
 * learn, or a yes or no to a question that was spoken with that code. A new sentence goes to
 * KittOffLine without a network, to the calculator for a sum, or through AIActions to the stored
 * replies that checkSen looks up in the user's collection first and the shared one next. teach
 * writes those replies, and the buttons open the other screens and the TV show, KITT to KITT and
 * widget dialogs.
 */
package com.ralretec.RealKittLight;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * The talking screen: KITT listens, answers, learns replies, and opens the app's other screens.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Set to the newest screen in onCreate, so other classes can call back into it.
     */
    public static MainActivity main;
    // Product being bought; Billingv4 compares it
    public static String cur_se = "";
    /**
     * Static so its icon can be swapped in onResume to show whether the user is signed up.
     */
    public static ImageView sup;
    public GifImageView kitt;
    /**
     * Used by pick to choose a random phrase from a list.
     */
    public Random w = new Random();
    // The last new sentence as it was heard
    public String currentAskedOrg = "";

    // Code of the question KITT asked last; decides what the next result means
    String code;
    // The converted sentence a taught reply belongs to
    String pending = "";
    /**
     * Created in onCreate with this screen as its init listener; shut down in onDestroy.
     */
    TextToSpeech tts;
    /**
     * Stays null until the first listen with the microphone permission granted, then is reused for
     * every later listen.
     */
    SpeechRecognizer recognizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before any callback can use it.
        main = this;
        kitt = findViewById(R.id.kitt);
        sup = findViewById(R.id.sup);
        // The hold image marks KITT as idle; speechThis swaps in the animated one while it speaks.
        kitt.setImageResource(R.drawable.kitt_hold_2);

        // Launcher apps by label, as NewAppWidget fills the map
        Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Cleared first so apps removed since an earlier onCreate do not stay in the shared map.
        GlobalDetails.appset.clear();
        for (ResolveInfo ri : getPackageManager().queryIntentActivities(appIntent, 0)) {
            // When two apps share a label, the one listed later replaces the earlier one.
            GlobalDetails.appset.put(ri.loadLabel(getPackageManager()).toString(), ri);
        }

        Billingv4.getOb(this);

        tts = new TextToSpeech(this, this);
        // The progress callbacks can arrive off the main thread, so each view change and each new
        // listen is posted with runOnUiThread.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        kitt.setImageResource(R.drawable.kitt_hold_2);
                        // The utterance id is the code to listen with, or "none"
                        if (!utteranceId.equals("none")) {
                            // Example: speechThis(question, "16") ends here with utteranceId "16",
                            // so promptSpeechInput("16") makes the next heard reply a yes or no.
                            promptSpeechInput(utteranceId);
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the image is reset; nothing listens again, so the next talk tap
                        // starts over with a null code.
                        kitt.setImageResource(R.drawable.kitt_hold_2);
                    }
                });
            }
        });

        findViewById(R.id.talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null code makes handleResult treat what is heard as a new sentence.
                promptSpeechInput(null);
            }
        });
        sup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, KittSettings.class));
            }
        });
        findViewById(R.id.wallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WallpaperPage.class));
            }
        });
        findViewById(R.id.memory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditMemory.class));
            }
        });
        findViewById(R.id.tv_shows).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTvShows();
            }
        });
        findViewById(R.id.k2k).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showK2K();
            }
        });
        findViewById(R.id.widget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWidgetForm();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a sign-up done elsewhere shows at once.
        sup.setImageResource(GlobalDetails.email != null ? R.drawable.cht_icn : R.drawable.kitt_nicon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tts.shutdown();
        // The recognizer is null when this screen never listened.
        if (recognizer != null) {
            recognizer.destroy();
        }
    }

    @Override
    public void onInit(int status) {
        // The greeting is spoken when the engine started and the "intro" setting is "ok" or was
        // never saved, since "ok" is the default.
        if (status == TextToSpeech.SUCCESS && LocalSt.getSP(this).getString("intro", "ok").equals("ok")) {
            // The default text is used when Memory.StartUps is empty; a null code means the
            // greeting is not followed by listening.
            speechThis(pick(Memory.StartUps, "hello " + GlobalDetails.myname + ". i am kitt. what can i do for you"), null);
        }
    }

    public void speechThis(String text, String code) {
        // The animated image shows while KITT speaks; onDone or onError puts the hold image back.
        kitt.setImageResource(R.drawable.kitt_anim_2);
        Bundle params = new Bundle();
        // Speech goes to the alarm stream, so its loudness follows the alarm volume.
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM);
        // QUEUE_FLUSH cuts off anything still being spoken; when speak fails at once no utterance
        // is queued, so the idle image is restored here because no progress callback will do it.
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, code == null ? "none" : code) == TextToSpeech.ERROR) {
            kitt.setImageResource(R.drawable.kitt_hold_2);
        }
    }

    public void promptSpeechInput(String code) {
        // Saved before the permission check so that onRequestPermissionsResult can resume
        // listening with the same code after the user grants access.
        this.code = code;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is the one onRequestPermissionsResult answers by listening again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
            recognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                // Recognition errors are ignored, so a failed listen just ends the loop until the
                // next tap.
                @Override
                public void onError(int error) {
                }

                @Override
                public void onResults(Bundle results) {
                    ArrayList<String> r = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (r != null && !r.isEmpty()) {
                        // Only the first, best-ranked hypothesis is used; a missing or empty list
                        // is dropped.
                        handleResult(r.get(0));
                    }
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form model, since the user can say any sentence, not only commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's own request listens again; KittOffLine's request (1) already listens
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            promptSpeechInput(code);
        }
    }

    /**
     * Routes a heard sentence by the code KITT spoke last. Example: code "16" and reply "Yeah
     * sure" make isYes true, so askTeaching speaks with code "10", and the sentence heard after
     * that is stored by teach as the reply to pending.
     */
    void handleResult(String result) {
        if ("5".equals(code)) {
            // Code "5" relays the text to the other user's node, so it relies on
            // GlobalDetails.os_kitt having been set for the session.
            ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.os_kitt).child("os_kitt").setValue(result);
        } else if ("8".equals(code)) {
            // Code "8" sends the text to the offline command handler, lowercased as that handler
            // is always given it here.
            KittOffLine.kitt_real_voice_commands(result.toLowerCase(), this);
        } else if ("10".equals(code)) {
            // Code "10" stores the reply as heard against pending, the converted sentence that was
            // saved when the sentence was first heard.
            teach(pending, result);
            speechThis(pick(Memory.LearnConfirms, "alright " + GlobalDetails.myname + ". i will remember that"), null);
        } else if ("16".equals(code)) {
            if (isYes(result)) {
                askTeaching();
            } else {
                acknowledge();
            }
        } else if ("21".equals(code)) {
            if (isYes(result)) {
                // Code "21": on yes, the sentence AIActions saved in gsen is looked up again in
                // the user's replies first.
                checkSen(AIActions.gsen, true);
            } else {
                askTeaching();
            }
        } else if ("22".equals(code)) {
            if (isYes(result)) {
                acknowledge();
            } else {
                askTeaching();
            }
        } else if ("23".equals(code)) {
            if (isYes(result)) {
                // Code "23": on yes, the word AIActions saved in gword is searched on the web.
                AISearchings.searchThroughWEB(AIActions.gword, this);
            } else {
                acknowledge();
            }
        } else {
            // Any other code, null included, means a new sentence.
            newSentence(result);
        }
    }

    void newSentence(String sen) {
        // The sentence is kept as heard, before any lowercasing or conversion.
        currentAskedOrg = sen;
        NetworkInfo ni = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not connected, sends the sentence to the offline
        // handler.
        if (ni == null || !ni.isConnected()) {
            KittOffLine.kitt_real_voice_commands(sen.toLowerCase(), this);
        } else if (AIActions.ditectMathsExpression(sen).matches("true-[1-9][0-9]*")) {
            // A sum: "true-" and its count of digits; "X" alone has none
            try {
                // Example: "10 Divided By 2" is lowercased and becomes "10 / 2" before it is
                // evaluated; an UnsupportedOperationException from evaluate is answered as a
                // division by zero.
                speechThis(String.valueOf(AIActions.evaluate(sen.toLowerCase().replace("divided by", "/"))), null);
            } catch (UnsupportedOperationException e) {
                speechThis("i can not divide by zero " + GlobalDetails.myname, null);
            }
        } else {
            // pending is set before guessing runs, so a reply taught later under code "10" is
            // stored against this converted sentence, the same key that checkSen looks up.
            pending = AIActions.convertSen(sen);
            AIActions.guessing(pending, this, true);
        }
    }

    /**
     * Looks a converted sentence up as a document id in up to two collections and speaks its "rep"
     * field. Example: not found in "U_Sentence" plus the user's e-mail key, it calls itself with
     * isU false to try "U_Sentence"; not found there either, it hands the sentence to
     * AIActions.guessing with false. A failed read counts the same as a missing document.
     */
    public void checkSen(final String sen, final boolean isU) {
        ServerSide.db.collection(isU ? "U_Sentence" + GlobalDetails.email : "U_Sentence").document(sen).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful() && task.getResult().exists()) {
                            // Every spelling and case of the default name in the stored reply is
                            // replaced by the user's nickname, so shared replies address each user
                            // by their own name.
                            speechThis(task.getResult().get("rep").toString().replaceAll("Michale", GlobalDetails.myname).replaceAll("michale", GlobalDetails.myname)
                                    .replaceAll("Michael", GlobalDetails.myname).replaceAll("michael", GlobalDetails.myname), null);
                        } else if (isU) {
                            checkSen(sen, false);
                        } else {
                            AIActions.guessing(sen, MainActivity.this, false);
                        }
                    }
                });
    }

    /**
     * Stores rep as the user's reply to sen, and indexes sen under each of its words; EditMemory
     * removes both.
     */
    void teach(final String sen, String rep) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("sen", sen);
        doc.put("rep", rep);
        // One document per sentence in the user's own collection; set replaces any reply taught
        // before for the same sentence.
        ServerSide.db.collection("U_Sentence" + GlobalDetails.email).document(sen).set(doc);

        // Splits on single spaces, so two spaces in a row give an empty word, which the next check
        // skips.
        for (String word : sen.split(" ")) {
            if (word.isEmpty()) {
                continue;
            }
            final DocumentReference wref = ServerSide.db.collection("U_words" + GlobalDetails.email).document(word);
            // Each word document is read, then written back. Example: teaching "how are you" adds
            // that sentence to the "sen" lists of the documents "how", "are" and "you", creating
            // any that do not exist. A failed read leaves that word without the sentence.
            wref.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot snapshot) {
                    ArrayList<String> list = new ArrayList<>();
                    if (snapshot.exists()) {
                        Object old = snapshot.get("sen");
                        if (old instanceof List) {
                            // An existing list is copied so the new sentence can be appended to
                            // it.
                            list.addAll((List<String>) old);
                        }
                        // A sentence already in the list is not added again, and then nothing is
                        // written.
                        if (!list.contains(sen)) {
                            list.add(sen);
                            wref.update("sen", list);
                        }
                    } else {
                        list.add(sen);
                        Map<String, Object> m = new HashMap<>();
                        m.put("sen", list);
                        wref.set(m);
                    }
                }
            });
        }
    }

    public void openApp(ResolveInfo app) {
        // Opening an app is done by NewAppWidget's own openApp, with this screen as the context.
        new NewAppWidget().openApp(app, this);
    }

    boolean isYes(String reply) {
        // Matches by prefix after trimming and lowercasing. Example: "Sure thing" starts with
        // "sure", so it is a yes; "no" matches none of the words and is a no.
        String r = reply.trim().toLowerCase();
        for (String y : new String[]{"yes", "yeah", "yep", "sure", "right", "correct"}) {
            if (r.startsWith(y)) {
                return true;
            }
        }
        return false;
    }

    void askTeaching() {
        // Code "10" makes the next heard sentence the reply to be learned.
        speechThis(pick(Memory.TeachingReqs, "what is it " + GlobalDetails.myname + "? how am i supposed answer to that"), "10");
    }

    void acknowledge() {
        // A null code ends the loop; nothing is listened for after this.
        speechThis("ok " + GlobalDetails.myname, null);
    }

    String pick(List<String> phrases, String def) {
        // A random element of the list, or def when the list is empty.
        return phrases.isEmpty() ? def : phrases.get(w.nextInt(phrases.size()));
    }

    void showTvShows() {
        // Reads the show list once. Each child's key is added to keys in the same loop that adds
        // its name to names, so the item index the dialog reports maps to the right key even
        // though the map's order is not fixed. A missing node shows no dialog, and a cancelled
        // read is ignored.
        ServerSide.fdb.child(GlobalDetails.server).child("tv_show").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    return;
                }
                final ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                // Each child of tv_show is read as a node with fields; a show without a "name"
                // field is listed by its key.
                for (Map.Entry<String, Object> e : ((HashMap<String, Object>) snapshot.getValue()).entrySet()) {
                    keys.add(e.getKey());
                    Object name = ((Map<String, Object>) e.getValue()).get("name");
                    names.add(name != null ? name.toString() : e.getKey());
                }
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("TV shows")
                        .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Epis is given the show's key, not its name.
                                startActivity(new Intent(MainActivity.this, Epis.class).putExtra("tvs", keys.get(which)));
                            }
                        })
                        .show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    void showK2K() {
        // Needs the signed-up e-mail key, since a session links two users' nodes.
        if (GlobalDetails.email == null) {
            Toast.makeText(this, "Signup first", Toast.LENGTH_SHORT).show();
            return;
        }
        final EditText em = new EditText(this);
        em.setHint("E-mail of the other user");
        em.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        DialogInterface.OnClickListener open = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String id = em.getText().toString().trim().replace(".", "_");
                if (id.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Empty fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(MainActivity.this, K2K.class).putExtra("kitt_id", id);
                // Joining a user who waits; a call waits to be joined
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    i.putExtra("set", "ok");
                }
                startActivity(i);
            }
        };
        new AlertDialog.Builder(this)
                .setTitle("KITT to KITT")
                .setView(em)
                .setPositiveButton("Call", open)
                .setNegativeButton("Join", open)
                .show();
    }

    void showWidgetForm() {
        final Spinner slot = new Spinner(this);
        slot.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"1", "2", "3", "4", "5"}));
        final EditText value = new EditText(this);
        value.setHint("Code, address or app name");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(slot);
        form.addView(value);

        DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String v = value.getText().toString().trim();
                if (v.isEmpty()) {
                    Toast.makeText(MainActivity.this, "Empty fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                String type = which == DialogInterface.BUTTON_POSITIVE ? "call"
                        : which == DialogInterface.BUTTON_NEUTRAL ? "web" : "app";
                // An app value must be a launcher label already in appset, matched exactly.
                if (type.equals("app") && !GlobalDetails.appset.containsKey(v)) {
                    Toast.makeText(MainActivity.this, "App not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner position starts at 0, so adding 1 gives the slot names "cmd1" to
                // "cmd5".
                LocalSt.getEd(MainActivity.this).putString("cmd" + (slot.getSelectedItemPosition() + 1), type + "@@@" + v).apply();

                // The update broadcast lists every placed widget of this provider, so each one
                // redraws with the new slot.
                Intent update = new Intent(MainActivity.this, NewAppWidget.class);
                update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(MainActivity.this)
                        .getAppWidgetIds(new ComponentName(MainActivity.this, NewAppWidget.class)));
                sendBroadcast(update);
                Toast.makeText(MainActivity.this, "Widget updated", Toast.LENGTH_SHORT).show();
            }
        };
        new AlertDialog.Builder(this)
                .setTitle("Widget slot")
                .setView(form)
                .setPositiveButton("Call", save)
                .setNeutralButton("Web", save)
                .setNegativeButton("App", save)
                .show();
    }
}
