/*
 * Plays a guide video by loading its embed page, built from the "videoID" extra, in a
 * JavaScript-enabled WebView, and titles the screen from the "videoType" extra.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

/**
 * Plays one guide video (extras videoType "admission"/"discharge" and videoID, from GLGuide) by
 * loading the video's page in a WebView.
 */
public class YoutubeVideoPlayer extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        findViewById(R.id.menuHome).setVisibility(View.GONE);
        findViewById(R.id.menuback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact value "admission" gives the admission title; any other value, or a
        // missing extra, gives "Discharge Video". Putting the literal first in the equals call
        // means a null extra needs no check.
        String videoType = getIntent().getStringExtra("videoType");
        ((TextView) findViewById(R.id.header)).setText("admission".equals(videoType) ? "Admission Video" : "Discharge Video");
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The ID is appended as is, so a missing extra becomes the text "null" in the address.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoID"));
    }
}
