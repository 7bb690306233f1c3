/*
 * Shows the terms and conditions page in a WebView. On creation it styles the system bars and sets
 * up the header. Only when NetworkChecker reports a connection does it run an ApiTask keyed
 * "terms", whose result goes to getURLlistener. That listener reads Status, Message and FullPath
 * from the JSON reply and, when Status is "1", loads FullPath into the WebView. Any other reply
 * ends in an alert or error dialog.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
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

import app.lantarix.util.ApiTask;
import app.lantarix.util.AlertTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import org.json.JSONObject;

public class TermConditionActivity extends AppCompatActivity{
	
	public WebView webview;
	public ProgressDialog pDialog;
	public NetworkChecker connectionDetector;
	public String path;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.black)));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(this);
		
		setContentView(R.layout.webview_layout);
		
		connectionDetector = new NetworkChecker(this);
		
		// The dialog cannot be cancelled by the user, so once shown it stays until onPageFinished
		// dismisses it.
		pDialog = new ProgressDialog(this);
	    pDialog.setMessage("Loading..., Please wait...");
	    pDialog.setIndeterminate(false);
	    pDialog.setCancelable(false);
	    
	    ImageButton back = (ImageButton) findViewById(R.id.menuback); 
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton menuHome = (ImageButton)findViewById(R.id.menuHome); 
		// Hiding the home button leaves the back button and the action bar home item as the ways
		// to close the screen.
		menuHome.setVisibility(View.GONE);
		TextView title =  (TextView)findViewById(R.id.header);
		title.setText("Terms & Conditions");
		
		ImageView headerIcon =  (ImageView)findViewById(R.id.headerIcon);
		headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.terms_icon));
		
		 webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true);
		
		// Without a connection no request is made, the WebView stays empty and only the alert
		// appears.
		if(connectionDetector.isConnected()){
			new ApiTask("terms", this, getURLlistener).execute();
		}else{
			AlertTask.showAlert(this, "No Internet Connection", "Please check your internet connection.");
		}
	}
	
	public ApiTask.TaskListener getURLlistener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			// Text appended to every connection-error alert below.
			String apiurl=AppUtils.termsUrl+"-";
			try {
				// A result whose text contains "Sorry" is treated as a failure before any cast.
				// Any other result must be a JSONObject, or the ClassCastException branch reports
				// the same error.
				if(result.toString().contains("Sorry")){
					AppUtils.showNonCancelableAlert(TermConditionActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+apiurl);
				}else{
					JSONObject json = (JSONObject) result;
				    // getString throws if a key is absent, and that exception falls to the generic
				    // catch below.
				    String status = json.getString("Status");
				    String message = json.getString("Message");
				    String fullPath = json.getString("FullPath");
				    
				    if(status.equals("1")){
				    	// The client is attached before the first loadUrl so that the first page's
				    	// finish also reaches onPageFinished.
				    	webview.setWebViewClient(new WebViewClient() {
				    		@Override
				    		public void onPageFinished(WebView view, String url) {
				    			pDialog.dismiss();
				    		}
				    		@Override
				    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				                pDialog.show();
				                view.loadUrl(url);
				                return true;
				            }
				    	});
				    	
				    	webview.loadUrl(fullPath);
				    }else{
				    	// Any status other than "1", such as "0", shows the server's Message
				    	// instead of loading a page.
				    	AppUtils.showErrorDialog(TermConditionActivity.this, message);
				    }
				}
				
			} catch (ClassCastException e) {
				AppUtils.showNonCancelableAlert(TermConditionActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+apiurl);
			} 
			catch (Exception e) {
				e.printStackTrace();
				AppUtils.showNonCancelableAlert(TermConditionActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+apiurl);
			}
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The action bar home item closes the screen, the same as the back button.
	        case android.R.id.home:
	            // app icon in action bar clicked; close this screen

	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
