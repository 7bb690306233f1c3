/*
 * Shows a list of records for one policy card, chosen by the itemId extra. onCreate reads name,
 * itemId and policyCardNumber from the launching intent, and then callHealthHistory picks an
 * ApiTask operation from itemId. The reply goes to one of two listeners. Each listener either
 * refreshes the token and runs callHealthHistory again, or parses the ViewGLList array into a
 * ClaimAdapter on R.id.listview and opens ClaimDetail for a tapped row. The listeners read itemId
 * and name again when the reply arrives, so these fields must be set before callHealthHistory
 * runs.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthHistory extends BaseActivity {

	public TextView toolbar_title;
	public ListView coverage;
	public List<HashMap<String, Object>> list;
	public String name;
	public JSONObject jsonMainObject = null;
	/**
	 * Selects both the API operation in callHealthHistory and the error suffix in the listeners;
	 * it is compared with equals, so it must be non-null whenever callHealthHistory runs.
	 */
	public String itemId;

	public String policyCardNumber;

	public ProgressDialog pDialog;

	public GetToken getToken;
	public NetworkChecker connectionDetector;

	public ImageView toolbar_image;
	public TextView txtHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static helper below only touches the Window, so it can run before the layout is
		// inflated.
		setStatusBarGradiant(HealthHistory.this);

		setContentView(R.layout.medical_list_layout);

		ImageButton menuBack = (ImageButton) findViewById(R.id.menuBack);
		menuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
		menuHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.openHomeActivity(HealthHistory.this);
			}
		});
		toolbar_title = (TextView)findViewById(R.id.toolbar_title);
		txtHeader = (TextView)findViewById(R.id.txtHeader);
		txtHeader.setText("Principle");
		toolbar_image = (ImageView)findViewById(R.id.toolbar_image);
		toolbar_image.setImageDrawable(getResources().getDrawable(R.drawable.ic_myhrecord_new));


		getToken = new GetToken(HealthHistory.this);
		connectionDetector = new NetworkChecker(HealthHistory.this);
		// Without extras no request is made and the screen keeps its empty layout, because name,
		// itemId and policyCardNumber stay null.
		Bundle objIncomingBundle = getIntent().getExtras();
		if (null != objIncomingBundle) {
			name = objIncomingBundle.getString("name");
			itemId = objIncomingBundle.getString("itemId");
			policyCardNumber = objIncomingBundle.getString("policyCardNumber");
			toolbar_title.setText(name);
			callHealthHistory();
		}
	}

	public void callHealthHistory() {

		System.out.println("itemId -- >" + itemId);

		// Each known itemId maps to one ApiTask operation; MMWARC and any unlisted id use
		// getClaimDetailsListener, and the rest use getGLDetailsListener. For example, itemId
		// MMWAIP with a connection starts getInPatient and returns.
		if (itemId.equals("MMWAGL")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getGL", HealthHistory.this,
						policyCardNumber, getGLDetailsListener).execute();
				return;
			}

		} else if (itemId.equals("MMWAIP")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getInPatient",
						HealthHistory.this, policyCardNumber,
						getGLDetailsListener).execute();
				return;
			}
		} else if (itemId.equals("MMWAGP")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getGP", HealthHistory.this,
						policyCardNumber, getGLDetailsListener).execute();
				return;
			}
		} else if (itemId.equals("MMWAOPSP")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getOPSP", HealthHistory.this,
						policyCardNumber, getGLDetailsListener).execute();
				return;
			}
		} else if (itemId.equals("MMWARC")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getReimbursementClaim",
						HealthHistory.this, policyCardNumber,
						getClaimDetailsListener).execute();
				return;
			}
		} else if (itemId.equals("PHAR")) {
			if (connectionDetector.isConnected()) {
				new ApiTask("getPharmacy",
						HealthHistory.this, policyCardNumber,
						getGLDetailsListener).execute();
				return;
			}
		} else if (connectionDetector.isConnected()) {
			new ApiTask("getClaim",
					HealthHistory.this, policyCardNumber,
					getClaimDetailsListener).execute();
			return;
		}
		// Reached only when there is no connection, because each connected branch returns right
		// after starting its task.
		AppUtils.showNonCancelableAlert(HealthHistory.this,
				"Internet Error",
				"Please check your internet connection and try again later.");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Handles replies for getReimbursementClaim and getClaim; rows are tagged CLAIM both in the
	 * adapter and in the ClaimDetail intent.
	 */
	public ApiTask.TaskListener getClaimDetailsListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object dataObj) {
			String cause = "";
			boolean errorinService=false;


			// cause is appended to the error text so the alert names the endpoint; MMWARC uses the
			// gold-member URL and every other id uses the general claims URL.
			if (itemId.equals("MMWARC")) {

				cause = AppUtils.medicalVisitClaimsGoldmemberUrl + "-";

			} else {
				cause = AppUtils.medicalVisitClaimsUrl + "-";
			}
			try {
				// When the stored tokenStatusCode is 401 the reply is not used. The token is
				// refreshed, and when the refresh returns "1" callHealthHistory repeats the whole
				// request; any other output leaves the screen unchanged.
				if (AppUtils.getIntPref(HealthHistory.this, "tokenStatusCode") == 401)
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
						public void processFinish(String output) {
							if(output.equals("1"))
							{
								System.out.println("Success== " + output);
								callHealthHistory();
							}
						}
					}, HealthHistory.this)
							.execute();
				else {
					// An error reply is detected by the text Sorry anywhere in its string form,
					// checked before any cast to JSONObject.
					if (dataObj.toString().contains("Sorry")) {
						AppUtils.showNonCancelableAlert(HealthHistory.this,
								"Connection Error",
								getResources().getString(R.string.err_msg) + "\n"
										+ cause);
					} else {
						// If dataObj is not a JSONObject the cast throws ClassCastException, which
						// is caught below and shown as a connection error, the same as a missing
						// JSON key.
						JSONObject reply = (JSONObject) dataObj;
						String response = reply.getString("Status");
						// Status "1" means success; any other value shows the server's Message
						// instead.
						if (response.equals("1")) {
							String viewGlList = reply.getString("ViewGLList");
							final JSONArray jsonMainArr = new JSONArray(viewGlList);
							final ListView items = (ListView) findViewById(R.id.listview);
							// An empty array shows the emptyTv text and hides the list itself.
							if (jsonMainArr.length() == 0) {
								TextView emptyTv = (TextView) findViewById(R.id.emptyTv);
								emptyTv.setText("No data available");
								items.setEmptyView(emptyTv);
								items.setVisibility(View.GONE);
							} else {
								items.setVisibility(View.VISIBLE);
								items.setAdapter(new ClaimAdapter(
										HealthHistory.this, jsonMainArr,
										"CLAIM"));
								// jsonMainArr is captured final, so the tapped position maps
								// straight to the JSON row the adapter shows at that position.
								items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> a,
															View v, int position, long id) {
										JSONObject jsonObj = null;
										try {
											jsonObj = jsonMainArr
													.getJSONObject(position);
											Intent intent = new Intent(
													HealthHistory.this,
													ClaimDetail.class);
											intent.putExtra("mainJson",
													jsonObj.toString());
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
							AppUtils.showNonCancelableAlert(
									HealthHistory.this, "",
									reply.getString("Message"));
						}
					}

				}
			}catch(ClassCastException e){
					errorinService=true;
			}catch (JSONException e) {
				errorinService=true;
			}catch (Exception e) {
				// Other exceptions are only printed; errorinService stays false, so no alert
				// appears for them.
				e.printStackTrace();
			}
			// The alert is raised after the try, so ClassCastException and JSONException both end
			// in this single message.
			if(errorinService)
			{
				AppUtils.showNonCancelableAlert(HealthHistory.this,
						"Connection Error",
						getResources().getString(R.string.err_msg) + "\n"
								+ cause);
			}

		}
	};

	/**
	 * Handles replies for the GL, in-patient, GP, OPSP and pharmacy requests; it passes the screen
	 * name to ClaimAdapter and tags the detail intent as GL.
	 */
	public ApiTask.TaskListener getGLDetailsListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object dataObj) {
			boolean errorinService=false;
			String cause = "";

			// Picks the endpoint URL used as the error suffix; an itemId not listed here leaves
			// cause empty.
			if (itemId.equals("MMWAGL")) {
				cause = AppUtils.medicalVisitGlUrl + "-";

			} else if (itemId.equals("MMWAIP")) {
				cause = AppUtils.medicalVisitIpUrl + "-";

			} else if (itemId.equals("MMWAGP")) {
				cause = AppUtils.medicalVisitGpUrl + "-";

			} else if (itemId.equals("MMWAOPSP")) {
				cause = AppUtils.medicalVisitOpspUrl + "-";

			} else if (itemId.equals("PHAR")) {
				cause = AppUtils.medicalVisitPharmacyUrl + "-";

			} else {
				cause = "";
			}
			try {
				if (AppUtils.getIntPref(HealthHistory.this, "tokenStatusCode") == 401)
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
						public void processFinish(String output) {
							if(output.equals("1"))
							{
								System.out.println("Success== " + output);
								callHealthHistory();
							}
						}
					}, HealthHistory.this)
							.execute();
				else {
					if (dataObj.toString().contains("Sorry")) {
						AppUtils.showNonCancelableAlert(HealthHistory.this,
								"Connection Error",
								getResources().getString(R.string.err_msg) + "\n"
										+ cause);
					} else {
						JSONObject reply = (JSONObject) dataObj;
						String response = reply.getString("Status");
						if (response.equals("1")) {
							String viewGlList = reply.getString("ViewGLList");
							final JSONArray jsonMainArr = new JSONArray(viewGlList);
							final ListView items = (ListView) findViewById(R.id.listview);
							// An empty array makes emptyTv the list's empty view, so the No data
							// available text shows in place of rows.
							if (jsonMainArr.length() == 0) {
								TextView emptyTv = (TextView) findViewById(R.id.emptyTv);
								emptyTv.setText("No data available");
								items.setEmptyView(emptyTv);
							} else {
								items.setAdapter(new ClaimAdapter(
										HealthHistory.this, jsonMainArr, name));
								items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> a,
															View v, int position, long id) {
										JSONObject jsonObj = null;
										try {
											jsonObj = jsonMainArr
													.getJSONObject(position);
											Intent intent = new Intent(
													HealthHistory.this,
													ClaimDetail.class);
											intent.putExtra("mainJson",
													jsonObj.toString());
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
							AppUtils.showNonCancelableAlert(
									HealthHistory.this, "",
									reply.getString("Message"));
						}
					}
				}
			}catch(ClassCastException e){
				errorinService=true;
			}catch (JSONException e) {
				errorinService=true;
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(errorinService)
			{
				AppUtils.showNonCancelableAlert(HealthHistory.this,
						"Connection Error",
						getResources().getString(R.string.err_msg) + "\n"
								+ cause);
			}
		}
	};

	/**
	 * Applies a transparent status bar, a black navigation bar and a black window background to
	 * any Activity. setStatusBarColor and setNavigationBarColor need API 21, which the TargetApi
	 * annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)

	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = androidx.core.content.ContextCompat.getDrawable(activity, R.color.black);
		// The status and navigation bar colours only take effect once this flag is set.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}
}
