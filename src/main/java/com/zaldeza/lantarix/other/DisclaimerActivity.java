/*
 * Shows the disclaimer page in a web view after asking the server where it lives. onCreate sets up
 * the header and hides the home button. When a connection is available, it starts an ApiTask for
 * "disclaimer" whose listener receives the reply. A reply with Status "1" supplies the FullPath
 * URL to load, and any other status shows the server's Message. A "Sorry" text, a reply that is
 * not a JSON object, or one lacking a key shows a connection error naming the disclaimer URL.
 */
package com.zaldeza.lantarix.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AlertTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import org.json.JSONObject;

public class DisclaimerActivity extends AppCompatActivity {
    public NetworkChecker connectionDetector;
    public WebView webview;
    public String path;

    public ProgressDialog pDialog;


    @SuppressLint("SetJavaScriptEnabled")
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
        // Bar colours are applied to the window before the layout is inflated.
        setStatusBarGradiant(this);
        setContentView(R.layout.webview_layout);

        connectionDetector = new NetworkChecker(DisclaimerActivity.this);


        TextView header = (TextView) findViewById(R.id.header);
        header.setText("Disclaimer");

        ImageView headerIcon = (ImageView) findViewById(R.id.headerIcon);
        headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.disclaimer_dasboard));

        ImageButton backbtn = (ImageButton) findViewById(R.id.menuback);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton homebtn = (ImageButton) findViewById(R.id.menuHome);
        homebtn.setVisibility(View.GONE);

        String from = getIntent().getStringExtra("dashboard");

        if (!TextUtils.isEmpty(from)) {
            from.equalsIgnoreCase("Y");
        }

        homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AppUtils.openHomeActivity(DisclaimerActivity.this);


            }
        });



        webview = (WebView) findViewById(R.id.webview);


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading..., Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);



        if (connectionDetector.isConnected()) {
            // The listener passed here is the field below; it already exists at this point because
            // field initializers run during construction, before onCreate.
            ApiTask task = new ApiTask("disclaimer", DisclaimerActivity.this, getURLlistener);
            task.execute();

        } else {

            AlertTask.showAlert(DisclaimerActivity.this, "No Internet Connection", "Please check your internet connection.");
            return;
        }


    }

    /**
     * Called by ApiTask with either the parsed reply or an error value; every failure path ends in
     * an alert, and only a Status of "1" loads anything.
     */
    public ApiTask.TaskListener getURLlistener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {


            // Appended under the generic error text, followed by a dash, so the alert shows which
            // endpoint failed.
            String err_msg_body = AppUtils.disclaimerUrl + "-";
            try {

                // Checked on the string form first, so an error string is caught before the cast
                // below.
                if (result.toString().contains("Sorry")) {

                    AppUtils.showNonCancelableAlert(DisclaimerActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_msg_body);
                    return;
                }

                // A result that is not a JSONObject throws here and lands in the
                // ClassCastException branch, which shows the same alert.
                JSONObject responseJSON = (JSONObject) result;

                // All three keys are read before Status is tested. A reply missing Message or
                // FullPath therefore fails through the generic catch, even when Status is "1".
                String Status = responseJSON.getString("Status");
                String Message = responseJSON.getString("Message");
                String FullPath = responseJSON.getString("FullPath");
                if (Status.equals("1")) {
                    // The client is set only on success, and it is set before FullPath is loaded.
                    webview.setWebViewClient(new WebViewClient() {


                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // The loading dialog appears only when a link inside the disclaimer is
                            // followed, not for the first FullPath load; onPageFinished closes it
                            // either way.
                            pDialog.show();
                            view.loadUrl(url);

                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            pDialog.dismiss();
                        }
                    });

                    webview.loadUrl(FullPath);
                } else {

                    AppUtils.showErrorDialog(DisclaimerActivity.this, Message);
                    return;
                }
            } catch (ClassCastException cce) {

                AppUtils.showNonCancelableAlert(DisclaimerActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_msg_body);

            } catch (Exception e) {

                e.printStackTrace();
                AppUtils.showNonCancelableAlert(DisclaimerActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_msg_body);

            }
        }

    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up item closes the screen, just like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
