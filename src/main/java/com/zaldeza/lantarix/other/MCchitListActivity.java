/*
 * Loads the card's claim list when the screen opens and shows each claim as a row with view and
 * upload buttons. An upload is a three-step handoff: the row's button stores uploadClaimId and
 * opens the file picker, onActivityResult copies the pick into chitFile, and uploadChit sends both
 * with cardNumber. A successful upload reloads the list. Both network replies check the stored
 * token status first and, after a refresh that reports "1", repeat the same call.
 */
package com.zaldeza.lantarix.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.model.RealPathUtil;
import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the claims of one card that take a medical chit (postClaimListforMedicalChit). For each
 * claim the member uploads a chit (submit_MC_Chit) or views it in McChitDocument.
 */
public class MCchitListActivity extends BaseActivity {

    /**
     * Request code that matches the picker's result in onActivityResult to a chit pick.
     */
    public static final int PICK_CHIT = 301;

    public String cardNumber, title_, from;
    public NetworkChecker connectionDetector;
    /**
     * Set only from a successful, non-empty list reply; ChitAdapter reads it on every call, so the
     * adapter is attached only after it is assigned.
     */
    public JSONArray claimList;
    /**
     * uploadClaimId and chitFile carry the row's claim and the picked file across the picker round
     * trip, and are reused unchanged when the upload is retried after a token refresh.
     */
    public String uploadClaimId;
    public File chitFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_list_layout);

        ImageButton menuBack = (ImageButton) findViewById(R.id.menuBack);
        menuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(MCchitListActivity.this);
            }
        });

        // Without extras, cardNumber stays null and the title falls back to "Medical Chit".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardNumber = extras.getString("cardNumber");
            title_ = extras.getString("title_");
            from = extras.getString("from");
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText(title_ != null ? title_ : "Medical Chit");
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.glletter_new);
        ((TextView) findViewById(R.id.txtHeader)).setText(from);

        connectionDetector = new NetworkChecker(this);
        // The list is fetched once here, and again only after a token refresh or a successful
        // upload.
        getClaimList();
    }

    /**
     * When offline an alert is shown and no request goes out; the list keeps what it showed
     * before.
     */
    public void getClaimList() {
        if (connectionDetector.isConnected()) {
            new ApiTask("postClaimListforMedicalChit", this, cardNumber, claimListListener).execute();
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
        }
    }

    /**
     * Sends the chit for uploadClaimId; both it and chitFile must already have been set by the row
     * button and the picker result.
     */
    public void uploadChit() {
        if (connectionDetector.isConnected()) {
            new ApiTask("submit_MC_Chit", uploadClaimId, cardNumber, chitFile, this, chitSubmitListener).execute();
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, a cancelled picker or a reply without a URI are ignored,
        // and no upload starts.
        if (requestCode != PICK_CHIT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // If the copy fails, an alert is shown and the upload is skipped; uploadClaimId stays
            // set for the next pick.
            chitFile = RealPathUtil.copyToCache(this, data.getData());
            uploadChit();
        } catch (Exception e) {
            AppUtils.showNonCancelableAlert(this, "Medical Chit", "The file could not be read.");
        }
    }

    public ApiTask.TaskListener claimListListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // The URL plus "-" is appended to the generic error text, so the alert names the call
            // that failed.
            String errorPrefix = AppUtils.claimListForMedicalChitUrl + "-";
            try {
                int tokenStatusCode = AppUtils.getIntPref(MCchitListActivity.this, "tokenStatusCode");
                // A 401 token status takes precedence over the result; after the refresh reports
                // "1", the list is requested again.
                if (tokenStatusCode == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                getClaimList();
                            }
                        }
                    }, MCchitListActivity.this).execute();
                } else if (!(result instanceof JSONObject)) {
                    AppUtils.showNonCancelableAlert(MCchitListActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
                } else {
                    JSONObject mainObj = (JSONObject) result;
                    ListView listView = (ListView) findViewById(R.id.listview);
                    TextView emptyView = (TextView) findViewById(R.id.emptyTv);
                    // Example: Status "1" with an empty ClaimList goes to the else branch and
                    // shows the reply's Message, or "No data available" when the reply has none.
                    if (mainObj.getString("Status").equals("1") && mainObj.getJSONArray("ClaimList").length() > 0) {
                        claimList = mainObj.getJSONArray("ClaimList");
                        emptyView.setVisibility(View.GONE);
                        // A new adapter on each load makes the list show the freshly assigned
                        // claimList.
                        listView.setAdapter(new ChitAdapter());
                    } else {
                        emptyView.setText(mainObj.optString("Message", "No data available"));
                    }
                }
            } catch (Exception e) {
                AppUtils.showNonCancelableAlert(MCchitListActivity.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
            }
        }
    };

    public ApiTask.TaskListener chitSubmitListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                int tokenStatusCode = AppUtils.getIntPref(MCchitListActivity.this, "tokenStatusCode");
                if (tokenStatusCode == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                uploadChit();
                            }
                        }
                    }, MCchitListActivity.this).execute();
                } else if (!(result instanceof JSONObject)) {
                    AppUtils.showNonCancelableAlert(MCchitListActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg) + "\n" + AppUtils.medicalChitUrl + "-");
                } else {
                    JSONObject jObj = (JSONObject) result;
                    // The server message is shown whatever the status; only Status "1" reloads the
                    // list.
                    AppUtils.showNonCancelableAlert(MCchitListActivity.this, "Medical Chit", jObj.getString("Message"));
                    if (jObj.getString("Status").equals("1")) {
                        getClaimList();
                    }
                }
            } catch (Exception e) {
                // Parse errors here are only logged, with no alert.
                e.printStackTrace();
            }
        }
    };

    /**
     * Rows mirror claimList in order, and positions double as item IDs.
     */
    public class ChitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return claimList.length();
        }

        @Override
        public Object getItem(int position) {
            return claimList.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row's
            // listeners bind to this position's claim only.
            View row = LayoutInflater.from(MCchitListActivity.this).inflate(R.layout.mc_chit_list_item, parent, false);
            final JSONObject claim = claimList.optJSONObject(position);
            ((TextView) row.findViewById(R.id.tv_claims_id)).setText("CLAIM ID - " + claim.optString("Claims_Id"));
            ((TextView) row.findViewById(R.id.tv_visitDate)).setText(claim.optString("Admission_Date"));
            ((TextView) row.findViewById(R.id.tv_prov_id)).setText(claim.optString("Provider_Name"));
            // Viewing goes straight to McChitDocument with the row's claim number and the fixed
            // className "mc_chit"; it does not touch the upload fields.
            row.findViewById(R.id.btnView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MCchitListActivity.this, McChitDocument.class);
                    intent.putExtra("className", "mc_chit");
                    intent.putExtra("claimNumber", claim.optString("Claims_Id"));
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            });
            row.findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The claim ID is stored before the picker opens because onActivityResult
                    // receives only the file, not which row was tapped.
                    uploadClaimId = claim.optString("Claims_Id");
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.setType("*/*");
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(pick, "Select Medical Chit"), PICK_CHIT);
                }
            });
            return row;
        }
    }
}
