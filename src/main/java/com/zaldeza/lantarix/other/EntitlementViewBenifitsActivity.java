/*
 * Shows a member's entitlement benefits as an expandable list grouped by coverage name. onCreate
 * reads the policy and member details from the intent extras, fills the header and, when a network
 * is available, requests the plan codes for the card number. The plan-code listener fills the
 * spinner and fetches entitlements for the first plan, and picking a spinner item fetches
 * entitlements for that plan. The entitlement listener keeps the first returned entry in
 * jsonMainObject, and setData turns it into groups for the adapter. When the stored token status
 * is 401, both listeners refresh the token and repeat their own request if the refresh reports
 * "1".
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.model.Coveragechild;
import com.zaldeza.lantarix.model.Coveragegroup;

import de.hdodenhof.circleimageview.CircleImageView;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import app.lantarix.text.StringBuilderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntitlementViewBenifitsActivity extends AppCompatActivity {
    public ExpandableListView exp_list;
    public ArrayList<Coveragechild> ch_list;
    public Coverageexpandlistadapter ExpAdapter;
    /**
     * Holds the first element of the last EntitlementList response; setData reads it and nothing
     * else.
     */
    public JSONObject jsonMainObject = null;
    public Typeface typeFaceBold, typeFaceLight;
    public String policyNumber, policyCardNumber, newIc, empName, from;
    public TextView txtNoRecord, empNameTv, tvFrom;
    public Spinner spnPlanCode;
    public NetworkChecker connectionDetector;
    public GetToken getToken;
    /**
     * Ends up holding the last PLANCODE of the most recent plan list, since the loop overwrites it
     * on every entry.
     */
    public String planCode ;
    public TextView toolbar_title;
    public ImageView toolbar_image;


    /**
     * Passes the window, the system-bar-background flag, a transparent colour and black to the
     * shared helper; onCreate calls it before setContentView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        StringBuilderUtils.setStatusBarColors(window, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                activity, android.R.color.transparent,
                activity, R.color.black, ContextCompat.getColor(activity, R.color.black));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStatusBarGradiant(this);
        setContentView(R.layout.entitlement_benefits_layout);
        connectionDetector = new NetworkChecker(this);
        getToken = new GetToken(this);

        ImageView menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_image = findViewById(R.id.toolbar_image);
        toolbar_title.setText("My Entitlement Benefit");
        toolbar_image.setImageResource(R.drawable.my_employee_enmt_bnft);
        ImageButton menuHome = findViewById(R.id.menuHome);
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(EntitlementViewBenifitsActivity.this);
            }
        });

        typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Medium.ttf");
        typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");


        //read data passed in the intent extras
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null; a null from leaves the label as it is.
        if (bundle != null) {
            policyNumber = bundle.getString("policyNumber");
            policyCardNumber = bundle.getString("policyCardNumber");
            newIc = bundle.getString("newIc");
            empName = bundle.getString("empName");
            from = bundle.getString("from");
        }

        // Both views start hidden, and only a response decides which one is shown, so while
        // offline neither appears.
        exp_list = (ExpandableListView) findViewById(R.id.exp_list);
        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);

        exp_list.setVisibility(View.GONE);
        txtNoRecord.setVisibility(View.GONE);

        empNameTv = (TextView) findViewById(R.id.empNameTv);
        spnPlanCode = (Spinner) findViewById(R.id.spnPlanCode);
        tvFrom = (TextView) findViewById(R.id.tvFrom);
        empNameTv.setTypeface(typeFaceLight);
        empNameTv.setText(empName);
        // "0" shows the principal label with the stored profile picture, "1" shows the dependent
        // label, and any other value leaves the label as the layout set it.
        if (!TextUtils.isEmpty(from)) {
            if (from.equalsIgnoreCase("0")) {
                tvFrom.setText("Principle");
                CircleImageView imgProfile = (CircleImageView) findViewById(R.id.profile_image);
                String encodedImage = AppUtils.getStringPref(this, "ProfileImageUrl");
                // An empty stored value keeps the default drawable; any other value is
                // Base64-decoded and the bytes are turned into a bitmap.
                if (encodedImage.equalsIgnoreCase("")) {
                    imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
                } else {
                    byte[] iconByte = Base64.decode(encodedImage, Base64.DEFAULT);
                    imgProfile.setImageBitmap(BitmapFactory.decodeByteArray(iconByte, 0, iconByte.length));
                }
            } else if (from.equalsIgnoreCase("1")) {
                tvFrom.setText("Dependent");
            }
        }

        // Offline, only the alert is shown and no request is made, so the spinner stays empty and
        // no entitlement request follows.
        if (connectionDetector.isConnected()) {
            ApiTask apiTask = new ApiTask("getPlanCode", this, policyCardNumber, getPlanCodeListener);
            apiTask.execute();
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error",
                    "Please check your internet connection and try again later.");
        }

        spnPlanCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner text is used directly as the plan code, so every selection sends a
                // new entitlement request for that code.
                String selectedPlanCode = spnPlanCode.getItemAtPosition(position).toString();
                System.out.println("selectedPlanCode===" + selectedPlanCode);
                ApiTask apiTask = new ApiTask("getMemberEntitlement", EntitlementViewBenifitsActivity.this,
                        policyCardNumber, selectedPlanCode, getMemberEntitlementListener);
                apiTask.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action-bar home item just closes the screen, like the back arrow.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //getPlanCodeListener
    public ApiTask.TaskListener getPlanCodeListener = new ApiTask.TaskListener() {
        // Handles the plan-code response: it fills the spinner, saves the first plan code under
        // "plan_code" and chains straight into the entitlement request for that code.
        @Override
        public void onTaskFisnishGettingData(Object result) {
            String msgTitle = "Connection Error";
            String memberEntitlementUrl = AppUtils.memberEntitlementUrl;
            // Both listeners append this URL and a dash to the generic error text shown in their
            // alerts.
            String err_msg = memberEntitlementUrl + "-";
            JSONObject mainObj;
            try {
                // The status comes from a stored preference, not from result, so a 401 recorded
                // there takes this branch whatever the response holds.
                int code = AppUtils.getIntPref(EntitlementViewBenifitsActivity.this, "tokenStatusCode");
                if (code == 401) {
                    SyncTokenRefresh syncCall = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            // Only an output of "1" repeats the request with this same listener;
                            // any other output ends with no alert and no change to the screen.
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                ApiTask apiTask = new ApiTask("getPlanCode", EntitlementViewBenifitsActivity.this,
                                        policyCardNumber, getPlanCodeListener);
                                apiTask.execute();
                            }
                        }
                    }, EntitlementViewBenifitsActivity.this);
                    syncCall.execute();
                } else {
                    // A result whose text contains "Sorry" gets the error alert; anything else is
                    // cast to JSONObject, and a cast failure is caught below with the same alert.
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(EntitlementViewBenifitsActivity.this,
                                msgTitle, getResources().getString(R.string.err_msg) + "\n" + err_msg);
                    } else {
                        mainObj = (JSONObject) result;
                        String success = mainObj.getString("Status");
                        System.out.println("mainObj===" + mainObj);
                        if (success.equalsIgnoreCase("1")) {
                            ArrayList<String> planCodeList = new ArrayList<>();
                            JSONArray planList = mainObj.getJSONArray("PlanList");
                            for (int i = 0; i < planList.length(); i++) {
                                JSONObject planObj = planList.getJSONObject(i);
                                planCode = planObj.getString("PLANCODE");
                                // FDESC is read but not kept, yet an entry missing it still throws
                                // JSONException and sends the whole response to the error alert.
                                planObj.getString("FDESC");
                                planCodeList.add(planCode);
                            }
                            ArrayAdapter<String> planCodeAdapter = new ArrayAdapter<>(EntitlementViewBenifitsActivity.this,
                                    R.layout.spinner_custom_item_layout, planCodeList);
                            planCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spnPlanCode.setAdapter(planCodeAdapter);
                            // With an empty PlanList the spinner gets an empty adapter, and
                            // getJSONObject(0) then throws JSONException, which ends in the error
                            // alert instead of a request.
                            JSONObject firstPlanCodeObj = planList.getJSONObject(0);
                            String firstPlanCode = firstPlanCodeObj.getString("PLANCODE");
                            AppUtils.saveStringPref(EntitlementViewBenifitsActivity.this, "plan_code", firstPlanCode);
                            ApiTask apiTask = new ApiTask("getMemberEntitlement", EntitlementViewBenifitsActivity.this,
                                    policyCardNumber, firstPlanCode, getMemberEntitlementListener);
                            apiTask.execute();

                        } else {
                            // Any Status other than "1", compared without regard to case, shows
                            // the no-record text.
                            exp_list.setVisibility(View.GONE);
                            txtNoRecord.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (ClassCastException e) {
                AppUtils.showNonCancelableAlert(EntitlementViewBenifitsActivity.this,
                        msgTitle, "" + getResources().getString(R.string.err_msg) + "\n" + err_msg);
            } catch (JSONException e) {
                AppUtils.showNonCancelableAlert(EntitlementViewBenifitsActivity.this,
                        msgTitle, "" + getResources().getString(R.string.err_msg) + "\n" + err_msg);
            } catch (Exception e) {
                // Other exceptions are only printed, so the screen stays as it was.
                e.printStackTrace();
            }
        }
    };

    //getMemberEntitlement api listener
    public ApiTask.TaskListener getMemberEntitlementListener = new ApiTask.TaskListener() {
        // Handles the entitlement response for one plan code and hands the first entry to setData.
        @Override
        public void onTaskFisnishGettingData(Object result) {
            String msgTitle = "Connection Error";
            String memberEntitlementUrl = AppUtils.memberEntitlementUrl;
            String err_msg = memberEntitlementUrl + "-";
            JSONObject mainObj;
            try {
                int code = AppUtils.getIntPref(EntitlementViewBenifitsActivity.this, "tokenStatusCode");
                if (code == 401) {

                    SyncTokenRefresh syncCall = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                StringBuilderUtils.printLabeled("Success== ", output, System.out);
                                // The retry takes its plan code from the spinner's current
                                // selection, not from the code the first request used.
                                new ApiTask("getMemberEntitlement", EntitlementViewBenifitsActivity.this, policyCardNumber,
                                        spnPlanCode.getSelectedItem().toString(), getMemberEntitlementListener).execute();

                            }
                        }
                    }, EntitlementViewBenifitsActivity.this);
                    syncCall.execute();
                } else {
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(EntitlementViewBenifitsActivity.this,
                                msgTitle, getResources().getString(R.string.err_msg) + "\n" + err_msg);
                    } else {
                        mainObj = (JSONObject) result;
                        String success = mainObj.getString("Status");
                        if (success.equalsIgnoreCase("1")) {
                            // Reading the value with getString and parsing it again accepts either
                            // a JSON array or a string that contains one.
                            String entitlementList = mainObj.getString("EntitlementList");
                            JSONArray array = new JSONArray(entitlementList);
                            System.out.println(array);
                            // getJSONObject throws instead of returning null, so an empty
                            // EntitlementList reaches the JSONException alert, not the no-record
                            // branch.
                            jsonMainObject = array.getJSONObject(0);
                            if (jsonMainObject != null) {
                                setData();
                                Log.e("eeeee", "" + jsonMainObject);
                            } else {
                                exp_list.setVisibility(View.GONE);
                                txtNoRecord.setVisibility(View.VISIBLE);
                            }
                        } else {
                            exp_list.setVisibility(View.GONE);
                            txtNoRecord.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } catch (ClassCastException e) {
                AppUtils.showNonCancelableAlert(EntitlementViewBenifitsActivity.this,
                        msgTitle, "" + getResources().getString(R.string.err_msg) + "\n" + err_msg);
            } catch (JSONException e) {
                AppUtils.showNonCancelableAlert(EntitlementViewBenifitsActivity.this,
                        msgTitle, "" + getResources().getString(R.string.err_msg) + "\n" + err_msg);
            } catch (Exception e) {
                // Failures other than a cast or JSON error are only printed and leave the previous
                // list on screen.
                e.printStackTrace();
            }
        }
    };

    //set data to layout
    private void setData() throws JSONException {
        // Builds one group per distinct NAME in COVERAGE, in first-appearance order, each holding
        // a child for every entry with that name; any missing key throws JSONException out to the
        // listener's alert.
        if (jsonMainObject != null) {
            exp_list.setVisibility(View.VISIBLE);
            txtNoRecord.setVisibility(View.GONE);
            ArrayList<Coveragegroup> ex_list = new ArrayList<Coveragegroup>();

            JSONArray jsonArray = jsonMainObject.getJSONArray("COVERAGE");

            ArrayList<String> nameList = new ArrayList<>();
            // The first pass only collects each name once. The second pass matches every name
            // against every entry, which makes the work quadratic in the length of the array.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String groupName = jsonObject.getString("NAME");
                if (!nameList.contains(groupName)) {
                    nameList.add(groupName);
                }
            }

            ch_list = new ArrayList<Coveragechild>();

            JSONArray jsonArrayCoverage = jsonMainObject.getJSONArray("COVERAGE");

            for (String text : nameList) {

                Coveragegroup grp = new Coveragegroup();
                grp.setName(text);
                ArrayList<Coveragechild> ch_list2 = new ArrayList<>();

                // CONDITIONS is read before the names are compared, so every entry needs that
                // array even when it belongs to another group.
                for (int i = 0; i < jsonArrayCoverage.length(); i++) {
                    JSONObject jsonObject = jsonArrayCoverage.getJSONObject(i);
                    String coverageName = jsonObject.getString("NAME");
                    JSONArray conditionArray = jsonObject.getJSONArray("CONDITIONS");
                    // Names are collected with exact matching but compared here ignoring case, so
                    // "Dental" and "dental" become two groups, and each of them gets the entries
                    // of both.
                    if (text.equalsIgnoreCase(coverageName)) {
                        Coveragechild chl = new Coveragechild();
                        String startDate = jsonObject.getString("START_DATE");
                        String endDate = jsonObject.getString("END_DATE");
                        chl.setStart_date(startDate);
                        chl.setEnd_date(endDate);
                        // The CODE value goes into the total-amount field of the child.
                        chl.setTotamount(jsonObject.getString("CODE"));
                        // Only an empty string or a single space becomes "NA"; for example, two
                        // spaces are kept as they are.
                        if (jsonObject.getString("YTDCONSUMP").equalsIgnoreCase(" ") ||
                                jsonObject.getString("YTDCONSUMP").equalsIgnoreCase("")) {
                            Log.e("ytttt", jsonObject.getString("YTDCONSUMP"));
                            chl.setPrevcost("NA");
                        } else {
                            chl.setPrevcost(jsonObject.getString("YTDCONSUMP"));
                        }
                        // Only the first condition is shown, and an empty CONDITIONS array makes
                        // getString(0) throw, which aborts the whole list build.
                        if (conditionArray.getString(0).equalsIgnoreCase("")) {
                            chl.setBalcary("NA");
                        } else {
                            chl.setBalcary(conditionArray.getString(0));
                        }
                        Log.e("condddiiii", conditionArray.getString(0));
                        chl.setEstamnt(jsonObject.getString("REMAINIGYEARLYLIFETIME"));
                        ch_list2.add(chl);
                    }
                }

                grp.setItems(ch_list2);
                ex_list.add(grp);
            }

            // Replaces any earlier adapter, so each plan selection rebuilds the list from scratch.
            ExpAdapter = new Coverageexpandlistadapter(EntitlementViewBenifitsActivity.this, ex_list, policyCardNumber);
            exp_list.setAdapter(ExpAdapter);
        } else {
            exp_list.setVisibility(View.GONE);
            txtNoRecord.setVisibility(View.VISIBLE);
        }
    }
}
