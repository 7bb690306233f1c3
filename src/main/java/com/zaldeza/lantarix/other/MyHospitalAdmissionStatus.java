/*
 * Fetches one card's hospital admission records from the server and lists them. onCreate reads the
 * card number, title and header text from the intent extras. It then starts StatusTask only when
 * NetworkChecker reports a connection; otherwise it shows a blocking alert and sends no request.
 * StatusTask shows a non-cancelable progress dialog and posts the card number with the stored
 * "Token" preference on a background thread. Back on the main thread, it turns each row of
 * AdmissionStatusList into a list item or puts the server's message in the empty view. cardNumber
 * and pDialog are shared between the activity and the task.
 */
package com.zaldeza.lantarix.other;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;
import app.lantarix.util.FormRequester;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the current hospital admission status of one card (currentAdmissionStatusUrl).
 */
public class MyHospitalAdmissionStatus extends BaseActivity {

    /**
     * These are filled from the extras only when the intent has any; otherwise they stay null, and
     * cardNumber is put into the request as is.
     */
    public String cardNumber, pageTitle, from;
    public NetworkChecker connectionDetector;
    public ProgressDialog pDialog;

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
                AppUtils.openHomeActivity(MyHospitalAdmissionStatus.this);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardNumber = extras.getString("cardNumber");
            pageTitle = extras.getString("pageTitle");
            from = extras.getString("from");
        }
        ((TextView) findViewById(R.id.toolbar_title)).setText(pageTitle != null ? pageTitle : "Hospital Admission Status");
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.ic_hag);
        ((TextView) findViewById(R.id.txtHeader)).setText(from);

        connectionDetector = new NetworkChecker(this);
        // Without a connection the alert is the only result, and the list stays as the layout
        // defines it.
        if (connectionDetector.isConnected()) {
            new StatusTask().execute();
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
        }
    }

    public class StatusTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            // A new dialog is built for each run and kept in the field so onPostExecute can
            // dismiss it; setCancelable(false) keeps it on screen until the response arrives.
            pDialog = new ProgressDialog(MyHospitalAdmissionStatus.this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            // The server receives one form field, pstCardNo; the token comes from the "Token"
            // string preference and goes to executeForm as a separate argument.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("pstCardNo", cardNumber));
            try {
                return new FormRequester(MyHospitalAdmissionStatus.this).executeForm(AppUtils.currentAdmissionStatusUrl, "POST", params,
                        AppUtils.getStringPref(MyHospitalAdmissionStatus.this, "Token"));
            } catch (Exception e) {
                // A failure returns the exception message, a String rather than a JSONObject, so
                // the cast in onPostExecute fails and its catch shows the connection error.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The dialog is dismissed first, so every outcome below, including the error alert,
            // runs without it.
            pDialog.dismiss();
            TextView emptyView = (TextView) findViewById(R.id.emptyTv);
            try {
                JSONObject mainObj = (JSONObject) result;
                // The short-circuit order matters: when Status is not "1" the array is never read,
                // so a reply without AdmissionStatusList falls to the message branch instead of
                // throwing. Status "1" with an empty array also takes that branch.
                if (mainObj.getString("Status").equals("1") && mainObj.getJSONArray("AdmissionStatusList").length() > 0) {
                    JSONArray rows = mainObj.getJSONArray("AdmissionStatusList");
                    List<HashMap<String, String>> items = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<>();
                        // Labels are added here: a row with Claims_Id 12 shows "CLAIM ID - 12".
                        // optString gives "" for a missing key, so an absent field yields just the
                        // label.
                        item.put("id", "CLAIM ID - " + row.optString("Claims_Id"));
                        item.put("provider", row.optString("Provider_Name"));
                        item.put("date", "Admitted on " + row.optString("Admission_Date"));
                        item.put("status", row.optString("Status"));
                        item.put("remarks", row.optString("Remarks"));
                        items.add(item);
                    }
                    // The key and view-id arrays below pair by index, so key "date" fills
                    // R.id.admissionDate; reordering one array without the other swaps the fields
                    // shown.
                    emptyView.setVisibility(View.GONE);
                    ((ListView) findViewById(R.id.listview)).setAdapter(new SimpleAdapter(MyHospitalAdmissionStatus.this, items,
                            R.layout.admission_status_item, new String[]{"id", "provider", "date", "status", "remarks"},
                            new int[]{R.id.tv_claims_id, R.id.tv_prov_id, R.id.admissionDate, R.id.tv_status, R.id.tv_remarks}));
                } else {
                    // The empty view stays visible and shows the server's Message, or "No data
                    // available" when the reply has none.
                    emptyView.setText(mainObj.optString("Message", "No data available"));
                }
            } catch (Exception e) {
                // Any parse or cast failure ends here, showing the error text followed by the
                // request URL and a dash.
                AppUtils.showNonCancelableAlert(MyHospitalAdmissionStatus.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + AppUtils.currentAdmissionStatusUrl + "-");
            }
        }
    }
}
