/*
 * Shows the year-to-date claims under one coverage of a policy card. When the intent has extras,
 * onCreate stores the coverage, card number and date range and calls YTD_Consumption_API. That
 * method runs the postCoverageRelatedClaim ApiTask when online, and getYTDDetailsListener handles
 * the result. A stored 401 triggers a token refresh and a fresh call; a successful response fills
 * the list through YTDAdapter or shows an empty message; failures raise alerts. YTDAdapter reads
 * each row straight from the EntitlementList JSON array.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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

public class YTDConsumptionActivity extends BaseActivity {

    public TextView txtHeader;
    public ImageView ivHeader;

    public String name, itemID;
    public List<HashMap<String, Object>> list;
    public ListView coverage;
    public NetworkChecker connectionDetector;
    public GetToken getToken;
    public ProgressDialog pDialog;
    public JSONObject jsonMainObject = null;

    public String pstCoverage_;
    /**
     * Only type and policyCardNumber start as empty strings, and policyCardNumber is then
     * overwritten by the extra, which is null if that key is absent.
     */
    public String type = "", policyCardNumber = "";
    public String pstEndDate_;
    public String pstStartDate_;

    // Draws the system bar backgrounds: transparent status bar, black navigation bar and window background
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setBackgroundDrawable(activity.getResources().getDrawable(R.color.black));
        window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(activity, R.color.black));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(YTDConsumptionActivity.this);
        setContentView(R.layout.medical_list_layout);
        getToken = new GetToken(this);

        setTitle("");
        // The back arrow finishes this screen, while menuHome below jumps to the home activity
        // through AppUtils.
        ImageView menuBack = (ImageView) findViewById(R.id.menuBack);

        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);

        // These locals shadow the fields of the same names and fill the toolbar; the fields are
        // bound further down to the separate body header views.
        TextView txtHeader = (TextView) findViewById(R.id.toolbar_title);
        ImageView ivHeader = (ImageView) findViewById(R.id.toolbar_image);

        txtHeader.setText("My Entitlement Benefit");
        ivHeader.setImageResource(R.drawable.my_employee_enmt_bnft);

        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(YTDConsumptionActivity.this);
            }
        });

        connectionDetector = new NetworkChecker(this);
        this.txtHeader = (TextView) findViewById(R.id.txtHeader);
        this.ivHeader = (ImageView) findViewById(R.id.ivHeader);

        this.txtHeader.setText("YTD Consumption");
        this.ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.ytd_));

        // Without extras no request is made and the screen keeps only its static layout.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.pstCoverage_ = extras.getString("pstCoverage");
            this.policyCardNumber = extras.getString("policyCardNumber");
            this.pstStartDate_ = extras.getString("pstStartDate");
            this.pstEndDate_ = extras.getString("pstEndDate");

            YTD_Consumption_API();
        }


    }

    /**
     * Called from onCreate and again after a successful token refresh, so connectivity is checked
     * before each send. The arguments go in the order card number, coverage, start date, end date.
     */
    public void YTD_Consumption_API() {
        if (connectionDetector.isConnected()) {
        new ApiTask("postCoverageRelatedClaim", this, policyCardNumber, pstCoverage_, pstStartDate_, pstEndDate_, getYTDDetailsListener).execute();
        }
        else
            AppUtils.showNonCancelableAlert(YTDConsumptionActivity.this, "Internet Error", "Please check your internet connection and try again later.");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ApiTask.TaskListener getYTDDetailsListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
           String errorPrefix = AppUtils.coverageRelatedClaimsUrl+"-";

            try {
                // The "Sorry" text check runs before any cast, so such an error string gets the
                // connection alert directly.
                if (result.toString().contains("Sorry")) {
                    AppUtils.showNonCancelableAlert(YTDConsumptionActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
                } else {

                    // Token state comes from a stored preference, and a 401 there takes priority
                    // over whatever the response contains.
                    int tokenStatusCode = AppUtils.getIntPref(YTDConsumptionActivity.this, "tokenStatusCode");
                    if (tokenStatusCode == 401) {

                        SyncTokenRefresh syncTokeRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                // Only output "1" leads to a retry; any other output leaves the
                                // screen without data or an alert.
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    YTD_Consumption_API();
                                }
                            }
                        }, YTDConsumptionActivity.this);
                        syncTokeRefresh.execute();
                    } else {

                        JSONObject mainObj = (JSONObject) result;
                        System.out.println("mainObj---<<>>>>>"+mainObj);
                        String status_code = mainObj.getString("Status");

                        // Status is compared as the string "1"; any other value shows the server's
                        // Message under an empty title.
                        if (status_code.equals("1")) {
                            JSONArray entitlementList_array = mainObj.getJSONArray("EntitlementList");

                            ListView listView = (ListView) findViewById(R.id.listview);

                            // For an empty array, the list is hidden and emptyTv shows "No data
                            // available". setEmptyView links it so the ListView displays it while
                            // it has no items.
                            if(entitlementList_array.length() == 0){

                                TextView emptyView = (TextView) findViewById(R.id.emptyTv);

                                emptyView.setText("No data available");
                                listView.setEmptyView(emptyView);

                                listView.setVisibility(View.GONE);

                            }else{


                            // Each success makes the list visible and sets a new adapter over the
                            // fresh array.
                            listView.setVisibility(View.VISIBLE);

                            listView.setAdapter(new YTDAdapter(YTDConsumptionActivity.this, entitlementList_array));

                        }


                        } else {
                            AppUtils.showNonCancelableAlert(YTDConsumptionActivity.this, "", mainObj.getString("Message"));
                        }
                    }
                }
            }catch(ClassCastException e){
                      AppUtils.showNonCancelableAlert(YTDConsumptionActivity.this, "Connection Error",
                              getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
           }
            catch (JSONException e) {
                AppUtils.showNonCancelableAlert(YTDConsumptionActivity.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
        } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Backed directly by the JSONArray: getCount is its length, and rows read entries by position,
     * while getItem and getItemId return fixed values.
     */
    public class YTDAdapter extends BaseAdapter {
        public Context context;
        public JSONArray medicalVisitSubArr;
        public JSONObject jsonMainObject;
        public LayoutInflater inflater;

        public YTDAdapter(Context context, JSONArray medicalVisitSubArr){
            this.context = context;
            this.medicalVisitSubArr = medicalVisitSubArr;
        }
        @Override
        public int getCount() {
           return medicalVisitSubArr.length();
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A fresh row is inflated on every call, replacing the recycled view passed in as v.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ytd_row_items, parent, false);

            ImageView rightArrow = (ImageView) v.findViewById(R.id.rightArrow);
            // The shared row layout is adjusted for this screen: the arrow is hidden and the date
            // label reads Admission Date.
            rightArrow.setVisibility(View.GONE);
            TextView txt_visitId = (TextView)v.findViewById(R.id.tv_claims_id);
            TextView txt_apprvd_amnt = (TextView)v.findViewById(R.id.tv_apprvd_amnt);
            TextView txt_visit_date = (TextView)v.findViewById(R.id.tv_visitDate);
            TextView txt_prov = (TextView)v.findViewById(R.id.tv_prov_id);

            TextView admissionDate =(TextView) v.findViewById(R.id.admissionDate);
            admissionDate.setText("Admission Date");

            try {
                // Each entry needs Claimsid, AdmissionDate, ProviderName and PaidtoClaimAmt. A
                // missing key stops filling at that field, leaves the later views with their
                // layout text, and the row is still returned. For Claimsid 123, the first line
                // reads "CLAIM ID - 123".
                JSONObject jsonMainObject = medicalVisitSubArr.getJSONObject(position);

                txt_visitId.setText("CLAIM ID - " + jsonMainObject.getString("Claimsid"));
                txt_visit_date.setText(jsonMainObject.getString("AdmissionDate"));
                txt_prov.setText(jsonMainObject.getString("ProviderName"));
                txt_apprvd_amnt.setText("APPROVED AMOUNT - "+jsonMainObject.getString("PaidtoClaimAmt"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;

        }
    }

}
