/*
 * Lists the principal member and their dependents for one feature, chosen by the "className"
 * extra, and sends taps on either to the matching screen or server request. onCreate parses the
 * "dependent" JSON extra into principalMember, styles the header row by className and glRequest,
 * and fills the list through DependentAdapter, whose rows repeat the same per-mode styling.
 * Request taps start an ApiTask that replies to one of the TaskListener fields; each listener
 * checks a stored token status and, on 401, refreshes the token and repeats its own call. The QR
 * flow runs in order: a SCAN tap stores cardNo and opens the scanner, onActivityResult reads
 * providerCode, qrCodeListener answers through showQrDialog, and that dialog's Yes button sends a
 * registration. Public fields such as cardNo, requestCardNo, selectedMember, memberFlag and
 * providerCode carry state between taps and the later network replies.
 */
package com.zaldeza.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.other.ClaimStatusActivity;
import com.zaldeza.lantarix.other.ClaimsHealthHistory;
import com.zaldeza.lantarix.other.Iclaimsubmit;
import com.zaldeza.lantarix.other.MCchitListActivity;
import com.zaldeza.lantarix.other.MyHospitalAdmissionStatus;
import com.zaldeza.lantarix.other.MyPolice;
import com.zaldeza.lantarix.other.PolicyInfo;
import com.zaldeza.lantarix.other.ViewGlListActivity;
import com.zaldeza.lantarix.other.VirtualCardActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.lantarix.util.AlertTask;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;
import app.dependent.listeners.DependentActionClickListener;
import app.dependent.listeners.DependentItemClickListener;
import app.dependent.listeners.DependentQrClickListener;
import app.dependent.listeners.DependentRequestClickListener;
import app.dependent.listeners.VirtualCardClickListener;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter, the listener fields, the static requestUserCard and the external listener classes
 * handed this activity all read and write the public fields below, so those fields are the
 * screen's shared state.
 */
public class DependentList extends BaseActivity {


    /**
     * Kept after onCreate so that row taps can read "planCode" from the launching intent later.
     */
    public Bundle extras;
    /**
     * glRequest starts as "", but onCreate replaces it with the "glreq" extra whenever extras
     * exist, so its value is whatever the caller sent; it picks the sub-mode inside Requestgl and
     * tele_consult_menu.
     */
    public String title, className, glRequest = "";
    /**
     * titleArg is a copy of title; employeeName is only filled when planListener receives a plan
     * list.
     */
    public String titleArg, employeeName;
    public TextView toolbarTitle;
    public  ImageView toolbarImage;
    public RelativeLayout dependentsLayout;
    /**
     * The "Dependents" array of principalMember; the adapter gets this same instance, so a list
     * position indexes the same member in both.
     */
    public JSONArray dependents;
    public ImageButton backButton;
    public TextView statusTv, memberSinceTv,headerTv;
    /**
     * memberFlag decides whose data planListener forwards: "0" picks principalMember and any other
     * value picks selectedMember. cardNo is the card used by the QR calls and by the claim screen;
     * providerCode comes from the scanned QR code.
     */
    public String payorMemberId, planCode, cardNo, memberFlag, providerCode = "";
    /**
     * Card of the dependent whose request button was tapped; it is kept so that a retry after a
     * token refresh sends the same card again.
     */
    public String requestCardNo;
    public NetworkChecker netChecker;
    public TextView  actionTv;
    public LinearLayout eliLayout;
    public ImageView arrowRightTop,virtualCardIcon;

    /**
     * Only filled in HealthRecord mode, from the "itemId" extra, and passed on to the health
     * history screen.
     */
    public String healthItemId = "";

    /**
     * When true, the REQUEST or SUBMIT buttons are hidden in the header and in every row, so only
     * the status actions remain.
     */
    public boolean menuStatusClicked = false;

    /**
     * principalMember is the first entry of "MemberDependentDetails"; selectedMember is set when a
     * row's request button is tapped and stays until the next such tap.
     */
    public JSONObject principalMember = null, selectedMember = null;


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the window or any view is touched.
        super.onCreate(savedInstanceState);

        Window window = getWindow();

// let the window draw the system bar backgrounds:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this,android.R.color.transparent));
        // The transparent status bar only takes effect because of the flag added above; without it
        // the system keeps drawing its own bar colour.
        window.setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
        // A black window background matches the black navigation bar set just above.
        Drawable background = ContextCompat.getDrawable(this,R.color.black);
        window.setBackgroundDrawable(background);

        // The layout must be set before any findViewById call, or all the lookups below return
        // null.
        setContentView(R.layout.depedent_main_new_design);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarImage = (ImageView) findViewById(R.id.toolbar_image);
        backButton = (ImageButton) findViewById(R.id.menuBack);
        ImageButton homeButton = (ImageButton) findViewById(R.id.menuHome);
        ImageButton settingsButton = (ImageButton) findViewById(R.id.menuSetting);
        settingsButton.setVisibility(View.GONE);

        netChecker = new NetworkChecker(this);
        new GetToken(this);

        headerTv = (TextView)findViewById(R.id.header);
        memberSinceTv = (TextView) findViewById(R.id.txtMember);
        dependentsLayout = (RelativeLayout)findViewById(R.id.depndsdata);
        eliLayout = (LinearLayout) findViewById(R.id.eli_linear);
        arrowRightTop = (ImageView) findViewById(R.id.iv_arrow_right_top);
        statusTv = (TextView)findViewById(R.id.depstatus);
        actionTv = (TextView)findViewById(R.id.viewglreq);
        virtualCardIcon = (ImageView)findViewById(R.id.ivVirtualCard);

        // The eligibility layout and the member-since text start hidden; only the className
        // branches below show the eligibility layout again.
        eliLayout.setVisibility(View.GONE);
        memberSinceTv.setVisibility(View.GONE);


        CircleImageView civ = (CircleImageView) findViewById(R.id.profile_image);
        // The preference holds Base64 image data despite its name; an empty value shows the
        // bundled placeholder instead.
        String img = AppUtils.getStringPref(this, "ProfileImageUrl");
        if(img.equalsIgnoreCase("")){
            civ.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
        }else{
            byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
            // BitmapFactory.decodeByteArray returns null when the bytes are not an image, and the
            // view is then left with no bitmap.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            civ.setImageBitmap(decodedByte);
        }


        // Without extras, title, className and principalMember keep their defaults, and the later
        // try blocks catch the failures caused by the null principalMember.
        extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // "name" is only a fallback: an intent carrying only name="Claims" gives the title
                // "Claims", while a "title" extra always wins.
                title = extras.getString("title", extras.getString("name"));
                className = extras.getString("className");
                glRequest = extras.getString("glreq");
                titleArg  = title;
                String itemID= extras.getString("itemID");
                // The key is read exactly as spelled; getBoolean returns false when the caller did
                // not send it.
                menuStatusClicked = extras.getBoolean("menuStausClicked");
                toolbarTitle.setText(title);

                String value = extras.getString("dependent");
                // Expected shape: {"MemberDependentDetails":[{principal fields...,
                // "Dependents":[...]}]}; only index 0 is used as the principal.
                JSONObject dependentObj = new JSONObject(value);
                principalMember = dependentObj.getJSONArray("MemberDependentDetails").getJSONObject(0);

                TextView employeeNameTv = (TextView)findViewById(R.id.employeeNameTv);
                employeeNameTv.setText(principalMember.getString("Name"));

                // In HealthRecord mode home goes to the app's home screen and a visible back
                // button finishes this screen; in all other modes the home button only finishes
                // this screen.
                if(className != null && className.equalsIgnoreCase("HealthRecord")) {

                    healthItemId = extras.getString("itemId");
                    homeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openHomeActivity(DependentList.this);
                        }
                    });
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else if(className != null && className.equalsIgnoreCase("virtual_card")) {
                    // In virtual_card mode planCode is taken from the extras now; other modes read
                    // it from extras again when a row is tapped.
                    planCode = extras.getString("planCode");
                    homeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }else{
                    homeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

            } catch (Exception e) {
                // Any parse or lookup failure above is only printed; the screen still opens, with
                // whatever fields were set before the failure.
                e.printStackTrace();
            }

        }
        // Header (principal) row setup. Example: className "Requestgl", glRequest "claim",
        // menuStatusClicked false gives a visible "SUBMIT" button and the action text "CLAIM
        // STATUS"; with menuStatusClicked true the button is hidden.
        if(className != null && className.equalsIgnoreCase("Requestgl")){
            eliLayout.setVisibility(View.VISIBLE);
            arrowRightTop.setVisibility(View.GONE);
            memberSinceTv.setVisibility(View.GONE);
            // In Requestgl mode the principal row as a whole is not tappable; only its own buttons
            // respond.
            dependentsLayout.setClickable(false);
            dependentsLayout.setFocusable(false);
            if(glRequest.equalsIgnoreCase("gl")){
                if (menuStatusClicked){
                    statusTv.setVisibility(View.GONE);
                }else {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("REQUEST");
                }


                actionTv.setText("GL STATUS");
                toolbarImage.setImageResource(R.drawable.depreqgl_new);

            }else if (glRequest.equalsIgnoreCase("claim")) {
                if (menuStatusClicked){
                    statusTv.setVisibility(View.GONE);
                }else {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("SUBMIT");
                }

                actionTv.setText("CLAIM STATUS");
                toolbarImage.setImageResource(R.drawable.depreqgl_new);

            } else if(glRequest.equalsIgnoreCase("pharmacy")){
                if (menuStatusClicked){
                    statusTv.setVisibility(View.GONE);
                }else {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("REQUEST");
                }

                actionTv.setText("PHARMACY STATUS");
                toolbarImage.setImageResource(R.drawable.depreqgl_new);

            } else if(glRequest.equalsIgnoreCase("teleconsult")){
                if (menuStatusClicked){
                    statusTv.setVisibility(View.GONE);
                }else {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("REQUEST");
                }

                actionTv.setText("STATUS");
                toolbarImage.setImageResource(R.drawable.tele_consult);

            }else{
                if (menuStatusClicked){
                    statusTv.setVisibility(View.GONE);
                }else {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("REQUEST");
                }

                actionTv.setText("GL STATUS");
                // Values like "hospital_gl", or anything unmatched, end here: the icon goes onto
                // the title text as a compound drawable, and toolbarImage keeps its layout
                // default.
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.depreqgl_new, 0, 0, 0);

            }

        } else if(className != null && className.equalsIgnoreCase("mc_chit")) {
            // mc_chit shows an UPLOAD button and a VIEW action for the principal.
            eliLayout.setVisibility(View.VISIBLE);
            arrowRightTop.setVisibility(View.GONE);
            dependentsLayout.setClickable(false);
            dependentsLayout.setFocusable(false);

            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("UPLOAD");

            actionTv.setText("VIEW");
            toolbarImage.setImageResource(R.drawable.glletter_new);
        } else if(className != null && className.equalsIgnoreCase("QR_code")) {
            eliLayout.setVisibility(View.VISIBLE);
            arrowRightTop.setVisibility(View.GONE);
            dependentsLayout.setClickable(false);
            dependentsLayout.setFocusable(false);
            statusTv.setVisibility(View.GONE);
            actionTv.setText("SCAN");
            toolbarImage.setImageResource(R.drawable.qr_icon_new);
        }else if(className != null && className.equalsIgnoreCase("virtual_card")) {
            toolbarTitle.setText("My Virtual Card");
            toolbarImage.setImageResource(R.drawable.ic_virtual_card_new);
            eliLayout.setVisibility(View.GONE);
            arrowRightTop.setVisibility(View.GONE);
            dependentsLayout.setClickable(false);
            dependentsLayout.setFocusable(false);
            headerTv.setText("Principal");
            memberSinceTv.setVisibility(View.GONE);
            virtualCardIcon.setVisibility(View.VISIBLE);
            memberSinceTv.setText("Member Since: 01-Jan-2019");

        }else if(className != null && className.equalsIgnoreCase("ViewLetter")) {
            // ViewLetter, HealthRecord, Entitlement and HospitalAdmissionStatus only change the
            // icon, and the title for Entitlement; the principal row keeps its layout defaults.
            toolbarImage.setImageResource(R.drawable.glletter_new);
            memberSinceTv.setVisibility(View.GONE);
        } else if(className != null && className.equalsIgnoreCase("HealthRecord")) {

            toolbarImage.setImageResource(R.drawable.ic_myhrecord_new);
            memberSinceTv.setVisibility(View.GONE);
        } else if(className != null && className.equalsIgnoreCase("Entitlement")) {
            toolbarTitle.setText("My Entitlement Benefit");
            toolbarImage.setImageResource(R.drawable.my_employee_enmt_bnft);
            memberSinceTv.setVisibility(View.GONE);
        } else if(className != null && className.equalsIgnoreCase("HospitalAdmissionStatus")) {
            toolbarImage.setImageResource(R.drawable.ic_mha_new);
            memberSinceTv.setVisibility(View.GONE);
        } else if (className != null && className.equals("tele_consult_menu")){
            memberSinceTv.setVisibility(View.GONE);
            eliLayout.setVisibility(View.GONE);
            arrowRightTop.setVisibility(View.VISIBLE);
            if (glRequest.equals("appointment")){
                toolbarImage.setImageResource(R.drawable.teleappointment);
            } else if (glRequest.equals("history")){
                toolbarImage.setImageResource(R.drawable.telehistory);
            } else if (glRequest.equals("prescription")){
                toolbarImage.setImageResource(R.drawable.teleprescription);
            } else if (glRequest.equals("elab")){
                toolbarImage.setImageResource(R.drawable.telelab);
            } else if (glRequest.equals("referral")){
                toolbarImage.setImageResource(R.drawable.telereferral);
            } else if (glRequest.equals("delivery")){
                toolbarImage.setImageResource(R.drawable.teledelivery);
            }

        } else if (className != null && className.equalsIgnoreCase("SelfDoctor")) {
            toolbarImage.setImageResource(R.drawable.self_doctor);
        }else{
            // Fallback mode: the whole principal row is tappable and shows an arrow, with taps
            // going to DependentActionClickListener.
            memberSinceTv.setVisibility(View.GONE);
            eliLayout.setVisibility(View.GONE);
            arrowRightTop.setVisibility(View.VISIBLE);
            dependentsLayout.setClickable(true);
            dependentsLayout.setFocusable(true);
        }

        try {
            // Throws when principalMember is null or has no "Dependents"; the catch then leaves
            // the list without an adapter, so no dependent rows appear.
            dependents = principalMember.getJSONArray("Dependents");
            ListView lv = (ListView) findViewById(R.id.listview);
            lv.setAdapter(new DependentAdapter(this,dependents));
            // Row taps outside the row's own buttons go to this listener, which receives the
            // activity and so can read its public fields.
            lv.setOnItemClickListener(new DependentItemClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The principal row's tap handler is set in every mode; in modes that made the row
        // non-clickable above, only its child buttons react.
        dependentsLayout.setOnClickListener(new DependentActionClickListener(this));

        try {
            if(principalMember.has("Dependentstatus")) {
                principalMember.getString("Dependentstatus").replaceAll("[\\d]", "")
                        .replaceAll("\\(","").replaceAll("\\)","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The header's request, action and virtual-card views get listener objects that are handed
        // this activity, so they act on the same shared fields as the row buttons.
        statusTv.setOnClickListener(new DependentRequestClickListener(this));

        actionTv.setOnClickListener(new DependentQrClickListener(this));

        virtualCardIcon.setOnClickListener(new VirtualCardClickListener(this));
    }

    /**
     * Static, and takes the activity explicitly; the network test accepts a mobile or Wi-Fi
     * network only in the CONNECTED state, and a missing network type (null info) counts as not
     * connected.
     */
    public static void requestUserCard(DependentList list){
        try {
            // Always the principal's card; a missing "CardNo" throws and is only printed.
            String cardNumber = list.principalMember.getString("CardNo");

            ConnectivityManager connManager = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED) || (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED)) {
                // The reply arrives in userCardListener, which may call back into this method
                // after a token refresh.
                new ApiTask("getUserCard", cardNumber, list, list.userCardListener).execute();
            } else {
                ApiTask.showAlert(list, "No Internet Connection", "Please check your internet connection.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the getUserCard reply: a String result is a transport failure, a 401 token status
     * retries after a refresh, and Status "1" opens the claim screen.
     */
    public ApiTask.TaskListener userCardListener = new ApiTask.TaskListener() {

        @Override
        public void onTaskFisnishGettingData(Object result) {
            // The endpoint name is appended to the error text, so the user's alert shows which
            // call failed.
            String errMsg = AppUtils.userCardUrl + "-";
            try {
                if(null!=result){
                    // A String result means the call failed before any JSON came back; only a
                    // JSONObject is parsed further.
                    if(result  instanceof String){
                        AppUtils.showNonCancelableAlert(DependentList.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n" + errMsg);
                    } else{
                        // The 401 test reads a stored preference, not the result, so it reflects
                        // the token status last saved under "tokenStatusCode".
                        int statusCode = AppUtils.getIntPref(DependentList.this, "tokenStatusCode");
                        System.out.println("tokenStatusCode_-------"+statusCode);
                        if (statusCode == 401){
                            SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    //here you will receive the result fired from async class
                                    //of onPostExecute(result) method.
                                    if(output.equals("1")){
                                        System.out.println("Success== "+output);
                                        // Only output "1" triggers the retry; any other refresh
                                        // result ends the flow silently.
                                        requestUserCard(DependentList.this);
                                    }
                                }
                            }, DependentList.this);
                            syncTokenRefresh.execute();
                        } else {

                            JSONObject mainObj = (JSONObject)result;
                            String status = mainObj.getString("Status");
                            String message = mainObj.getString("Message");

                            if(status.equals("1")) {

                                JSONArray cardDetails = mainObj.getJSONArray("GetUserCardDetails");
                                // Only the first card record is used; an empty array throws and is
                                // only printed.
                                JSONObject firstCard = cardDetails.getJSONObject(0);


                                Intent claimIntent = new Intent(DependentList.this, Iclaimsubmit.class);
                                // The card number comes from the principal, while policy, payor
                                // and employee data come from the returned card record.
                                claimIntent.putExtra("CardNo", principalMember.getString("CardNo"));
                                claimIntent.putExtra("PolicyNo", firstCard.getString("fstPolicyNo"));
                                claimIntent.putExtra("Payor", firstCard.getString("fstPayor"));
                                claimIntent.putExtra("Employeename", firstCard.getString("fstEmpName"));
                                claimIntent.putExtra("Employeeno", firstCard.getString("fstEmpNo"));
                                claimIntent.putExtra("glreq", glRequest);
                                claimIntent.putExtra("title", title);
                                startActivity(claimIntent);

                            } else {
                                // The alert title is the raw glRequest value and the body is the
                                // server's message.
                                ApiTask.showAlert(DependentList.this, glRequest, message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds one row per dependent; its per-mode styling and click handling mirror the header row
     * so that principal and dependents offer the same actions.
     */
    public class DependentAdapter extends BaseAdapter {
        public Context context;
        public JSONArray dependentsArray;
        public LayoutInflater inflater;

        public DependentAdapter(Context context, JSONArray dependentsArray) {
            this.context = context;
            this.dependentsArray = dependentsArray;
        }


        @Override
        public int getCount() {
            // An empty "Dependents" array gives zero rows.
            return dependentsArray.length();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives null and every id is 0, so any click handler must look members up by
            // position in dependents.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, so each row's listeners capture the position
            // of this call.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.dependent_adapter_row, parent, false);
            TextView dependentNameTv = (TextView)row.findViewById(R.id.dependentNameTv);

            LinearLayout rightView = (LinearLayout)row.findViewById(R.id.rightView);
            ImageView imageView = (ImageView) row.findViewById(R.id.iv_arrow_right);
            ImageView ivDependents = (ImageView) row.findViewById(R.id.ivDependents);
            // The right-hand panel, arrow and card icon all start hidden; the className branches
            // below show the ones each mode needs.
            rightView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            ivDependents.setVisibility(View.GONE);
            TextView statusTv = (TextView)row.findViewById(R.id.depstatus);
            TextView btnRequest = (TextView) row.findViewById(R.id.txt_request);
            TextView memberSinceTv = (TextView) row.findViewById(R.id.tvMemberSince);
            try {
                dependentNameTv.setText(dependentsArray.getJSONObject(position).getString("Name"));

                // Requestgl rows use the same glRequest mapping as the header: "claim" shows
                // SUBMIT and "CLAIM STATUS", the others REQUEST with their own status label.
                if(className != null && className.equalsIgnoreCase("Requestgl")){
                    rightView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Each Requestgl row applies the header row's non-clickable state again; this
                    // only repeats what onCreate already set.
                    dependentsLayout.setClickable(false);
                    dependentsLayout.setFocusable(false);
                    if(glRequest.equalsIgnoreCase("gl")){
                        if (menuStatusClicked){
                            btnRequest.setVisibility(View.GONE);
                        }else {
                            btnRequest.setVisibility(View.VISIBLE);
                            btnRequest.setText("REQUEST");
                        }

                        statusTv.setText("GL STATUS");
                    } else if(glRequest.equalsIgnoreCase("claim")){
                        if (menuStatusClicked){
                            btnRequest.setVisibility(View.GONE);
                        }else {
                            btnRequest.setVisibility(View.VISIBLE);
                            btnRequest.setText("SUBMIT");
                        }
                        statusTv.setText("CLAIM STATUS");
                    } else if(glRequest.equalsIgnoreCase("pharmacy")){
                        if (menuStatusClicked){
                            btnRequest.setVisibility(View.GONE);
                        }else {
                            btnRequest.setVisibility(View.VISIBLE);
                            btnRequest.setText("REQUEST");
                        }
                        statusTv.setText("PHARMACY STATUS");
                    } else if (glRequest.equalsIgnoreCase("teleconsult")){
                        if (menuStatusClicked) {
                            btnRequest.setVisibility(View.GONE);
                        } else {
                            btnRequest.setVisibility(View.VISIBLE);
                            btnRequest.setText("REQUEST");
                        }
                        statusTv.setText("STATUS");
                    }else{
                        if (menuStatusClicked){
                            btnRequest.setVisibility(View.GONE);
                        }else {
                            btnRequest.setVisibility(View.VISIBLE);
                            btnRequest.setText("REQUEST");
                        }
                        statusTv.setText("GL STATUS");
                    }
                }
                else if(className != null && className.equalsIgnoreCase("QR_code")){
                    // QR_code rows hide the request button; the status text becomes the SCAN
                    // action.
                    rightView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    btnRequest.setVisibility(View.GONE);

                    statusTv.setText("SCAN");
                }else if(className != null && className.equalsIgnoreCase("virtual_card")){
                    // In virtual_card mode the status text is hidden, so the card icon is the
                    // row's only action.
                    rightView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    btnRequest.setVisibility(View.GONE);
                    statusTv.setVisibility(View.GONE);
                    statusTv.setText("VIEW");
                    ivDependents.setVisibility(View.VISIBLE);
                    memberSinceTv.setVisibility(View.GONE);
                    memberSinceTv.setText("Member Since: 01-Jan-2016");
                }else if(className != null && className.equalsIgnoreCase("mc_chit")){
                    // mc_chit rows offer UPLOAD through the request button and VIEW through the
                    // status text.
                    rightView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    btnRequest.setVisibility(View.VISIBLE);
                    btnRequest.setText("UPLOAD");
                    statusTv.setText("VIEW");
                } else {
                    // Other modes show only the arrow; the row tap then goes through
                    // DependentItemClickListener.
                    rightView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    memberSinceTv.setVisibility(View.GONE);
                }

                // The request button's action depends on className; in Requestgl it sends a server
                // request for this dependent, and in most other modes it opens a detail screen.
                btnRequest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // selectedMember is set before any branch, so planListener and the
                            // retry path later read the member tapped here.
                            selectedMember = dependents.getJSONObject(position);
                            if(className != null && className.equalsIgnoreCase("Requestgl")) {
                                JSONObject o = dependentsArray.getJSONObject(position);
                                requestCardNo = o.getString("CardNo");
                                System.out.println("claimstxt===" + glRequest);
                                if (netChecker.isConnected()) {
                                    // "1" marks the request as a dependent's, so planListener
                                    // forwards selectedMember rather than the principal.
                                    memberFlag = "1";
                                    // glRequest picks the endpoint: "hospital_gl" and
                                    // "teleconsult" share getHospitalGlRequest, "claim" uses
                                    // getPlanCode; any other value sends nothing. All replies go
                                    // to planListener.
                                    if (glRequest.equalsIgnoreCase("gl")) {
                                        new ApiTask("getGlRequest", DependentList.this, requestCardNo, planListener).execute();
                                    } else if (glRequest.equalsIgnoreCase("hospital_gl")) {
                                        new ApiTask("getHospitalGlRequest", DependentList.this, requestCardNo, planListener).execute();
                                    } else if (glRequest.equalsIgnoreCase("pharmacy")) {
                                        new ApiTask("getPharmacyRequest", DependentList.this, requestCardNo, planListener).execute();
                                    } else if (glRequest.equalsIgnoreCase("claim")) {
                                        new ApiTask("getPlanCode", DependentList.this, requestCardNo, planListener).execute();
                                    }else if (glRequest.equalsIgnoreCase("teleconsult")) {
                                        new ApiTask("getHospitalGlRequest", DependentList.this, requestCardNo, planListener).execute();
                                    }

                                } else {
                                    // Offline, the alert is shown and no request is sent;
                                    // memberFlag and requestCardNo stay as set above.
                                    AppUtils.showNonCancelableAlert(DependentList.this, "Internet Error", "Please check your internet connection and try again later." );
                                }

                            }
                            else if(className != null && className.equalsIgnoreCase("ViewLetter")) {
                                Intent i = new Intent(getApplicationContext(), ViewGlListActivity.class);
                                i.putExtra("cardNumber", selectedMember.getString("CardNo"));
                                i.putExtra("from", "Dependent");
                                startActivity(i);
                            }else if(className != null && className.equalsIgnoreCase("HealthRecord")) {
                                Intent intent = new Intent(getApplicationContext(),ClaimsHealthHistory.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("policyCardNumber", selectedMember.getString("CardNo"));
                                bundle.putString("name", title);
                                bundle.putString("itemId", healthItemId);
                                bundle.putString("from", "Dependent");
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if(className != null && className.equalsIgnoreCase("Entitlement")) {
                                Intent policyIntent = new Intent(getApplicationContext(),PolicyInfo.class);
                                    // planCode is read from the launching extras on each tap, so
                                    // it is null unless the caller sent "planCode".
                                    planCode = extras.getString("planCode");
                                policyIntent.putExtra("policyNumber", selectedMember.getString("PolicyNo"));
                                policyIntent.putExtra("planCode", planCode);
                                policyIntent.putExtra("policyCardNumber", selectedMember.getString("CardNo"));
                                policyIntent.putExtra("from", "1");
                                startActivity(policyIntent);
                            }
                            else if(className != null && className.equalsIgnoreCase("HospitalAdmissionStatus")) {
                                Intent admissionIntent= new Intent(getApplicationContext(), MyHospitalAdmissionStatus.class);
                                admissionIntent.putExtra("cardNumber", selectedMember.getString("CardNo"));
                                admissionIntent.putExtra("from", "Dependent");
                                startActivity(admissionIntent);
                            }else if((className != null && className.equalsIgnoreCase("QR_code"))){

                            }
                            else if((className != null && className.equalsIgnoreCase("virtual_card"))){

                            }
                           else if((className != null && className.equalsIgnoreCase("mc_chit"))){
                                Intent chitIntent= new Intent(DependentList.this, MCchitListActivity.class);
                                chitIntent.putExtra("cardNumber", selectedMember.getString("CardNo"));
                                chitIntent.putExtra("title_", title);
                                chitIntent.putExtra("from", "Dependent");
                                startActivity(chitIntent);
                            }else{
                                // Fallback opens the member detail screen; note that
                                // "policyNumber" carries the member's PAYOR_MEMBER_ID and
                                // "buttonsvisible" is fixed to "1".
                                Intent intent = new Intent(DependentList.this, MyPolice.class);
                                planCode = extras.getString("planCode");
                                intent.putExtra("policyNumber", selectedMember.getString("PAYOR_MEMBER_ID"));
                                intent.putExtra("planCode", planCode);
                                intent.putExtra("policyCardNumber", selectedMember.getString("CardNo"));
                                intent.putExtra("newIc", selectedMember.getString("NationalId"));
                                intent.putExtra("policyname", selectedMember.getString("Name"));
                                intent.putExtra("usertype", selectedMember.getString("MemberType"));
                                intent.putExtra("buttonsvisible", "1");
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The status or action text's behaviour also depends on className; modes without a
                // branch here ignore the tap.
                statusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = null;
                            JSONObject memberJSONObject = dependents.getJSONObject(position);
                            if(className != null && className.equalsIgnoreCase("Requestgl")) {
                                // Requestgl opens the status list for this member, passing
                                // glRequest so the list matches the sub-mode that was entered.
                                i = new Intent(getApplicationContext(), ClaimStatusActivity.class);
                                i.putExtra("patientame", memberJSONObject.getString("Name"));
                                i.putExtra("cardNumber", memberJSONObject.getString("CardNo"));
                                i.putExtra("glreq",glRequest);
                                i.putExtra("title_", title);
                                i.putExtra("from", "Dependent");
                                startActivity(i);
                            } else if((className != null && className.equalsIgnoreCase("QR_code"))) {
                                    // The card is stored before the scanner opens, because
                                    // onActivityResult pairs the scanned provider with whatever
                                    // cardNo holds.
                                    cardNo = memberJSONObject.getString("CardNo");
                                    // initiate scan
                                    IntentIntegrator scan = new IntentIntegrator(DependentList.this);
                                    // The scanner is limited to QR codes, uses camera 0, locks
                                    // orientation and beeps on a read; the result returns through
                                    // onActivityResult.
                                    scan.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                                    scan.addExtra("PROMPT_MESSAGE", "Scan a QR code");
                                    scan.addExtra("SCAN_CAMERA_ID", 0);
                                    scan.addExtra("SCAN_ORIENTATION_LOCKED", true);
                                    scan.addExtra("BEEP_ENABLED", true);
                                    scan.initiateScan();

                            }else if((className != null && className.equalsIgnoreCase("virtual_card"))) {
                                i = new Intent(DependentList.this, VirtualCardActivity.class);
                                i.putExtra("patientame", memberJSONObject.getString("Name"));
                                i.putExtra("cardNumber", memberJSONObject.getString("CardNo"));
                                i.putExtra("glreq",glRequest);
                                i.putExtra("title_", "Dependent");
                                i.putExtra("from", "");
                                startActivity(i);
                            } else if((className != null && className.equalsIgnoreCase("mc_chit"))) {
                                i = new Intent(DependentList.this, MCchitListActivity.class);
                                i.putExtra("cardNumber", memberJSONObject.getString("CardNo"));
                                i.putExtra("title_", "View Medical Chit");
                                i.putExtra("from", "Dependent");
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The card icon opens the same virtual card screen as the virtual_card status
                // action, for this row's member.
                ivDependents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject memberJSONObject = dependents.getJSONObject(position);
                            Intent i = new Intent(DependentList.this, VirtualCardActivity.class);
                            i.putExtra("patientame", memberJSONObject.getString("Name"));
                            i.putExtra("cardNumber", memberJSONObject.getString("CardNo"));
                            i.putExtra("glreq",glRequest);
                            i.putExtra("title_", "Dependent");
                            i.putExtra("from", "");
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // A JSON error while filling the row is only printed, and the row is returned
                // partly filled.
                e.printStackTrace();
            }
            return row;
        }

    }

    /**
     * Handles replies to the GL, pharmacy, hospital and plan-code requests; on success it opens
     * the claim submission screen with the returned plan list.
     */
    public ApiTask.TaskListener planListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // The error text always names the plan-code endpoint, whichever of the request types
            // was sent.
            String errMsg = AppUtils.planCodeSpglUrl + "-";
            try {
                // As in the other listeners, the 401 test reads the stored token status and not
                // the result.
                int statusCode = AppUtils.getIntPref(DependentList.this, "tokenStatusCode");

                if (statusCode == 401){
                    SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            //here you will receive the result fired from async class
                            //of onPostExecute(result) method.
                            if(output.equals("1")){
                                System.out.println("Success== "+output);

                                // The retry repeats the button's endpoint mapping with the stored
                                // requestCardNo; memberFlag and selectedMember are unchanged, so
                                // the answer still goes to the same member.
                                if(glRequest.equalsIgnoreCase("gl")){
                                    new ApiTask("getGlRequest",DependentList.this,  requestCardNo, planListener).execute();
                                }else if(glRequest.equalsIgnoreCase("hospital_gl")){
                                    new ApiTask("getHospitalGlRequest",DependentList.this,  requestCardNo, planListener).execute();

                                }else if(glRequest.equalsIgnoreCase("pharmacy")){
                                    new ApiTask("getPharmacyRequest",DependentList.this,  requestCardNo, planListener).execute();

                                }else if(glRequest.equalsIgnoreCase("claim")){
                                    new ApiTask("getPlanCode",DependentList.this,  requestCardNo, planListener).execute();

                                }else if(glRequest.equalsIgnoreCase("teleconsult")){
                                    new ApiTask("getHospitalGlRequest",DependentList.this,  requestCardNo, planListener).execute();

                                }

                            }
                        }
                    }, DependentList.this);
                    syncTokenRefresh.execute();
                } else {

                    // A failed call is recognised by "Sorry" in the result's text, not by its
                    // type.
                    if(result.toString().contains("Sorry")){
                        AppUtils.showNonCancelableAlert(DependentList.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n" + errMsg);
                    } else {

                        // A non-JSON result throws ClassCastException here, which the catch below
                        // turns into the same connection alert.
                        JSONObject mainObj = (JSONObject)result;
                        String status = mainObj.getString("Status");
                        String message = mainObj.getString("Message");
                        System.out.println("mainObj===" + mainObj);

                        if(status.equalsIgnoreCase("1")) {
                            JSONArray planArray = mainObj.getJSONArray("PlanList");
                            if (planArray != null) {
                                JSONObject member = null;
                                // Example: after a dependent's REQUEST tap memberFlag is "1", so
                                // name, payor id and card come from selectedMember; a "0" set
                                // elsewhere selects the principal.
                                if (memberFlag.equalsIgnoreCase("0")) {
                                    employeeName = principalMember.getString("Name");
                                    payorMemberId = principalMember.getString("PAYOR_MEMBER_ID");
                                    member = principalMember;
                                } else {
                                    employeeName = selectedMember.getString("Name");
                                    payorMemberId = selectedMember.getString("PAYOR_MEMBER_ID");
                                    member = selectedMember;
                                }
                                cardNo = member.getString("CardNo");

                                Intent claimIntent = new Intent(DependentList.this, Iclaimsubmit.class);
                                claimIntent.putExtra("CardNo", cardNo);
                                // Policy number and employee id always come from the principal,
                                // even when the claim is for a dependent.
                                claimIntent.putExtra("PolicyNo", principalMember.getString("PolicyNo"));
                                claimIntent.putExtra("Employeename", employeeName);
                                claimIntent.putExtra("Employeeno", principalMember.getString("EmployeeId"));
                                claimIntent.putExtra("glreq", glRequest);
                                claimIntent.putExtra("title", title);
                                // "from" tells the claim screen whose claim it is: "0" gives
                                // "Principal", anything else gives "Dependent".
                                claimIntent.putExtra("from", (memberFlag.equalsIgnoreCase("0")) ? "Principal" : "Dependent");
                                // The plan list is passed as JSON text, since an intent extra
                                // cannot hold a JSONArray.
                                claimIntent.putExtra("jsonArray", planArray.toString());

                                System.out.println("jsonArray Data "+planArray.toString());

                                startActivity(claimIntent);
                            } else {
                                ApiTask.showAlert(DependentList.this, "Request Not Allowed For this Member", "");
                            }
                        } else {
                            // A non-"1" status shows the server's message with an empty title.
                            ApiTask.showAlert(DependentList.this, "", message);
                        }
                    }
                }
            } catch (ClassCastException | JSONException cce) {
                // A malformed reply or a missing key ends in the same connection alert as a
                // transport failure.
                AppUtils.showNonCancelableAlert(DependentList.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n" + errMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home item finishes this screen.
            case android.R.id.home:
                // app icon in action bar clicked
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handles the QR inquiry reply: a failure string shows an error, a 401 retries after a
     * refresh, and a success shows the inquiry text in showQrDialog.
     */
    public ApiTask.TaskListener qrCodeListener = new ApiTask.TaskListener() {

        @Override
        public void onTaskFisnishGettingData(Object result) {
            String errMsg = AppUtils.qrMobileInquiryUrl + "-";
            try {

                Log.e("QRCODE RESULT", ""+result);
                if(null!=result){
                    if(result  instanceof String){
                        AppUtils.showNonCancelableAlert(DependentList.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n" + errMsg);
                    } else {
                        int statusCode = AppUtils.getIntPref(DependentList.this, "tokenStatusCode");
                        if (statusCode == 401){
                            SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    //here you will receive the result fired from async class
                                    //of onPostExecute(result) method.
                                    if(output.equals("1")){
                                        System.out.println("Success== "+output);

                                        // The retry reuses the providerCode and cardNo fields,
                                        // which still hold the values of the scan that started the
                                        // inquiry.
                                        new ApiTask("getQRCODE",DependentList.this, providerCode, cardNo, qrCodeListener).execute();

                                    }
                                }
                            }, DependentList.this);
                            syncTokenRefresh.execute();
                        } else {

                            JSONObject mainObj = (JSONObject)result;
                            String status = mainObj.getString("Status");
                            String message = mainObj.getString("Message");

                            // A refused inquiry carries no list; its message is shown with the OK
                            // button, as a refused registration's is.
                            if (!status.equals("1")) {
                                showQrDialog(DependentList.this, message, "hide_proceed");
                                return;
                            }
                            JSONArray inquiryList = mainObj.getJSONArray("QRMobileInquiryList");
                            // Only the first inquiry record is read; an empty list throws and is
                            // only printed.
                            JSONObject firstInquiry = inquiryList.getJSONObject(0);

                            String approvalCode = firstInquiry.getString("ApprovalCode");
                            String printableText = firstInquiry.getString("PrintableText");

                            // Only this exact approval code offers the Yes/No choice; any other
                            // code shows the printable text with just OK.
                            if(approvalCode.equals("000000")) {
                                showQrDialog(DependentList.this, printableText, "on_proceed");
                            } else {
                                showQrDialog(DependentList.this, printableText, "hide_proceed");
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * status "on_proceed" shows the Yes/No buttons; any other string shows only OK. Every button
     * except Yes (online) ends by finishing this activity.
     */
    public void showQrDialog(Activity activity, String content, final String status) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so Back or an outside touch cannot close it; only the buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.qr_custom_dialog);

        TextView dialog_content = (TextView)dialog.findViewById(R.id.dialog_content);
        LinearLayout no_proceed_Layout = (LinearLayout) dialog.findViewById(R.id.no_proceed_lay);
        LinearLayout proceed_Layout = (LinearLayout) dialog.findViewById(R.id.proceed_layout);
        // Both button groups start hidden so that exactly one is shown after the status check.
        no_proceed_Layout.setVisibility(View.GONE);
        proceed_Layout.setVisibility(View.GONE);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);


        if(status.equals("on_proceed")){
            proceed_Layout.setVisibility(View.VISIBLE);
            no_proceed_Layout.setVisibility(View.GONE);
        } else {
            proceed_Layout.setVisibility(View.GONE);
            no_proceed_Layout.setVisibility(View.VISIBLE);
        }
        // The server text is rendered as HTML, so markup in it shows as formatting.
        dialog_content.setText(Html.fromHtml(content));
        //UI Event Listeners
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK closes the dialog and the whole screen, ending the QR flow.
                dialog.dismiss();

                finish();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No behaves like OK: the registration is declined and the screen closes.
                dialog.dismiss();

                finish();
            }
        });

        // Yes sends the registration for the stored provider and card; the reply goes to
        // qrRegistrationListener.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, the dialog stays open behind the alert so the user can tap Yes again.
                if (netChecker.isConnected()) {
                    dialog.dismiss();

                    new ApiTask("getQRCODERegistration",DependentList.this, providerCode, cardNo, qrRegistrationListener).execute();

                }  else {

                    AppUtils.showNonCancelableAlert(DependentList.this, getResources().getString(R.string.internet_error_title),getResources().getString(R.string.internet_error_message));

                }
            }
        });
        dialog.show();
    }

    /**
     * Handles the registration reply; whatever the outcome, the message is shown with only OK, so
     * the screen closes once it is read.
     */
    public ApiTask.TaskListener qrRegistrationListener = new ApiTask.TaskListener() {

        @Override
        public void onTaskFisnishGettingData(Object result) {

            try {

                Log.e("QRCODE RESULT", ""+result);
                if(null!=result){

                    int statusCode = AppUtils.getIntPref(DependentList.this, "tokenStatusCode");
                    // After a refresh, the registration is sent again with the same providerCode
                    // and cardNo.
                    if (statusCode == 401){
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                //here you will receive the result fired from async class
                                //of onPostExecute(result) method.
                                if(output.equals("1")){
                                    System.out.println("Success== "+output);

                                    new ApiTask("getQRCODERegistration",DependentList.this, providerCode, cardNo, qrRegistrationListener).execute();

                                }
                            }
                        }, DependentList.this);
                        syncTokenRefresh.execute();
                    } else {

                        JSONObject mainObj = (JSONObject) result;
                        String status = mainObj.getString("Status");
                        String message = mainObj.getString("Message");

                        // Both outcomes use the OK-only dialog; the status only decides nothing
                        // beyond which message the server sent.
                        if (status.equals("1")) {
                            showQrDialog(DependentList.this, message, "hide_proceed");
                        } else {
                            showQrDialog(DependentList.this, message, "hide_proceed");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * IntentIntegrator.parseActivityResult returns null for request codes other than the
     * scanner's, which then go to the base class; a scanner result is handled below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Parse the scanner result
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // handle scan result
        if(scan!=null)
        {
            try {
                // Contents and format are read from the parsed scan result.
                String scanContent = null;
                String scanFormat = null;
                scanContent=scan.getContents();
                scanFormat=scan.getFormatName();

                // Null contents means no code was read, for example when the scan was cancelled.
                if(null==scanContent){
                    Toast toast = Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG);
                    toast.show();
                } else {

                    // Only QR_CODE results are accepted; any other format gets the invalid-format
                    // dialog.
                    if(scanFormat.equals("QR_CODE")){
                        try {
                            // The code must hold JSON with a providerCode, e.g.
                            // {"providerCode":"P1"} sets providerCode to "P1"; text that is not
                            // JSON, or lacks that key, goes to the catch.
                            JSONObject qrData = new JSONObject(scan.getContents());
                            providerCode = qrData.getString("providerCode");
                            System.out.println("scanner data = " + providerCode);

                            if (netChecker.isConnected()) {
                                // The inquiry pairs the scanned provider with cardNo, which the
                                // row's SCAN tap stored before the scanner opened.
                                new ApiTask("getQRCODE",DependentList.this, providerCode, cardNo, qrCodeListener).execute();
                            }  else {
                                AlertTask.showAlert(this, "No Internet Connection", "Please check your internet connection.");
                            }

                        } catch (JSONException e1) {
                            // The same message covers text that is not JSON and JSON without
                            // providerCode.
                            AppUtils.showErrorDialog(this, "Invalid QR Code format.");
                            e1.printStackTrace();
                        }
                    } else {
                        AppUtils.showErrorDialog(this, "Invalid QR Code format.");
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure shows the raw scanned text in a toast.
                Toast toast = Toast.makeText(this, scan.getContents(), Toast.LENGTH_LONG);
                toast.show();
            }
        }else {
            // Results from other activities are left to the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
