/*
 * Shows a magazine file inside a WebView through the Google Docs viewer. onCreate reads filename
 * and desc from the intent extras, puts desc in the header, shows a non-cancelable progress dialog
 * and calls showPdfFile with the file name. showPdfFile loads the viewer URL with the file URL
 * appended. It then installs a WebViewClient that tracks page start and finish events to decide
 * whether to dismiss the dialog or reload.
 */
package com.zaldeza.lantarix.other;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

public class WebMDHealthMagazineDetails extends AppCompatActivity {

    public TextView header;
    public ImageButton menuBack;

    public WebView web_view;
    public ProgressDialog progressDialog;


    public String filename, desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_health_magazine_details);

        TextView txtHeader = (TextView) findViewById(R.id.toolbar_title);
        ImageView ivHeader = (ImageView) findViewById(R.id.toolbar_image);

        txtHeader.setText("WebMD Health Magazine");
        ivHeader.setImageResource(R.drawable.glletter_new);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filename = extras.getString("filename");
            desc = extras.getString("desc");
        }


        header = (TextView) findViewById(R.id.header);
        menuBack = (ImageButton) findViewById(R.id.menuBack);
        web_view = (WebView) findViewById(R.id.web_view);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        header.setText(desc);
        menuBack.setOnClickListener(view -> {
            finish();
        });
        showPdfFile(filename);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the non-cancelable dialog from outliving the activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void showPdfFile(final String fileUrl) {
        web_view.invalidate();
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setSupportZoom(true);

        // The file URL is appended as-is, without encoding, after url=.
        final String viewerUrl = "http://docs.google.com/gview?embedded=true&url=";
        web_view.loadUrl(viewerUrl + fileUrl);
        // A new client replaces the previous one on every call, so the started flag begins false
        // for each attempt.
        web_view.setWebViewClient(new WebViewClient() {

            public boolean checkOnPageStartedCalled = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                // If a finish arrives on this client without a start, showPdfFile runs again and
                // reloads the viewer. Once a start has been seen, the WebView loads desc as a URL
                // and the progress dialog is dismissed.
                if (checkOnPageStartedCalled) {
                    web_view.loadUrl(desc);
                    progressDialog.dismiss();
                } else {
                    showPdfFile(fileUrl);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkOnPageStartedCalled = true;
            }
        });
    }

}
