/*
 * Shows the "About us" page. When a connection exists, onCreate asks ApiTask for the "aboutus"
 * data, and getURLlistener receives the reply. If Status is "1" it loads FullPath into the
 * WebView; otherwise it shows the server's Message. Without a connection only an alert appears and
 * no request is made.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AlertTask;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import org.json.JSONObject;

/**
 * "About us": asks the "aboutus" API for the page URL, then shows that page in a WebView.
 */
public class TabMainActivity extends AppCompatActivity {
    public NetworkChecker connectionDetector;
    public WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        connectionDetector = new NetworkChecker(TabMainActivity.this);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText("About us");
        // The settings button is hidden here, and the home button only finishes this screen rather
        // than opening the home activity.
        findViewById(R.id.menuSetting).setVisibility(View.GONE);
        ImageButton menuHome = findViewById(R.id.menuHome);
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webview = findViewById(R.id.webview);
        // The client is set before any load, so the FullPath page and its links stay inside this
        // WebView.
        webview.setWebViewClient(new WebViewClient());
        if (connectionDetector.isConnected()) {
            new ApiTask("aboutus", TabMainActivity.this, getURLlistener).execute();
        } else {
            AlertTask.showAlert(TabMainActivity.this, "No Internet Connection", "Please check your internet connection.");
        }
    }

    /**
     * The listener is assigned as a field initializer, so it already exists when onCreate passes
     * it to ApiTask, even though it is declared later in the class.
     */
    public ApiTask.TaskListener getURLlistener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            String err_msg_body = AppUtils.aboutUsUrl + "-";
            try {
                // A reply whose text contains "Sorry" is treated as a failure before the cast. A
                // null result throws here and ends in the catch, as does a non-JSON result at the
                // cast below.
                if (result.toString().contains("Sorry")) {
                    AppUtils.showNonCancelableAlert(TabMainActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_msg_body);
                    return;
                }
                JSONObject responseJSON = (JSONObject) result;
                if (responseJSON.getString("Status").equals("1")) {
                    webview.loadUrl(responseJSON.getString("FullPath"));
                } else {
                    AppUtils.showErrorDialog(TabMainActivity.this, responseJSON.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showNonCancelableAlert(TabMainActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_msg_body);
            }
        }
    };
}
