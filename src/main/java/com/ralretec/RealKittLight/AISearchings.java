package com.ralretec.RealKittLight;

import android.content.Intent;
import android.net.Uri;

public class AISearchings {
    /**
     * Opens PostViewer on a web search for the word.
     */
    public static void searchThroughWEB(String word, MainActivity main) {
        // Uri.encode escapes spaces and symbols, so the trimmed word stays one query value.
        main.startActivity(new Intent(main, PostViewer.class)
                .putExtra("ipath", "https://www.google.com/search?q=" + Uri.encode(word.trim())));
    }
}
