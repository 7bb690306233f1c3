/*
 * Opens the page whose address arrives in the "WebURL" extra inside an in-app WebView, under a
 * fixed "Possible Causes" toolbar; back closes the screen and home opens the home activity.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

/**
 * Shows one diagnosis's knowledge page, the "WebURL" extra sent by PossibleCausesActivity, in a
 * WebView.
 */
public class SelfDoctorActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_doctor);

        ImageButton menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(v -> finish());
        ImageButton menuHome = findViewById(R.id.menuHome);
        menuHome.setOnClickListener(v -> AppUtils.openHomeActivity(SelfDoctorActivity.this));
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Possible Causes");

        webView = findViewById(R.id.webView);
        // JavaScript is switched on for the loaded page. The plain WebViewClient makes links
        // followed by the page open inside this WebView instead of in an external browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("WebURL"));
    }
}
