/*
 * Displays the page named by the "weburl" extra in a WebView, with a blocking progress dialog
 * shown from onCreate until the page finishes loading. The toolbar title and icon are set only
 * when the header_name extra is "Health Tips", and the toolbar button closes the screen either
 * way.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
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

public class ClinicMoreView extends AppCompatActivity {
	public ProgressDialog pDialog;
	public String page_name="";
	public String name="";
	public String weburl="";
	public String title="";
	public String header_name;
	public String from;

	/**
	 * Makes the status bar transparent and the navigation bar and window background black; the
	 * flag lets the window draw those bar colours.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, R.color.black);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
		window.setNavigationBarColor(ContextCompat.getColor(activity,R.color.black));
		window.setBackgroundDrawable(background);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setStatusBarGradiant(ClinicMoreView.this);
        setContentView(R.layout.clinicmoreview);
	           
        // The user cannot cancel the dialog, so it stays up until onPageFinished dismisses it.
        pDialog = new ProgressDialog(this);
		pDialog.setMessage("Downloading..., Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
       
        // get Content from Parent Activity
        Bundle bundle = getIntent().getExtras();
        // Each field keeps its default when the launching intent carries no extras.
        if (bundle != null) {
	        page_name = bundle.getString("pagename");
	        name = bundle.getString("name");
	        title = bundle.getString("title");
	        weburl = bundle.getString("weburl");
			header_name = bundle.getString("header_name");
			from = bundle.getString("from");
        }

		ImageButton action_back = (ImageButton) findViewById(R.id.menuHome);
		action_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Only the "Health Tips" header gets its own title and icon.
		if ("Health Tips".equalsIgnoreCase(header_name)) {

			// When launched from "menu" the button looks like a back arrow, otherwise like a home
			// icon; equalsIgnoreCase returns false for null, so a missing from gets the home icon.
			action_back.setBackgroundResource("menu".equalsIgnoreCase(from) ? R.drawable.toolbar_back_btn_effect :R.drawable.home_icon);
			TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
			ImageView toolbar_image = (ImageView) findViewById(R.id.toolbar_image);

			toolbar_title.setText(header_name);
		toolbar_image.setImageResource(R.drawable.healthtips_new);
		}
        

        
        WebView webView = (WebView) this.findViewById(R.id.webView1);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(weburl);
        
        // This client replaces the one set above, and its onPageFinished is the only place the
        // progress dialog is dismissed.
        webView.setWebViewClient(new WebViewClient() {
    		 @Override
    		 public void onPageFinished(WebView view, String url) {
    			 pDialog.dismiss();
    	        }
    		});
        
    }
    
    /**
     * Home/up closes the screen; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
        	case android.R.id.home:
        		finish();
        		break;
        	default :
        		return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
