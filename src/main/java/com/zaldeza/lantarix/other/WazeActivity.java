/*
 * Shows a place on an embedded Waze map inside a WebView. onCreate reads the coordinates from the
 * launching intent's extras, switches on JavaScript and DOM storage, and loads the Waze iframe URL
 * at zoom 15 with a pin. The back button and the action bar home item both finish the activity.
 * Page loads go through SSLTolerentWebViewClient, which answers any certificate error with a
 * dialog whose buttons both cancel the load.
 */
package com.zaldeza.lantarix.other;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;

@SuppressLint("SetJavaScriptEnabled")
public class WazeActivity extends AppCompatActivity {

    public WebView webview;
    /**
     * Only address gets an initial empty string; longitude, latitude and name start null and stay
     * null when the intent carries no extras.
     */
    public String longitude, latitude, name, address = "";
    public TextView textvwMap;

    public ImageButton btnBack;

    // Draws the system bar backgrounds: transparent status bar, black navigation bar and window background
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.color.black));
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(WazeActivity.this);
        setContentView(R.layout.waze_layout);

        ((ImageButton) findViewById(R.id.menuback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = findViewById(R.id.webview);

        // getExtras returns null when the intent was started without extras, hence the guard
        // before reading the four values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            longitude = extras.getString("longitude");
            latitude = extras.getString("latitude");
            name = extras.getString("name");
            address = extras.getString("address");
        }

        // JavaScript and DOM storage are turned on before loadUrl so the embedded map page can run
        // its scripts as soon as it loads.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new SSLTolerentWebViewClient());
        webview.getSettings().setDomStorageEnabled(true);
        // The coordinates go in as raw strings; for example, latitude 14.5 and longitude 121.0
        // give lat=14.5&lon=121.0&pin=1 at the end of the URL.
        webview.loadUrl("https://embed.waze.com/iframe?zoom=15&lat=" + latitude + "&lon=" + longitude + "&pin=1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other id falls through to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set as the WebView's client in onCreate. Its constructor is private, so only the enclosing
     * activity can create it.
     */
    public class SSLTolerentWebViewClient extends WebViewClient {

        private SSLTolerentWebViewClient() {
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(WazeActivity.this);
            AlertDialog alertDialog = builder.create();

            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;

                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;

                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page cannot be opened.";

            alertDialog.setTitle("SSL Certificate Error");
            alertDialog.setMessage(message);
            // OK and Cancel both call handler.cancel(), so every certificate error ends with the
            // page not loading. The handler is final so these listeners can capture it.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.show();

        }
    }

}
