/*
 * Runs the settings screen. It signs the user up by matching the entered email and code against a
 * single vcode record in the Firebase database, and lets the user change their nickname and
 * username, delete the account or sign out, toggle the intro preference, pick a news source and
 * set the alarm-stream volume. State is shared through static fields of GlobalDetails and through
 * the preferences that LocalSt opens, and every database path starts at ServerSide.fdb under the
 * GlobalDetails.server node. Sign-up sets GlobalDetails.email, which the rename, delete and
 * log-out actions check before they touch the server. All database reads are single-shot listeners
 * whose callbacks run after the click handler has returned.
 */
package com.ralretec.RealKittLight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KittSettings extends AppCompatActivity {
    /**
     * Built anew by each logout; kept so the next logout can stop auto-managing the old client and
     * so the connected callback can pass it to signOut.
     */
    private GoogleApiClient mGoogleApiClient;
    Switch intro;
    /**
     * Last confirmed username, first taken from the stored "uname". It lets an unchanged field
     * skip the rename checks, refills the field when a requested name is taken, and is updated
     * once a new name is claimed.
     */
    String fun;

    Spinner nset;
    /**
     * Set to true by the spinner's first selection callback and never reset during this activity
     * instance.
     */
    boolean setn = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time focus returns, so the fullscreen flags are set again after
            // another window, such as the delete dialog, has held focus.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitt_settings);
        intro = findViewById(R.id.intro);
        RelativeLayout vpl = findViewById(R.id.verification_panel);
        SharedPreferences sp = LocalSt.getSP(KittSettings.this);
        // One editor is kept for the intro switch listener; the other handlers fetch a fresh
        // editor from LocalSt on each write.
        final SharedPreferences.Editor ed = LocalSt.getEd(KittSettings.this);

        EditText un = findViewById(R.id.uname);
        EditText nn = findViewById(R.id.n_name);
        nn.setText(GlobalDetails.myname);
        // Empty when no username has been stored yet, which is the case before the first sign-up.
        un.setText(LocalSt.getSP(this).getString("uname", ""));
        fun = un.getText().toString();

        findViewById(R.id.log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalDetails.email != null) {
                    logout();
                } else {
                    Toast.makeText(KittSettings.this, "Signup first", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Deletion only runs after the dialog's positive button; the negative button just lets the
        // dialog close.
        findViewById(R.id.delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalDetails.email != null) {
                    AlertDialog.Builder b = new AlertDialog.Builder(KittSettings.this);
                    b.setTitle("Delete my account");
                    b.setMessage("User data including your name and user image of yours will be deleted from the app and you can not recover them after this process. please confirm to delete your data.");
                    b.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAccount();
                        }
                    });

                    b.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    b.show();
                } else {
                    Toast.makeText(KittSettings.this, "you have to signup first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.un_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname changes locally even without sign-up; only the server write depends
                // on an email being set.
                GlobalDetails.myname = nn.getText().toString();
                if (GlobalDetails.email != null) {
                    // The user record key is the email with dots turned into underscores (set
                    // during sign-up), so this writes users/<key>/nick_name.
                    ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("nick_name").setValue(nn.getText().toString());

                    final String nun = un.getText().toString();


                    // An unchanged username skips every check without a message, so the button can
                    // be used just to save the nickname.
                    if (!nun.equals(fun)) {

                        // Accepts 3 to 15 characters inclusive: "ab" (2) is rejected, "abc" (3)
                        // passes, and a 16-character name is rejected.
                        if (nun.length() > 2 && nun.length() <= 15) {

                            if (usernameIsOk(nun)) {
                                // Looks up every user whose uname equals the new value. An empty
                                // result means the name is free, so it is written to the record,
                                // kept in fun and stored locally; any match puts the old name back
                                // in the field.
                                ServerSide.fdb.child(GlobalDetails.server).child("users").orderByChild("uname").equalTo(nun).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (!dataSnapshot.exists()) {
                                            ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("uname").setValue(nun);
                                            fun = nun;
                                            LocalSt.getEd(KittSettings.this).putString("uname", fun).apply();
                                            Toast.makeText(KittSettings.this, "done.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            un.setText(fun);
                                            Toast.makeText(KittSettings.this, "That username has taken", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                        Toast.makeText(KittSettings.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Toast.makeText(KittSettings.this, "Can't have any symbols except '_' underscores", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(KittSettings.this, "Username must have 3 - 15 characters", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(KittSettings.this, "Signup first", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A missing "intro" value reads as "ok", so the switch starts checked on first run.
        if (sp.getString("intro", "ok").equals("ok")) {
            intro.setChecked(true);
        } else {
            intro.setChecked(false);
        }
        intro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stored as the strings "ok" and "no" rather than a boolean, matching the read
                    // above.
                    ed.putString("intro", "ok").apply();
                } else {
                    ed.putString("intro", "no").apply();
                }
            }
        });


        nset = findViewById(R.id.news_set);

        // Runs after nset is assigned, because the asynchronous callback fills and listens on that
        // field.
        loadNS();

        SeekBar kitt_voice = findViewById(R.id.kitt_voice);
        final AudioManager audioManager =
                (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        kitt_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as the alarm-stream volume index, so the
                // bar's range has to match that stream's index range. It also fires for changes
                // not made by the user, since fromUser is ignored.
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                        progress,
                        AudioManager.FLAG_SHOW_UI);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        Button signup = findViewById(R.id.signup);
        final EditText em = findViewById(R.id.email);
        final EditText vc = findViewById(R.id.vcode);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before the database is read at all.
                if (!em.getText().toString().isEmpty() && !vc.getText().toString().isEmpty()) {
                    Toast.makeText(KittSettings.this, "Wait", Toast.LENGTH_SHORT).show();
                    // Reads the single vcode record. Its code and email fields must equal the
                    // typed text exactly, case included; if the node is absent the callback does
                    // nothing.
                    ServerSide.fdb.child(GlobalDetails.server).child("vcode").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                HashMap<String, Object> data = (HashMap<String, Object>) dataSnapshot.getValue();
                                if (data.get("code").toString().equals(vc.getText().toString()) && data.get("email").toString().equals(em.getText().toString())) {

                                    GlobalDetails.email = em.getText().toString().replace(".", "_");
                                    if (GlobalDetails.email != null) {
                                        if (GlobalDetails.email != null) {
                                            // The stored nickname arrives in a separate callback,
                                            // possibly after the success toast; myname changes
                                            // only if the record already had a nick_name.
                                            ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("nick_name").addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                    if (dataSnapshot.exists()) {
                                                        GlobalDetails.myname = dataSnapshot.getValue().toString();
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                        MainActivity.sup.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cht_icn));
                                        Toast.makeText(KittSettings.this, "Sign up success", Toast.LENGTH_SHORT).show();
                                        // The key form of the email is what is persisted, and it
                                        // is what the other handlers check for a signed-in user.
                                        LocalSt.getEd(KittSettings.this).putString("email", GlobalDetails.email).apply();
                                        final DatabaseReference child = ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email);
                                        // Whether users/<key> already exists decides between
                                        // creating a new user and welcoming back a returning one.
                                        child.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (!dataSnapshot.exists()) {
                                                    // "mmss" gives the minutes and seconds of the
                                                    // current time. At 10:07:42 with key "a_b@x_com",
                                                    // split("@")[0] gives "a_b", so the generated
                                                    // username is "a_b0742".
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mmss");
                                                    String dateString = simpleDateFormat.format(new Date());
                                                    child.child("uname").setValue(GlobalDetails.email.split("@")[0] + dateString);

                                                    // The record keeps the email exactly as typed, dots
                                                    // included, unlike its key.
                                                    child.child("email").setValue(em.getText().toString());
                                                    GlobalDetails.user_name = GlobalDetails.email.split("@")[0] + dateString;


                                                    LocalSt.getEd(KittSettings.this).putString("uname", GlobalDetails.email.split("@")[0] + dateString).apply();
                                                } else {
                                                    // A returning user's stored uname becomes the
                                                    // session username and the locally cached one.
                                                    GlobalDetails.user_name = ((HashMap<String, String>) dataSnapshot.getValue()).get("uname").toString();
                                                    LocalSt.getEd(KittSettings.this).putString("uname", GlobalDetails.user_name).apply();
                                                    Toast.makeText(KittSettings.this, "Welcome back.", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    } else {
                                        Toast.makeText(KittSettings.this, "Error with sign in. try with another email please.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(KittSettings.this, "Invalid code or email", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(KittSettings.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(KittSettings.this, "Empty fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each character must be a letter or digit by Character.isLetterOrDigit (which also admits
     * non-Latin letters) or an underscore; "ab-c" fails at '-'. An empty string passes, but the
     * caller checks the length first.
     */
    private boolean usernameIsOk(String str) {
        char[] strarr = str.toCharArray();
        for (char c : strarr)
            if (!Character.isLetterOrDigit(c) && c != '_')
                return false;
        return true;
    }

    /**
     * Removes the whole users/<key> node. Success goes on to logout, which clears the stored email
     * and username; failure leaves local state as it was, and nothing happens without an email.
     */
    public void deleteAccount() {
        if (GlobalDetails.email != null) {
            ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(KittSettings.this, "done", Toast.LENGTH_SHORT).show();
                        logout();
                    } else {
                        Toast.makeText(KittSettings.this, "Your account is not deleted. try again please.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void loadNS() {
        // Each child of news_cannels is a map whose name, img and source fields the adapter and
        // the listener read.
        ServerSide.fdb.child(GlobalDetails.server).child("news_cannels").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final HashMap<String, HashMap<String, String>> data = (HashMap<String, HashMap<String, String>>) dataSnapshot.getValue();
                    final ArrayList<HashMap<String, String>> nse = new ArrayList<>();
                    // Entries are copied in the HashMap's iteration order, so the spinner order
                    // need not follow the database order.
                    for (Map.Entry<String, HashMap<String, String>> entry :
                            data.entrySet()) {
                        HashMap<String, String> e = entry.getValue();
                        nse.add(e);
                    }
                    nset.setAdapter(new NewsAdapt(nse));
                    // Starts on the first entry; a stored "news" choice is not used to preselect.
                    nset.setSelection(0);
                    nset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The first call is the initial selection; only later choices are stored
                            if (setn) {
                                // The chosen source is both persisted and placed in
                                // GlobalDetails.news for the current session.
                                LocalSt.getEd(KittSettings.this).putString("news", nse.get(position).get("source").toString()).apply();
                                GlobalDetails.news = nse.get(position).get("source").toString();
                            }
                            setn = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Drop-in adapter for the news spinner: the closed view and each dropdown row both inflate
     * custom_nws, show the entry's name and load its img URL with Picasso. The spinner position
     * indexes the same list handed to the superclass.
     */
    class NewsAdapt extends ArrayAdapter {
        ArrayList<HashMap<String, String>> data;

        NewsAdapt(ArrayList<HashMap<String, String>> data) {
            // Passes n_name as the text view id, although both overridden view methods fill in
            // that text themselves.
            super(KittSettings.this, R.layout.custom_nws, R.id.n_name, data);
            this.data = data;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is never reused.
            View v = layoutInflater.inflate(R.layout.custom_nws, null);
            ImageView l = v.findViewById(R.id.n_img);
            TextView n = v.findViewById(R.id.n_name);
            n.setText(data.get(position).get("name").toString());

            final ProgressBar pb = v.findViewById(R.id.img_ld);
            Picasso.get().load(Uri.parse(data.get(position).get("img").toString())).into(l, new Callback() {
                @Override
                public void onSuccess() {
                    // The spinner is hidden only after a successful load; on error it stays
                    // visible over the empty image.
                    pb.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            return v;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.custom_nws, null);
            ImageView l = v.findViewById(R.id.n_img);
            TextView n = v.findViewById(R.id.n_name);
            n.setText(data.get(position).get("name").toString());

            final ProgressBar pb = v.findViewById(R.id.img_ld);
            Picasso.get().load(Uri.parse(data.get(position).get("img").toString())).into(l, new Callback() {
                @Override
                public void onSuccess() {
                    pb.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
            return v;
        }
    }

    /**
     * Builds a Google API client that the activity connects automatically, signs out of Google
     * Sign-In once connected, and then clears email and user_name along with the stored "email"
     * and "uname". myname and the intro and news preferences are kept, and the user is asked to
     * restart.
     */
    private void logout() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // An activity manages one client at a time: the one from an earlier log out is let go first
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(this);
        }

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Sign-out is only requested from onConnected, because the client has to
                        // be connected first; the field here holds the client built just below.
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                                new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status status) {
                                        // The reset runs whatever the returned status says, so
                                        // local sign-out happens even if the Google sign-out
                                        // fails.
                                        GlobalDetails.email = null;
                                        GlobalDetails.user_name = null;
                                        LocalSt.getEd(KittSettings.this).remove("email").apply();
                                        LocalSt.getEd(KittSettings.this).remove("uname").apply();
                                        Toast.makeText(KittSettings.this, "Restart the app", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }
}
