/*
 * Shows a policy holder's list of claim or visit records, chosen by the item code the launching
 * screen passes in. onCreate reads the name, policyCardNumber, itemId and from extras, fills the
 * toolbar and header, then calls callHealthHistoryAPI. That method maps the item code to an
 * ApiTask operation and hands the result to one of two listeners. Each listener first checks the
 * stored token status: on 401 it refreshes the token and repeats the whole request, otherwise it
 * reads Status and ViewGLList and binds a ClaimAdapter whose rows open ClaimDetail. A second path,
 * DownloadTask followed by ListViewLoaderTask, posts card and login details directly through
 * callApi and binds a MedicalVisitListViewAdapter, and the two tasks share pDialog.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimsHealthHistory extends BaseActivity {
	public TextView toolbar_title;
	public ImageView toolbar_image;
	public String from;

	/**
	 * DownloadTask.onPreExecute creates and shows this dialog, and both DownloadTask.onPostExecute
	 * and ListViewLoaderTask.onPostExecute dismiss it, so it must exist before either post-execute
	 * step runs.
	 */
	public ProgressDialog pDialog;
	public GetToken getToken;
	public JSONObject jsonMainObject = null;
	public String type = "";
	public NetworkChecker connectionDetector;

	/**
	 * Makes the status bar transparent and paints the navigation bar and window background black;
	 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window draw the bar colours set after it,
	 * and setStatusBarColor needs API 21.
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

	public String name;
	public List<HashMap<String,Object>> list;

	/**
	 * Sent as the request argument to every ApiTask call and as pstCardNo in callApi;
	 * Bundle.getString puts null here if the launcher left the extra out.
	 */
	public String policyCardNumber = "";
	/**
	 * Chooses both the ApiTask operation and the listener in callHealthHistoryAPI, and the error
	 * suffix in getGLDetailsListener; it is compared with equals, so it must be non-null whenever
	 * a request is made.
	 */
	public String itemID;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setStatusBarGradiant(ClaimsHealthHistory.this);
        setContentView(R.layout.medical_list_layout);
		getToken = new GetToken(ClaimsHealthHistory.this);

		((ImageButton) findViewById(R.id.menuBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		((ImageButton) findViewById(R.id.menuHome)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.openHomeActivity(ClaimsHealthHistory.this);
			}
		});

	    connectionDetector = new NetworkChecker(this);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_image = (ImageView) findViewById(R.id.toolbar_image);
		listView = (ListView) findViewById(R.id.listview);
		TextView header = (TextView) findViewById(R.id.txtHeader);
		toolbar_image.setImageResource(R.drawable.ic_myhrecord_new);

		// get Content from Parent Activity
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen stays empty, with no title, header or request, because the API
        // call is made only inside this block.
        if (bundle != null) {
            name = bundle.getString("name");
			policyCardNumber = bundle.getString("policyCardNumber");
			itemID = bundle.getString("itemId");
			from = bundle.getString("from");

        
	        toolbar_title.setText(name);
	        header.setText(from);
			callHealthHistoryAPI();
        }
    }

	/**
	 * Picks the operation name from itemID and sends it with policyCardNumber; for example
	 * "MMWAIP" runs "getInPatient" and reports to getGLDetailsListener, while "MMWARC" and any
	 * unlisted code go to getClaimDetailsListener. Each branch checks connectivity first and
	 * otherwise shows the same internet alert without starting a task. The listeners call this
	 * method again after a token refresh, so it must stay repeatable with the current fields.
	 */
	public void callHealthHistoryAPI(){
		System.out.println("itemId -- >" + itemID);
		if (itemID.equals("MMWAGL")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getGL", ClaimsHealthHistory.this, policyCardNumber, getGLDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		} else if (itemID.equals("MMWAIP")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getInPatient", ClaimsHealthHistory.this, policyCardNumber, getGLDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		} else if (itemID.equals("MMWAGP")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getGP", ClaimsHealthHistory.this, policyCardNumber, getGLDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		} else if (itemID.equals("MMWAOPSP")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getOPSP", ClaimsHealthHistory.this, policyCardNumber, getGLDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		} else if (itemID.equals("MMWARC")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getReimbursementClaim", ClaimsHealthHistory.this, policyCardNumber, getClaimDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		} else if (itemID.equals("PHAR")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getPharmacy", ClaimsHealthHistory.this, policyCardNumber, getGLDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		} else {
			// Any itemID not matched above falls back to the generic "getClaim" operation.
			if (connectionDetector.isConnected()) {
				new ApiTask("getClaim", ClaimsHealthHistory.this, policyCardNumber, getClaimDetailsListener).execute();
			} else {
				ApiTask.showAlert(
						ClaimsHealthHistory.this,
						"Internet Error",
						"Please check your internet connection and try again later.");
			}
		}
	}

	public ListView listView;
	/**
	 * Handles replies for "MMWARC" and the fallback claim operation; rows are labelled "CLAIM"
	 * both in the adapter and in the detail intent.
	 */
	public ApiTask.TaskListener getClaimDetailsListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object data) {
			// Appended under the generic error text in every failure alert so the alert shows
			// which endpoint failed.
			String errorMsg = AppUtils.medicalVisitClaimsUrl + "-" ;
			try {
				// A stored status of 401 means the token was rejected, so the reply is ignored and
				// the token is refreshed. Only a refresh result of "1" retries the request; any
				// other result ends here with no alert.
				if(AppUtils.getIntPref(ClaimsHealthHistory.this, "tokenStatusCode") == 401){
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
						@Override
						public void processFinish(String output) {
							if (output.equals("1")) {
								System.out.println("Success== " + output);
								callHealthHistoryAPI();
							}
						}
					}, ClaimsHealthHistory.this).execute();
				}else {
					// Server failure text containing "Sorry" is caught here, before the cast to
					// JSONObject.
					if (data.toString().contains("Sorry")) {
						ApiTask.showAlert(ClaimsHealthHistory.this,  "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorMsg);
					} else {
						// property has beeen returned here.
						JSONObject jsonMainObj = ((JSONObject) data);
						String successStatus = jsonMainObj.getString("Status");
						if (successStatus.equals("1")) {
							final JSONArray jsonMainArr = jsonMainObj.getJSONArray("ViewGLList");
							ListView list = (ListView) findViewById(R.id.listview);        //adding list view
							// For an empty list the adapter stays unset and the ListView shows the
							// empty text instead.
							if (jsonMainArr.length() == 0) {
								TextView emptyTV = (TextView) findViewById(R.id.emptyTv);
								emptyTV.setText("No data available");
								list.setEmptyView(emptyTV);
							} else {
								ClaimAdapter claimAdapter = new ClaimAdapter(ClaimsHealthHistory.this, jsonMainArr, "CLAIM");        // creating parser list view adapter
								list.setAdapter(claimAdapter);

								// The click handler holds the same array the adapter shows, so the
								// clicked position indexes it directly; the whole row is sent as a
								// JSON string under "mainJson".
								list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										try {
											JSONObject jsonObj = jsonMainArr.getJSONObject(position);
											Intent intent = new Intent(ClaimsHealthHistory.this, ClaimDetail.class);
											intent.putExtra("mainJson", jsonObj.toString());
											intent.putExtra("type", "CLAIM");
											intent.putExtra("name", name);
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}

						} else {
							// A Status other than "1" shows the empty text and the server's
							// Message; if Message is absent, getString throws and the connection
							// error alert appears instead.
							TextView emptyTV = (TextView) findViewById(R.id.emptyTv);
							emptyTV.setText("No data available");
							listView.setEmptyView(emptyTV);
							ApiTask.showAlert(ClaimsHealthHistory.this, "", jsonMainObj.getString("Message"));
						}
					}
				}
			}catch (ClassCastException | JSONException ex){
				ApiTask.showAlert(ClaimsHealthHistory.this,  "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorMsg);
			}catch (Exception e){
				e.printStackTrace();
				ApiTask.showAlert(ClaimsHealthHistory.this,  "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorMsg);
			}
		}
	};


	/**
	 * Handles replies for the getGL, getInPatient, getGP, getOPSP and getPharmacy operations. It
	 * follows the same flow as getClaimDetailsListener, except that the adapter receives itemID as
	 * its type, the detail intent always gets type "GL", and unexpected exceptions are only
	 * printed, with no alert.
	 */
	public ApiTask.TaskListener getGLDetailsListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object data) {
			// Endpoint suffix for failure alerts, chosen from itemID; for a code not listed below
			// it stays empty and the alert shows only the generic text.
			String fullUrl = "";
			if (itemID.equals("MMWAGL")) {
				fullUrl = AppUtils.medicalVisitGlUrl + "-";
			} else if (itemID.equals("MMWAIP")) {
				fullUrl = AppUtils.medicalVisitIpUrl + "-";
			} else if (itemID.equals("MMWAGP")) {
				fullUrl = AppUtils.medicalVisitGpUrl + "-";
			} else if (itemID.equals("MMWAOPSP")) {
				fullUrl = AppUtils.medicalVisitOpspUrl + "-";
			} else if (itemID.equals("MMWARC")) {
				fullUrl = AppUtils.medicalVisitClaimsGoldmemberUrl + "-";
			} else if (itemID.equals("PHAR")) {
				fullUrl = AppUtils.medicalVisitPharmacyUrl + "-";
			}
			try {
				if(AppUtils.getIntPref(ClaimsHealthHistory.this, "tokenStatusCode") == 401){
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
						@Override
						public void processFinish(String output) {
							if (output.equals("1")) {
								System.out.println("Success== " + output);
								callHealthHistoryAPI();
							}
						}
					}, ClaimsHealthHistory.this).execute();
				}else {
					if (data.toString().contains("Sorry")) {
						ApiTask.showAlert(ClaimsHealthHistory.this,  "Connection Error", getResources().getString(R.string.err_msg)+"\n"+fullUrl);
					} else {
						// property has beeen returned here.
						JSONObject jsonMainObj = ((JSONObject) data);
						String successStatus = jsonMainObj.getString("Status");
						if (successStatus.equals("1")) {
							final JSONArray jsonMainArr = jsonMainObj.getJSONArray("ViewGLList");
							ListView list = (ListView) findViewById(R.id.listview);        //adding list view
							if (jsonMainArr.length() == 0) {
								TextView emptyTV = (TextView) findViewById(R.id.emptyTv);
								emptyTV.setText("No data available");
								list.setEmptyView(emptyTV);
							} else {
								ClaimAdapter claimAdapter = new ClaimAdapter(ClaimsHealthHistory.this, jsonMainArr, itemID);        // creating parser list view adapter
								list.setAdapter(claimAdapter);

								list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										try {
											JSONObject jsonObj = jsonMainArr.getJSONObject(position);
											Intent intent = new Intent(ClaimsHealthHistory.this, ClaimDetail.class);
											intent.putExtra("mainJson", jsonObj.toString());
											intent.putExtra("type", "GL");
											intent.putExtra("name", name);
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}

						} else {
							TextView emptyTV = (TextView) findViewById(R.id.emptyTv);
							emptyTV.setText("No data available");
							listView.setEmptyView(emptyTV);
							ApiTask.showAlert(ClaimsHealthHistory.this, "", jsonMainObj.getString("Message"));
						}
					}
				}
			}catch (ClassCastException | JSONException ex){
				ApiTask.showAlert(ClaimsHealthHistory.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+fullUrl);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posts pstCardNo, pstUserID and pstPassword as a form to urlAPI, with user ID and password
	 * read from preferences, and returns the body as text. It blocks on the network, so it is
	 * called from DownloadTask.doInBackground. If the post fails, is stays null, the reader setup
	 * throws, and the method returns an empty string, which ListViewLoaderTask then fails to
	 * parse.
	 */
	private String callApi(String urlAPI) {
		String pstMemberID = AppUtils.getStringPref(ClaimsHealthHistory.this, "UserID");
		String password = AppUtils.getStringPref(ClaimsHealthHistory.this, "Password");
		InputStream is = null;
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("pstCardNo", policyCardNumber));
		nameValuePairs.add(new BasicNameValuePair("pstUserID", pstMemberID));
		nameValuePairs.add(new BasicNameValuePair("pstPassword", password));


		// the password is left out of the log
		System.out.println("nameValuePairs==[pstCardNo=" + policyCardNumber + ", pstUserID=" + pstMemberID + "]");

		// http post
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlAPI);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			System.out.println(e);
		}

		// convert response to string
		try {
			// The body is decoded as ISO-8859-1 and read line by line; readLine drops line breaks,
			// so each line gets "\n" back, which leaves a trailing newline.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Async Task to parse the response and fill the list view.
	 */
	public class ListViewLoaderTask extends AsyncTask<String, Void, JSONObject> {

		private ListViewLoaderTask() {
		}

		/**
		 * Parses the text on a background thread. Any failure, including the empty string callApi
		 * returns on error, yields null, which onPostExecute reports as a generic error.
		 */
		@Override
		public JSONObject doInBackground(String... strJson) {
			try {
				System.out.println("AAAAAAAAAAA::" + strJson[0]);
				return new JSONObject(strJson[0]);
			} catch (Exception e) {
				Log.d("JSON Exception1", e.toString());
				return null;
			}
		}

		@Override
		public void onPostExecute(JSONObject result) {

			if (result != null) {
				try {
					// Keys here are lower case ("status", "data", "message"), unlike the "Status"
					// and "ViewGLList" keys the ApiTask listeners read.
					String successStatus = result.getString("status");
					if (successStatus.equals("1")) {

						// property has beeen returned here.
						JSONArray jsonMainArr = result.getJSONArray("data");


						ListView visitList = (ListView) findViewById(R.id.listview);
						if (jsonMainArr.length() == 0) {
							TextView emptyTV = (TextView) findViewById(R.id.emptyTv);
							emptyTV.setText("No data available");
							visitList.setEmptyView(emptyTV);
						} else {
							MedicalVisitListViewAdapter visitAdapter = new MedicalVisitListViewAdapter

									(ClaimsHealthHistory.this, jsonMainArr);        // creating parser list view adapter
							visitList.setAdapter(visitAdapter);

						}

					} else {
						String message = result.getString("message");
						ClaimsHealthHistory.this.showError(message);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ClaimsHealthHistory.this.showError("Something went wrong.Please try again later");
			}
			// Runs after every branch, including a caught JSONException, so the dialog is closed
			// however parsing ends.
			pDialog.dismiss();
		}
	}

	/**
	 * Async Task to make http call
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the last response text; it stays null only if callApi throws, and that null is
		 * passed on for parsing.
		 */
		public String data = null;

		/**
		 * Takes the URL as arg[0] and passes the returned text unchanged to onPostExecute.
		 */
		@Override
		public String doInBackground(String... arg) {

			try {
				data = callApi(arg[0]);
				System.out.println("Download Data1::" + data);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		/**
		 * Closes the dialog and chains a ListViewLoaderTask, so parsing starts on the main thread
		 * only after the download has finished.
		 */
		@Override
		public void onPostExecute(String result) {
			pDialog.dismiss();
			ListViewLoaderTask listViewLoaderTask = new ListViewLoaderTask();
			listViewLoaderTask.execute(result);

		}

		/**
		 * Shows a non-cancelable dialog before the download starts and stores it in pDialog for
		 * both tasks to close.
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ClaimsHealthHistory.this);
			pDialog.setMessage("Processing..., Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}
	/**
	 * The toolbar home/up item closes the screen and is reported as handled; other items go to the
	 * superclass.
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
    /**
     * Shows msg in a dialog titled "Error"; the OK handler is empty because the dialog closes
     * itself when a button is pressed.
     */
    public void showError(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();

    }
}
