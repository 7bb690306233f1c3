/*
 * Fetches a medical chit for one claim from the server and shows it as an image on this screen.
 * onCreate reads the claim id from the launching extras, then either closes with a message, starts
 * a DownloadTask, or shows an internet alert. The task posts the claim id with a bearer token
 * through callApi, which stores the HTTP status in the "tokenStatusCode" preference; onPostExecute
 * reads that preference rather than the returned body to spot a 401. On 401 it refreshes the token
 * and starts a fresh task; otherwise it parses the JSON, decodes the Base64 image to a PNG under
 * the app's files directory, and viewImage loads it into imageViewer. pDialog is created in
 * onPreExecute and dismissed in onPostExecute, so the two must run as a pair for each task.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.util.Base64;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import com.joanzapata.pdfview.PDFView;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class McChitDocument extends AppCompatActivity{

	public GetToken getToken;
	public String claimId,from,cardNumber;
	public NetworkChecker connectionDetector;
	public Boolean isInternetPresent = Boolean.TRUE;
	public ProgressDialog pDialog;
	public JSONObject jsonMainObject;
	public ListView coverage;
	public PDFView pdfview;
	public ImageView imageViewer;    

	/**
	 * Colours the status bar transparent and the navigation bar black, and sets the window
	 * background from a colour resource; it runs before setContentView in onCreate. The
	 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag is required for the two bar colours to take effect,
	 * and the setters need API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, R.color.black);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}

	/**
	 * Runs on the DownloadTask background thread and returns the response body with a newline
	 * after each line. If the request itself throws, is stays null, so the read step throws too
	 * and the method returns "". An empty string later makes JSON parsing fail in onPostExecute.
	 */
	private String callApi(String urls){

		// The stored token goes into an "Authorization: Bearer <token>" header; a rejected token
		// shows up as the 401 that onPostExecute checks.
		String accessToken = AppUtils.getStringPref(McChitDocument.this, "Token");
		InputStream is = null;

		// Making HTTP request
		try {     

			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// With no claim id the form body is sent empty rather than with a null value.
			if(claimId!=null)
				param.add(new BasicNameValuePair("pstClaimsid", claimId));

			DefaultHttpClient client = new DefaultHttpClient();		
			HttpPost post = new HttpPost(urls);
			post.setHeader("Authorization", "Bearer "+accessToken);
			post.setEntity(new UrlEncodedFormEntity(param));

			HttpResponse httpResponse = client.execute(post);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent(); 


			// The status code is handed to the UI thread through preferences. It is written only
			// when execute returns, so a request that throws leaves the code from an earlier call
			// in place.
			AppUtils.saveIntPref(this, "tokenStatusCode",httpResponse.getStatusLine().getStatusCode());
			System.out.println("Header response-------"+httpResponse.getStatusLine().getStatusCode());
		} catch (Exception e) {
			System.out.println(e);
		}
		// Reading the response body as a string
		try {
			// ISO-8859-1 maps each byte to one char, which leaves ASCII JSON and Base64 text
			// unchanged; 8 is the reader's buffer size in chars.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			String jsonStr = sb.toString();
			return jsonStr;
		} catch (Exception e) {
			return "";
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(this);
		setContentView(R.layout.mc_chit_doc);
		ImageButton back = (ImageButton)findViewById(R.id.menuBack);
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		ImageButton home = (ImageButton)findViewById(R.id.menuHome);
		TextView title = (TextView)findViewById(R.id.toolbar_title);
		ImageView image = (ImageView)findViewById(R.id.toolbar_image);

		home.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AppUtils.openHomeActivity(McChitDocument.this);
			}
		});
		connectionDetector = new NetworkChecker(McChitDocument.this);

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		getToken = new GetToken(McChitDocument.this);
		pdfview=(PDFView) findViewById(R.id.pdfview);
		imageViewer=(ImageView) findViewById(R.id.imageViewer);

		// claimId and from are read only when a "className" extra is present; without it both stay
		// null and the download still starts with an empty form body.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.getString("className")!=null)
			{
				claimId = bundle.getString("claimNumber");
				from = bundle.getString("from");

			}
			//toolbar
			title.setText("View Medical Chit");
			image.setImageResource(R.drawable.glletter_new);
			//header
			txtHeader.setText(from);

		}
		// Example: extras with className set but claimNumber "" show "No Medical Chit to Print"
		// and the dialog's OK closes the screen; with no extras at all the download is tried when
		// online.
		if(bundle != null && bundle.getString("className")!=null && TextUtils.isEmpty(claimId)){
			showDialog(McChitDocument.this, "", "No Medical Chit to Print");
		}else if(connectionDetector.isConnected()){
			new DownloadTask().execute(AppUtils.medicalChitOnClaimsIdUrl);
		}else{
			AppUtils.showNonCancelableAlert(McChitDocument.this, "Internet Error",
					"Please check your internet connection and try again later.");
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds the path filesDir/directory/fileName, the same place onPostExecute writes to. A
	 * missing file is skipped silently and leaves the view unchanged.
	 */
	private void viewImage(String fileName, String directory) {
		try {
			File file=new File(getFilesDir() + "/" + directory +"/"+ fileName);
			if(file.exists()){
				Bitmap bmp=BitmapFactory.decodeFile(file.getAbsolutePath());  
				imageViewer.setImageBitmap(bmp);
			}

		} catch (RuntimeException e) {
			Log.e("McChit Document", "doInBackground: ", e);      
		}         
	}

	/**
	 * The OK button both dismisses the dialog and finishes the activity, so every message shown
	 * this way ends the screen.
	 */
	public void showDialog(Context context, String title, String message) {

		final AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setTitle(title);
		ad.setMessage(message);
		ad.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		ad.show();
	}

	/**
	 * The constructor is private, so only this activity creates tasks; each task instance can be
	 * executed once, which is why the retry builds a new one.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Stays null if callApi throws, and onPostExecute then receives null.
		 */
		public String data = null;

		private DownloadTask() {}

		@Override
		public String doInBackground(String... urls) {

			try {
				data = callApi(urls[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		public void onPostExecute(String result) {

			pDialog.dismiss();

			if (isInternetPresent) {

				try{				
						// tokenfailed
						if (AppUtils.getIntPref(McChitDocument.this,
								"tokenStatusCode") == 401) {

							// On a refresh output of "1" the download runs again after a fresh
							// connectivity check; any other output leaves the screen without an
							// image or message.
							new SyncTokenRefresh(
									new SyncTokenRefresh.AsyncResponse() {

										@Override
										public void processFinish(String output) {
											if (output.equals("1")) {
												System.out.println("Success== " + output);
												
												if (connectionDetector.isConnected()){
													new DownloadTask().execute(AppUtils.medicalChitOnClaimsIdUrl);
												}else{
													AppUtils.showNonCancelableAlert(McChitDocument.this, "Internet Error",
															"Please check your internet connection and try again later.");
												}
												
												
											}
										}
									}, McChitDocument.this).execute();
						} else {
							// A "" or null result makes this constructor throw, which lands in the
							// catch below and shows the "Connection Error" alert.
							JSONObject responseObject = new JSONObject(result);
							System.out.println("Print Document --->"+responseObject);
							if(responseObject.getString("Status").equals("1")){
								JSONArray allClaims = responseObject.getJSONArray("ViewGLList");
								// Only the first element of ViewGLList is used, as a Base64
								// string.
								String encodedImage = allClaims.getString(0);

								// An empty first element means no image, so the server's Message
								// is shown and the screen then closes.
								if(!encodedImage.equals("")){
									String path = McChitDocument.this.getFilesDir().getAbsolutePath() + "/Dir";
									File dir = new File(path);
									if(!dir.exists())
										dir.mkdirs();
									// The fixed file name is opened with append false, so each
									// load overwrites the image from the previous one.
									File file = new File(dir, "View GL Letters.png");
									byte[] imageBytes = Base64.decode(encodedImage, Base64.DEFAULT);
									FileOutputStream osf = new FileOutputStream(file,	false);
									osf.write(imageBytes);
									osf.flush();
									osf.close();
									viewImage("View GL Letters.png", "Dir");
								}else{
									showDialog(McChitDocument.this, "", responseObject.getString("Message"));
								}


							}else{
								showDialog(McChitDocument.this, "", responseObject.getString("Message"));
							}

						}
				}catch (Exception e) {
					e.printStackTrace();
					AppUtils.showNonCancelableAlert(McChitDocument.this, "Connection Error", getResources().getString(R.string.err_msg));
				}
			} else {
				AppUtils.showNonCancelableAlert(McChitDocument.this, "No Internet Connection",
						"Please check your internet connection.");
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(McChitDocument.this);
			pDialog.setMessage("Processing..., Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

}
