package com.ralretec.RealKittLight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The launcher: loads the saved account and the nickname, starts the phrase lists, then opens the
 * voice tutorial on the first run or the main screen.
 */
public class Spalsh extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = LocalSt.getSP(this);
        GlobalDetails.email = sp.getString("email", null);
        GlobalDetails.user_name = sp.getString("uname", null);
        // With nothing saved, news keeps its current value.
        GlobalDetails.news = sp.getString("news", GlobalDetails.news);

        if (GlobalDetails.email == null) {
            // Without an account there is no nickname to read.
            start();
            return;
        }
        ServerSide.fdb.child(GlobalDetails.server).child("users").child(GlobalDetails.email).child("nick_name").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // A stored nickname replaces the default "Michael".
                    GlobalDetails.myname = dataSnapshot.getValue().toString();
                }
                start();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read still starts the app, with the name unchanged.
                start();
            }
        });
    }

    // The phrase lists take myname, so they start once the nickname is known.
    private void start() {
        InitAI.init();
        startService(new Intent(this, NotifyService.class));
        // Only "yes" skips the tutorial; a missing value shows it.
        if (LocalSt.getSP(this).getString("tut", "no").equals("yes")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, StartTutorials.class));
        }
        // Finished so that Back does not return here.
        finish();
    }
}
