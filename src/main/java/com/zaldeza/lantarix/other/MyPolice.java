/*
 * Shows a member's policy entitlement and picks one of two layouts from the stored role. Gold
 * members get the benefit layout, and getMemberPolicyDetailsListener sorts each entry of their
 * response into an outpatient or an inpatient limit section. Other users get the policy layout,
 * and a member or agent request reports to getPolicyDetailsListener, which keeps the first
 * entitlement and hands it to setData. Both paths store the chosen response object in
 * jsonMainObject, which the one view button reads later to open the room entitlement or benefit
 * screen. The views are looked up in onCreate before any request is built, because both listeners
 * write straight into those fields.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.ApiTask.TaskListener;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPolice extends AppCompatActivity {

	/**
	 * btnViewCoveforGold is the button both layouts wire up; in the policy layout it is made to
	 * point at btnViewCove.
	 */
	public Button btnViewCove, btnViewCoveforGold;
	/**
	 * Only the views in the layout chosen in onCreate are looked up, so the fields that belong to
	 * the other layout stay null.
	 */
	public TextView txt_ip_limit, txt_header, entitlementName, txtCode, txtCode2, lifetime, entitlementCode,
			activationdt, emp_limit, family, group, disability, txtannual, txtfamily, txtannual_IP, txtfamily_IP,
			txtjbgrade1, txtJobGrade;
	public TextView annual;
	public TableLayout jobgrade_container;
	public TableLayout mainContainer, container2;
	public TextView nodataTv;
	public TableRow lay_product, lay_code, lay_risk, lay_grp_limit, lay_job_grade, lay_durable_limit,
			lay_lifetime_limit;
	public GetToken getToken;
	public ProgressDialog pDialog;
	/**
	 * Read from the launching intent's extras and passed unchanged to the entitlement requests;
	 * they stay null when no extras were given.
	 */
	public String policyNumber, planCode, policyCardNumber, newIc;

	public SimpleAdapter adapter = null;
	public NetworkChecker connectionDetector;
	public Boolean isInternetPresent = true;
	public View policyView, benefitView;
	/**
	 * Holds the object the view button hands on: the exact "Inpatient Limit" element for gold
	 * members, or the first EntitlementList element otherwise. While it is null the button sends
	 * an empty extra.
	 */
	public JSONObject jsonMainObject = null;
	public List<HashMap<String, Object>> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window colours are set before any content view is attached.
		setStatusBarGradiant(this);

		// Both layouts are inflated up front, but only one becomes the content view below.
		policyView = getLayoutInflater().inflate(R.layout.mypolice, null);
		benefitView = getLayoutInflater().inflate(R.layout.view_benefit_main, null);
		getToken = new GetToken(MyPolice.this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			policyNumber = bundle.getString("policyNumber");
			planCode = bundle.getString("planCode");
			policyCardNumber = bundle.getString("policyCardNumber");
			newIc = bundle.getString("newIc");
		}

		connectionDetector = new NetworkChecker(this);
		String role_desp = AppUtils.getStringPref(this, "role_descp");
		// The stored role picks the layout, which views are looked up and, together with
		// memberType, which request is sent.
		if ("GOLDMEMBER".equals(role_desp)) {
			setContentView(benefitView);
			toolbar();


			txt_header = (TextView) findViewById(R.id.txt_header);
			emp_limit = (TextView) findViewById(R.id.emp_limit);
			txt_ip_limit = (TextView) findViewById(R.id.txt_ip_limit);
			btnViewCoveforGold = (Button) findViewById(R.id.btnViewCoveforGold);

			nodataTv = (TextView) this.findViewById(R.id.nodataTv);
			mainContainer = (TableLayout) findViewById(R.id.container);
			container2 = (TableLayout) findViewById(R.id.container2);
			// Every section starts hidden, and only a response with status "1" makes them visible.
			container2.setVisibility(View.GONE);
			mainContainer.setVisibility(View.GONE);
			txt_header.setText("View Benefit");
			btnViewCoveforGold.setText("View Room Entitlement");
			txtCode = (TextView) findViewById(R.id.txtCode);
			txtCode2 = (TextView) findViewById(R.id.txtCode2);
			txtCode.setVisibility(View.GONE);
			txtCode2.setVisibility(View.GONE);
			txtannual = (TextView) findViewById(R.id.annual);
			txtfamily = (TextView) findViewById(R.id.family);
			txtannual_IP = (TextView) findViewById(R.id.annual_IP);
			txtfamily_IP = (TextView) findViewById(R.id.family_IP);
			txtjbgrade1 = (TextView) findViewById(R.id.txtjbgrade1);
			jobgrade_container = (TableLayout) findViewById(R.id.jobgrade_container);
			jobgrade_container.setVisibility(View.GONE);

			btnViewCoveforGold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no stored object the room entitlement screen gets an empty conditions
					// string; if the stored object has no Conditions key, getString throws and the
					// exception is only logged, so no screen opens.
					if (jsonMainObject != null) {
						try {
							Intent i = new Intent(getApplicationContext(), ViewRoomEntitlementBenefitActivity.class);
							i.putExtra("conditions", jsonMainObject.getString("Conditions"));
							startActivity(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Intent i = new Intent(getApplicationContext(), ViewRoomEntitlementBenefitActivity.class);
						i.putExtra("conditions", "");
						startActivity(i);
					}
				}
			});
		} else {
			setContentView(policyView);
			toolbar();
			mainContainer = (TableLayout) findViewById(R.id.container);
			mainContainer.setVisibility(View.GONE);
			txt_header = (TextView) findViewById(R.id.txt_header);
			btnViewCove = (Button) findViewById(R.id.btnViewCove);
			nodataTv = (TextView) this.findViewById(R.id.nodataTv);
			entitlementName = (TextView) findViewById(R.id.entitlementName);
			entitlementCode = (TextView) findViewById(R.id.entitlementCode);
			activationdt = (TextView) findViewById(R.id.activationdt);
			annual = (TextView) findViewById(R.id.annual);
			family = (TextView) findViewById(R.id.family);
			group = (TextView) findViewById(R.id.group);
			disability = (TextView) findViewById(R.id.disability);
			lifetime = (TextView) findViewById(R.id.lifetime);
			lay_job_grade = (TableRow) findViewById(R.id.lay_job_grade);
			lay_product = (TableRow) findViewById(R.id.lay_product);
			lay_code = (TableRow) findViewById(R.id.lay_code);
			lay_risk = (TableRow) findViewById(R.id.lay_risk);
			lay_grp_limit = (TableRow) findViewById(R.id.lay_grp_limit);
			lay_durable_limit = (TableRow) findViewById(R.id.lay_durable_limit);
			lay_lifetime_limit = (TableRow) findViewById(R.id.lay_lifetime_limit);
			txt_header.setText("Policy/Certificate Info");
			btnViewCove.setText("View Benefit");
			lay_job_grade.setVisibility(View.GONE);
			lay_product.setVisibility(View.VISIBLE);
			lay_code.setVisibility(View.VISIBLE);
			lay_risk.setVisibility(View.VISIBLE);
			lay_grp_limit.setVisibility(View.VISIBLE);
			lay_durable_limit.setVisibility(View.VISIBLE);
			lay_lifetime_limit.setVisibility(View.VISIBLE);

			// The alias lets later code that names btnViewCoveforGold act on this layout's button
			// as well.
			btnViewCoveforGold = btnViewCove;

			btnViewCoveforGold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (jsonMainObject != null) {
						try {
							JSONArray jsonCoverage = jsonMainObject.getJSONArray("COVERAGE");

							// An empty COVERAGE array sends an empty mainJson; otherwise only the
							// first coverage element is passed on, as a JSON string.
							if (jsonCoverage.length() == 0) {
								Intent i = new Intent(getApplicationContext(), ViewBenifitsActivity.class);
								i.putExtra("mainJson", "");
								startActivity(i);
							} else {
								JSONObject MainJson = jsonCoverage.getJSONObject(0);
								Intent i = new Intent(getApplicationContext(), ViewBenifitsActivity.class);
								i.putExtra("mainJson", MainJson.toString());
								startActivity(i);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Intent i = new Intent(getApplicationContext(), ViewBenifitsActivity.class);
						i.putExtra("mainJson", "");
						startActivity(i);
					}
				}
			});

		}

		// nodataTv is looked up in both branches, so hiding it here covers either layout.
		nodataTv.setVisibility(View.GONE);
		// With no connection only the alert is shown and no request is sent, so the containers
		// stay hidden.
		if (!connectionDetector.isConnected()) {
			AppUtils.showNonCancelableAlert(this, "Internet Error",
					"Please check your internet connection and try again later.");

		} else {
			// memberType "1" sends a member request keyed by the card number; any other value
			// sends the agent request keyed by policy number and newIc, whatever the role.
			if (AppUtils.getStringPref(this, "memberType").equals("1")) {
				if ("GOLDMEMBER".equals(role_desp)) {
					new ApiTask("getMemberEntitlementForGoldmember", MyPolice.this, policyCardNumber, policyNumber,
							planCode, getMemberPolicyDetailsListener).execute();
				} else {

					new ApiTask("getMemberEntitlement", MyPolice.this, policyCardNumber, planCode,
							getPolicyDetailsListener).execute();
				}
			} else {
				new ApiTask("getAgentMemberEntitlement", MyPolice.this, policyNumber, planCode, newIc,
						getPolicyDetailsListener).execute();
			}
		}
	}

	/**
	 * Handles the gold member response. Status "1" makes every section visible, and then each
	 * Response element is sent by its Code to the inpatient or the outpatient views. Each later
	 * element overwrites the views of its kind, so the last matching one is what stays shown.
	 */
	public TaskListener getMemberPolicyDetailsListener = new TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object outPut) {

			// This note is appended to every error alert in this listener.
			String API_URL_NOTE = AppUtils.memberEntitlementGoldmemberUrl + "-";

			try {

				// Any output whose text contains "Sorry" is treated as a failure before the cast
				// to JSONObject is tried.
				if (outPut.toString().contains("Sorry")) {
					AppUtils.showNonCancelableAlert(MyPolice.this, "Connection Error",
							getResources().getString(R.string.err_msg) + "\n" + API_URL_NOTE);
				} else {
					JSONObject jsonObject = (JSONObject) outPut;
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						nodataTv.setVisibility(View.GONE);
						txtCode.setVisibility(View.VISIBLE);
						txtCode2.setVisibility(View.VISIBLE);
						mainContainer.setVisibility(View.VISIBLE);
						container2.setVisibility(View.VISIBLE);

						btnViewCoveforGold.setVisibility(View.VISIBLE);
						jobgrade_container.setVisibility(View.VISIBLE);

						// Response carries the array as a JSON string, so it is parsed a second
						// time here.
						String responce = jsonObject.getString("Response");
						JSONArray jsonArray = new JSONArray(responce);
						System.out.println(jsonArray);
						// The first pass hides a section its entry does not fill; later passes only
						// show one, so a section stays shown when any element fills it.
						for (int i = 0; i < jsonArray.length(); i++) {

							String Code = jsonArray.getJSONObject(i).getString("Code");
							// Example: with Codes ["Outpatient Limit", "Inpatient Limit"], pass 0
							// shows the outpatient section and hides the inpatient one, then pass
							// 1 shows the inpatient one, so both end up visible.
							if (Code.contains("Outpatient Limit")) {
								txtCode.setVisibility(View.VISIBLE);
								mainContainer.setVisibility(View.VISIBLE);
							} else if (i == 0) {
								txtCode.setVisibility(View.GONE);
								mainContainer.setVisibility(View.GONE);
							}

							if (Code.contains("Inpatient Limit")) {
								txtCode2.setVisibility(View.VISIBLE);
								container2.setVisibility(View.VISIBLE);
							} else if (i == 0) {
								txtCode2.setVisibility(View.GONE);
								container2.setVisibility(View.GONE);
							}

							// Only a case-insensitive exact match fills the inpatient views, and
							// that element becomes jsonMainObject for the room entitlement button.
							if ("Inpatient Limit".equalsIgnoreCase(Code)) {

								jsonMainObject = jsonArray.getJSONObject(i);
								String FamilyLimit = jsonMainObject.getString("FamilyLimit");
								String AnnualLimit = jsonMainObject.getString("AnnualLimit");
								String Conditions = jsonMainObject.getString("Conditions");
								String JobGrade = jsonMainObject.getString("JobGrade");
								String labelName = jsonMainObject.getString("LabelName");

								// A JobGrade that arrives as the text "null" is shown as NA, the
								// same as an empty value.
								if (JobGrade.isEmpty() || JobGrade.equalsIgnoreCase("null")) {
									txtjbgrade1.setText("NA");
								} else {
									txtjbgrade1.setText(JobGrade);
								}

								// An empty limit shows NA; any other value is shown as it came.
								if (AnnualLimit.isEmpty()) {
									txtannual_IP.setText("NA");
								} else {
									txtannual_IP.setText(AnnualLimit);
								}
								if (FamilyLimit.isEmpty()) {
									txtfamily_IP.setText("NA");
								} else {
									txtfamily_IP.setText(FamilyLimit);
								}
								txtCode2.setText(Code);
								txt_ip_limit.setText(labelName);

							} else {

								// Every code that is not exactly "Inpatient Limit" fills the
								// outpatient views from its own element.
								JSONObject jsCoverage = jsonArray.getJSONObject(i);
								if (jsCoverage != null) {
									String FamilyLimit = jsCoverage.getString("FamilyLimit");
									String AnnualLimit = jsCoverage.getString("AnnualLimit");
									String Conditions = jsCoverage.getString("Conditions");
									String JobGrade = jsCoverage.getString("JobGrade");
									String labelName = jsCoverage.getString("LabelName");

									// The inpatient branch also writes txtjbgrade1, so the job
									// grade shown comes from the last element processed, whatever
									// its kind.
									if (JobGrade.isEmpty() || JobGrade.equalsIgnoreCase("null")) {
										txtjbgrade1.setText("NA");
									} else {
										txtjbgrade1.setText(JobGrade);
									}

									if (AnnualLimit.isEmpty()) {
										txtannual.setText("NA");
									} else {
										txtannual.setText(AnnualLimit);
									}
									if (FamilyLimit.isEmpty()) {
										txtfamily.setText("NA");
									} else {
										txtfamily.setText(FamilyLimit);
									}

									txtCode.setText(Code);
									emp_limit.setText(labelName);
								}
							}
						}

					} else {
						// Any status other than "1" hides every section and the button, which
						// leaves only the no-data message.
						txtCode.setVisibility(View.GONE);
						txtCode2.setVisibility(View.GONE);

						mainContainer.setVisibility(View.GONE);
						container2.setVisibility(View.GONE);
						nodataTv.setVisibility(View.VISIBLE);

						btnViewCoveforGold.setVisibility(View.GONE);
						jobgrade_container.setVisibility(View.GONE);
					}
				}
			} catch (ClassCastException e) {
				AppUtils.showNonCancelableAlert(MyPolice.this, "Connection Error",
						getResources().getString(R.string.err_msg) + "\n" + API_URL_NOTE);
			} catch (JSONException e) {
				AppUtils.showNonCancelableAlert(MyPolice.this, "Connection Error",
						getResources().getString(R.string.err_msg) + "\n" + API_URL_NOTE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles both the member and agent entitlement responses. A refresh retries the call that was
	 * sent for the member type.
	 */
	public TaskListener getPolicyDetailsListener = new TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object outPut) {

			String API_URL_NOTE = AppUtils.memberEntitlementUrl + "-";

			try {

				// Token expired: refresh it, then retry the request
				if (AppUtils.getIntPref(MyPolice.this, "tokenStatusCode") == 401) {
					SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
						@Override
						public void processFinish(String output) {

							// Only a refresh result of "1" sends the request again, chosen by
							// memberType as in onCreate. Any other result ends here with the views
							// still hidden.
							if (output.equals("1")) {
								System.out.println("Success== " + output);
								String memberType = AppUtils.getStringPref(MyPolice.this, "memberType").toString();
								if (memberType.equals("1")) {
									new ApiTask("getMemberEntitlement", MyPolice.this, policyCardNumber,
											planCode, getPolicyDetailsListener).execute();
								} else {
									new ApiTask("getAgentMemberEntitlement", MyPolice.this, policyNumber, planCode, newIc,
											getPolicyDetailsListener).execute();
								}
							}
						}
					}, MyPolice.this);
					syncTokenRefresh.execute();
				} else {

					if (outPut.toString().contains("Sorry")) {
						AppUtils.showNonCancelableAlert(MyPolice.this, "Connection Error",
								getResources().getString(R.string.err_msg) + "\n" + API_URL_NOTE);
					} else {

						JSONObject jsonObject = (JSONObject) outPut;

						// This response uses the key "Status" with a capital S, unlike the gold
						// member response.
						if (jsonObject.getString("Status").equalsIgnoreCase("1")) {

							String entitlementList = jsonObject.getString("EntitlementList");
							JSONArray jsonArray = new JSONArray(entitlementList);
							System.out.println(jsonArray);
							// Only the first entitlement is used. An empty list makes
							// getJSONObject(0) throw JSONException, which is caught below and
							// shows the connection alert.
							jsonMainObject = jsonArray.getJSONObject(0);

							if (jsonMainObject != null) {
								setData();
							} else {

								nodataTv.setVisibility(View.VISIBLE);
							}
						} else {
							nodataTv.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (ClassCastException e) {
				AppUtils.showNonCancelableAlert(MyPolice.this, "Connection Error",
						getResources().getString(R.string.err_msg) + "\n" + API_URL_NOTE);
			} catch (JSONException e) {
				AppUtils.showNonCancelableAlert(MyPolice.this, "Connection Error",
						getResources().getString(R.string.err_msg) + "\n" + API_URL_NOTE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fills the policy views from jsonMainObject, then shows the container and the benefit button.
	 * A missing key throws JSONException back to getPolicyDetailsListener, which shows the
	 * connection alert; in that case the container stays hidden.
	 */
	private void setData() throws JSONException {

		if (jsonMainObject != null) {
			JSONArray jsonCoverage = jsonMainObject.getJSONArray("COVERAGE");

			String name = jsonMainObject.getString("NAME");
			entitlementName.setText(name);

			String code = jsonMainObject.getString("CODE");
			entitlementCode.setText(code);

			String activationDate = jsonMainObject.getString("ACTIVATION_DATE");
			activationdt.setText(activationDate);

			JSONArray limit = jsonMainObject.getJSONArray("LIMITS");

			// Each LIMITS element writes the same five views, so the last element's values are the
			// ones shown. An empty array leaves those views as they were, yet the container is
			// still shown.
			for (int i = 0; i < limit.length(); i++) {

				JSONObject MainJson = limit.getJSONObject(i);
				String ANNUAL = MainJson.getString("ANNUAL");
				String FAMILY = MainJson.getString("FAMILY");
				String GROUP = MainJson.getString("GROUP");
				String DISABILITY = MainJson.getString("DISABILITY");
				String LIFETIME = MainJson.getString("LIFETIME");

				// Each of the five limits follows the same rule: an empty string shows NA, and
				// anything else is shown as given.
				if (ANNUAL == null || ANNUAL.equalsIgnoreCase("")) {
					annual.setText("NA");
				} else {
					annual.setText(ANNUAL);
				}
				if (FAMILY == null || FAMILY.equalsIgnoreCase("")) {
					family.setText("NA");
				} else {
					family.setText(FAMILY);
				}
				if (GROUP == null || GROUP.equalsIgnoreCase("")) {
					group.setText("NA");
				} else {
					group.setText(GROUP);
				}

				if (DISABILITY == null || DISABILITY.equalsIgnoreCase("")) {
					disability.setText("NA");
				} else {
					disability.setText(DISABILITY);
				}

				if (LIFETIME == null || LIFETIME.equalsIgnoreCase("")) {
					lifetime.setText("NA");
				} else {
					lifetime.setText(LIFETIME);
				}

			}

			mainContainer.setVisibility(View.VISIBLE);
			btnViewCove.setVisibility(View.VISIBLE);

		} else {
			nodataTv.setVisibility(View.VISIBLE);
			btnViewCove.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after setContentView, because the toolbar is looked up in the current layout. The
	 * back button finishes the activity and the home button opens the home screen through
	 * AppUtils.
	 */
	private void toolbar() {

		setTitle("");
		Toolbar maintoolbar = (Toolbar) findViewById(R.id.maintoolbar);
		setSupportActionBar(maintoolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ImageButton btn = (ImageButton) maintoolbar.findViewById(R.id.menuback);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton btnhome = (ImageButton) maintoolbar.findViewById(R.id.menuHome);
		btnhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.openHomeActivity(MyPolice.this);
			}
		});
	}

	/**
	 * The action bar's home item finishes the activity; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		int colorId = R.drawable.topbar;
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, colorId);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));

		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}

}
