/*
 * Loads the assistant's phrase lists and synonym table from Firestore into the static collections
 * of Memory. Documents in "A_Sentences" are sorted into thirteen lists by their "type" field. Each
 * document id is the sentence itself, with a fixed placeholder name swapped for myname. init
 * registers live listeners that clear and rebuild the lists on every snapshot, and also keep
 * Synonyms, a map from each word to its document id. initOnce does a single fetch into the same
 * lists and shows a toast when it is done. Since both paths write the same shared lists, whichever
 * callback runs last decides their contents.
 */
package com.ralretec.RealKittLight;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import javax.annotation.Nullable;

import static com.ralretec.RealKittLight.GlobalDetails.myname;
import static com.ralretec.RealKittLight.Memory.Approves;
import static com.ralretec.RealKittLight.Memory.AskToLearn;
import static com.ralretec.RealKittLight.Memory.Denials;
import static com.ralretec.RealKittLight.Memory.Donts;
import static com.ralretec.RealKittLight.Memory.Elses;
import static com.ralretec.RealKittLight.Memory.Enough;
import static com.ralretec.RealKittLight.Memory.LearnConfirms;
import static com.ralretec.RealKittLight.Memory.MayI;
import static com.ralretec.RealKittLight.Memory.Refuse;
import static com.ralretec.RealKittLight.Memory.Repeats;
import static com.ralretec.RealKittLight.Memory.ShortTermsMem;
import static com.ralretec.RealKittLight.Memory.StartUps;
import static com.ralretec.RealKittLight.Memory.Synonyms;
import static com.ralretec.RealKittLight.Memory.TeachingReqs;
import static com.ralretec.RealKittLight.Memory.Youthere;
import static com.ralretec.RealKittLight.ServerSide.db;

public class InitAI {
    /**
     * Each call registers one more pair of snapshot listeners, and none is ever removed, so
     * calling it again adds listeners that all rebuild the same shared collections.
     */
    public static void init() {
        loadASen();
        loadSynonyms();
    }

    /**
     * One-shot counterpart of loadASen that reports success with a toast on ctx. When the task
     * fails nothing is cleared, so the lists keep whatever an earlier load put in them.
     */
    public static void initOnce(Context ctx) {

        db.collection("A_Sentences").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // Clearing first makes each load a full replacement of the thirteen lists
                    // rather than an addition to what an earlier load left.
                    TeachingReqs.clear();
                    LearnConfirms.clear();
                    Refuse.clear();
                    Donts.clear();
                    AskToLearn.clear();
                    Approves.clear();
                    Denials.clear();
                    StartUps.clear();
                    Elses.clear();
                    MayI.clear();
                    Enough.clear();
                    Repeats.clear();
                    Youthere.clear();

                    // Walks the change list of the fetched result rather than getDocuments, and
                    // handles each change in the same way whatever its kind.
                    for (DocumentChange doc : task.getResult().getDocumentChanges()) {
                        Log.w("rtrtrtrtrt  ", doc.getDocument().getId() + " " + doc.getDocument().getData().get("type"));
                        // The type is compared as text through toString, so a stored number 10 and
                        // a string "10" both match. A document whose type matches none of the
                        // values below is skipped.
                        if (doc.getDocument().getData().get("type").toString().equals("10")) {

                            // Type "10" ids get only the first two placeholder replacements, while
                            // every other type also gets the two replacements for the second
                            // spelling.
                            TeachingReqs.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("13")) {

                            // For example, a type "13" id that holds the placeholder in any of its
                            // four spellings and capitalisations goes into LearnConfirms with
                            // myname in each of those places.
                            LearnConfirms.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("14")) {

                            Refuse.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("15")) {

                            Donts.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("16")) {

                            AskToLearn.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("17")) {

                            Approves.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("18")) {

                            Denials.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("19")) {

                            StartUps.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("20")) {

                            Elses.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("23")) {

                            MayI.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("24")) {

                            Enough.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("25")) {

                            Repeats.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        } else if (doc.getDocument().getData().get("type").toString().equals("26")) {

                            Youthere.add(doc.getDocument().getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                        }
                    }

                    // ShortTermsMem is logged alongside the others but is not filled by this
                    // method.
                    Log.w("rtrtrtrtrt  wwww1 ", Approves + "");
                    Log.w("rtrtrtrtrt  wwww2 ", AskToLearn + "");
                    Log.w("rtrtrtrtrt  wwww3 ", Denials + "");
                    Log.w("rtrtrtrtrt  wwww4 ", Elses + "");
                    Log.w("rtrtrtrtrt  wwww5 ", Enough + "");
                    Log.w("rtrtrtrtrt  wwww6 ", Donts + "");
                    Log.w("rtrtrtrtrt  wwww7 ", LearnConfirms + "");
                    Log.w("rtrtrtrtrt  wwww8 ", MayI + "");
                    Log.w("rtrtrtrtrt  wwww9 ", Refuse + "");
                    Log.w("rtrtrtrtrt  wwww0 ", Repeats + "");
                    Log.w("rtrtrtrtrt  wwww10 ", ShortTermsMem + "");
                    Log.w("rtrtrtrtrt  wwww11 ", StartUps + "");
                    Log.w("rtrtrtrtrt  wwww12 ", TeachingReqs + "");
                    Log.w("rtrtrtrtrt  wwww13 ", Youthere + "");
                    // Reached only on a successful task, after all thirteen lists have been
                    // rebuilt.
                    Toast.makeText(ctx, "Memory initialized", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Live listener on "A_Sentences". Each callback clears all thirteen lists and then refills
     * them from every document in the snapshot.
     */
    private static void loadASen() {
        // The listener fires once with the whole collection and again after each change, so the
        // lists follow the server for as long as the process keeps the listener.
        db.collection("A_Sentences").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                // Firestore delivers no snapshot when the listener fails
                if (snapshot == null)
                    return;

                // Every snapshot carries the full set of documents, so emptying all thirteen lists
                // before refilling them keeps deleted or retyped sentences from lingering.
                TeachingReqs.clear();
                LearnConfirms.clear();
                Refuse.clear();
                Donts.clear();
                AskToLearn.clear();
                Approves.clear();
                Denials.clear();
                StartUps.clear();
                Elses.clear();
                MayI.clear();
                Enough.clear();
                Repeats.clear();
                Youthere.clear();


                // getDocuments returns the complete current set, not only what changed, which is
                // what makes the clear-and-refill above correct.
                for (DocumentSnapshot doc : snapshot.getDocuments()) {

                    Log.w("rtrtrtrtrt lll  " + doc.getData().get("type"), "" + doc.getId() + " " + myname);

                    // The type-to-list mapping must stay the same as in initOnce, because both
                    // write the same lists and either may run last.
                    if (doc.getData().get("type").toString().equals("10")) {
                        TeachingReqs.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname));
                    } else if (doc.getData().get("type").toString().equals("13")) {

                        LearnConfirms.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("14")) {

                        Refuse.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("15")) {

                        Donts.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("16")) {

                        AskToLearn.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("17")) {

                        Approves.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("18")) {

                        Denials.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("19")) {

                        StartUps.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("20")) {

                        Elses.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("23")) {

                        MayI.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("24")) {

                        Enough.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("25")) {

                        Repeats.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    } else if (doc.getData().get("type").toString().equals("26")) {

                        Youthere.add(doc.getId().replaceAll("Michale", myname).replaceAll("michale", myname).replaceAll("Michael", myname).replaceAll("michael", myname));

                    }
                }

                // Debug dump of every list after the rebuild, including ShortTermsMem, which this
                // listener does not touch.
                Log.w("rtrtrtrtrt  wwww1 ", Approves + "");
                Log.w("rtrtrtrtrt  wwww2 ", AskToLearn + "");
                Log.w("rtrtrtrtrt  wwww3 ", Denials + "");
                Log.w("rtrtrtrtrt  wwww4 ", Elses + "");
                Log.w("rtrtrtrtrt  wwww5 ", Enough + "");
                Log.w("rtrtrtrtrt  wwww6 ", Donts + "");
                Log.w("rtrtrtrtrt  wwww7 ", LearnConfirms + "");
                Log.w("rtrtrtrtrt  wwww8 ", MayI + "");
                Log.w("rtrtrtrtrt  wwww9 ", Refuse + "");
                Log.w("rtrtrtrtrt  wwww0 ", Repeats + "");
                Log.w("rtrtrtrtrt  wwww10 ", ShortTermsMem + "");
                Log.w("rtrtrtrtrt  wwww11 ", StartUps + "");
                Log.w("rtrtrtrtrt  wwww12 ", TeachingReqs + "");
                Log.w("rtrtrtrtrt  wwww13 ", Youthere + "");


            }
        });
    }

    /**
     * Keeps Synonyms as a reverse map from each word in a document's "sim" array to that
     * document's id, rebuilt in full on every snapshot.
     */
    private static void loadSynonyms() {
        db.collection("Synonyms").addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {

                // Firestore delivers no snapshot when the listener fails
                if (snapshot == null)
                    return;

                // Cleared first so that words removed from every "sim" array drop out of the map.
                Synonyms.clear();

                for (DocumentSnapshot doc : snapshot.getDocuments()) {
                    // The array is cast unchecked to a list of strings. A document "big" with sim
                    // ["large", "huge"] yields large→big and huge→big.
                    ArrayList<String> list = (ArrayList<String>) doc.getData().get("sim");
                    // If a word appears in two documents, put overwrites, so the word maps to
                    // whichever of those documents comes later in the snapshot.
                    for (String data : list)
                        Synonyms.put(data, doc.getId());
                }

                // Debug log of the whole rebuilt map.
                Log.w("mmmmmmmmmmmm", "" + Synonyms);
            }
        });

    }
}
