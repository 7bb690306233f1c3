/*
 * Opens a fixed shop page in a web view with zoom controls, JavaScript, DOM storage and
 * script-opened windows enabled. Cache and history are cleared first. A blocking wait dialog stays
 * up until the web client reports a finished page. The home button only closes the screen.
 */
package com.zaldeza.lantarix.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;

public class EMarketplaceActivity extends androidx.appcompat.app.AppCompatActivity {
    public WebView webDashboard;
    public ProgressDialog dialog;

    /**
     * Sets a transparent status bar and a black navigation bar and window background; the
     * system-bar flag is needed for the bar colours to apply.
     */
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
        setContentView(R.layout.activity_marketplace);
        ImageButton previous_button = findViewById(R.id.menuHome);
        previous_button.setBackgroundResource(R.drawable.home_icon);

        previous_button.setOnClickListener(v -> finish());
        TextView toolbar_title = findViewById(R.id.toolbar_title);

        ImageView toolbar_image = findViewById(R.id.toolbar_image);
        toolbar_title.setText("E-marketplace");
        toolbar_image.setImageResource(R.drawable.webmdsymptomchecker_white);

        webDashboard = findViewById(R.id.web_view);
        webDashboard.getSettings().setBuiltInZoomControls(true);
        // Passing true also clears disk-cached files, so the page is fetched over the network
        // rather than served from a stored copy.
        webDashboard.clearCache(true);
        webDashboard.clearHistory();
        webDashboard.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webDashboard.getSettings().setDomStorageEnabled(true);
        webDashboard.getSettings().setJavaScriptEnabled(true);
        webDashboard.getSettings().setPluginState(WebSettings.PluginState.ON);
        webDashboard.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        webDashboard.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for each finished page, including later navigations; dismissing a dialog
                // that is already closed has no further effect.
                dialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // The dialog is assigned before loadUrl, so it exists by the time onPageFinished can run
        // and dismiss it.
        dialog = new ProgressDialog(EMarketplaceActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");
        dialog.show();
        webDashboard.loadUrl("https://shop.example/special?sg_type_pg=all_products");
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy so the dialog's window does not outlive the activity.
        dialog.dismiss();
        super.onDestroy();
    }

}
