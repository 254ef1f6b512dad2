package com.ralretec.RealKittLight;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First-run start of the voice tutorial: plays the intro music, which ConfigureVoice stops on its
 * last step, and opens ConfigureVoice.
 */
public class StartTutorials extends AppCompatActivity {
    /**
     * Static so ConfigureVoice can stop it after this screen has finished.
     */
    public static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPlayer = MediaPlayer.create(this, R.raw.tut_music);
        // create gives null when the clip cannot be prepared, and the tutorial then opens without
        // music.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        startActivity(new Intent(this, ConfigureVoice.class));
        finish();
    }
}
