/*
 * Screen for a spoken session between this user and the user named by the "kitt_id" extra, run
 * through Firebase Realtime Database nodes under users. The side opened with a "set" extra starts
 * at once and writes "ok" under the other user's "set" node. The other side waits until that node
 * shows up under its own entry, deletes it and starts. Once started, any text written to this
 * user's "os_kitt" node is spoken through MainActivity.main. For non-VIP users, a weekly attempt
 * counter is increased at each start.
 */
package com.ralretec.RealKittLight;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import pl.droidsonroids.gif.GifImageView;

public class K2K extends AppCompatActivity {

    public TextView cntst;
    public GifImageView kitt, talk;
    /**
     * Stays false until the session starts; text arriving before then is dropped, not queued.
     */
    boolean start;
    /**
     * Points to the last created instance, set at the end of onCreate.
     */
    public static K2K k2k;
    // This screen's listeners on its user's node, removed when it is destroyed
    ValueEventListener setListener, textListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k2_k);
        // Other screens read the peer id from this shared static, not from the intent.
        GlobalDetails.os_kitt=getIntent().getStringExtra("kitt_id");
        String set=getIntent().getStringExtra("set");

        cntst=findViewById(R.id.cnt_stat);
        kitt=findViewById(R.id.kitt_face);
        talk=findViewById(R.id.talk);



        talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.main.promptSpeechInput("5");
            }
        });

        // Only the side that opened the session passes "set"; the waiting side takes the else path
        // through setListener in listen.
        if (set!=null)
        {
            cntst.setText("Talk with "+ GlobalDetails.os_kitt);
            // Text left from an earlier session is not this one's
            ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("os_kitt").removeValue();
            // The other user's copy of this screen watches this node through its setListener.
            ServerSide.fdb.child(GlobalDetails.server).child("users").child( GlobalDetails.os_kitt).child("set").setValue("ok");
            start=true;
            findViewById(R.id.wait).setVisibility(View.INVISIBLE);
            talk.setVisibility(View.VISIBLE);
            if (!GlobalDetails.vip_user)
                updateTime();
        }



        // Registered on both paths, so the initiating side also handles an incoming "set" node.
        listen();
        k2k=this;

    }


    private void listen()
    {
        // The listener fires once at registration and again on each change; the exists check skips
        // the empty state and the delete this callback performs itself.
        setListener = ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("set").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Deleting the flag keeps a later session from seeing it and starting at once.
                    ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("set").removeValue();
                    Toast.makeText(K2K.this, "Kitt is here", Toast.LENGTH_SHORT).show();
                    cntst.setText("Talk with "+ GlobalDetails.os_kitt);
                    findViewById(R.id.wait).setVisibility(View.INVISIBLE);
                    talk.setVisibility(View.VISIBLE);
                    start=true;
                    if (!GlobalDetails.vip_user)
                        updateTime();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        textListener = ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("os_kitt").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The listener also fires at once with any stored text, which is spoken only if
                // start is already true.
                if (snapshot.exists() && start) {
                    MainActivity.main.speechThis(snapshot.getValue ().toString(),null);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Listeners on the shared database stay active after the activity ends; without this, they
        // would keep calling into a destroyed screen.
        ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("set").removeEventListener(setListener);
        ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("os_kitt").removeEventListener(textListener);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Clears pending text so it is not spoken again when this user's text listener is next
        // attached.
        ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("os_kitt").removeValue();
    }


    /**
     * The counter is read and then written in a separate step. The limit of 10 appears only in the
     * toast text; nothing here stops a session.
     */
    private void updateTime()
    {
            ServerSide.fdb.child(GlobalDetails.server).child("talk_atempts").child(GlobalDetails.email).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // The value is parsed through toString, so both the initial string "1" and
                        // later numbers work. For example, a stored 3 becomes 4, and the toast
                        // says 6 attempts are left.
                        ServerSide.fdb.child(GlobalDetails.server).child("talk_atempts").child(GlobalDetails.email).setValue((Integer.parseInt(snapshot.getValue().toString()) + 1));
                        Toast.makeText(K2K.this, (10 - (Integer.parseInt(snapshot.getValue().toString()) + 1)) + " attempts left for this week", Toast.LENGTH_SHORT).show();
                    } else {
                        // The first attempt is stored as the string "1", while later writes store
                        // an Integer.
                        ServerSide.fdb.child(GlobalDetails.server).child("talk_atempts").child(GlobalDetails.email).setValue("1");
                        Toast.makeText(K2K.this, "9 attempts left for this week", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

    }
}
