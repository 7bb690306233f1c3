/*
 * Previews a claim form inside a web view and lets the user save a copy to shared storage. The
 * "fileName" extra holds the form's URL. onCreate shows a wait dialog and hands that URL to
 * showPdfFile, which loads it through an embedded online document viewer and retries until a page
 * start is seen. The download button sets downloadFrom to "1", shows a second dialog and runs
 * DownloadFile. onPostExecute then closes that dialog and reports success or a connection error,
 * and the success dialog's OK button also closes the screen.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadClaimFormsActivity extends AppCompatActivity {
    public TextView txtNoRcrd;
    /**
     * Stays "0" until the download button is pressed; onPostExecute reports an outcome only once
     * it is "1".
     */
    public String downloadFrom = "0";
    /**
     * pDialog covers a download and progressDialog covers the preview load; each is shown and
     * dismissed on its own.
     */
    public ProgressDialog pDialog, progressDialog;
    public NetworkChecker connectionDetector;
    public Button btnDownload;
    public WebView web_view;
    public String fileName,fileDesc;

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
        setStatusBarGradiant(this);
        setContentView(R.layout.activity_dwnld_claim_form);

        connectionDetector = new NetworkChecker(this);

        ImageButton backbtn = (ImageButton) findViewById(R.id.menuback);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
        menuHome.setVisibility(View.GONE);

        TextView headerText = (TextView) findViewById(R.id.header);

        ImageView headerIcon = (ImageView) findViewById(R.id.headerIcon);
        Drawable headerDrawable = getResources().getDrawable(R.drawable.download_claim);
        headerIcon.setImageDrawable(headerDrawable);

        headerText.setText("Download Claim Forms");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // fileName is used as a URL throughout: for the preview, for the download and for the
            // comparison in the web client.
            fileName = b.getString("fileName");
            fileDesc= b.getString("fileDesc");
            System.out.println("FileName==="+fileDesc);
        }

        txtNoRcrd = (TextView) findViewById(R.id.txtNoRcrd);
        txtNoRcrd.setVisibility(View.GONE);


        btnDownload = (Button) findViewById(R.id.btnDownload);

        web_view = (WebView) findViewById(R.id.webview);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The preview starts right away with whatever fileName holds; with no extras it is null,
        // and string concatenation then appends "null" to the viewer address.
        showPdfFile(fileName);

        btnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadFrom = "1";
                pDialog = new ProgressDialog(DownloadClaimFormsActivity.this);
                pDialog.setMessage("Processing..., Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();

                if (connectionDetector.isConnected()) {
                    // The first argument is the source URL and the second is the local file name,
                    // so every download writes the same ReimbursementClaimsForm.pdf.
                    new DownloadFile().execute(fileName, "ReimbursementClaimsForm.pdf");
                } else {
                    // With no connection, the dialog is closed straight away and no task starts.
                    pDialog.dismiss();
                    AppUtils.showNonCancelableAlert(DownloadClaimFormsActivity.this, "Internet Error", "Please check your internet connection and try again later.");
                }

            }
        });

    }

    /**
     * Runs the transfer off the main thread: doInBackground fetches and writes, then onPostExecute
     * runs on the main thread and reads the outcome from saved.
     */
    public class DownloadFile extends AsyncTask<String, Void, Void> {
        /** Set once the whole form has been written to the file. */
        private boolean saved;

        private DownloadFile() {}

        @Override
        public Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            // Builds Download/ReimbursementClaimsForms under external storage; mkdir creates only
            // that last folder and returns false when it already exists.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download", "ReimbursementClaimsForms");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);
            try {
                // An existing file is left in place here and then truncated by the
                // FileOutputStream below, so a new download overwrites the old copy.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                URL myFileUrl = new URL(fileUrl);
                HttpURLConnection con = (HttpURLConnection) myFileUrl.openConnection();
                con.connect();
                InputStream inputStream = con.getInputStream();
                FileOutputStream fos = new FileOutputStream(pdfFile);
                int totalSize = con.getContentLength();

                // Copies in chunks of up to 1 MiB (1,048,576 bytes); read returns -1 at the end of
                // the stream, which ends the loop.
                byte[] buffer = new byte[1024 * 1024];
                int bufferLength;

                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                }
                fos.close();
                // Set only after the last write and the close succeed; any exception above skips
                // it, so saved stays false and the error alert is shown.
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Closes the download dialog before either outcome dialog appears.
            pDialog.dismiss();
            if (downloadFrom.equalsIgnoreCase("1") && saved) {
                // The message names a fixed path that matches the folder and file name built in
                // doInBackground, so changing either means changing this text.
                showDialog(DownloadClaimFormsActivity.this, "Downloaded Successfully", "File Saved to: Download/ReimbursementClaimsForms/ReimbursementClaimsForm.pdf");
            } else if (downloadFrom.equalsIgnoreCase("1")) {
                AppUtils.showNonCancelableAlert(DownloadClaimFormsActivity.this, "Connection Error", getResources().getString(R.string.err_msg));
            }

        }


    }

    /**
     * Each call installs a new client, so the start flag inside it begins false again.
     */
    private void showPdfFile(final String pdfUrl){
        String googleDocs = "http://docs.google.com/gview?embedded=true&url=";
        web_view.invalidate();
        //To Show pdf in Webview from url, We need to add googledocs url before our pdf file url.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setSupportZoom(true);
        // Loads the viewer page with the form URL appended, as is, after its url= parameter.
        web_view.loadUrl(googleDocs + pdfUrl);
        web_view.setWebViewClient(new WebViewClient(){
            // Records whether this particular client has seen a page start; a retry's new client
            // does not share it.
            boolean checkOnPageStartedCalled = false;
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reload through the viewer until a page start has been seen
                if(checkOnPageStartedCalled)
                {
                    // After a start has been seen, the raw fileName URL is loaded in place of the
                    // viewer page, once, and the wait dialog closes.
                    if (!url.equals(fileName))
                        web_view.loadUrl(fileName);
                    progressDialog.dismiss();
                }
                else {
                    // A finish with no start before it restarts the viewer load with a fresh
                    // client. The wait dialog stays up through every retry until a start is seen.
                    showPdfFile(pdfUrl);
                }

            }

            // Overrides the WebViewClient callback even without the annotation, since the
            // signature matches; marking a start lets the next finish end the wait.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkOnPageStartedCalled = true;

            }

        });
    }

    public void showDialog(Context context, String title, String msg) {
        final AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        // The button label is red HTML-formatted text. Tapping it dismisses the dialog and
        // finishes the activity, so the screen closes after a successful save.
        alertDialog.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }
                });


        alertDialog.show();
    }

    public class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up item closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
