/*
 * Fetches one policy holder's details from the server with the policy card number given in the
 * launching intent, shows them in a table, and then offers a button that opens the benefits screen
 * with the same identifiers. onCreate binds the views, hides the table, the no-data text and the
 * button, and starts an ApiTask whose result goes to getPolicyDetailsListener. When the stored
 * "tokenStatusCode" preference reads 401, the listener runs SyncTokenRefresh and, on output "1",
 * sends the same request again with itself as listener. Only a response with Status "1" makes the
 * table and button visible, and a row whose field is null is hidden.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import de.hdodenhof.circleimageview.CircleImageView;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Shows the policy holder's details to the user
 * and opens the view of its benefits
 */
public class PolicyInfo extends AppCompatActivity {
	public ProgressDialog pDialog;
	public TextView toolbar_title;
	public ImageView toolbar_image;
	public TableLayout mainContainer;
	
	public List<HashMap<String, Object>> list;
	public SimpleAdapter adapter = null;
	/**
	 * Bound in onCreate and filled by the response listener, with "NA" written for any null field.
	 */
	public TextView nricTv, empNameTv, policyNumberTv, addresTv, postCodeTv, cityTv, stateTv, phoneTv, tvFrom, nodataTv, jobGradeTv;
	/**
	 * Rows the listener hides when their field is null; onCreate sets most of them visible first,
	 * so the listener only ever needs to hide them.
	 */
	public TableRow lay_name, lay_policy, lay_address, lay_phone, lay_postcode, lay_city, lay_state, lay_jobgrade;
	public NetworkChecker connectionDetector;
	public Boolean isInternetPresent = Boolean.TRUE;
	public Button btnViewCove;
	public GetToken getToken;
	/**
	 * newIc comes from the intent; empName is set only by a successful response and is forwarded
	 * by the benefits button.
	 */
	public String newIc,empName  ;
	public String policyNumber;
	public String planCode;
	/**
	 * Sent as the parameter of the "getPolicyinfo" request and forwarded to the benefits screen.
	 */
	public String policyCardNumber;
	public String pageTitle, from;

	/*
	 * Handles the policy details response; refreshes the token and
	 * requests again when the token has expired.
	 */
	public ApiTask.TaskListener getPolicyDetailsListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			// Text added under every connection error alert, made from the request URL and a dash.
			String err_con = AppUtils.policyInfoUrl + "-";
			try {
				// The expired-token case is detected from a stored preference, not from the
				// result, and in that case the result is ignored.
				if (AppUtils.getIntPref(PolicyInfo.this, "tokenStatusCode") == 401) {
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {

				        @Override
				        public void processFinish(String output) {
				            // Only output "1" sends the request again; any other output leaves the
				            // table hidden and shows no message.
				            if(output.equals("1"))
				            {
				                System.out.println("Success== "+output);

                                if (connectionDetector.isConnected()) {
                                    // The same listener is passed again, so if the preference
                                    // still reads 401 the refresh and request repeat.
                                    new ApiTask("getPolicyinfo", PolicyInfo.this, policyCardNumber, getPolicyDetailsListener).execute();
                                } else {
                                    // Internet connection is not present
                                    // Ask user to connect to Internet
                                    AppUtils.showNonCancelableAlert(PolicyInfo.this, "Internet Error", "Please check your internet connection and try again later.");
                                }
				            }
				        }
				    }, PolicyInfo.this).execute();
				}else{
					// A String result containing "Sorry" is treated as a connection failure.
					if (result.toString().contains("Sorry")) {
						AppUtils.showNonCancelableAlert(PolicyInfo.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_con);
					} else {
						// Any result that is not a JSONObject throws ClassCastException here and
						// ends in the same alert through the catch below.
						JSONObject response = (JSONObject) result;
						String status = response.getString("Status");
						// Any status other than "1" shows the no-data text and keeps the table and
						// button hidden.
						if (status.equals("1")) {
							// Policyinfo holds a JSON array as text, and only its first element is
							// used; an empty array makes getJSONObject(0) throw JSONException,
							// which shows the alert.
							String Policyinfo = response.getString("Policyinfo");
							JSONArray Policyinfo_array = new JSONArray(Policyinfo);
							JSONObject jObj1 = Policyinfo_array.getJSONObject(0);
							empName = jObj1.getString("EMP_NAME");
							String policyNo = jObj1.getString("POLICY_NO");
							// For each nullable field, null hides its row and writes "NA"; for
							// example a null CITY hides lay_city while the other rows stay as they
							// were.
							if (jObj1.isNull("POSTCODE")) {
								lay_postcode.setVisibility(View.GONE);
								postCodeTv.setText("NA");
							} else {
								postCodeTv.setText(jObj1.getString("POSTCODE"));
							}
							if (jObj1.isNull("CITY")) {
								lay_city.setVisibility(View.GONE);
								cityTv.setText("NA");
							} else {
								cityTv.setText(jObj1.getString("CITY"));
							}
							if (jObj1.isNull("STATE")) {
								lay_state.setVisibility(View.GONE);
								stateTv.setText("NA");
							} else {
								stateTv.setText(jObj1.getString("STATE"));
							}
							// NEW_IC has no null check, and a missing key makes getString throw
							// JSONException, which ends in the connection alert.
							nricTv.setText(jObj1.getString("NEW_IC"));
							if (jObj1.isNull("EMP_NAME")) {
								lay_name.setVisibility(View.GONE);
								empNameTv.setText("NA");
							} else {
								empNameTv.setText(empName);
							}
							if (jObj1.isNull("POLICY_NO")) {
								lay_policy.setVisibility(View.GONE);
								policyNumberTv.setText("NA");
							} else {
								policyNumberTv.setText(policyNo);
							}
							if (jObj1.isNull("ADDRESS")) {
								lay_address.setVisibility(View.GONE);
								addresTv.setText("NA");
							} else {
								// ADDRESSTYPE is read only when ADDRESS is present, and the type
								// is shown on the line above the address.
								addresTv.setText("Address Type : " + jObj1.getString("ADDRESSTYPE") + "\n" + jObj1.getString("ADDRESS"));
							}
							if (jObj1.isNull("EMPPHONE")) {
								lay_phone.setVisibility(View.GONE);
								phoneTv.setText("NA");
							} else {
								phoneTv.setText("Phone Type : " + jObj1.getString("PHONETYPE") + "\n" + jObj1.getString("EMPPHONE"));
							}
							if (jObj1.isNull("JOBGRADE")) {
								lay_jobgrade.setVisibility(View.GONE);
								jobGradeTv.setText("NA");
							} else {
								// Job grade is the one row hidden in onCreate, so it must be shown
								// here explicitly.
								lay_jobgrade.setVisibility(View.VISIBLE);
								jobGradeTv.setText(jObj1.getString("JOBGRADE"));
							}
							// The table and the button appear only after a successful parse, so
							// the button never forwards a null empName from this path.
							mainContainer.setVisibility(View.VISIBLE);
							btnViewCove.setVisibility(View.VISIBLE);
						} else {
							nodataTv.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (ClassCastException e) {
				// ClassCastException and JSONException both show the connection alert; any other
				// exception is only printed.
				AppUtils.showNonCancelableAlert(PolicyInfo.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_con);
			} catch (JSONException e) {
				AppUtils.showNonCancelableAlert(PolicyInfo.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + err_con);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Makes the status bar transparent and the navigation bar black; setStatusBarColor exists from
	 * API 21 (Lollipop), which the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
    }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and bar colours are set before the layout is inflated.
		setStatusBarGradiant(this);
		setContentView(R.layout.policy_info);
		connectionDetector = new NetworkChecker(this);
		// Extras may be null, in which case all identifiers stay null.
		Bundle extras = getIntent().getExtras();
		ImageButton imgBtnHome = (ImageButton) findViewById(R.id.menuHome);
		ImageButton imgBtnSetting = (ImageButton) findViewById(R.id.menuSetting);
		ImageView imgBtnBack = (ImageView) findViewById(R.id.menuBack);
		imgBtnSetting.setVisibility(View.GONE);
		if (extras != null) {
			policyNumber = extras.getString("policyNumber");
			planCode = extras.getString("planCode");
			policyCardNumber = extras.getString("policyCardNumber");
			newIc = extras.getString("newIc");
			pageTitle = extras.getString("title_");
			// "from" falls back to "" when the key is absent, so the check below can call isEmpty
			// on it.
			from = extras.getString("from", "");
	    }
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_image = (ImageView) findViewById(R.id.toolbar_image);
		// The toolbar shows a fixed title and icon rather than a title from the intent.
		toolbar_title.setText("My Entitlement Benefit");
		toolbar_image.setImageResource(R.drawable.my_employee_enmt_bnft);
		imgBtnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openHomeActivity(PolicyInfo.this);
				}
		});
		getToken = new GetToken(PolicyInfo.this);
		AppUtils.getStringPref(this, "role_descp");
		btnViewCove = (Button) findViewById(R.id.btnViewCove);
		
		nodataTv       = (TextView) findViewById(R.id.nodataTv);
		empNameTv      = (TextView) findViewById(R.id.empNameTv);
		policyNumberTv = (TextView) findViewById(R.id.policyNumberTv);
		addresTv       = (TextView) findViewById(R.id.addresTv);
		postCodeTv     = (TextView) findViewById(R.id.postCodeTv);
		cityTv         = (TextView) findViewById(R.id.cityTv);
		stateTv        = (TextView) findViewById(R.id.stateTv);
		nricTv         = (TextView) findViewById(R.id.nricTv);
		phoneTv        = (TextView) findViewById(R.id.phoneTv);
		tvFrom         = (TextView) findViewById(R.id.tvFrom);
		jobGradeTv     = (TextView) findViewById(R.id.jobGradeTv);
		lay_jobgrade   = (TableRow) findViewById(R.id.lay_jobgrade);
		lay_policy     = (TableRow) findViewById(R.id.lay_policy);
		lay_address    = (TableRow) findViewById(R.id.lay_address);
		lay_phone      = (TableRow) findViewById(R.id.lay_phone);
		lay_postcode   = (TableRow) findViewById(R.id.lay_postcode);
		lay_city       = (TableRow) findViewById(R.id.lay_city);
		lay_state      = (TableRow) findViewById(R.id.lay_state);
		lay_name       = (TableRow) findViewById(R.id.lay_name);
		
		// The job grade row starts hidden. The response handler shows it when a job grade is given.
		lay_jobgrade.setVisibility(View.GONE);
		// Rows are reset to visible so that the response listener only has to hide the rows with
		// null fields.
		lay_policy.setVisibility(View.VISIBLE);
		lay_address.setVisibility(View.VISIBLE);
		lay_phone.setVisibility(View.VISIBLE);
		lay_city.setVisibility(View.VISIBLE);
		lay_postcode.setVisibility(View.VISIBLE);
		lay_state.setVisibility(View.VISIBLE);
		btnViewCove.setText("View Benefit");
		
		// "from" defaults to "" when a caller (PolicyDetails) sends none. A value of "0" means
		// principal and "1" means dependent. Any other value leaves tvFrom unchanged.
		if(!from.isEmpty()){
			if(from.equalsIgnoreCase("0")){
				tvFrom.setText("Principal");
				// Only the principal view shows a profile picture.
				CircleImageView profile_image = (CircleImageView) findViewById(R.id.profile_image);
				String profile_image_ = AppUtils.getStringPref(this, "ProfileImageUrl");
				// An empty stored value falls back to the bundled default drawable.
				if(profile_image_.equalsIgnoreCase("")){
					profile_image.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
				}else{
					// The stored preference is decoded as Base64 and the bytes are decoded into a
					// bitmap.
					byte[] imageBytes = Base64.decode(profile_image_,Base64.DEFAULT);
					profile_image.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
				}				
			}else if(from.equalsIgnoreCase("1")){
				tvFrom.setText("Dependent");
			}
		}

		btnViewCove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the intent's identifiers plus the fetched name and the "from" value to
				// the benefits screen.
				Intent intent = new Intent(getApplicationContext(), EntitlementViewBenifitsActivity.class);
				intent.putExtra("policyNumber", policyNumber);
				intent.putExtra("planCode", planCode);
				intent.putExtra("policyCardNumber", policyCardNumber);
				intent.putExtra("newIc", newIc);
				intent.putExtra("empName", empName);
				intent.putExtra("from", from);
				startActivity(intent);
			}
		});
		mainContainer = (TableLayout) findViewById(R.id.container);
		// Content stays hidden until the response listener decides between the table and the
		// no-data text.
		mainContainer.setVisibility(View.GONE);
		nodataTv.setVisibility(View.GONE);
		btnViewCove.setVisibility(View.GONE);
		
		// check Internet connection
		if (connectionDetector.isConnected()) {
			new ApiTask("getPolicyinfo", PolicyInfo.this,policyCardNumber, getPolicyDetailsListener).execute();
		} else {
			// Internet connection is not present
			// Ask user to connect to Internet
			AppUtils.showNonCancelableAlert(PolicyInfo.this, "Internet Error", "Please check your internet connection and try again later.");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar up action closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
		

}
