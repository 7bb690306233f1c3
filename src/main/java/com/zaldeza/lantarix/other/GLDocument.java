/*
 * Fetches a claim or card letter from a server, saves it as a PDF in the external Download folder,
 * and shows it in a PDFView with share and "downloaded" buttons. onCreate reads the intent extras
 * and starts a DownloadTask. The task's background step calls callApi, which posts the claim id or
 * the card number and saves the HTTP status in the "tokenStatusCode" preference. onPostExecute
 * reads that status: a 401 refreshes the token and starts a new task, and anything else is parsed
 * as JSON. The first ViewGLList entry is Base64-decoded and written to a file, and viewPdf loads
 * that file and stores it in pdfFile for the buttons.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.joanzapata.pdfview.PDFView;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import app.lantarix.text.StringBuilderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GLDocument extends AppCompatActivity {
    /**
     * Posted as pstCardNo, but only when no claim id came with the intent.
     */
    public String cardNumber;
    /**
     * Starts as TRUE; onPostExecute checks it before handling the reply, and the no-connection
     * alert is shown only when it is false.
     */
    public Boolean isInternetPresent = Boolean.TRUE;
    // Connection detector class
    public NetworkChecker connectionDetector;

    public ListView coverage;
    public ProgressDialog pDialog;
    public JSONObject jsonMainObject;
    /**
     * className picks the tele-consult or GL endpoint and the healthHistory header. claimId
     * switches callApi to claim-based requests and is part of the saved file name.
     */
    public String from, className, claimId;
    public GetToken getToken;
    public TextView header;
    public WebView pdfViewer;
    public PDFView pdfview;
    public ImageView btnDownload,buttonShare,toolbar_image;
    public TextView toolbar_title;
    /**
     * Set by viewPdf. The share and download buttons do nothing until it points to a file that
     * exists.
     */
    public File pdfFile;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        StringBuilderUtils.setStatusBar(window, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                activity, android.R.color.transparent, activity,
                R.color.black, ContextCompat.getColor(activity, R.color.black));
    }
    /**
     * A non-static inner class, so its callbacks can use the activity's pDialog, className,
     * claimId and dialogs. Its private constructor means only this activity creates it, both on
     * the first load and on the retry after a token refresh.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        public String data = null;

        private DownloadTask() {}

    // Do the long-running work in here
        @Override
        public String doInBackground(String... url) {
            try {
                // callApi catches its own failures and returns "" rather than null. An empty reply
                // then makes the JSONObject parse below throw, and the catch there shows an error.
                data = callApi(url[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // data stays null only if callApi itself throws; otherwise it holds the body text, or
            // "" when the request failed.
            return data;
        }

        @Override
        public void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            pDialog.dismiss();
            if(isInternetPresent){
                try {
                    // callApi saves this status during this task's background step, so it belongs
                    // to the reply just received. If the request threw before a status was read,
                    // the value from an earlier call remains.
                    int statusCode= AppUtils.getIntPref(GLDocument.this,"tokenStatusCode");
                    // On 401 the reply body is ignored. The token is refreshed, and on "1" a new
                    // DownloadTask runs with the same URL choice as onCreate. Any other refresh
                    // result ends here with no message.
                    if (statusCode == 401) {
                        //Refresh Token call goes here.......
                        SyncTokenRefresh syc=new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String success) {
                                if(success.equals("1")) {
                                    StringBuilderUtils.printLine("Success== ",success,System.out);
                                    if (connectionDetector.isConnected()){
                                        if("ViewLetterTeleConsult".equalsIgnoreCase(className)) {
                                            new DownloadTask().execute(AppUtils.teleDocumentByIclaimIdUrl);
                                        }else{
                                            new DownloadTask().execute(AppUtils.glDocumentUrl);
                                        }
                                    }else{
                                        AppUtils.showNonCancelableAlert(GLDocument.this, "Internet Error", "Please check your internet connection and try again later.");
                                    }
                                }
                            }
                        }, GLDocument.this);
                        syc.execute();
                    } else {
                        // This local shadows the field of the same name, so the parsed reply is
                        // not kept on the activity. An empty reply makes this constructor throw,
                        // which leads to the catch below.
                        JSONObject jsonMainObject = new JSONObject(result);
                        System.out.println("Print Document --->"+jsonMainObject);
                        if (jsonMainObject.getString("Status").equals("1")) {
                            String encodedLetter="";
                            // Only the first element of ViewGLList is used. An empty array makes
                            // getString throw, which is reported as a connection error.
                            encodedLetter = jsonMainObject.getJSONArray("ViewGLList").getString(0);
                            if (!encodedLetter.equals("")) {
                                // Writes to the public Download folder at the external storage
                                // root. mkdirs creates it on first use.
                                String baseDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
                                String pathDir = baseDir + "/Download";
                                File storagePath = new File(pathDir);
                                if (!storagePath.exists()) {
                                    storagePath.mkdirs();
                                }

                                // With claimId "123" the file is Download/GLLetter123.pdf. With a
                                // null claimId, string concatenation gives GLLetternull.pdf. An
                                // existing file of that name is overwritten.
                                File letterFile = new File(storagePath,"GLLetter" + claimId+".pdf");
                                // Text that is not valid Base64 makes decode throw an
                                // IllegalArgumentException, which the catch below reports.
                                byte[] letterBytes = android.util.Base64.decode(encodedLetter, android.util.Base64.DEFAULT);
                                FileOutputStream fos = new FileOutputStream(letterFile);
                                fos.write(letterBytes);
                                fos.flush();
                                fos.close();
                                // viewPdf rebuilds the same path from the storage root, "Download"
                                // and this name, so both must keep matching the letterFile built
                                // above.
                                viewPdf("GLLetter" + claimId+".pdf", "Download");
                            }
                            else{
                                // Goes through showDialog, so pressing OK also closes this screen.
                                showDialog(GLDocument.this,"",jsonMainObject.getString("Message"));
                            }
                        }
                        else{
                            showDialog(GLDocument.this,"",jsonMainObject.getString("Message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers an empty or malformed reply, missing JSON keys, file write errors and
                    // the FileNotFoundException from viewPdf.
                    AppUtils.showNonCancelableAlert(GLDocument.this, "Connection Error", getResources().getString(R.string.err_msg));
                }
            }else{
                AppUtils.showNonCancelableAlert(GLDocument.this, "No Internet Connection", "Please check your internet connection.");
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Display progress bar
            pDialog = new ProgressDialog(GLDocument.this);
            pDialog.setMessage("Processing..., Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    /**
     * Stores the file in the pdfFile field before checking that it exists, so the buttons must
     * test exists() themselves.
     */
    private void viewPdf(String file, String directory) {
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + directory + "/" + file);
        this.pdfFile=pdfFile;
        PDFView pdfview = this.pdfview;
        if (!pdfFile.exists()) {
            // When this is called from onPostExecute, the exception is caught there and an error
            // is shown.
            throw new com.joanzapata.pdfview.exception.FileNotFoundException(pdfFile.getAbsolutePath() + "does not exist.");
        }
        Uri fileUri = Uri.fromFile(pdfFile);

        pdfview.setSwipeVertical(true);
        // Loads the file with vertical swipe, no minimap, and defaultPage(1) as the starting page.
        pdfview.fromFile(pdfFile).defaultPage(1).showMinimap(false).enableSwipe(true).swipeVertical(true).load();
    }
    //To call Api
    private String callApi(String url) {
        String authToken = AppUtils.getStringPref(this, "Token");
        ArrayList<NameValuePair> nameValuePair = new ArrayList<>();
        if (claimId!=null){
            nameValuePair.add(new BasicNameValuePair("pstClaimsid", claimId));
            // className cannot be null here, because onCreate sets claimId only when className is
            // present. This match is case-sensitive, while the callers compare ignoring case.
            if (className.equals("ViewLetterTeleConsult")){
                url = AppUtils.teleDocumentByIclaimIdUrl;
            } else{
                url = AppUtils.glDocumentOnClaimsIdUrl;
            }
        } else{
            nameValuePair.add(new BasicNameValuePair("pstCardNo", cardNumber));
        }
        InputStream inputStream = null;
        String result = "";
        try {
            // create HttpClient
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // make POST request to the given URL
            HttpPost post = new HttpPost(url);
            post.setHeader("Authorization", "Bearer "+authToken);
            post.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse = httpclient.execute(post);
            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();
            // The status is saved before the body is read; onPostExecute relies on it to detect a
            // 401.
            AppUtils.saveIntPref(this, "tokenStatusCode", httpResponse.getStatusLine().getStatusCode());
            System.out.println("Header response-------"+httpResponse.getStatusLine().getStatusCode());
        } catch (Exception e) {
            System.out.println(e);
        }
        try {
            // Reads the body as ISO-8859-1, line by line, adding "\n" after each line. If the
            // request failed, inputStream is null, the read throws, and result stays "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inputStream.close();
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Shares the file through a FileProvider URI with authority packageName + ".fileprovider". The
     * read grant lets the chosen app open it. Does nothing until viewPdf has set a file that
     * exists.
     */
    private void shareFile() {
        if (pdfFile != null && pdfFile.exists()) {
            Uri fileUri = FileProvider.getUriForFile(GLDocument.this, getApplicationContext().getPackageName()
            + ".fileprovider", pdfFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent,"Share to"));
        }
    }
    /**
     * Sets up the header buttons and views, reads the extras, then either reports that there is no
     * letter or starts the first DownloadTask. The button listeners are attached last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(this);
        setContentView(R.layout.glstatus);

        ImageButton ivBackButton = (ImageButton) findViewById(R.id.menuBack);
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton ivHomeButton = (ImageButton) findViewById(R.id.menuHome);
        ivHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openHomeActivity(GLDocument.this);
            }
        });

        connectionDetector = new NetworkChecker(this);
        header = (TextView) findViewById(R.id.header);
        getToken=new GetToken(this);
        pdfViewer=(WebView)findViewById(R.id.pdfViewer);
        pdfview = (PDFView) findViewById(R.id.pdfview);
        btnDownload=(ImageView)findViewById(R.id.btnDownload);
        buttonShare=(ImageView)findViewById(R.id.button_share);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_image=(ImageView) findViewById(R.id.toolbar_image);
        toolbar_image.setImageResource(R.drawable.glletter_new);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cardNumber = bundle.getString("cardNumber");
            from = bundle.getString("from");
            className = bundle.getString("className");
            System.out.println("Values are: "+className);
            header.setText(from);
            if (bundle.getString("className")!=null){
                // The claim id comes from the "claimNumber" extra, and is read only when className
                // is given.
                claimId = bundle.getString("claimNumber"); //Claims ID is passed from the bundle
                if (bundle.getString("className").equalsIgnoreCase("healthHistory")){
                    // For healthHistory, the header becomes, for example, "CLAIM ID - 123" in
                    // place of the "from" text.
                    if (claimId!=null && !claimId.isEmpty() && !claimId.equals("")){
                        header.setText(StringBuilderUtils.newBuilder("CLAIM ID - ").append(claimId).toString());
                    }
                }
            }
        }
        toolbar_title.setText("View GL Letters");
        // When a className is given but the claim id is empty, there is nothing to fetch, and the
        // dialog's OK closes the screen. Card-number requests, which have no className, skip this
        // check.
        if (bundle.getString("className")!=null && TextUtils.isEmpty(claimId)){
            showDialog(this,"","No Letter to Print");
        }else {
            if (connectionDetector.isConnected()) {
                // For claim-based requests, callApi replaces this URL, so the choice here matters
                // only for card-number requests.
                if("ViewLetterTeleConsult".equalsIgnoreCase(className)) {
                    new DownloadTask().execute(AppUtils.teleDocumentByIclaimIdUrl);
                }else{
                    new DownloadTask().execute(AppUtils.glDocumentUrl);
                }
            } else {
                AppUtils.showNonCancelableAlert(this,"Internet Error", "Please check your internet connection and try again later.");
            }
        }

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The file was already written while loading. This only reports the relative path,
                // e.g. Download/GLLetter123.pdf, and does nothing until a letter has been shown.
                if (pdfFile != null && pdfFile.exists()) {
                    showDialog(GLDocument.this,"Downloaded Successfully","File Saved to: Download/GLLetter"+claimId+".pdf");
                }
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFile();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // The toolbar up button just closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the message with a red OK. OK dismisses the dialog and then calls finish, so every
     * message shown through here ends the activity.
     */
    public void showDialog(Context context, String title, String msg) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog.show();
    }
}
