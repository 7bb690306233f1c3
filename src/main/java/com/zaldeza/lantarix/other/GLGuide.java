/*
 * Shows a hospital admission guide page in a WebView and reveals buttons for up to two guide
 * videos. onCreate starts two ApiTask requests together, with no set order between their
 * listeners. GetHospitalGuideListener loads the returned FullPath into the WebView, and
 * youtubeLinkListener stores GuideList file names in filename1 and filename2 and shows the
 * buttons. Each listener reads the 401 check from the shared "tokenStatusCode" preference, not
 * from its result, and reruns only its own request after a successful token refresh. goToVideo1
 * and goToVideo2 take a View, the click-handler shape, and pass the stored name to
 * YoutubeVideoPlayer.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import app.lantarix.text.StringBuilderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLGuide extends AppCompatActivity {
    /**
     * filename1 holds the first GuideList entry. filename2 is overwritten by each later entry, so
     * with three entries it ends as the third.
     */
    public String filename1 = "";
    public String filename2 = "";
    /**
     * The page URL from the guide reply, loaded into the WebView.
     */
    public String fullpath_ = "";
    public TextView txtHeader;
    public ProgressDialog dialog;

    public WebView webview;
    public ImageView headerIcon;
    public NetworkChecker connectionDetector;
    public GetToken getToken;
    public ListView listView;
    public Button admissionButton, dischargeButton;
    public RelativeLayout bottomLayoout;

    /**
     * Handles the GetHospitalGuide reply. Status "1" loads FullPath; any other status shows its
     * Message in an error dialog.
     */
    public ApiTask.TaskListener GetHospitalGuideListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // The request URL plus "-", added to error alerts so the failing request can be told
            // apart.
            String tagName = AppUtils.hospitalGuideUrl + "-";
            try {
                // A result that is not a JSONObject throws a ClassCastException, which is caught
                // below.
                JSONObject jobj = (JSONObject) result;
                int statusCode= AppUtils.getIntPref(GLGuide.this,"tokenStatusCode");
                System.out.println("tokenStatusCode_-------"+statusCode);
                if (statusCode == 401) {
                    //Refresh Token call goes here.......
                    SyncTokenRefresh syc=new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String success) {
                            if(success.equals("1")) {
                                System.out.println("Success== "+ success);
                                new ApiTask("GetHospitalGuide", GLGuide.this, GetHospitalGuideListener).execute();
                            }
                        }
                    }, GLGuide.this);
                    syc.execute();
                } else {
                    if (jobj.getString("Status").equals("1")) {
                        fullpath_ = jobj.getString("FullPath");
                        // Returning true after loadUrl keeps every followed link inside this
                        // WebView instead of handing it to another app.
                        webview.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {

                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        webview.loadUrl(fullpath_);
                    } else {
                        AppUtils.showErrorDialog(GLGuide.this, jobj.getString("Message"));
                    }

                }
            } catch (ClassCastException | JSONException e) {
                // Both catch blocks show the same alert. The second also covers a null result,
                // which fails at getString.
                AppUtils.showNonCancelableAlert(GLGuide.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + tagName);
            } catch (Exception e) {
                AppUtils.showNonCancelableAlert(GLGuide.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + tagName);
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        StringBuilderUtils.setStatusBar(window, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                activity, android.R.color.transparent, activity,
                R.color.black, ContextCompat.getColor(activity, R.color.black));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the hospital_guide reply. The error branches only print a stack trace, so on failure
     * the video buttons stay hidden.
     */
    public ApiTask.TaskListener youtubeLinkListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {

            try {
                JSONObject jobj = (JSONObject) result;
                int statusCode= AppUtils.getIntPref(GLGuide.this,"tokenStatusCode");
                System.out.println("tokenStatusCode_-------"+statusCode);
                if (statusCode == 401) {
                    //Refresh Token call goes here.......
                    SyncTokenRefresh syc=new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String success) {
                            if(success.equals("1")) {
                                System.out.println("Success== "+ success);
                                // After a successful refresh, only this request is rerun; the
                                // guide page request is not repeated.
                                new ApiTask("hospital_guide", GLGuide.this, youtubeLinkListener).execute();
                            }
                        }
                    }, GLGuide.this);
                    syc.execute();
                } else {
                    if (jobj.getString("Status").equals("1")) {
                        JSONArray guideList = jobj.getJSONArray("GuideList");
                        for (int i = 0; i <guideList.length() ; i++) {
                            JSONObject innerObject=guideList.getJSONObject(i);
                            if (i==0){
                                filename1 = innerObject.getString("FileName");
                            }else{
                                filename2 = innerObject.getString("FileName");
                            }
                        }

                        // Both fields start as "" and only receive getString results, so these
                        // checks pass whenever Status is "1", even if GuideList has fewer than two
                        // entries.
                        if (filename1!=null) {
                            bottomLayoout.setVisibility(View.VISIBLE);
                            admissionButton.setVisibility(View.VISIBLE);
                        }

                        if (filename2!=null) {
                            bottomLayoout.setVisibility(View.VISIBLE);
                            dischargeButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(this);
        connectionDetector = new NetworkChecker(this);
        setContentView(R.layout.hospital_admission_guide);

        //Header Access
        ImageButton ivHomeButton = (ImageButton) findViewById(R.id.menuHome);
        ImageButton ivBackButton = (ImageButton) findViewById(R.id.menuback);
        // The home button is hidden here; only back is offered.
        ivHomeButton.setVisibility(View.GONE);
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToken = new GetToken(this);

        txtHeader = (TextView) findViewById(R.id.header);
        headerIcon = (ImageView) findViewById(R.id.headerIcon);
        bottomLayoout = (RelativeLayout)findViewById(R.id.bottomLayoout);
        // Hidden until youtubeLinkListener finds a successful reply.
        bottomLayoout.setVisibility(View.GONE);

        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");

        webview = (WebView) findViewById(R.id.webAbout);
        // JavaScript and DOM storage are enabled for the remote guide page, and zoom and overview
        // mode for its layout.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);

        admissionButton = (Button) findViewById(R.id.admissionButton);
        dischargeButton = (Button) findViewById(R.id.dischargeButton);
        admissionButton.setVisibility(View.GONE);
        dischargeButton.setVisibility(View.GONE);
        txtHeader.setText("Hospital Admission Guide");
        headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hag));

        // Both requests start together, and their listeners may run in either order.
        if (connectionDetector.isConnected()) {
            new ApiTask("GetHospitalGuide", this, GetHospitalGuideListener).execute();
            new ApiTask("hospital_guide", this, youtubeLinkListener).execute();
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
        }
    }

    /**
     * Opens the player with videoType "admission" and the first GuideList file name as videoID.
     */
    public void goToVideo1(View view) {
        Intent intent = new Intent(this, YoutubeVideoPlayer.class);
        Bundle bundle = StringBuilderUtils.bundleOf("videoType", "admission");
        bundle.putString("videoID", filename1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same as goToVideo1, but with videoType "discharge" and the last GuideList entry after the
     * first.
     */
    public void goToVideo2(View view) {
        Intent intent = new Intent(this, YoutubeVideoPlayer.class);
        Bundle bundle = StringBuilderUtils.bundleOf("videoType", "discharge");
        bundle.putString("videoID", filename2);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
