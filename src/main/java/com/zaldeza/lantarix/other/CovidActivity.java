/*
 * Shows one of three external web pages inside the app, chosen by the "from" extra. "covid" and
 * "self_doctor" each pick their own page, title and image, and any other value gets the third. The
 * same comparisons run twice, once for the toolbar and once for the URL, so a new case has to be
 * added in both places. A blocking wait dialog covers the screen until a load finishes, and the
 * home button closes the screen, usually reporting a result to the caller.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;

public class CovidActivity extends androidx.appcompat.app.AppCompatActivity {
    public String from;
    public WebView webview;
    public ProgressDialog dialog;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        int background = ContextCompat.getColor(activity, R.color.black);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        window.setBackgroundDrawable(new ColorDrawable(background));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid);

        ImageButton backbtn = findViewById(R.id.menuHome);
        backbtn.setBackgroundResource(R.drawable.home_icon);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        ImageView toolbar_image = findViewById(R.id.toolbar_image);


        Bundle b = getIntent().getExtras();
        if (b != null) {
            from = b.getString("from");
        }

        if (from.equalsIgnoreCase("covid")) {
            toolbar_title.setText("Covid - 19");
            toolbar_image.setImageResource(R.drawable.covid);
        } else if (from.equalsIgnoreCase("self_doctor")) {
            toolbar_title.setText("Self Doctor");
            toolbar_image.setImageResource(R.drawable.self_doctor);
        } else {
            toolbar_title.setText("WebMD Symptom Checker");
            toolbar_image.setImageResource(R.drawable.webmdsymptomchecker_white);

        }

        backbtn.setOnClickListener(v -> {
            // RESULT_OK with "result" set to "1" is sent unless from equals, ignoring case, the
            // third page's title text; finish runs in both cases.
            if (!from.equalsIgnoreCase("WebMD Symptom Checker")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", "1");
                setResult(RESULT_OK, returnIntent);
            }
            finish();
        });

        webview = findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The dialog cannot be cancelled and is dismissed in onPageFinished, or when the screen goes.
        dialog = new ProgressDialog(CovidActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");
        dialog.show();
        WebViewClient webViewClient = new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the app instead of handing the link to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }
        };
        // The client is installed before loadUrl, so the first page's finish reaches
        // onPageFinished and closes the dialog.
        webview.setWebViewClient(webViewClient);
        if (from.equalsIgnoreCase("covid")) {
            webview.loadUrl("https://covid19.who.int/");

        } else if (from.equalsIgnoreCase("self_doctor")) {
            webview.loadUrl("https://actionalmd.com/");

        } else {
            webview.loadUrl("https://symptoms.webmd.com/default.htm");
        }

    }

    @Override
    public void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

}
