/*
 * Shows the possible diagnoses for a patient profile passed in the launching intent and lets the
 * user switch between four filtered views of them. onCreate reads the profile extras, builds the
 * summary line and gender picture, and sends one possible_causes request through ApiTask when a
 * network is available. possiblecauseListener parses the response into diagnosisList and
 * triage_api_url, re-sends the request after a token refresh when the stored status code is 401,
 * and then renders the top-ten view. Each tab handler rebuilds a PossibleCausesAdapter from
 * diagnosisList, with a tag that decides which badges each row shows. The submit button passes
 * triage_api_url, the summary text and the image key to QuestionnareActivity, so it only carries a
 * URL once a successful response has arrived.
 */
package com.zaldeza.lantarix.selfdoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.other.SelfDoctorActivity;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PossibleCausesActivity extends AppCompatActivity {

    /**
     * Tab containers. Tapping one shows only its matching underline view (viewTop10, viewCommon,
     * viewRedF or viewAll) and rebuilds the list for that tab.
     */
    public LinearLayout llTop10,llCommon,llRedFlag,llAll;
    public RecyclerView mRecyclerview;
    public View viewTop10,viewCommon,viewRedF,viewAll;
    public NetworkChecker connectionDetector;
    public TextView header;
    /**
     * The card and member identifiers are read from the intent, sent with the request and passed
     * on unchanged to QuestionnareActivity.
     */
    public String cardNo_,memberControlNo_;
    public String ageId;
    public String gender;
    public String pregnantId;
    public String countryId;
    public String symptom,selectedAgeName,countryText,selectedPregData,selectedAgeNum,from;
    public TextView tvInfoTxt;
    public ImageView ivGenderImg;
    /**
     * Image key chosen in onCreate together with the gender picture and forwarded as the ImageText
     * extra. It stays empty when the activity starts without extras.
     */
    public String imageTxt="";
    /**
     * Stays empty until the first successful response arrives, so a tab tapped before then shows
     * nothing.
     */
    public ArrayList<PossibleCausesModel> diagnosisList = new ArrayList<>();
    public Button btnSubmit;
    /**
     * Set from data.triage_api_url in a successful response. Until then the submit button forwards
     * an empty string.
     */
    public String triage_api_url ="";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_possible_causes);
        connectionDetector = new NetworkChecker(this);

        llTop10 = findViewById(R.id.llTop10);
        llCommon = findViewById(R.id.llCommon);
        llRedFlag = findViewById(R.id.llRedFlag);
        llAll = findViewById(R.id.llAll);

        viewTop10 = findViewById(R.id.viewTop10);
        viewCommon = findViewById(R.id.viewCommon);
        viewRedF = findViewById(R.id.viewRedF);
        viewAll = findViewById(R.id.viewAll);

        btnSubmit = findViewById(R.id.btnSubmit);
        ivGenderImg = findViewById(R.id.ivGenderImg);
        tvInfoTxt = findViewById(R.id.tvInfoTxt);

        header=findViewById(R.id.header);
        final ImageButton btnHome=(ImageButton)findViewById(R.id.menuHome);
        btnHome.setBackgroundResource(R.drawable.home_icon);

        TextView toolbarTitle=(TextView)findViewById(R.id.toolbar_title);
        ImageView toolbarImage=(ImageView)findViewById(R.id.toolbar_image);

        ImageButton menuBack = findViewById(R.id.menuBack);
        menuBack.setOnClickListener(v->finish());


        mRecyclerview=findViewById(R.id.mRecyclerview);
        // One vertical RecyclerView serves all four tabs. Each tab swaps in a new adapter instead
        // of updating the existing one.
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));

        // Without extras, every profile field stays null and the request below still runs with
        // those nulls.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardNo_ = extras.getString("policyCardNumber");
            memberControlNo_ = extras.getString("PAYORMEMBERID");
            ageId = extras.getString("AgeID");
            gender = extras.getString("Gender");
            pregnantId = extras.getString("PregnancyID");
            // The spinner's prompt text means no pregnancy status was chosen, so an empty id is
            // sent in its place.
            if(pregnantId.equals("Select pregnancy status")){
                pregnantId = "";
            }
            countryId = extras.getString("CountryID");
            symptom = extras.getString("SymptomName");
            selectedAgeName = extras.getString("SelectedAgeName");
            selectedAgeNum = extras.getString("SelectedAgeNumber");
            countryText = extras.getString("CountryName");
            selectedPregData = extras.getString("PregnantData");

            String genderName="";
            // Any gender value other than "f" takes the male branch. The child pictures are used
            // only when the age name contains "newborn" or "infant", and that check is
            // case-sensitive.
            if (gender.equals("f")){
                if(selectedAgeName.contains("newborn") || selectedAgeName.contains("infant")){
                    genderName="Female";
                    ivGenderImg.setImageResource(R.drawable.child_female);
                    imageTxt = "child_female";
                }else{
                    genderName="Female";
                    ivGenderImg.setImageResource(R.drawable.female);
                    imageTxt = "female";
                }
            }else {
                if(selectedAgeName.contains("newborn") || selectedAgeName.contains("infant")){
                    genderName="Male";
                    ivGenderImg.setImageResource(R.drawable.child_male);
                    imageTxt = "child_male";
                }else{
                    genderName="Male";
                    ivGenderImg.setImageResource(R.drawable.male);
                    imageTxt = "male";
                }
            }
            String tvToShow="";
            // For example, age name "adult", gender "f", PregnantData "Pregnant", age "30" and
            // symptom "cough" produce "adult Female, Pregnant, aged 30, from/visited <country>
            // with symptoms cough". Non-pregnant profiles leave out the pregnancy part.
            if (selectedPregData.equalsIgnoreCase("pregnant")){
                tvToShow = selectedAgeName+" "+genderName+", "+ selectedPregData+", aged "+selectedAgeNum+", from/visited "+countryText+" with symptoms "+symptom;
            }else{
                tvToShow = selectedAgeName+" "+genderName+", aged "+selectedAgeNum+", from/visited "+countryText+" with symptoms "+symptom;
            }
            tvInfoTxt.setText(tvToShow);

            // The caller's label becomes the screen header and is forwarded to
            // QuestionnareActivity as the same "from" extra.
            from=extras.getString("from");
            header.setText(from);
            toolbarTitle.setText("Possible Causes");
            toolbarImage.setImageResource(R.drawable.symptom_white);
        }
        btnHome.setOnClickListener(v-> AppUtils.openHomeActivity(PossibleCausesActivity.this));

        // The request is sent only here and in the 401 retry. When offline, diagnosisList stays
        // empty, so every tab shows nothing.
        if (connectionDetector.isConnected()) {
            new ApiTask("possible_causes", this,ageId,gender,countryId,symptom,pregnantId,cardNo_,memberControlNo_, possiblecauseListener).execute();
        } else {
            AppUtils.showNonCancelableAlert(this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
        }

        // The four tab handlers differ only in which underline is visible and which builder runs.
        // A new tab has to hide the other underlines in each handler.
        llTop10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTop10.setVisibility(View.VISIBLE);
                viewCommon.setVisibility(View.GONE);
                viewRedF.setVisibility(View.GONE);
                viewAll.setVisibility(View.GONE);
                setTop10Data();
            }
        });
        llCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTop10.setVisibility(View.GONE);
                viewCommon.setVisibility(View.VISIBLE);
                viewRedF.setVisibility(View.GONE);
                viewAll.setVisibility(View.GONE);
                setCommonData();
            }
        });
        llRedFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTop10.setVisibility(View.GONE);
                viewCommon.setVisibility(View.GONE);
                viewRedF.setVisibility(View.VISIBLE);
                viewAll.setVisibility(View.GONE);
                setRedFlagData();
            }
        });
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTop10.setVisibility(View.GONE);
                viewCommon.setVisibility(View.GONE);
                viewRedF.setVisibility(View.GONE);
                viewAll.setVisibility(View.VISIBLE);
                setAllData();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The summary text is read back from tvInfoTxt, so the next screen shows exactly
                // the line built above.
                Intent i = new Intent(getApplicationContext(), QuestionnareActivity.class);
                i.putExtra("TriageURL", triage_api_url);
                i.putExtra("HeaderText", tvInfoTxt.getText().toString().trim());
                i.putExtra("ImageText", imageTxt);
                i.putExtra("policyCardNumber",cardNo_);
                i.putExtra("PAYORMEMBERID",memberControlNo_);
                i.putExtra("from", from);
                startActivity(i);
            }
        });
    }

    /**
     * Shows the first ten entries in server order. For example, 23 diagnoses give 10 rows and 4
     * give 4. An empty list leaves whatever adapter was set before.
     */
    private void setTop10Data(){
        int size = diagnosisList.size();
        int length;
        if(diagnosisList.size()>0){
            ArrayList<PossibleCausesModel> tempDataArray = new ArrayList<>();
            if(size<10){
                length = diagnosisList.size();
            }else length = 10;
            for (int i = 0; i < length; i++) {
                // Each entry is copied field by field into a new model. A field added to
                // PossibleCausesModel must also be copied here and in the other three builders, or
                // it arrives empty.
                PossibleCausesModel modelData = new PossibleCausesModel();

                modelData.setCommon_diagnosis(diagnosisList.get(i).getCommon_diagnosis());
                modelData.setDiagnosis_id(diagnosisList.get(i).getDiagnosis_id());
                modelData.setDiagnosis_name(diagnosisList.get(i).getDiagnosis_name());
                modelData.setGender(diagnosisList.get(i).getGender());
                modelData.setIcd10_diagnosis_id(diagnosisList.get(i).getIcd10_diagnosis_id());
                modelData.setIcd9_diagnosis_id(diagnosisList.get(i).getIcd9_diagnosis_id());
                modelData.setKnowledge_window_url(diagnosisList.get(i).getKnowledge_window_url());
                modelData.setRed_flag(diagnosisList.get(i).getRed_flag());
                modelData.setSnomed_diagnosis_id(diagnosisList.get(i).getSnomed_diagnosis_id());
                modelData.setSpecialty(diagnosisList.get(i).getSpecialty());

                tempDataArray.add(modelData);
            }
            // The "Top10" tag falls into the adapter's per-row branch, so each row shows its own
            // common and red-flag badges.
            PossibleCausesAdapter adapter = new PossibleCausesAdapter(this,tempDataArray,"Top10");
            mRecyclerview.setAdapter(adapter);
        }
    }

    /**
     * Keeps only entries whose common_diagnosis is the exact string "true". "True" or "1" would be
     * left out.
     */
    private void setCommonData(){
        int length;
        if(diagnosisList.size()>0){
            ArrayList<PossibleCausesModel> tempDataArray = new ArrayList<>();
            length = diagnosisList.size();
            for (int i = 0; i < length; i++) {
                if(diagnosisList.get(i).getCommon_diagnosis().equals("true")) {
                    PossibleCausesModel modelData = new PossibleCausesModel();

                    modelData.setCommon_diagnosis(diagnosisList.get(i).getCommon_diagnosis());
                    modelData.setDiagnosis_id(diagnosisList.get(i).getDiagnosis_id());
                    modelData.setDiagnosis_name(diagnosisList.get(i).getDiagnosis_name());
                    modelData.setGender(diagnosisList.get(i).getGender());
                    modelData.setIcd10_diagnosis_id(diagnosisList.get(i).getIcd10_diagnosis_id());
                    modelData.setIcd9_diagnosis_id(diagnosisList.get(i).getIcd9_diagnosis_id());
                    modelData.setKnowledge_window_url(diagnosisList.get(i).getKnowledge_window_url());
                    modelData.setRed_flag(diagnosisList.get(i).getRed_flag());
                    modelData.setSnomed_diagnosis_id(diagnosisList.get(i).getSnomed_diagnosis_id());
                    modelData.setSpecialty(diagnosisList.get(i).getSpecialty());

                    tempDataArray.add(modelData);
                }
            }
            // Every row here is common, so the "Common" tag lets the adapter show the common badge
            // and hide the flag without checking each model.
            PossibleCausesAdapter adapter = new PossibleCausesAdapter(this,tempDataArray,"Common");
            mRecyclerview.setAdapter(adapter);
        }
    }

    /**
     * Keeps only entries whose red_flag equals "true" exactly. The "RedFlag" tag then shows the
     * flag image on every row and hides the common badge.
     */
    private void setRedFlagData(){
        int length;
        if(diagnosisList.size()>0){
            ArrayList<PossibleCausesModel> tempDataArray = new ArrayList<>();
            length = diagnosisList.size();
            for (int i = 0; i < length; i++) {
                if(diagnosisList.get(i).getRed_flag().equals("true")) {
                    PossibleCausesModel modelData = new PossibleCausesModel();

                    modelData.setCommon_diagnosis(diagnosisList.get(i).getCommon_diagnosis());
                    modelData.setDiagnosis_id(diagnosisList.get(i).getDiagnosis_id());
                    modelData.setDiagnosis_name(diagnosisList.get(i).getDiagnosis_name());
                    modelData.setGender(diagnosisList.get(i).getGender());
                    modelData.setIcd10_diagnosis_id(diagnosisList.get(i).getIcd10_diagnosis_id());
                    modelData.setIcd9_diagnosis_id(diagnosisList.get(i).getIcd9_diagnosis_id());
                    modelData.setKnowledge_window_url(diagnosisList.get(i).getKnowledge_window_url());
                    modelData.setRed_flag(diagnosisList.get(i).getRed_flag());
                    modelData.setSnomed_diagnosis_id(diagnosisList.get(i).getSnomed_diagnosis_id());
                    modelData.setSpecialty(diagnosisList.get(i).getSpecialty());

                    tempDataArray.add(modelData);
                }
            }
            PossibleCausesAdapter adapter = new PossibleCausesAdapter(this,tempDataArray,"RedFlag");
            mRecyclerview.setAdapter(adapter);
        }
    }

    /**
     * Copies every entry in server order with no limit. The "All" tag makes the adapter check each
     * row's flags.
     */
    private void setAllData(){
        int length;
        if(diagnosisList.size()>0){
            ArrayList<PossibleCausesModel> tempDataArray = new ArrayList<>();
            length = diagnosisList.size();
            for (int i = 0; i < length; i++) {
                PossibleCausesModel modelData = new PossibleCausesModel();

                modelData.setCommon_diagnosis(diagnosisList.get(i).getCommon_diagnosis());
                modelData.setDiagnosis_id(diagnosisList.get(i).getDiagnosis_id());
                modelData.setDiagnosis_name(diagnosisList.get(i).getDiagnosis_name());
                modelData.setGender(diagnosisList.get(i).getGender());
                modelData.setIcd10_diagnosis_id(diagnosisList.get(i).getIcd10_diagnosis_id());
                modelData.setIcd9_diagnosis_id(diagnosisList.get(i).getIcd9_diagnosis_id());
                modelData.setKnowledge_window_url(diagnosisList.get(i).getKnowledge_window_url());
                modelData.setRed_flag(diagnosisList.get(i).getRed_flag());
                modelData.setSnomed_diagnosis_id(diagnosisList.get(i).getSnomed_diagnosis_id());
                modelData.setSpecialty(diagnosisList.get(i).getSpecialty());

                tempDataArray.add(modelData);
                }

            PossibleCausesAdapter adapter = new PossibleCausesAdapter(this,tempDataArray,"All");
            mRecyclerview.setAdapter(adapter);
        }
    }

    /**
     * Inner non-static class, so its click handler can call the enclosing activity's startActivity
     * and getApplicationContext.
     */
    public class PossibleCausesAdapter extends RecyclerView.Adapter<PossibleCausesAdapter.ViewHolder> {
        public Context mContext;
        public List<PossibleCausesModel> list;
        public String from;
        /**
         * Keeps the passed list by reference. The builders hand it a new list each time, so
         * changes to diagnosisList do not reach an adapter already shown.
         */
        public PossibleCausesAdapter(Context mContext, List<PossibleCausesModel> list, String from) {
            this.mContext = mContext;
            this.list = list;
            this.from = from;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Rows are recycled, so both badge views must be set on every bind. Otherwise a
            // recycled row could keep a badge from an earlier item.
            final PossibleCausesModel model = list.get(position);
            String symName = model.getDiagnosis_name();
            holder.txt_menu_name.setText(symName);

            // The tag is compared case-insensitively. Any tag other than Common or RedFlag,
            // including Top10 and All, takes the per-model branch.
            if(from.equalsIgnoreCase("Common")){
                holder.tvCommon.setVisibility(View.VISIBLE);
                holder.img_flag.setVisibility(View.GONE);
            }else if(from.equalsIgnoreCase("RedFlag")){
                holder.img_flag.setVisibility(View.VISIBLE);
                holder.tvCommon.setVisibility(View.GONE);
            }else{
                // A per-row check is needed because these lists mix entries. Only the exact string
                // "true" shows a badge.
                if(model.getCommon_diagnosis().equals("true")){
                    holder.tvCommon.setVisibility(View.VISIBLE);
                }else{
                    holder.tvCommon.setVisibility(View.GONE);
                }
                if(model.getRed_flag().equals("true")){
                    holder.img_flag.setVisibility(View.VISIBLE);
                }else{
                    holder.img_flag.setVisibility(View.GONE);
                }
            }
            // Only the name text is clickable, not the whole row. It opens SelfDoctorActivity with
            // that diagnosis's knowledge_window_url as WebURL.
            holder.txt_menu_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), SelfDoctorActivity.class);
                    i.putExtra("WebURL",model.getKnowledge_window_url());
                    startActivity(i);
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false applies the row layout's parameters
            // without adding the view twice. RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.possible_causes_list_row, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Caches the three row views so each bind skips findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mRootView;
            public TextView txt_menu_name,tvCommon;
            public ImageView img_flag;
            public ViewHolder(View view) {
                super(view);
                this.mRootView = view;
                this.txt_menu_name = view.findViewById(R.id.txt_menu_name);
                this.img_flag = view.findViewById(R.id.img_flag);
                this.tvCommon = view.findViewById(R.id.tvCommon);
            }
        }
    }

    // ======= START SELF Doctor API CALL ===========================================================================
    public ApiTask.TaskListener possiblecauseListener = new ApiTask.TaskListener() {

        @Override
        public void onTaskFisnishGettingData(Object result) {
            // Suffix added to every connection-error alert so the message names the diagnoses
            // endpoint.
            String cannotConnectMsg = AppUtils.diagnosesUrl + "-";
            try {

                // Get response code
                int responseCode = AppUtils.getIntPref(PossibleCausesActivity.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + responseCode);
                // The status code is read from a stored preference, not from result. A 401
                // recorded there sends control to the token refresh instead of parsing.
                if (responseCode == 401) {
                    // After a refresh, the same request is sent again with the same listener, so
                    // another 401 would trigger another refresh.
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {

                        @Override
                        public void processFinish(String output) {
                            // Only the output "1" counts as a successful refresh. Any other output
                            // ends here with no message and no retry.
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                if (connectionDetector.isConnected()) {
                                    new ApiTask("possible_causes", PossibleCausesActivity.this,ageId,gender,countryId,symptom,pregnantId,cardNo_,memberControlNo_, possiblecauseListener).execute();
                                } else {
                                    AppUtils.showNonCancelableAlert(PossibleCausesActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
                                }
                            }
                        }
                    }, PossibleCausesActivity.this).execute();

                } else {
                    // A result whose text contains "Sorry" is treated as a failed call rather than
                    // data.
                    if(result.toString().contains("Sorry")){
                        AppUtils.showNonCancelableAlert(PossibleCausesActivity.this, "Connection Error",
                                getResources().getString(R.string.err_msg) + "\n" + cannotConnectMsg);
                    }else{
                        // A result that is neither such a string nor a JSONObject throws
                        // ClassCastException here and shows the connection-error alert.
                        JSONObject possibleData = (JSONObject) result;
                        System.out.println("possibleData: " + possibleData);

                        // When success is false, nothing is shown and the list keeps its previous
                        // value, which may still be empty.
                        if (possibleData.getBoolean("success")) {
                            JSONObject jsonObject = possibleData.getJSONObject("data");
                            // Saved before the diagnoses are parsed, so a later parsing failure
                            // still leaves the submit button with this URL.
                            triage_api_url = jsonObject.getString("triage_api_url");
                            JSONArray dataArray = jsonObject.getJSONArray("diagnoses");
                            // A new list replaces the old one, so a repeated request does not
                            // duplicate entries.
                            diagnosisList = new ArrayList<>();
                            // getString throws JSONException for any missing key. The alert then
                            // shows, and diagnosisList keeps the entries parsed before the failing
                            // one.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject innerObject = dataArray.getJSONObject(i);
                                PossibleCausesModel modelData = new PossibleCausesModel();

                                modelData.setCommon_diagnosis(innerObject.getString("common_diagnosis"));
                                modelData.setDiagnosis_id(innerObject.getString("diagnosis_id"));
                                modelData.setDiagnosis_name(innerObject.getString("diagnosis_name"));
                                modelData.setGender(innerObject.getString("gender"));
                                modelData.setIcd10_diagnosis_id(innerObject.getString("icd10_diagnosis_id"));
                                modelData.setIcd9_diagnosis_id(innerObject.getString("icd9_diagnosis_id"));
                                modelData.setKnowledge_window_url(innerObject.getString("knowledge_window_url"));
                                modelData.setRed_flag(innerObject.getString("red_flag"));
                                modelData.setSnomed_diagnosis_id(innerObject.getString("snomed_diagnosis_id"));
                                modelData.setSpecialty(innerObject.getString("specialty"));

                                diagnosisList.add(modelData);
                            }
                            // Loaded data appears in the top-ten layout without any tap, but the
                            // underline views are left as they were.
                            setTop10Data();
                        }
                    }
                }
            } catch (ClassCastException e) {
                AppUtils.showNonCancelableAlert(PossibleCausesActivity.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + cannotConnectMsg);
            } catch (JSONException e) {
                AppUtils.showNonCancelableAlert(PossibleCausesActivity.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + cannotConnectMsg);
            } catch (Exception e) {
                // Any other exception is only printed, so the user sees no alert and the list
                // stays as it was.
                e.printStackTrace();
            }
        }
    };
    // ======= END SELF Doctor API CALL =============================================================================

    public static void setStatusBarGradiant(Activity activity) {
        // Static so any activity can apply these window colours to itself.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        // This second setStatusBarColor call replaces the transparent colour set above, so the
        // status bar ends up black, like the navigation bar.
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
    }
}
