/*
 * Shows one video on its own screen: the "path" extra is parsed as a URI, a MediaController gives
 * play controls, and playback starts as the screen opens.
 */
package com.ralretec.RealKittLight;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video at the "path" extra full-screen.
 */
public class VideoP extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_p);
        FullScreenVideo video = findViewById(R.id.video);
        // The controller gives pause and seek controls over the video.
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        video.start();
    }
}
