/*
 * Lists WebMD Health Magazine downloads fetched from the server and opens a chosen one in another
 * app. onCreate sets up the toolbar and a vertical RecyclerView. When online, it shows a
 * non-cancelable progress dialog and runs the getHealthMagazine ApiTask with
 * getHealthMagazineListener. The listener dismisses the dialog and handles the result: on a stored
 * 401 it refreshes the token and repeats the request; on failure it shows an error; otherwise it
 * builds HealthMagazineModel objects from DownloadList for HealthMagazineAdapter. Tapping a row
 * fires an ACTION_VIEW intent with that item's file name as the URI.
 */
package com.zaldeza.lantarix.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.model.HealthMagazineModel;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AlertTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMDHealthMagazine extends AppCompatActivity {


    public RecyclerView rvHealthMagazine;

    /**
     * Rebuilt from scratch on each successful response and handed to a new adapter, so a repeated
     * request replaces the list rather than appending to it.
     */
    public ArrayList<HealthMagazineModel> healthMagazineModelArrayList;
    public NetworkChecker connectionDetector;
    /**
     * Created only when onCreate starts the request; the listener checks for null before
     * dismissing it.
     */
    public ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_health_magazine);

        connectionDetector = new NetworkChecker(this);

        // Held as menuBackBtn, but this is the menuHome button with the home icon; tapping it just
        // finishes the activity.
        ImageButton menuBackBtn = (ImageButton) findViewById(R.id.menuHome);
        menuBackBtn.setBackgroundResource(R.drawable.home_icon);
        TextView txtHeader = (TextView) findViewById(R.id.toolbar_title);
        ImageView ivHeader = (ImageView) findViewById(R.id.toolbar_image);

        rvHealthMagazine = (RecyclerView) findViewById(R.id.rvHealthMagazine);

        txtHeader.setText("WebMD Health Magazine");
        ivHeader.setImageResource(R.drawable.glletter_new);

        menuBackBtn.setOnClickListener(view -> {
            finish();
        });

        rvHealthMagazine.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // When offline, no request is sent and a non-cancelable alert with the internet error
        // strings is shown instead.
        if (connectionDetector.isConnected()) {
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("Please wait...");
            dialog.show();

            // The response comes back through getHealthMagazineListener.onTaskFisnishGettingData.
            new ApiTask("getHealthMagazine", this, getHealthMagazineListener).execute();
        } else {
            AppUtils.showNonCancelableAlert(this, getResources().getString(R.string.internet_error_title),
                    getResources().getString(R.string.internet_error_message));
        }


    }

    public ApiTask.TaskListener getHealthMagazineListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {

            // Appended after the generic error text so each connection error names the endpoint
            // that failed.
            String errorPrefix = AppUtils.webMdHealthMagazineUrl + "-";
            // The dismiss is skipped once the activity is finishing.
            if (!isFinishing() && dialog != null)
                dialog.dismiss();
            try {
                // A result that is not a JSONObject throws here and lands in the
                // ClassCastException handler, which shows the connection error.
                JSONObject response = (JSONObject) result;
                // The 401 check uses a value stored in preferences, not a field of the response
                // body.
                int tokenStatusCode = AppUtils.getIntPref(WebMDHealthMagazine.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                // The value is discarded, but a response without a Message key throws
                // JSONException here and ends in the connection error alert before the token check
                // runs.
                response.getString("Message");
                if (tokenStatusCode == 401) {

                    // After a refresh that reports "1", the same request is sent again with this
                    // same listener if the device is still online. Any other output ends the flow
                    // with no further action.
                    SyncTokenRefresh tokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                if (connectionDetector.isConnected()) {
                                    new ApiTask("getHealthMagazine", WebMDHealthMagazine.this, getHealthMagazineListener).execute();
                                } else {
                                    AlertTask.showAlert(WebMDHealthMagazine.this, "No Internet Connection", "Please check your internet connection.");
                                }

                            }
                        }
                    }, WebMDHealthMagazine.this);
                    tokenRefresh.execute();
                } else if (result.toString().contains("Sorry")) {
                    AppUtils.showNonCancelableAlert(WebMDHealthMagazine.this, "Connection Error",
                            getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
                } else {

                    JSONObject mainObj = (JSONObject) result;
                    System.out.println("mainObj===" + mainObj.toString());
                    String status_code = mainObj.getString("Status");
                    String message = mainObj.getString("Message");

                    // Status arrives as a string. Only "1" counts as success; any other value
                    // shows the server's Message in an error dialog.
                    if (status_code.equals("1")) {

                        JSONArray jsArray = mainObj.getJSONArray("DownloadList");

                        healthMagazineModelArrayList = new ArrayList<>();

                        // Each entry must have FileName and Desc. One missing key throws
                        // JSONException, so no adapter is set and the connection error alert
                        // appears instead.
                        for (int i = 0; i < jsArray.length(); i++) {

                            JSONObject jObject = jsArray.getJSONObject(i);

                            String filename = jObject.getString("FileName");
                            String desc = jObject.getString("Desc");


                            HealthMagazineModel healthMagazineModel = new HealthMagazineModel(filename, desc);

                            healthMagazineModelArrayList.add(healthMagazineModel);
                        }

                        HealthMagazineAdapter adapter = new HealthMagazineAdapter(WebMDHealthMagazine.this, healthMagazineModelArrayList);
                        rvHealthMagazine.setAdapter(adapter);


                    } else {
                        AppUtils.showErrorDialog(WebMDHealthMagazine.this, message);
                    }
                }
            } catch (ClassCastException cce) {
                AppUtils.showNonCancelableAlert(WebMDHealthMagazine.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
            } catch (JSONException je) {
                //json reading exception
                AppUtils.showNonCancelableAlert(WebMDHealthMagazine.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
            } catch (Exception e) {
                // Any other exception is printed and then gets the same connection error alert.
                e.printStackTrace();
                AppUtils.showNonCancelableAlert(WebMDHealthMagazine.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorPrefix);
            }
        }
    };


    /**
     * Binds each HealthMagazineModel to a row showing its Desc. It is an inner class so the row
     * click can call the activity's startActivity.
     */
    public class HealthMagazineAdapter extends RecyclerView.Adapter<HealthMagazineAdapter.ViewHolder> {


        public Context mContext;
        public List<HealthMagazineModel> list;

        public HealthMagazineAdapter(Context mContext, ArrayList<HealthMagazineModel> list) {
            this.mContext = mContext;
            this.list = list;
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public HealthMagazineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.health_magazine_rowlayout, parent, false);
            return new HealthMagazineAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(HealthMagazineAdapter.ViewHolder holder, int position) {

            // model is final so the click lambda captures the item for this exact position.
            final HealthMagazineModel model = list.get(position);

            holder.tv_title.setText(model.getDesc());

            holder.llHealthMagazine.setOnClickListener(v -> {
                // The file name is parsed as the URI to view. If no installed app handles it,
                // startActivity throws ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getFilename()));
                startActivity(i);
            });

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_title;
            public ImageView iv_image;
            public RelativeLayout llHealthMagazine;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_title = itemView.findViewById(R.id.tv_title);
                iv_image = itemView.findViewById(R.id.iv_image);
                llHealthMagazine = itemView.findViewById(R.id.llHealthMagazine);
            }
        }
    }
}
