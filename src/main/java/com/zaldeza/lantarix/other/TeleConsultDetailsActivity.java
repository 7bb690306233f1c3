/*
 * Shows a three-column grid of tele-consult sub-menu entries that arrive through the launching
 * Intent, and turns a tap on an entry into a request for the member's dependent list. A tap sets
 * the activity fields itemID, itemName, claimTxt and claimTitle_. getUsercardAPI then starts an
 * ApiTask whose result comes back to getDependentListener. That listener reads the same fields
 * when it builds the DependentList Intent, so they must be set before the request runs. A 401
 * token status starts a SyncTokenRefresh and, on success, sends the same request again with the
 * same listener.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.model.SubMenu;

import app.lantarix.util.AlertTask;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeleConsultDetailsActivity extends AppCompatActivity {

    public RecyclerView mRecyclerview;
    public RecyclerView.LayoutManager recyclerViewLayoutManager;
    public ArrayList<SubMenu> subMenuList;
    /**
     * Static, so every instance shares one dialog reference, and each onCreate replaces it.
     */
    public static AlertDialog successDialog;
    public NetworkChecker connectionDetector;
    /**
     * claimTxt selects the request kind, such as "teleconsult" or "appointment", and
     * getDependentListener reads it back. onCreate loads CardNo from preferences, and every
     * dependent request sends it.
     */
    public String headerName = "", policyCardNumber, itemName, claimTxt,
            itemID, claimTitle_, healthRecordType, CardNo, PLAN_CODE;
    public GetToken getToken;
    /**
     * The shown click handlers reset this to false before each request, and it is passed to
     * DependentList as an extra.
     */
    public boolean menuStausClicked = false;
    public int spacing = 50;
    public boolean includeEdge = true;

    /**
     * Takes the dependent-list result and does one of three things: retries after a token refresh,
     * shows an error, or opens DependentList with the response JSON and the current request
     * fields.
     */
    public ApiTask.TaskListener getDependentListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // Built only for the error alerts below. It is the GL dependent URL for "gl" requests
            // and the member dependent URL otherwise, with a trailing dash. Writing
            // "gl".equals(claimTxt) keeps a null claimTxt from throwing here.
            String dependentRequestUrl = ("gl".equals(claimTxt) ? AppUtils.dependentListForGlRequestUrl : AppUtils.memberDependentDetailsUrl) + "-";

            try {
                // The 401 check reads a stored preference, not the result, so it runs before any
                // parsing of the result.
                if (AppUtils.getIntPref(TeleConsultDetailsActivity.this, "tokenStatusCode") == 401) {
                    // Token expired: refresh it and retry the request
                    if (connectionDetector.isConnected()) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                // Only an output of "1" retries; any other output ends the flow
                                // with no message. The retry passes getDependentListener again, so
                                // if the preference still reads 401 the refresh-and-retry cycle
                                // repeats.
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    ApiTask dependenTask = new ApiTask("getDependent", TeleConsultDetailsActivity.this, CardNo,
                                            getDependentListener);
                                    dependenTask.execute();
                                }
                            }
                        }, TeleConsultDetailsActivity.this);
                        syncTokenRefresh.execute();
                    } else {
                        AlertTask.showAlert(TeleConsultDetailsActivity.this, "No Internet Connection", "Please check your internet connection.");
                    }
                } else {
                    // A result whose string form contains "Sorry" counts as a failed call and is
                    // reported with the URL built above.
                    if (result.toString().contains("Sorry"))
                        AppUtils.showNonCancelableAlert(TeleConsultDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + dependentRequestUrl);

                    else {
                        // A result that is not a JSONObject throws here, and the
                        // ClassCastException handler below shows the same connection alert.
                        JSONObject jObj = (JSONObject) result;
                        if (jObj.getString("Status").equals("1")) {
                            // The full response is saved in preferences under "dependentlist"
                            // before any navigation.
                            AppUtils.saveStringPref(TeleConsultDetailsActivity.this, "dependentlist", jObj.toString());
                            JSONArray memberArray = jObj.getJSONArray("MemberDependentDetails");
                            // Only the first member entry is read. An empty MemberDependentDetails
                            // array throws JSONException and ends in the connection error alert.
                            JSONObject memberDependentObject = memberArray.getJSONObject(0);
                            JSONArray dep_array = memberDependentObject.getJSONArray("Dependents");
                            if (dep_array.length() == 0) {
                                Intent i = new Intent(TeleConsultDetailsActivity.this, DependentList.class);
                                i.putExtra("title", claimTitle_);
                                i.putExtra("dependent", jObj.toString());
                                i.putExtra("glreq", claimTxt);
                                i.putExtra("menuStausClicked", menuStausClicked);
                                // claimTxt maps to a className extra. Request-style kinds give
                                // "Requestgl" and record-style kinds give "tele_consult_menu".
                                // With no dependents and any other claimTxt, the method returns
                                // without starting an activity.
                                if (claimTxt.equals("gl") || claimTxt.equals("claim") || claimTxt.equals("pharmacy") || claimTxt.equals("hospital_gl") || claimTxt.equals("teleconsult"))
                                    i.putExtra("className", "Requestgl");

                                else if (claimTxt.equals("appointment") || claimTxt.equals("history") || claimTxt.equals("prescription") || claimTxt.equals("elab") || claimTxt.equals("referral") || claimTxt.equals("delivery"))
                                    i.putExtra("className", "tele_consult_menu");
                                else
                                    return;
                                startActivity(i);
                            } else {
                                // When dependents exist, the Intent also carries itemID and
                                // planCode. A claimTxt outside both groups still starts
                                // DependentList, just with no className extra.
                                Intent i = new Intent(TeleConsultDetailsActivity.this, DependentList.class);
                                i.putExtra("title", claimTitle_);
                                i.putExtra("itemID", itemID);
                                i.putExtra("dependent", jObj.toString());
                                i.putExtra("planCode", PLAN_CODE);
                                i.putExtra("glreq", claimTxt);
                                i.putExtra("menuStausClicked", menuStausClicked);
                                i.putExtra("planCode", PLAN_CODE);
                                if (claimTxt.equals("gl") || claimTxt.equals("claim") || claimTxt.equals("pharmacy") || claimTxt.equals("hospital_gl") || claimTxt.equals("teleconsult"))
                                    i.putExtra("className", "Requestgl");
                                else if (claimTxt.equals("appointment") || claimTxt.equals("history") || claimTxt.equals("prescription") || claimTxt.equals("elab") || claimTxt.equals("referral") || claimTxt.equals("delivery"))
                                    i.putExtra("className", "tele_consult_menu");
                                startActivity(i);
                            }
                        } else {
                            // Any Status other than "1" shows the server's Message text in a
                            // non-cancelable alert with an empty title.
                            String message = jObj.getString("Message");
                            AppUtils.showNonCancelableAlert(TeleConsultDetailsActivity.this, "", message);
                        }
                    }
                }

            } catch (ClassCastException e) {
                AppUtils.showNonCancelableAlert(TeleConsultDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" +
                        dependentRequestUrl);
            } catch (JSONException e) {
                AppUtils.showNonCancelableAlert(TeleConsultDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" +
                        dependentRequestUrl);
            } catch (Exception ex) {
                // Any other exception is only printed, so the user sees no alert for it.
                ex.printStackTrace();
            }
        }
    };

    /**
     * Paints the status and navigation bars black and makes the window background transparent.
     * TargetApi marks it for API 21 and up, the level at which the bar colour setters exist.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        Drawable background = activity.getResources().getDrawable(android.R.color.transparent);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.black));
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
        window.setBackgroundDrawable(background);
    }

    /**
     * Stores the request kind and title first, because getDependentListener reads claimTxt and
     * claimTitle_ when the response arrives, not when the call is made. With no connection, only
     * an alert is shown and no task runs.
     */
    public void getUsercardAPI(String claimTxt, String claimTitle) {
        this.claimTxt = claimTxt;
        this.claimTitle_ = claimTitle;
        if (connectionDetector.isConnected()) {
            ApiTask dependenTask = new ApiTask("getDependent", TeleConsultDetailsActivity.this, CardNo,
                    getDependentListener);
            dependenTask.execute();
        } else {
            AlertTask.showAlert(TeleConsultDetailsActivity.this, "No Internet Connection", "Please check your internet connection.");
        }
    }

    /**
     * Binds each SubMenu to a menu_items_ cell. Click handling reaches back into the enclosing
     * activity through getOuterActivity.
     */
    public class MySubMenuAdapter extends RecyclerView.Adapter<MySubMenuAdapter.ViewHolder> {

        public Context context;
        public JSONObject jsonMainObject;
        public LayoutInflater inflater;
        public ArrayList<SubMenu> myListItems;

        public MySubMenuAdapter(Context context, ArrayList<SubMenu> myListItems) {
            this.context = context;
            this.myListItems = myListItems;

        }

        @Override
        public int getItemCount() {
            return myListItems.size();
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // position runs from 0 to size minus 1 of myListItems, the same list passed to the
            // constructor.
            holder.setData(myListItems.get(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false so that RecyclerView can add the view itself.
            View view = inflater.inflate(R.layout.menu_items_, parent, false);

            return new ViewHolder(view);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mRootView;
            public TextView textView;
            public ImageView imageView;
            public LinearLayout llHealthTip;
            public SubMenu dynamicSubMenu_;

            public ViewHolder(View itemView) {
                super(itemView);
                mRootView = itemView;
                textView = (TextView) mRootView.findViewById(R.id.txt_menu_name);
                imageView = (ImageView) mRootView.findViewById(R.id.img_menu);
                llHealthTip = (LinearLayout) mRootView.findViewById(R.id.llHealthTip);
            }

            public void setData(SubMenu dynamicSubMenu_) {
                this.dynamicSubMenu_ = dynamicSubMenu_;
                // itemID and itemName here are the activity fields, which hold the last tapped
                // entry, not this row's values.
                System.out.println("itemID===" + itemID + "===" + itemName);
                String displayText = dynamicSubMenu_.getFDSEC();
                textView.setText(displayText);

                // Matches the label "Request " with its trailing space, ignoring case. Only that
                // label gets tele_request; every other entry uses its own IMAGE resource.
                if (textView.getText().toString().equalsIgnoreCase("Request ")) {
                    imageView.setImageResource(R.drawable.tele_request);
                } else {
                    imageView.setImageResource(dynamicSubMenu_.getIMAGE());
                }

                // The listener is replaced on every bind, so a recycled cell always acts on the
                // SubMenu most recently bound to it.
                llHealthTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the tapped entry's OBJID and FDSEC to the activity fields first,
                        // because the comparisons below read the itemID just written.
                        getOuterAdapter().getOuterActivity().itemID = dynamicSubMenu_.getOBJID();
                        getOuterAdapter().getOuterActivity().itemName = dynamicSubMenu_.getFDSEC();
                        System.out.println("itemID ,itemName= " + itemName + " " + itemID);
                        // Example: an entry with OBJID "MMWAEPREC" calls
                        // getUsercardAPI("prescription", its label), and the listener then sends
                        // className "tele_consult_menu". The MMWATELEHIS and MMWAEDEL branches
                        // only reset menuStausClicked and send no request. Unknown IDs do nothing.
                        if (itemID.equals("MMWATELREQ")) {
                            getOuterAdapter().getOuterActivity().menuStausClicked = false;
                            getOuterAdapter().getOuterActivity().getUsercardAPI("teleconsult", dynamicSubMenu_.getFDSEC());
                        } else if (itemID.equals("MMWATELAPP")) {
                            getOuterAdapter().getOuterActivity().menuStausClicked = false;
                            getOuterAdapter().getOuterActivity().getUsercardAPI("appointment", dynamicSubMenu_.getFDSEC());
                        } else if (itemID.equals("MMWATELEHIS")) {
                            menuStausClicked = false;
                        } else if (itemID.equals("MMWAEPREC")) {
                            getOuterAdapter().getOuterActivity().menuStausClicked = false;
                            getOuterAdapter().getOuterActivity().getUsercardAPI("prescription", dynamicSubMenu_.getFDSEC());
                        } else if (itemID.equals("MMWAELAB")) {
                            getOuterAdapter().getOuterActivity().menuStausClicked = false;
                            getOuterAdapter().getOuterActivity().getUsercardAPI("elab", dynamicSubMenu_.getFDSEC());
                        } else if (itemID.equals("MMWAEREF")) {
                            getOuterAdapter().getOuterActivity().menuStausClicked = false;
                            getOuterAdapter().getOuterActivity().getUsercardAPI("referral", dynamicSubMenu_.getFDSEC());
                        } else if (itemID.equals("MMWAEDEL")) {
                            menuStausClicked = false;
                        }
                    }
                });


            }

            /**
             * Gives the view holder its enclosing adapter instance.
             */
            final MySubMenuAdapter getOuterAdapter() {
                return MySubMenuAdapter.this;
            }

        }

        /**
         * Gives view holders the enclosing activity, so they can set its fields and call
         * getUsercardAPI.
         */
        final TeleConsultDetailsActivity getOuterActivity() {
            return TeleConsultDetailsActivity.this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_consult_details);
        // The dialog gets its title and icon here but is not shown in this method.
        successDialog = new AlertDialog.Builder(this)
                .create();
        successDialog.setTitle("Status");
        successDialog.setIcon(R.drawable.success);

        connectionDetector = new NetworkChecker(this);
        getToken = new GetToken(TeleConsultDetailsActivity.this);


        ImageButton back = (ImageButton) findViewById(R.id.menuHome);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If extras are missing, the exception is printed, headerName stays "" and subMenuList
        // stays null.
        try {
            headerName = getIntent().getExtras().getString("headerName");
            policyCardNumber = getIntent().getExtras().getString("policyCardNumber");
            subMenuList = (ArrayList<SubMenu>) getIntent().getSerializableExtra("submenu_array");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(headerName);
        toolbar_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tele_consult, 0, 0, 0);

        mRecyclerview = (RecyclerView) findViewById(R.id.list);
        // Read once here, and every dependent request sends it, including retries after a token
        // refresh.
        CardNo = AppUtils.getStringPref(getApplicationContext(), "CardNo");
        // Three columns per row.
        recyclerViewLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(recyclerViewLayoutManager);
        // The adapter is attached only when the list has entries, so an empty list leaves the grid
        // with no adapter.
        if (subMenuList.size() > 0) {
            MySubMenuAdapter mAdapter_ = new MySubMenuAdapter(this, subMenuList);
            mRecyclerview.setAdapter(mAdapter_);
        }


    }

}
