/*
 * Loads the GL letters of one card and opens the tapped letter's claim in GLDocument. onCreate
 * reads cardNumber and from, wires the list click, then calls getGlList, which starts ApiTask
 * "getGlList" with the card number when connected. getGlListListener handles the reply in three
 * ways. A stored token status of 401 triggers a token refresh and a retry. A JSON reply with
 * Status "1" and a non-empty GlList becomes the adapter's data. Anything else shows either the
 * server message or a connection error. glList is the shared state that ties the loaded rows to
 * the click handler.
 */
package com.zaldeza.lantarix.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the GL letters of one card (getGlList) and opens the tapped one in GLDocument.
 */
public class ViewGlListActivity extends BaseActivity {

    public String cardNumber, from;
    public NetworkChecker connectionDetector;
    /**
     * glList is null until a successful load; it is assigned just before the adapter that displays
     * it, so list positions index into it.
     */
    public JSONArray glList;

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
                AppUtils.openHomeActivity(ViewGlListActivity.this);
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("View GL Letter");
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.glletter_new);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardNumber = extras.getString("cardNumber");
            from = extras.getString("from");
        }
        ((TextView) findViewById(R.id.txtHeader)).setText(from);

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewGlListActivity.this, GLDocument.class);
                // The tapped row's position indexes glList directly, so the adapter must show rows
                // in the array's order. GLDocument receives the claim id, a fixed "ViewLetter"
                // class name and the header text.
                intent.putExtra("claimNumber", glList.optJSONObject(position).optString("Claims_Id"));
                intent.putExtra("className", "ViewLetter");
                intent.putExtra("from", from);
                startActivity(intent);
            }
        });

        connectionDetector = new NetworkChecker(this);
        getGlList();
    }

    /**
     * getGlList is called on the first load and again after a successful token refresh; each call
     * rechecks the connection before starting a new ApiTask.
     */
    public void getGlList() {
        if (connectionDetector.isConnected()) {
            new ApiTask("getGlList", this, cardNumber, getGlListListener).execute();
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
        }
    }

    public ApiTask.TaskListener getGlListListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            String errorPrefix = AppUtils.glLetterUrl + "-";
            try {
                // The token status is read from a stored int preference, not from result, and it
                // is checked before the result's type.
                int tokenStatusCode = AppUtils.getIntPref(ViewGlListActivity.this, "tokenStatusCode");
                if (tokenStatusCode == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            // Only an output of "1" retries the request; any other output leaves
                            // the screen with neither a list nor an error message.
                            if (output.equals("1")) {
                                getGlList();
                            }
                        }
                    }, ViewGlListActivity.this).execute();
                } else if (!(result instanceof JSONObject)) {
                    // A non-JSON result, such as an error message string, gets the connection
                    // error with the GL letter URL and a dash appended.
                    AppUtils.showNonCancelableAlert(ViewGlListActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
                } else {
                    JSONObject mainObj = (JSONObject) result;
                    ListView listView = (ListView) findViewById(R.id.listview);
                    TextView emptyView = (TextView) findViewById(R.id.emptyTv);
                    // GlList is read only when Status is "1", so a failed reply need not carry it;
                    // an empty list also falls to the message branch.
                    if (mainObj.getString("Status").equals("1") && mainObj.getJSONArray("GlList").length() > 0) {
                        glList = mainObj.getJSONArray("GlList");
                        emptyView.setVisibility(View.GONE);
                        listView.setAdapter(new GlItemsAdapter(ViewGlListActivity.this, glList));
                    } else {
                        emptyView.setText(mainObj.optString("Message", "No data available"));
                    }
                }
            } catch (Exception e) {
                AppUtils.showNonCancelableAlert(ViewGlListActivity.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
            }
        }
    };
}
