/*
 * Shows the triage result: it reads the score and display values passed from the questionnaire,
 * repeats its header and figure image, and loads a local HTML page in a WebView. When the page
 * finishes loading, a javascript: URL writes the score into the page element with id 'slide'.
 * toJsString turns the score into a JavaScript string literal for that script. Both the submit
 * button and the home icon return to the home screen.
 */
package com.zaldeza.lantarix.selfdoctor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

import app.lantarix.text.StringBuilderUtils;

import org.json.JSONObject;

public class SelfDoctorResultActivity extends AppCompatActivity {

    public TextView header,tvInfoTxt;
    public Button btnSubmit;
    public ImageView ivGenderImg;
    public String triageScore,headerText ="",imageText,from;
    public WebView webDashboard;
    public JavaScriptInterface myJavaScriptInterface;

    /**
     * Same status bar setup as the questionnaire screen: the black color and the
     * draw-system-bar-backgrounds flag are passed to StringBuilderUtils.applyStatusBar.
     */
    public static void setStatusBarGradiant(Activity activity) {
        int statusBarColorGradiant = ContextCompat.getColor(activity,R.color.black);
        StringBuilderUtils.applyStatusBar(activity.getWindow(),
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,activity,android.R.color.transparent,activity,R.color.black,statusBarColorGradiant);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_self_doctor);

        btnSubmit = findViewById(R.id.btnSubmit);
        ivGenderImg = findViewById(R.id.ivGenderImg);
        tvInfoTxt = findViewById(R.id.tvInfoTxt);
        header = findViewById(R.id.header);
        ImageButton menuHome = (ImageButton)findViewById(R.id.menuHome);
        menuHome.setBackgroundResource(R.drawable.home_icon);

        TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        ImageView toolbarImage = (ImageView)findViewById(R.id.toolbar_image);

        ImageButton menuBack = (ImageButton)findViewById(R.id.menuBack);
        menuBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        menuHome.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openHomeActivity(SelfDoctorResultActivity.this);

                    }
                });

        // Without extras, triageScore stays null, and the page then receives the text "null"
        // through toJsString.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            triageScore = bundle.getString("TriageScore");
            System.out.println("Score "+triageScore);
            headerText = bundle.getString("HeaderText");
            imageText = bundle.getString("ImageText");

            tvInfoTxt.setText(headerText);
            from = bundle.getString("from");
            header.setText(from);
            toolbarTitle.setText("Where to get care?");
            toolbarImage.setImageResource(R.drawable.symptom_white);
        }
        // Specific-first order again, since "child_female" also contains "female" and "male".
        if (imageText.contains("child_female")){
            ivGenderImg.setImageResource(R.drawable.child_female);
        }
        else if (imageText.contains("child_male")){
            ivGenderImg.setImageResource(R.drawable.child_male);
        }
        else if (imageText.contains("female")){
            ivGenderImg.setImageResource(R.drawable.female);
        }
        else if (imageText.contains("male")){
            ivGenderImg.setImageResource(R.drawable.male);
        }

        // The cache and history are cleared before the first load, so the asset page is fetched
        // fresh and the view has no earlier pages to go back to. JavaScript must be enabled for
        // the script injected in onPageFinished to run.
        webDashboard= findViewById(R.id.webDashboard);
        webDashboard.getSettings().setBuiltInZoomControls(true);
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
        webDashboard.setWebViewClient(new WebViewClient(){
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


            }
            public void onPageFinished(WebView view, String url) {
                // push the triage score into the page's slider once it has loaded
                webDashboard.loadUrl("javascript:(function(){document.getElementById('slide').value = "+
                 toJsString(String.valueOf(triageScore)) + ";})()");

            }});
        webDashboard.loadUrl("file:///android_asset/symptomcheckerscore.html");

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openHomeActivity(SelfDoctorResultActivity.this);
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Exposes setValue to page scripts when an instance is registered with the WebView. It returns
     * the enclosing activity's score field as it stands at call time.
     */
    public class JavaScriptInterface {
        public Context mContext;
        public JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String setValue() {
            return triageScore;
        }
    }
}
