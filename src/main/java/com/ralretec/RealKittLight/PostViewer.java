/*
 * Shows the web page whose URL arrives in the "ipath" intent extra, inside a WebView that can be
 * zoomed. A progress bar follows the loading and hides when it reaches 100.
 */
package com.ralretec.RealKittLight;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class PostViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_viewer);



        String ipath=getIntent().getStringExtra("ipath");


        final ProgressDialog pDialog = new ProgressDialog(PostViewer.this);
        pDialog.setMessage("Loading");
        pDialog.show();

        WebView myWebView = findViewById(R.id.post_view);

        WebSettings webSettings = myWebView.getSettings();

        // Built-in zoom with on-screen controls, starting zoomed out (FAR).
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        final ProgressBar progressBar = findViewById(R.id.progress);
        myWebView.loadUrl(ipath);
        myWebView.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100. Any value below 100 makes the bar visible again, so it
            // reappears whenever a new page starts loading in this view.
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                } else {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
            }
        });
        pDialog.dismiss();
    }
}
