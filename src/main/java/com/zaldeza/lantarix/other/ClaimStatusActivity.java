/*
 * Shows one page at a time of a member's request records (GL, hospital GL, claim, pharmacy and
 * four teleconsult kinds), chosen by the "glreq" extra, with paging arrows, a page-size spinner, a
 * refresh button and a search box. loadList maps claims_txt to a server request name and starts an
 * ApiTask. submitListener gets the result, re-issues the request after a token refresh when the
 * stored token status is 401, and appends each row to the thirteen parallel al lists. It then
 * rebuilds arraylist, a new Claimslistadpter and the page count. The paging, refresh and spinner
 * handlers clear the al lists before loading, because the listener only appends. The adapter draws
 * each row with labels for its kind, narrows rows by search text and opens a detail screen with
 * the row's fields on tap.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.model.Paginationclaimsitem;
import com.zaldeza.lantarix.teleconsultant.TeleConsultStatusAcitivity;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page state (page_no, page_size, pageCount, TOTAL_LIST_ITEMS) and the parsed rows live in fields
 * shared by the click handlers, the spinner handler and submitListener. Each handler changes this
 * state and then calls loadList, and the reply updates it later.
 */
public class ClaimStatusActivity extends AppCompatActivity {
    /**
     * BP, DrugAllergy, ModeofConsult, PastMedicalHisoty, Pulse, Symptoms and Temp hold one row's
     * values only while the teleconsult branch of submitListener copies them into al7 to al13.
     * They are overwritten by the next row.
     */
    public String BP;
    public String DrugAllergy;
    public String ModeofConsult;
    public String PastMedicalHisoty;
    public String Pulse;
    public String Symptoms;
    public String Temp;
    public SimpleAdapter adapter;
    /**
     * Columns of the current page, one entry per row. al1 holds the claim number or TeleRequestID,
     * al2 ConsultationDate, al3 the status, al4 the insert or appointment date, al5 remarks or
     * provider name, and al6 the request or coverage id. al7 to al13 hold the extra fields for
     * each kind, or "" where a kind has none.
     */
    public List<String> al1;
    public List<String> al10;
    public List<String> al11;
    public List<String> al12;
    public List<String> al13;
    public List<String> al2;
    public List<String> al3;
    public List<String> al4;
    public List<String> al5;
    public List<String> al6;
    public List<String> al7;
    public List<String> al8;
    public List<String> al9;
    /**
     * Read from the "cardNumber" extra and sent with every page request, including the retry after
     * a token refresh.
     */
    public String cardNumber;
    /**
     * Request kind from the "glreq" extra. It selects the server request, the JSON array name, the
     * parsing branch, the header labels, the row labels and the detail screen. Values other than
     * the eight named kinds are handled as pharmacy requests. It must not be null, because every
     * branch calls equals on it.
     */
    public String claims_txt;
    /**
     * Replaced on every reply. Search watchers look this field up on each keystroke, so they
     * always filter the newest adapter.
     */
    public Claimslistadpter claimsadapter;
    public NetworkChecker connectionDetector;
    /**
     * Taken from the "from" extra. It is shown in the header and forwarded to whichever detail
     * screen a row opens.
     */
    public String from;
    public GetToken getToken;
    public String gltype;
    public TextView header;
    public EditText inputSearch;
    public String list_processdate;
    public String list_remarks;
    public String list_status;
    public String list_submitdate;
    public String list_trackno;
    public ListView lv;
    public TextView next;
    public TextView noRecords;
    /**
     * orderlist stores each row as a map whose keys are the same strings as the TAG_ constants.
     * orderlist1 stores trackno, date and status only. The paging and spinner handlers clear both
     * lists together with the al lists.
     */
    public ArrayList<HashMap<String, String>> orderlist;
    public ArrayList<HashMap<String, Object>> orderlist1;
    /**
     * Number of pages, computed after each reply from TOTAL_LIST_ITEMS and page_size, then used by
     * CheckEnable to decide which arrow to hide.
     */
    public int pageCount;
    /**
     * The entry selected in this spinner becomes page_size, and the list reloads from page 1.
     */
    public Spinner pageno_spin;
    public TextView pageno_text;
    public LinearLayout pagnationbtns;
    public String pat_name;
    public TextView patient_name;
    public TextView pre;
    /**
     * req_ and res_ fields hold the current row while submitListener parses it. They end up
     * holding the last row of the page.
     */
    public String req_remarks;
    public String req_submitdate;
    public TextView reqtext;
    public String res_iclaimid;
    public String res_processdata;
    public String res_status;
    public String res_trackno;
    /**
     * Title handed to the adapter and the detail screens. onCreate overwrites it for the gl,
     * hospital_gl, claim, teleconsult and fallback kinds, and keeps the extra's value for
     * appointment, prescription, elab and referral.
     */
    public String title_;
    public ImageView toolbar_image;
    public TextView toolbar_title;
    /**
     * TotalRecords from the last reply, kept as text. It is parsed into TOTAL_LIST_ITEMS only when
     * Status is not "0".
     */
    public String tot_records;
    public TextView txtDate;
    public TextView txtRow1;
    public TextView txtRowLast;
    public TextView txtSubmitted;
    /**
     * 1 when the last page is partly filled, 0 when the records divide evenly by the page size. It
     * is added to the whole-page count to give pageCount.
     */
    public int val;
    public SharedPreferences sharedpreferences = null;
    /**
     * Kept as text because it is sent to the server as a string. Every arithmetic use goes through
     * Integer.parseInt, so each spinner entry must be a whole number or parsing throws
     * NumberFormatException.
     */
    public String page_size = "10";
    /**
     * Starts at 10 and is replaced by TotalRecords from each reply whose Status is not "0". A "0"
     * reply leaves the previous count in place, and the refresh and spinner handlers test this
     * older count.
     */
    public int TOTAL_LIST_ITEMS = 10;
    /**
     * The same list object is passed to the adapter as its filteredList. Searching clears and
     * refills it in place, and the paging handlers' clear() empties what the current adapter
     * shows.
     */
    public ArrayList<Paginationclaimsitem> arraylist = new ArrayList<>();
    /**
     * 1-based page index. The next and previous handlers change it by one, and the refresh and
     * spinner handlers reset it to 1.
     */
    public int page_no = 1;
    /**
     * String copy of the requested page, set in loadList. The token-refresh retry reads it, so the
     * retry asks for the same page that failed.
     */
    public String psge_no ="0";
    public static final String NAME_USER_LOGIN = "com.zaldeza.lantarix.login";
    public static final String NAME_USER_PASSCODE = "com.zaldeza.lantarix.passcode";
    /**
     * These tags have the same text as the keys submitListener uses when it fills orderlist.
     */
    public static final String TAG_TRACKINGNUMBER = "ClaimID";
    public static final String TAG_PROCESSDATE = "Processdate";
    public static final String TAG_REMARKS = "Remarks";
    public static final String TAG_STATUS = "ClaimStatus";
    public static final String TAG_SUBMITTEDDATE = "SubmissionDate";

    /**
     * Name of the private SharedPreferences file that onCreate opens.
     */
    public static final String MyPREFERENCES = "com.zaldeza.lantarix";
    public static final String NAME_USER_ID = "com.zaldeza.lantarix.userid";
    public static final String NAME_USER_PASSWD = "com.zaldeza.lantarix.passwd";
    public static final String NAME_USER_TYPE = "com.zaldeza.lantarix.type";
    public static final String NAME_TC = "com.zaldeza.lantarix.tc";
    public static final String ACCEPTED = "1";
    /**
     * Updates the arrow buttons from page_no and pageCount, and only one branch runs each time.
     * The first two branches each touch one arrow and leave the other as it was. With pageCount 3,
     * page 1 hides pre, page 3 hides next and page 2 shows both. When page_no and pageCount are
     * both 1, only next is hidden.
     */
    private void CheckEnable(){
        Log.e("total valuse", "" + TOTAL_LIST_ITEMS);
        Log.e("pageno",""+pageCount);
        Log.e("pagesize",page_size);
        // Called from the clicks it sees the pageCount from the last reply; each reply calls it
        // again with the new pageCount.
        if (page_no == pageCount) {
            Log.e("pagecount", "" + page_no);
            next.setEnabled(false);
            next.setVisibility(View.INVISIBLE);
        }else if(page_no==1) {
            pre.setEnabled(false);
            pre.setVisibility(View.INVISIBLE);
        }else{
            next.setVisibility(View.VISIBLE);
            pre.setVisibility(View.VISIBLE);
            pre.setEnabled(true);
            next.setEnabled(true);
        }
    }
    /**
     * Makes the status bar transparent and paints the navigation bar and window background with
     * R.color.black. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set before the bar colours take
     * effect. setStatusBarColor and setNavigationBarColor exist from API 21, the level the
     * annotation declares. onCreate calls this before setContentView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        // A colour resource passed to getDrawable yields a drawable filled with that colour, used
        // here as the window background.
        Drawable background = ContextCompat.getDrawable(activity, R.color.black);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        window.setBackgroundDrawable(background);
    }
    /**
     * Starts the request for one page and returns at once. The rows arrive later in
     * submitListener, which appends to the al lists, so callers must clear those lists first. The
     * parameter hides the page_no field; only psge_no is updated here, and callers set the field
     * themselves.
     */
    public void loadList(int page_no) {
        this.psge_no = String.valueOf(page_no);
        // When offline, an alert is shown and no request starts. Lists already cleared by the
        // caller stay empty until a later load succeeds.
        if (this.connectionDetector.isConnected()) {
            // Each kind maps to one request name. This mapping is repeated in the token-refresh
            // retry inside submitListener, so a change here must be made there too.
            if (this.claims_txt.equals("gl")) {
                new ApiTask("viewgldetails", this, this.psge_no, this.page_size, this.cardNumber, this.submitListener).execute();
            } else if (this.claims_txt.equals("claim")) {
                new ApiTask("viewclaimdetails", this, this.psge_no, this.page_size, this.cardNumber, this.submitListener).execute();
            } else if (this.claims_txt.equals("hospital_gl")) {
                new ApiTask("viewadmissiongldetails", this, this.psge_no, this.page_size, this.cardNumber, this.submitListener).execute();
            } else if (claims_txt.equals("teleconsult")) {
                new ApiTask("viewteleconsultdetails", this, psge_no,
                        page_size, cardNumber, submitListener).execute();
            }else if (claims_txt.equals("appointment")) {
                new ApiTask("viewteleconsultappointment", this, psge_no,
                        page_size, cardNumber, submitListener).execute();
            }else if (claims_txt.equals("prescription")) {
                new ApiTask("prescription", this, psge_no,
                        page_size, cardNumber, submitListener).execute();
            }else if (claims_txt.equals("elab")) {
                new ApiTask("elab", this, psge_no,
                        page_size, cardNumber, submitListener).execute();
            }else if (claims_txt.equals("referral")) {
                new ApiTask("referral", this, psge_no,
                        page_size, cardNumber, submitListener).execute();
            } else {
                new ApiTask("viewcpharmacydetails", this, this.psge_no, this.page_size, this.cardNumber, this.submitListener).execute();
            }
        } else {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
        }
    }

    /**
     * Receives every page reply. It handles, in order, a String result (connection error), a
     * stored 401 token status (refresh and retry), and finally a JSON reply. After the outer try
     * it always rebuilds the list and page count from whatever the al lists hold, even after an
     * error or while a token refresh is still running.
     */
    public ApiTask.TaskListener submitListener = new ApiTask.TaskListener() {

        @Override
        public void onTaskFisnishGettingData(Object object) {
            // Used only as the suffix of the connection-error message.
            String url = AppUtils.onlineClaimRecordsUrl+"-" ;
            if (object != null) {
                try {
                    // A String result means the request failed. After the alert, control still
                    // reaches the rebuild below, which uses the al lists as they stand.
                    if (object instanceof String) {
                        AppUtils.showNonCancelableAlert(ClaimStatusActivity.this, "Connection Error",
                                getResources().getString(R.string.err_msg) + "\n" + url);
                    }else {
                        // The 401 check reads the int preference "tokenStatusCode", not the reply
                        // object itself.
                        int tokenStatusCode = AppUtils.getIntPref(ClaimStatusActivity.this, "tokenStatusCode");
                        System.out.println("tokenStatusCode_-------" +tokenStatusCode);
                        if (tokenStatusCode == 401) {
                            // After a token refresh that reports "1", the same request is issued
                            // again with the current psge_no, page_size and cardNumber. Any other
                            // output does nothing further. Meanwhile the code below already
                            // rebuilds the list from the still-empty al lists.
                            SyncTokenRefresh jsonParse = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                                @Override
                                public void processFinish(String output) {
                                    if(output.equals("1")) {
                                        System.out.println("Success== "+output);
                                        if (connectionDetector.isConnected()) {
                                            // Same kind-to-request mapping as in loadList; keep
                                            // both in step.
                                            if (claims_txt.equals("gl")) {
                                                new ApiTask("viewgldetails", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            } else if (claims_txt.equals("claim")) {
                                                new ApiTask("viewclaimdetails", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            } else if (claims_txt.equals("hospital_gl")) {
                                                new ApiTask("viewadmissiongldetails", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }else if (claims_txt.equals("teleconsult")) {
                                                new ApiTask("viewteleconsultdetails", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }else if (claims_txt.equals("appointment")) {
                                                new ApiTask("viewteleconsultappointment", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }else if (claims_txt.equals("prescription")) {
                                                new ApiTask("prescription", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }else if (claims_txt.equals("elab")) {
                                                new ApiTask("elab", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }else if (claims_txt.equals("referral")) {
                                                new ApiTask("referral", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }
                                            else {
                                                new ApiTask("viewcpharmacydetails", ClaimStatusActivity.this, psge_no,
                                                        page_size, cardNumber, submitListener).execute();
                                            }
                                        } else {
                                            AppUtils.showNonCancelableAlert(ClaimStatusActivity.this, "Internet Error", "Please check your internet connection and try again later.");
                                        }
                                    }
                                }
                            }, ClaimStatusActivity.this);
                            jsonParse.execute();
                        } else{
                        // getString throws JSONException when Status, Message or TotalRecords is
                        // missing. The outer catch logs the error, and the rebuild below then runs
                        // with no new rows.
                        JSONObject json = (JSONObject) object;
                        Log.e("daaaa", "" + object);
                        String status = json.getString("Status");
                        String message = json.getString("Message");
                        tot_records = json.getString("TotalRecords");
                        // Status "0" shows the server's message in place of the list and hides the
                        // paging row. TOTAL_LIST_ITEMS keeps its earlier value.
                        if (status.equals("0")) {
                            noRecords.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                            noRecords.setText(message);
                            pagnationbtns.setVisibility(View.GONE);
                        } else {
                            // A TotalRecords value that is not a whole number throws here. The
                            // outer catch then skips the row parsing for this reply.
                            TOTAL_LIST_ITEMS = Integer.parseInt(tot_records);
                            noRecords.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                            // The paging row is shown only when the records fill more than one page.
                            if(TOTAL_LIST_ITEMS > Integer.parseInt(page_size)) {
                                pagnationbtns.setVisibility(View.VISIBLE);
                                next.setVisibility(View.VISIBLE);
                                pre.setVisibility(View.VISIBLE);
                            }else {
                                pagnationbtns.setVisibility(View.GONE);
                                next.setVisibility(View.GONE);
                                pre.setVisibility(View.GONE);
                            }
                            JSONArray OnlineClaimList;
                            // The four tele kinds read the rows from "TeleAppoinmentsList"; every
                            // other kind reads them from "OnlineClaimList".
                            if(claims_txt.equals("appointment") || claims_txt.equals("prescription") || claims_txt.equals("elab") || claims_txt.equals("referral")) {
                                OnlineClaimList = json.getJSONArray("TeleAppoinmentsList");
                                System.out.println("TeleAppoinmentsList==" + OnlineClaimList.toString());
                            }else {
                                OnlineClaimList = json.getJSONArray("OnlineClaimList");
                                System.out.println("OnlineClaimList==" + OnlineClaimList.toString());
                            }
                            // A missing key in any row throws and stops the loop at that row. Rows
                            // appended before it stay in the lists and are still shown.
                            try {
                                for (int i = 0; i < OnlineClaimList.length(); i++) {
                                    JSONObject json1 = OnlineClaimList.getJSONObject(i);
                                    // Teleconsult rows treat ClaimNo as optional, because
                                    // optString gives "" when it is absent. Every other key here
                                    // is required.
                                    if(claims_txt.equals("teleconsult")) {
                                        res_trackno = json1.optString("ClaimNo");
                                        res_processdata = json1.getString("ConsultationDate");
                                        res_status = json1.getString("Status");
                                        req_submitdate = json1.getString("InsertDate");
                                        req_remarks = json1.getString("ApprovedRemarks");
                                        res_iclaimid = json1.getString("GLRequestID");
                                        Symptoms = json1.getString("Symptoms");
                                        ModeofConsult = json1.getString("ModeofConsult");
                                        PastMedicalHisoty = json1.getString("PastMedicalHisoty");
                                        BP = json1.getString("BP");
                                        Temp = json1.getString("Temp");
                                        Pulse = json1.getString("Pulse");
                                        DrugAllergy = json1.getString("DrugAllergy");
                                        al1.add(res_trackno);
                                        al2.add(res_processdata);
                                        al3.add(res_status);
                                        al4.add(req_submitdate);
                                        al5.add(req_remarks);
                                        al6.add(res_iclaimid);
                                        al7.add(Symptoms);
                                        al8.add(ModeofConsult);
                                        al9.add(PastMedicalHisoty);
                                        al10.add(BP);
                                        al11.add(Temp);
                                        al12.add(Pulse);
                                        al13.add(DrugAllergy);
                                    }else if(claims_txt.equals("appointment") || claims_txt.equals("prescription") || claims_txt.equals("elab") || claims_txt.equals("referral")){
                                        // Tele rows reuse the claim slots. TeleRequestID goes into
                                        // the track number, CoverageID into the request id,
                                        // AppointmentDate into the submit date and ProviderName
                                        // into the remarks. The adapter and detail intent read
                                        // these slots back under those meanings.
                                        res_trackno = json1.getString("TeleRequestID");
                                        res_processdata = json1.getString("ConsultationDate");
                                        res_status = json1.getString("TeleStatus");
                                        res_iclaimid = json1.getString("CoverageID");
                                        req_submitdate = json1.getString("AppointmentDate");
                                        req_remarks = json1.getString("ProviderName");
                                        al1.add(res_trackno);
                                        al2.add(res_processdata);
                                        al3.add(res_status);
                                        al4.add(req_submitdate);
                                        al5.add(req_remarks);
                                        al6.add(res_iclaimid);
                                        al7.add(json1.getString("Symptoms"));
                                        al8.add(json1.getString("ModeofConsult"));
                                        al9.add(json1.getString("Existingillness"));
                                        al10.add(json1.getString("CaseNote"));
                                        al11.add(json1.getString("AdvicetoPatient"));
                                        al12.add(json1.getString("DischargeDate"));
                                        al13.add(json1.getString("DrugAllergy"));
                                    } else {
                                        // Claim-like rows share these keys. Only the request-id
                                        // key differs by kind: GLRequestID for both GL kinds,
                                        // IclaimRequestID for claims, and PharmacyRequestID for
                                        // everything else.
                                        res_trackno = json1.getString("ClaimNo");
                                        res_processdata = json1.getString("ConsultationDate");
                                        res_status = json1.getString("Status");
                                        req_submitdate = json1.getString("InsertDate");
                                        req_remarks = json1.getString("Remarks");
                                        if (claims_txt.equals("gl") || claims_txt.equals("hospital_gl")) {
                                            res_iclaimid = json1.getString("GLRequestID");
                                        } else if (claims_txt.equals("claim")) {
                                            res_iclaimid = json1.getString("IclaimRequestID");
                                        } else {
                                            res_iclaimid = json1.getString("PharmacyRequestID");
                                        }
                                        al1.add(res_trackno);
                                        al2.add(res_processdata);
                                        al3.add(res_status);
                                        al4.add(req_submitdate);
                                        al5.add(req_remarks);
                                        al6.add(res_iclaimid);
                                        // For these request types al7/al8 carry the hospital and physician names
                                        if(json1.has("HospitalName")) {
                                            al7.add(json1.getString("HospitalName"));
                                        }else{
                                            al7.add("");
                                        }
                                        if(json1.has("PhysicianName")) {
                                            al8.add(json1.getString("PhysicianName"));
                                        }else{
                                            al8.add("");
                                        }
                                        // The unused extra columns get "" so all thirteen lists
                                        // stay the same length for each row.
                                        al9.add("");
                                        al10.add("");
                                        al11.add("");
                                        al12.add("");
                                        al13.add("");
                                    }
                                    // orderlist1 and orderlist are filled with the same row
                                    // alongside the al lists.
                                    HashMap<String, Object> item2 = new HashMap();
                                    item2.put("trackno", res_trackno);
                                    item2.put("date", res_processdata);
                                    item2.put("status", res_status);
                                    orderlist1.add(item2);
                                    HashMap<String, String> hashmap = new HashMap();
                                    hashmap.put("ClaimID", res_trackno);
                                    hashmap.put("Processdate", res_processdata);
                                    hashmap.put("ClaimStatus", res_status);
                                    hashmap.put("SubmissionDate", req_submitdate);
                                    hashmap.put("Remarks", req_remarks);
                                    orderlist.add(hashmap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    }} catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A fresh list replaces the field here. The earlier list object remains only inside
            // the previous adapter.
            ArrayList<Paginationclaimsitem> arraylist = new ArrayList();
            ClaimStatusActivity.this.arraylist = arraylist;
            // al1 to al13 are parallel lists read by the same index. The loop length is taken from
            // al1, so every parsing branch must add exactly one value to each of the thirteen
            // lists per row. If any list gets fewer values, get(i) throws here.
            for (int i = 0; i < ClaimStatusActivity.this.al1.size(); i++) {
                Paginationclaimsitem claimItem = new Paginationclaimsitem(
                        ClaimStatusActivity.this.al1.get(i),
                        ClaimStatusActivity.this.al2.get(i),
                        ClaimStatusActivity.this.al3.get(i),
                        ClaimStatusActivity.this.al4.get(i),
                        ClaimStatusActivity.this.al5.get(i),
                        ClaimStatusActivity.this.al6.get(i),
                        ClaimStatusActivity.this.al7.get(i),
                        ClaimStatusActivity.this.al8.get(i),
                        ClaimStatusActivity.this.al9.get(i),
                        ClaimStatusActivity.this.al10.get(i),
                        ClaimStatusActivity.this.al11.get(i),
                        ClaimStatusActivity.this.al12.get(i),
                        ClaimStatusActivity.this.al13.get(i)
                );
                ClaimStatusActivity.this.arraylist.add(claimItem);
            }

            System.out.println("Output==" +ClaimStatusActivity.this.arraylist.toString());
            // A new adapter is built for each reply. Its constructor copies arraylist as the
            // snapshot that search restores from.
            ClaimStatusActivity.this.claimsadapter = new Claimslistadpter(ClaimStatusActivity.this, ClaimStatusActivity.this.arraylist, claims_txt, title_);
            ClaimStatusActivity.this.lv.setAdapter(ClaimStatusActivity.this.claimsadapter);
            ClaimStatusActivity.this.pageno_text.setText(page_no + "");
            // Page count is the ceiling of records over page size. With 23 records and size 10: 23
            // % 10 = 3 gives val 1, and 23 / 10 = 2, so pageCount is 3. With 20 records, val is 0
            // and pageCount is 2.
            ClaimStatusActivity.this.val = ClaimStatusActivity.this.TOTAL_LIST_ITEMS % Integer.parseInt(ClaimStatusActivity.this.page_size);
            ClaimStatusActivity.this.val = ClaimStatusActivity.this.val == 0 ? 0 : 1;
            ClaimStatusActivity.this.pageCount = (ClaimStatusActivity.this.TOTAL_LIST_ITEMS / Integer.parseInt(ClaimStatusActivity.this.page_size)) + ClaimStatusActivity.this.val;
            // This is the call that sees the pageCount just computed. The call made from a click
            // handler ran before this reply arrived.
            CheckEnable();
            // Each reply adds another watcher. Every watcher calls filter on the adapter that
            // claimsadapter holds at that moment with the same text, and filter rebuilds the same
            // result each time.
            ClaimStatusActivity.this.inputSearch.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    ClaimStatusActivity.this.claimsadapter.filter(cs.toString());
                }
            });
        } };

    /**
     * Order matters here. The status bar is styled before setContentView, the al lists are created
     * before any listener can fire, and the extras set claims_txt before the spinner listener is
     * attached. Nothing here calls loadList directly; the first page loads when the spinner
     * reports its initial selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarGradiant(this);
        setContentView(R.layout.viewgllist);
        this.connectionDetector = new NetworkChecker(this);
        this.getToken = new GetToken(this);

        ((ImageButton)findViewById(R.id.menuBack)).setOnClickListener(v -> ClaimStatusActivity.this.finish());
        ((ImageButton)findViewById(R.id.menuHome)).setOnClickListener(v -> AppUtils.openHomeActivity(ClaimStatusActivity.this));
        this.orderlist = new ArrayList<>();
        this.orderlist1 = new ArrayList<>();
        this.al1 = new ArrayList<>();
        this.al2 = new ArrayList<>();
        this.al3 = new ArrayList<>();
        this.al4 = new ArrayList<>();
        this.al5 = new ArrayList<>();
        this.al6 = new ArrayList<>();
        this.al7 = new ArrayList<>();
        this.al8 = new ArrayList<>();
        this.al9 = new ArrayList<>();
        this.al10 = new ArrayList<>();
        this.al11 = new ArrayList<>();
        this.al12 = new ArrayList<>();
        this.al13 = new ArrayList<>();
        this.patient_name = (TextView) findViewById(R.id.tvCardNo);
        this.lv = (ListView) findViewById(R.id.list);
        this.noRecords = (TextView) findViewById(R.id.txtNoRcrd);
        this.pagnationbtns = (LinearLayout) findViewById(R.id.pagnationbtns);
        Bundle bundle = getIntent().getExtras();
        this.pre = (TextView) findViewById(R.id.prev);
        this.next = (TextView) findViewById(R.id.next);
        this.header = (TextView) findViewById(R.id.header);
        this.pageno_text = (TextView) findViewById(R.id.textpageno);
        this.pageno_spin = (Spinner) findViewById(R.id.pagenospinner);
        // Page-size choices come from R.array.spinner_gllenth. Each entry is later parsed with
        // Integer.parseInt, so each must be a whole number.
        ArrayAdapter<CharSequence> pageSizeAdapter = ArrayAdapter.createFromResource(this,R.array.spinner_gllenth, R.layout.number_spinner_layout);
        pageSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.pageno_spin.setAdapter(pageSizeAdapter);
        ImageView imgVwRefresh = (ImageView) findViewById(R.id.refresh);
        this.sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        this.inputSearch = (EditText) findViewById(R.id.inputSearch);

        // Moves one page forward. CheckEnable here still sees the pageCount from the previous
        // reply, and the reply calls it again. pre is then forced visible because any page after
        // the first has a previous one.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderlist1.clear();
                orderlist.clear();
                arraylist.clear();
                al1.clear();
                al2.clear();
                al3.clear();
                al4.clear();
                al5.clear();
                al6.clear();
                al7.clear();
                al8.clear();
                al9.clear();
                al10.clear();
                al11.clear();
                al12.clear();
                al13.clear();
                // No upper bound is checked here. The next arrow is hidden by CheckEnable once
                // page_no reaches pageCount.
                page_no += 1;
                loadList(page_no);
                CheckEnable();
                pre.setVisibility(View.VISIBLE);
                pre.setEnabled(true);
            }
        });

        // Moves one page back, mirroring the next handler. next is forced visible because a page
        // before the last always has a following one.
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderlist1.clear();
                orderlist.clear();
                arraylist.clear();
                al1.clear();
                al2.clear();
                al3.clear();
                al4.clear();
                al5.clear();
                al6.clear();
                al7.clear();
                al8.clear();
                al9.clear();
                al10.clear();
                al11.clear();
                al12.clear();
                al13.clear();
                page_no -= 1;
                loadList(page_no);
                CheckEnable();
                next.setVisibility(View.VISIBLE);
                next.setEnabled(true);


            }
        });
        // The first page has no previous page, so pre starts hidden.
        pre.setVisibility(View.INVISIBLE);
        // Reloads page 1 with the current page size. The arrow test below reads TOTAL_LIST_ITEMS
        // from the last reply, because the request just started has not answered yet. For example,
        // with 8 records and size 10 both arrows are hidden.
        imgVwRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                al1.clear();
                al2.clear();
                al3.clear();
                al4.clear();
                al5.clear();
                al6.clear();
                al7.clear();
                al8.clear();
                al9.clear();
                al10.clear();
                al11.clear();
                al12.clear();
                al13.clear();
                arraylist.clear();
                Log.e("arraaaa",""+arraylist.size());
                page_no = 1;
                loadList(page_no);
                inputSearch.setText("");
                if(TOTAL_LIST_ITEMS < Integer.parseInt(page_size)) {
                    pre.setVisibility(View.INVISIBLE);
                    next.setVisibility(View.INVISIBLE);
                    pre.setEnabled(false);
                    next.setEnabled(false);
                }else {
                    pre.setVisibility(View.INVISIBLE);
                    next.setVisibility(View.VISIBLE);
                    pre.setEnabled(false);
                    next.setEnabled(true);
                }
            }
        });
        // Column headings above the list, relabelled for each kind in the extras block below.
        this.reqtext = (TextView) findViewById(R.id.reqtext);
        this.txtRow1 = (TextView) findViewById(R.id.textView);
        this.txtRowLast = (TextView) findViewById(R.id.txtNo);
        this.txtSubmitted = (TextView) findViewById(R.id.txtSubmitted);
        this.txtDate = (TextView) findViewById(R.id.txtDate);
        // Without extras, claims_txt stays null and the equals calls in loadList throw.
        if (bundle != null) {
            try {
                this.pat_name = bundle.getString("patientame");
                this.cardNumber = bundle.getString("cardNumber");
                this.claims_txt = bundle.getString("glreq");
                this.title_ = bundle.getString("title_");
                this.from = bundle.getString("from");
                this.toolbar_title = (TextView) findViewById(R.id.toolbar_title);
                this.toolbar_image = (ImageView) findViewById(R.id.toolbar_image);
                // The five tele kinds get the teleconsult icon first. The four appointment-type
                // kinds replace it below with their own icon.
                if(claims_txt.equals("teleconsult") || claims_txt.equals("appointment") ||
                claims_txt.equals("prescription") || claims_txt.equals("elab") || claims_txt.equals("referral")) {
                    this.toolbar_image.setImageResource(R.drawable.tele_consult);
                }else{
                    this.toolbar_image.setImageResource(R.drawable.depreqgl_new);
                }
                // gl and hospital_gl use identical labels and title; they differ only in the
                // server request and the dropdown path.
                if (this.claims_txt.equals("gl")) {
                    this.toolbar_title.setText("GL Status");
                    this.header.setText(this.from);
                    this.title_ = "GL Status";
                    this.txtRow1.setText("GL Request ID");
                    this.txtRowLast.setText("GL No");
                    this.txtSubmitted.setText("Remarks");
                    this.txtDate.setText("Request Date");
                } else if (this.claims_txt.equals("hospital_gl")) {
                    this.toolbar_title.setText("GL Status");
                    this.header.setText(this.from);
                    this.title_ = "GL Status";
                    this.txtRow1.setText("GL Request ID");
                    this.txtRowLast.setText("GL No");
                    this.txtSubmitted.setText("Remarks");
                    this.txtDate.setText("Request Date");
                } else if (this.claims_txt.equals("claim")) {
                    this.toolbar_title.setText("Claim Status");
                    this.header.setText(this.from);
                    this.title_ = "Claim Status";
                    this.txtRow1.setText("Claim Request ID");
                    this.txtRowLast.setText("Claim No");
                    this.txtSubmitted.setText("Remarks");
                    this.txtDate.setText("Request Date");

                } else if (this.claims_txt.equals("teleconsult")) {
                    this.toolbar_title.setText("Teleconsult Status");
                    this.header.setText(this.from);
                    this.title_ = "Teleconsult Status";
                    this.txtRow1.setText("GL Request ID");
                    this.txtRowLast.setText("Claim No");
                    this.txtSubmitted.setText("Remarks");
                    this.txtDate.setText("Request Date");
                }else if (this.claims_txt.equals("appointment") || this.claims_txt.equals("prescription") ||
                this.claims_txt.equals("elab") || this.claims_txt.equals("referral")) {
                    if(claims_txt.equals("appointment")) {
                        this.toolbar_title.setText("Teleconsult Appointments");
                        toolbar_image.setImageResource(R.drawable.teleappointment);
                    }else if(claims_txt.equals("prescription")){
                        this.toolbar_title.setText("Teleconsult E-Prescription");
                        toolbar_image.setImageResource(R.drawable.teleprescription);
                    }else if(claims_txt.equals("elab")) {
                        this.toolbar_title.setText("Teleconsult E-Lab");
                        toolbar_image.setImageResource(R.drawable.telelab);
                    }else if(claims_txt.equals("referral")){
                        this.toolbar_title.setText("Teleconsult E-Referral");
                        toolbar_image.setImageResource(R.drawable.telereferral);
                    }
                    this.header.setText(this.from);
                    this.txtRow1.setText("Tele Request ID");
                    this.txtRowLast.setText("Coverage ID");
                    this.txtSubmitted.setText("Provider Name");
                    this.txtDate.setText("Consultation Date");
                }
                else {
                    this.toolbar_title.setText("Pharmacy Supplies Order Status");
                    this.header.setText(this.from);
                    this.title_ = "Pharmacy Supplies Order Status";
                    this.txtRow1.setText("Pharmacy Request ID");
                    this.txtRowLast.setText("Claim No");
                    this.txtSubmitted.setText("Remarks");
                    this.txtDate.setText("Request Date");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        this.patient_name.setText(this.pat_name);
        // Fires once for the initial selection after layout, which triggers the first load, and
        // again for each later choice.
        this.pageno_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry becomes the new page size, and paging restarts at page 1.
                page_size = pageno_spin.getSelectedItem().toString();
                al1.clear();
                al2.clear();
                al3.clear();
                al4.clear();
                al5.clear();
                al6.clear();
                al7.clear();
                al8.clear();
                al9.clear();
                al10.clear();
                al11.clear();
                al12.clear();
                al13.clear();
                orderlist1.clear();
                orderlist.clear();
                page_no = 1;
                loadList(page_no);
                // pageCount here is still from the previous reply. The new reply recomputes it and
                // calls CheckEnable again.
                CheckEnable();
                inputSearch.setText("");
                // Like the refresh handler, this test uses the record count from the previous
                // reply. For example, 15 records with a new size of 20 hides both arrows.
                if(TOTAL_LIST_ITEMS < Integer.parseInt(page_size)) {
                    pre.setVisibility(View.INVISIBLE);
                    next.setVisibility(View.INVISIBLE);
                    pre.setEnabled(false);
                    next.setEnabled(false);
                }else {
                    pre.setVisibility(View.INVISIBLE);
                    next.setVisibility(View.VISIBLE);
                    pre.setEnabled(true);
                    next.setEnabled(true);
                }
            }

            // Clears only arraylist, which the current adapter shows as its filteredList. The al
            // lists are left as they are.
            public void onNothingSelected(AdapterView<?> parent) {
                arraylist.clear();
            }
        });
    }

    /**
     * android.R.id.home is the action bar's Up button, which closes this screen. Other items go to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds two lists. arraylist is a private snapshot taken at construction, and filteredList is
     * the caller's list, changed in place by filter. getCount, getItem and getView all read
     * filteredList, so what is shown is whatever the last filter left there.
     */
    public class Claimslistadpter extends BaseAdapter {
        public ArrayList<Paginationclaimsitem> arraylist;
        public String claims_txt;
        public Context mContext = null;
        public LayoutInflater inflater = null;
        public List<Paginationclaimsitem> filteredList = null;
        public String title_;

        /**
         * Caches the six row views on the row, so findViewById runs only when a row is first
         * inflated.
         */
        public class ViewHolder {
            public TextView icalimsid, processdate, rqstDate, status, remarks, track_no;
        }

        /**
         * Copies the passed list into arraylist before any filtering, so later searches can
         * restore every row of the page.
         */
        public Claimslistadpter(Context context, List<Paginationclaimsitem> filteredList, String claims_txt, String title_) {
            this.mContext = context;
            this.filteredList = filteredList;
            this.inflater = LayoutInflater.from(this.mContext);
            ArrayList<Paginationclaimsitem> arraylist = new ArrayList<>();
            this.arraylist = arraylist;
            arraylist.addAll(filteredList);
            this.claims_txt = claims_txt;
            this.title_ = title_;
        }

        /**
         * Matching is a case-insensitive substring test in the default locale against track
         * number, process date, status and request id. Remarks and submit date are not searched.
         * For example, "AB" becomes "ab" and keeps a row whose track number is "xab1". Empty text
         * restores the whole snapshot.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // filteredList is the same object as the activity's arraylist. Clearing it here
            // also empties that list, and the full copy in this.arraylist is the only source used
            // to refill it.
            this.filteredList.clear();
            if (charText.length() == 0) {
                this.filteredList.addAll(this.arraylist);
            } else {
                // An item that matches on any of the fields is added once.
                for (Paginationclaimsitem item : this.arraylist) {
                    if (item.getTrackno().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.filteredList.add(item);
                    }
                    else if (item.getProcessdata().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.filteredList.add(item);
                    }
                    else if (item.getStatus().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.filteredList.add(item);
                    }
                    else if (item.getIcalimsid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        this.filteredList.add(item);
                    }
                }
            }
            // Tells the ListView to redraw from the changed filteredList.
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.filteredList.size();
        }

        public Paginationclaimsitem getItem(int position) {
            return this.filteredList.get(position);
        }

        /**
         * Row ids are just positions within the current filtered list.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given one, and otherwise inflates a new row and stores its
         * holder as the tag. For the gl, claim, teleconsult and pharmacy kinds, the top line shows
         * getIcalimsid and the second line shows getTrackno. The four tele kinds swap them,
         * matching where submitListener stored TeleRequestID and CoverageID. Any empty or null
         * field is shown as NA.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;
            StringBuilder stringBuilder;

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.adapter_status_items, null);
                holder.track_no = (TextView) convertView.findViewById(R.id.tv_gl_rqst_id);
                holder.processdate = (TextView) convertView.findViewById(R.id.tv_visitDate);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
                holder.icalimsid = (TextView) convertView.findViewById(R.id.tv_gl_no);
                holder.rqstDate = (TextView) convertView.findViewById(R.id.rqstDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Spanned spanned;
            if (this.claims_txt.equals("gl") || this.claims_txt.equals("hospital_gl")) {
                if (TextUtils.isEmpty(this.filteredList.get(position).getIcalimsid())) {
                    holder.track_no.setText("GL Request ID - NA");
                } else {
                    holder.track_no.setText("GL Request ID - " + this.filteredList.get(position).getIcalimsid());
                }
                if (TextUtils.isEmpty(this.filteredList.get(position).getTrackno())) {
                    holder.icalimsid.setText("GL No - NA");
                } else {
                    holder.icalimsid.setText("GL No - " + this.filteredList.get(position).getTrackno());
                }

                if (!TextUtils.isEmpty(this.filteredList.get(position).getRemarks())) {
                    // Remarks are parsed as HTML. Appending the Spanned to a StringBuilder keeps
                    // only its text, so tags are resolved and any styling is dropped.
                    spanned = HtmlCompat.fromHtml(this.filteredList.get(position).getRemarks(), HtmlCompat.FROM_HTML_MODE_COMPACT);
                    textView = holder.remarks;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Remarks - ");
                    stringBuilder.append(spanned);
                    textView.setText(stringBuilder.toString());
                } else {
                    holder.remarks.setText("Remarks - NA");
                }
            } else if (this.claims_txt.equals("claim")) {
                if (TextUtils.isEmpty(this.filteredList.get(position).getIcalimsid())) {
                    holder.track_no.setText("Claim Request ID - NA");
                } else {
                    holder.track_no.setText("Claim Request ID - " + this.filteredList.get(position).getIcalimsid());
                }
                if (TextUtils.isEmpty(this.filteredList.get(position).getTrackno())) {
                    holder.icalimsid.setText("Claim No - NA");
                } else {
                    holder.icalimsid.setText("Claim No - " + this.filteredList.get(position).getTrackno());
                }

                if (!TextUtils.isEmpty(this.filteredList.get(position).getRemarks())) {
                    spanned = HtmlCompat.fromHtml(this.filteredList.get(position).getRemarks(), HtmlCompat.FROM_HTML_MODE_COMPACT);
                    textView = holder.remarks;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Remarks - ");
                    stringBuilder.append(spanned);
                    textView.setText(stringBuilder.toString());
                } else {
                    holder.remarks.setText("Remarks - NA");
                }
            } else if (this.claims_txt.equals("teleconsult")) {
                if (TextUtils.isEmpty(this.filteredList.get(position).getIcalimsid())) {
                    holder.track_no.setText("GL Request ID - NA");
                } else {
                    holder.track_no.setText("GL Request ID - " + this.filteredList.get(position).getIcalimsid());
                }
                if (TextUtils.isEmpty(this.filteredList.get(position).getTrackno())) {
                    holder.icalimsid.setText("Claim No - NA");
                } else {
                    holder.icalimsid.setText("Claim No - " + this.filteredList.get(position).getTrackno());
                }

                if (!TextUtils.isEmpty(this.filteredList.get(position).getRemarks())) {
                    spanned = HtmlCompat.fromHtml(this.filteredList.get(position).getRemarks(), HtmlCompat.FROM_HTML_MODE_COMPACT);
                    textView = holder.remarks;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Remarks - ");
                    stringBuilder.append(spanned);
                    textView.setText(stringBuilder.toString());
                } else {
                    holder.remarks.setText("Remarks - NA");
                }
            }else if (this.claims_txt.equals("appointment") || this.claims_txt.equals("prescription") ||
                    this.claims_txt.equals("elab") || this.claims_txt.equals("referral")) {
                // Only the tele kinds relabel this view. A single adapter serves one claims_txt,
                // so every row of a list takes the same branch.
                holder.rqstDate.setText("Consultation Date");
                if (TextUtils.isEmpty(this.filteredList.get(position).getTrackno())) {
                    holder.track_no.setText("Tele Request ID - NA");
                } else {
                    holder.track_no.setText("Tele Request ID - " + this.filteredList.get(position).getTrackno());
                }
                if (TextUtils.isEmpty(this.filteredList.get(position).getIcalimsid())) {
                    holder.icalimsid.setText("Coverage ID - NA");
                } else {
                    holder.icalimsid.setText("Coverage ID - " + this.filteredList.get(position).getIcalimsid());
                }
                if (TextUtils.isEmpty(this.filteredList.get(position).getRemarks())) {
                    holder.remarks.setText("Provider Name - NA");
                } else {
                    spanned = HtmlCompat.fromHtml(this.filteredList.get(position).getRemarks(), HtmlCompat.FROM_HTML_MODE_COMPACT);
                    textView = holder.remarks;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Provider Name - ");
                    stringBuilder.append(spanned);
                    textView.setText(stringBuilder.toString());
                }
            }
            else {
                if (TextUtils.isEmpty(this.filteredList.get(position).getIcalimsid())) {
                    holder.track_no.setText("Pharmacy Request ID - NA");
                } else {
                    holder.track_no.setText("Pharmacy Request ID - " + this.filteredList.get(position).getIcalimsid());
                }
                if (TextUtils.isEmpty(this.filteredList.get(position).getTrackno())) {
                    holder.icalimsid.setText("Claim No - NA");
                } else {
                    holder.icalimsid.setText("Claim No - " + this.filteredList.get(position).getTrackno());
                }

                if (!TextUtils.isEmpty(this.filteredList.get(position).getRemarks())) {
                    spanned = HtmlCompat.fromHtml(this.filteredList.get(position).getRemarks(), HtmlCompat.FROM_HTML_MODE_COMPACT);
                    textView = holder.remarks;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Remarks - ");
                    stringBuilder.append(spanned);
                    textView.setText(stringBuilder.toString());
                } else {
                    holder.remarks.setText("Remarks - NA");
                }
            }

            // Tele kinds show getProcessdata (ConsultationDate) as the date; all other kinds show
            // getSubmit_date (InsertDate).
            if(claims_txt.equals("appointment") || claims_txt.equals("prescription") ||
                    claims_txt.equals("elab") || claims_txt.equals("referral")) {
                if (!TextUtils.isEmpty(this.filteredList.get(position).getProcessdata())) {
                    holder.processdate.setText(this.filteredList.get(position).getProcessdata());
                } else {
                    holder.processdate.setText("NA");
                }
            }else{
                if (!TextUtils.isEmpty(this.filteredList.get(position).getSubmit_date())) {
                    holder.processdate.setText(this.filteredList.get(position).getSubmit_date());
                } else {
                    holder.processdate.setText("NA");
                }
            }

            if (TextUtils.isEmpty(this.filteredList.get(position).getStatus())) {
                holder.status.setText("NA");
            } else {
                holder.status.setText(this.filteredList.get(position).getStatus());
            }
            // The listener is set again on every bind, so a recycled row opens the item now at its
            // position in filteredList.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent;
                    if (Claimslistadpter.this.claims_txt.equalsIgnoreCase("teleconsult")) {
                        intent = new Intent(Claimslistadpter.this.mContext, TeleConsultStatusDetails.class);
                        // The "trackno" extra carries the GL request id and "claimId" carries the
                        // claim number, the reverse of the getter names.
                        intent.putExtra("trackno", Claimslistadpter.this.filteredList.get(position).getIcalimsid());
                        intent.putExtra("claimId", Claimslistadpter.this.filteredList.get(position).getTrackno());
                        intent.putExtra("consultationDate", Claimslistadpter.this.filteredList.get(position).getProcessdata());
                        intent.putExtra("status", Claimslistadpter.this.filteredList.get(position).getStatus());
                        intent.putExtra("submitdate", Claimslistadpter.this.filteredList.get(position).getSubmit_date());
                        // replaceAll takes a regex; this pattern has no special characters, so it
                        // removes only the exact text "<br/>". Other forms such as "<br>" remain.
                        intent.putExtra("remarks", Claimslistadpter.this.filteredList.get(position).getRemarks().replaceAll("<br/>",""));
                        intent.putExtra("claims_txt", claims_txt);
                        intent.putExtra("title_", title_);
                        // The "symptoms" extra is read from the al7 slot through getHospitalName,
                        // which for teleconsult rows holds Symptoms.
                        intent.putExtra("symptoms", Claimslistadpter.this.filteredList.get(position).getHospitalName());
                        intent.putExtra("bp", Claimslistadpter.this.filteredList.get(position).getBP());
                        intent.putExtra("pastMedicalHistory", Claimslistadpter.this.filteredList.get(position).getPastMedicalHisoty());
                        intent.putExtra("temp", Claimslistadpter.this.filteredList.get(position).getTemp());
                        intent.putExtra("pulse", Claimslistadpter.this.filteredList.get(position).getPulse());
                        intent.putExtra("drugAllergies", Claimslistadpter.this.filteredList.get(position).getDrugAllergies());
                    } else if(Claimslistadpter.this.claims_txt.equals("appointment") ||
                             Claimslistadpter.this.claims_txt.equals("prescription") ||
                             Claimslistadpter.this.claims_txt.equals("elab") ||
                             Claimslistadpter.this.claims_txt.equals("referral")) {
                        // Each extra here comes from the al column the tele branch filled. For
                        // example, "casenote" is read through getBP, "advicetoPatient" through
                        // getTemp and "dischargeDate" through getPulse.
                        intent = new Intent(Claimslistadpter.this.mContext, TeleConsultStatusAcitivity.class);
                        intent.putExtra("claims_txt", claims_txt);
                        intent.putExtra("title_", title_);
                        intent.putExtra("request_id", Claimslistadpter.this.filteredList.get(position).getTrackno());
                        intent.putExtra("coverage_id", Claimslistadpter.this.filteredList.get(position).getIcalimsid());
                        intent.putExtra("consultationDate", Claimslistadpter.this.filteredList.get(position).getProcessdata());
                        intent.putExtra("provider_name", Claimslistadpter.this.filteredList.get(position).getRemarks());
                        intent.putExtra("appointment_status", Claimslistadpter.this.filteredList.get(position).getStatus());
                        intent.putExtra("appointment_dt", Claimslistadpter.this.filteredList.get(position).getSubmit_date());
                        intent.putExtra("symptoms", Claimslistadpter.this.filteredList.get(position).getHospitalName());
                        intent.putExtra("modeofConsult", Claimslistadpter.this.filteredList.get(position).getDoctorName());
                        intent.putExtra("existingillness", Claimslistadpter.this.filteredList.get(position).getPastMedicalHisoty());
                        intent.putExtra("casenote", Claimslistadpter.this.filteredList.get(position).getBP());
                        intent.putExtra("advicetoPatient", Claimslistadpter.this.filteredList.get(position).getTemp());
                        intent.putExtra("dischargeDate", Claimslistadpter.this.filteredList.get(position).getPulse());
                        intent.putExtra("drugAllergies", Claimslistadpter.this.filteredList.get(position).getDrugAllergies());
                    } else {
                        // GL, claim and pharmacy rows open Gldetailsview. The receiver must read
                        // the remarks under the key spelled "remartks", exactly as written here.
                        intent = new Intent(Claimslistadpter.this.mContext, Gldetailsview.class);
                        intent.putExtra("trackno", Claimslistadpter.this.filteredList.get(position).getTrackno());
                        intent.putExtra("consultationDate", Claimslistadpter.this.filteredList.get(position).getProcessdata());
                        intent.putExtra("status", Claimslistadpter.this.filteredList.get(position).getStatus());
                        intent.putExtra("submitdate", Claimslistadpter.this.filteredList.get(position).getSubmit_date());
                        intent.putExtra("remartks", Claimslistadpter.this.filteredList.get(position).getRemarks().replaceAll("<br/>",""));
                        intent.putExtra("claims_txt", claims_txt);
                        intent.putExtra("title_", title_);
                        intent.putExtra("hospital_name", Claimslistadpter.this.filteredList.get(position).getHospitalName());
                        intent.putExtra("doctor_name", Claimslistadpter.this.filteredList.get(position).getDoctorName());
                        intent.putExtra("request_id", Claimslistadpter.this.filteredList.get(position).getIcalimsid());

                    }
                    // Every detail screen also receives the "from" value this screen was opened
                    // with.
                    intent.putExtra("from", ClaimStatusActivity.this.from);
                    Claimslistadpter.this.mContext.startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
