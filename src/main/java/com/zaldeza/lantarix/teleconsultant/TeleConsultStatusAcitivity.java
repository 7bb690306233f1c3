/*
 * Shows the details of one teleconsult request, all taken from the extras of the Intent that
 * started the screen. onCreate first inflates the layout and binds every view. It then reads the
 * extras into fields and writes each value into its view, or "NA" when the value is empty. Based
 * on claims_txt, it may retitle the toolbar and show the letter button. Last, it wires that
 * button, whose click listener reads claims_txt, track_no, claimId and from at click time, so the
 * extras step must already have run for them to hold values.
 */
package com.zaldeza.lantarix.teleconsultant;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.lantarix.text.StringBuilderUtils;
import app.lantarix.util.AppUtils;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.other.GLDocument;

/**
 * Public fields hold the bound views and the raw extra strings, and those strings stay null if the
 * Intent carried no extras or the matching key was absent.
 */
public class TeleConsultStatusAcitivity extends AppCompatActivity {

    public ImageView toolbar_image;
    public TextView toolbar_title,header;

    public GetToken getToken;

    public TextView tracknumber,etCaseNote;
    public EditText dateOfApointment, status,
            submitDate,etprovidername,etSymptoms, etExistingIllness, etDrugAllergies,etAdvicePat,etModeofConsult,etAppointDt,etDischargeDt;
    public String track_no,claimId, from,title_,consultationDate,provider_name,claims_txt;
    public String appointment_dt,status_;
    public String symptoms;
    public String existingillness;
    public String drugAllergies;
    public String advicetoPatient;
    public String modeofConsult;
    public String dischargeDate;
    public String casenote;


    /**
     * Static helper that passes this activity's window, the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * flag, the transparent and black colour resources and the resolved black colour int to
     * StringBuilderUtils.applyStatusBarGradient.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        StringBuilderUtils.applyStatusBarGradient(activity.getWindow(), WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, activity,
                android.R.color.transparent, activity, R.color.black, ContextCompat.getColor(activity, R.color.black));
    }


    public RelativeLayout btnViewGlLetter;
    public TextView tv_gl_rqst_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teleconsult_details_form);

        ImageButton back = findViewById(R.id.menuBack);
        // finish() closes only this screen, so the user goes back to whatever activity launched
        // it.
        back.setOnClickListener(v -> {
            finish();
        });

        ImageButton home = findViewById(R.id.menuHome);
        home.setOnClickListener(v -> {
            AppUtils.openHomeActivity(this);
        });

        getToken = new GetToken(this);

        toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_image=findViewById(R.id.toolbar_image);
        // This generic image stays unless claims_txt later names one of the four teleconsult
        // categories, which each swap in their own drawable.
        toolbar_image.setImageResource(R.drawable.tele_consult);


        header = findViewById(R.id.header);
        tv_gl_rqst_id = findViewById(R.id.tv_gl_rqst_id);
        tracknumber = findViewById(R.id.tv_gl_no);
        status = findViewById(R.id.sta_app);
        submitDate = findViewById(R.id.submitdate);
       etprovidername=findViewById(R.id.etprovidername);
        etSymptoms=findViewById(R.id.etSymptoms);
         etExistingIllness=findViewById(R.id.etExistingIllness) ;

         etDrugAllergies=findViewById(R.id.etDrugAllergies) ;

         etAdvicePat=findViewById(R.id.etAdvicePat) ;

         etModeofConsult=findViewById(R.id.etModeofConsult) ;

        etAppointDt=findViewById(R.id.etAppointDt) ;

        etDischargeDt=findViewById(R.id.etDischargeDt) ;

        etCaseNote=findViewById(R.id.etCaseNote) ;

        btnViewGlLetter = findViewById(R.id.btnViewGlLetter);

        // getExtras() returns null when the Intent has no extras; the whole fill step is then
        // skipped, the views keep their layout text, and the button listener below is still
        // attached.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {

                // claims_txt drives both the toolbar override and the letter target; if it is
                // null, the equals call at the category check throws, the catch below absorbs it,
                // and only the toolbar override and button visibility are skipped because every
                // text field is already filled.
                claims_txt=extras.getString("claims_txt");

                title_=extras.getString("title_");

                from = extras.getString("from");
                track_no = extras.getString("request_id");
                claimId=extras.getString("coverage_id");
                consultationDate = extras.getString("consultationDate");
                provider_name = extras.getString("provider_name");
                status_ = extras.getString("appointment_status");
                appointment_dt = extras.getString("appointment_dt");
                //Teleconsult Request Form Datas

                symptoms = extras.getString("symptoms");
                modeofConsult = extras.getString("modeofConsult");
                 existingillness =extras.getString("existingillness");
                 casenote =extras.getString("casenote");
                 advicetoPatient =extras.getString("advicetoPatient");
                 dischargeDate =extras.getString("dischargeDate");
                 drugAllergies =extras.getString("drugAllergies");




                // The toolbar title set here is a default that the category block below replaces
                // for appointment, prescription, elab and referral.
                header.setText(from);

                toolbar_title.setText(title_);

                // TextUtils.isEmpty is true for both null and "", so a missing key and a blank
                // value both show "NA"; for example track_no "TR-12" gives "Tele Request ID -
                // TR-12".
                if (TextUtils.isEmpty(track_no)) {
                    tv_gl_rqst_id.setText("Tele Request ID - NA");
                } else {
                    tv_gl_rqst_id.setText("Tele Request ID - " + track_no);
                }


                if (TextUtils.isEmpty(claimId)) {
                    tracknumber.setText("Coverage ID - NA");
                } else {
                    tracknumber.setText("Coverage ID - " + claimId);
                }

                // The same rule repeats for every remaining field: an empty value shows "NA", and
                // any other value is shown unchanged.
                if (TextUtils.isEmpty(status_)) {
                    status.setText("NA");
                } else {
                    status.setText(status_);
                }



                if (TextUtils.isEmpty(consultationDate)) {
                    submitDate.setText("NA");
                } else {
                    submitDate.setText(consultationDate);
                }


                if (TextUtils.isEmpty(provider_name)) {
                    etprovidername.setText("NA");
                } else {
                   etprovidername.setText(provider_name);
                }

                if (TextUtils.isEmpty(symptoms)) {
                    etSymptoms.setText("NA");
                } else {
                    etSymptoms.setText(symptoms);
                }

                if (TextUtils.isEmpty(existingillness)) {
                    etExistingIllness.setText("NA");
                } else {
                    etExistingIllness.setText(existingillness);
                }

                if (TextUtils.isEmpty(existingillness)) {
                    etExistingIllness.setText("NA");
                } else {
                    etExistingIllness.setText(existingillness);
                }

                if (TextUtils.isEmpty(drugAllergies)) {
                    etDrugAllergies.setText("NA");
                } else {
                    etDrugAllergies.setText(drugAllergies);
                }

                if (TextUtils.isEmpty(advicetoPatient)) {
                    etAdvicePat.setText("NA");
                } else {
                    etAdvicePat.setText(advicetoPatient);
                }

                if (TextUtils.isEmpty(modeofConsult)) {
                    etModeofConsult.setText("NA");
                } else {
                    etModeofConsult.setText(modeofConsult);
                }

                if (TextUtils.isEmpty(appointment_dt)) {
                    etAppointDt.setText("NA");
                } else {
                    etAppointDt.setText(appointment_dt);
                }

                if (TextUtils.isEmpty(dischargeDate)) {
                    etDischargeDt.setText("NA");
                } else {
                    etDischargeDt.setText(dischargeDate);
                }

                if (TextUtils.isEmpty(casenote)) {
                    etCaseNote.setText("NA");
                } else {
                    etCaseNote.setText(casenote);
                }


                // Only these four exact, case-sensitive values make the letter button visible; any
                // other value leaves the visibility the layout defines. For example, "elab" shows
                // the button, sets the title to "Teleconsult E-Lab" and sets the telelab image,
                // overriding title_.
                if (claims_txt.equals("appointment")  || claims_txt.equals("prescription")|| claims_txt.equals("elab")|| claims_txt.equals("referral")){

                    btnViewGlLetter.setVisibility(View.VISIBLE);
                    if (claims_txt.equals("appointment") ) {
                        toolbar_title.setText("Teleconsult Appointments");
                        toolbar_image.setImageResource(R.drawable.teleappointment);
                    }else if (claims_txt.equals("prescription")) {
                        toolbar_title.setText("Teleconsult E-Prescription");
                        toolbar_image.setImageResource(R.drawable.teleprescription);
                    }else if (claims_txt.equals("elab")){
                        toolbar_title.setText("Teleconsult E-Lab");
                        toolbar_image.setImageResource(R.drawable.telelab);
                    }else if (claims_txt.equals("referral")){
                        toolbar_title.setText("Teleconsult E-Referral");
                        toolbar_image.setImageResource(R.drawable.telereferral);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Handle GL Letter view


        btnViewGlLetter.setOnClickListener(v -> {
            // The listener picks the identifier at click time. For the four teleconsult categories
            // it sends track_no with className "ViewLetterTeleConsult"; otherwise it sends claimId
            // with "ViewLetter". For example, claims_txt "referral" with request_id "TR-12" sends
            // claimNumber "TR-12".
            Intent gldoc = new Intent(TeleConsultStatusAcitivity.this, GLDocument.class);
            // The empty defaults are always replaced, because the if/else that follows assigns
            // both variables on every path.
            String claimNo = "";
            String className = "";


            if (claims_txt.equals("appointment")  || claims_txt.equals("prescription")|| claims_txt.equals("elab")|| claims_txt.equals("referral")) {
                claimNo = track_no;
                className = "ViewLetterTeleConsult";
            }
            else {
                claimNo = claimId;
                className = "ViewLetter";
            }

            // The chosen id, the class name and the original "from" label go to GLDocument under
            // the keys claimNumber, className and from.
            gldoc.putExtra("claimNumber", claimNo);
            gldoc.putExtra("className", className);
            gldoc.putExtra("from", from);
            startActivity(gldoc);
        });;


    }

}
