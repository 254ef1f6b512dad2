/*
 * Lists the current user's saved sentence memories from Firestore and lets the user edit or delete
 * them. onCreate shows a loading dialog and calls loadMems, which fills the list with a MemAdapt
 * and closes the dialog. Each row shows a sentence and its editable reply. Deleting a sentence
 * also removes it from the per-word index in the "U_words" collection, and deletes a word's
 * document once its list of sentences is empty. Both collection names end with
 * GlobalDetails.email, so each user has their own pair.
 */
package com.ralretec.RealKittLight;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditMemory extends AppCompatActivity {
    /**
     * Shown from onCreate until the Firestore query completes, whether it succeeds or fails.
     */
    private AlertDialog progressDialog;
    ListView mset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_memory);
        mset = findViewById(R.id.mem_set);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_prog_d, null);
        ((TextView) view.findViewById(R.id.msg_text)).setText("Memory is loading...");
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.show();
        loadMems();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The fullscreen flags are applied again every time the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void loadMems() {
        // Sentences are sorted by their "sen" field. On failure the dialog closes and the list
        // stays empty.
        ServerSide.db.collection("U_Sentence" + GlobalDetails.email).orderBy("sen").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    List<DocumentSnapshot> data = task.getResult().getDocuments();
                    mset.setAdapter(new MemAdapt(data));
                    progressDialog.dismiss();

                } else {
                    progressDialog.dismiss();
                }
            }
        });

    }


    /**
     * Each item is a sentence document. ArrayAdapter keeps the list it is given, so remove also
     * shrinks data and keeps positions in line with rows.
     */
    class MemAdapt extends ArrayAdapter<DocumentSnapshot> {
        List<DocumentSnapshot> data;

        MemAdapt(List<DocumentSnapshot> data) {
            super(EditMemory.this, R.layout.custom_mem, data);
            this.data = data;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            final int pos = position;
            final LayoutInflater inf = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // A new row is inflated on every call, and cv is not reused.
            View v = inf.inflate(R.layout.custom_mem, null);
            EditText res = v.findViewById(R.id.txt_res);
            TextView sen = v.findViewById(R.id.txt_sen);
            Button btn_change = v.findViewById(R.id.btn_change);
            Button btn_remove = v.findViewById(R.id.btn_remove);

            btn_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the reply text as it is in this row's box when tapped. The toast does
                    // not wait for the write to finish.
                    ServerSide.db.collection("U_Sentence" + GlobalDetails.email).document(data.get(pos).getId()).update("rep", res.getText().toString());
                    Toast.makeText(EditMemory.this, "Memory is updated", Toast.LENGTH_SHORT).show();
                }
            });

            btn_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "cancel" label is on the positive button, which has no action. Deletion
                    // happens only on the negative "remove" button.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(EditMemory.this).setMessage("Confirm to remove").setIcon(R.drawable.kitt_nicon).setPositiveButton("cancel", null)
                            .setNegativeButton("remove", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ServerSide.db.collection("U_Sentence" + GlobalDetails.email).document(data.get(pos).getId()).delete();
                                    // The document id is the sentence itself, so splitting it on
                                    // spaces gives the words under which it was indexed. For
                                    // example, "hello kitt" gives "hello" and "kitt".
                                    String sen = data.get(pos).getId();
                                    String[] senar = sen.split(" ");
                                    for (final String wrd : senar) {
                                        Log.w("memmmmm", wrd);
                                        ServerSide.db.collection("U_words" + GlobalDetails.email).document(wrd).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                            @Override
                                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                if (documentSnapshot.exists()) {
                                                    Map<String, Object> m = documentSnapshot.getData();
                                                    List<String> s2 = (ArrayList<String>) m.get("sen");
                                                    Log.w("memmmmm  ", s2.size() + " s s s ss ");
                                                    for (int i = 0; i < s2.size(); i++) {
                                                        // A null entry becomes an empty string, so equals
                                                        // can compare it without throwing.
                                                        String place = s2.get(i) != null ? s2.get(i) : "";
                                                        Log.w("memmm " + wrd, place);
                                                        // Only the first matching entry is removed, then the
                                                        // loop stops. For example, the list ["hi", "hello
                                                        // kitt"] becomes ["hi"] and is written back, while
                                                        // ["hello kitt"] becomes empty and the word document
                                                        // is deleted.
                                                        if (place.equals(sen)) {
                                                            s2.remove(i);
                                                            if (s2.isEmpty()) {
                                                                ServerSide.db.collection("U_words" + GlobalDetails.email).document(wrd).delete();
                                                            } else {
                                                                ServerSide.db.collection("U_words" + GlobalDetails.email).document(wrd).update("sen", s2);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    // The row is removed at once, while the word-index updates
                                    // above may still be running.
                                    MemAdapt.this.remove(data.get(pos));
                                    Toast.makeText(EditMemory.this, "Memory has been cleared", Toast.LENGTH_SHORT).show();
                                }
                            });
                    builder.show();
                }
            });

            // Fills the row from the document's "rep" and "sen" fields.
            res.setText(data.get(position).get("rep").toString());
            sen.setText(data.get(position).get("sen").toString());

            return v;
        }
    }
}
