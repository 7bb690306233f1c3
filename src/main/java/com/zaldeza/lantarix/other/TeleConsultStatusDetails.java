/*
 * Shows the details of one tele-consult request as read-only text taken entirely from Intent
 * extras, and opens the GL letter screen from a button. onCreate binds the views, copies each
 * extra into a field, then writes each field to its view. A null or empty value is shown as "NA".
 * No network call is made here. The letter button passes claimId and from on to GLDocument.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

public class TeleConsultStatusDetails extends AppCompatActivity {

    public TextView header, tv_gl_rqst_id, tracknumber, remarks;

    public EditText status, submitDate, etPastMedicalHistory, etSymptoms, etDrug, dateOfApointment;
    public String track_no, claimId, consultationDate, submit_date, status_, temp, remarks_;
    public GetToken getToken;

    public String claims_txt;
    public String title_, from, pastMedicalHistory, symptoms, drugAllergies, bp, pulse;
    public ImageView toolbar_image;
    public TextView toolbar_title;
    public RelativeLayout btnViewGlLetter;

    /**
     * Sets black status and navigation bars over a transparent window background. It is limited to
     * API 21 and up, the level at which those bar colour setters exist.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele_consult_status_details);
        ImageButton back = (ImageButton) findViewById(R.id.menuBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Home leaves through AppUtils.openHomeActivity, while the back button above only finishes
        // this screen.
        ImageButton home = (ImageButton) findViewById(R.id.menuHome);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(TeleConsultStatusDetails.this);
            }
        });


        getToken = new GetToken(TeleConsultStatusDetails.this);


        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_image = (ImageView) findViewById(R.id.toolbar_image);

        toolbar_image.setImageResource(R.drawable.tele_consult);


        header = (TextView) findViewById(R.id.header);
        tv_gl_rqst_id = (TextView) findViewById(R.id.tv_gl_rqst_id);
        // tracknumber shows claimId under the label "Claim No", while tv_gl_rqst_id shows the
        // track number under the label "GL No".
        tracknumber = (TextView) findViewById(R.id.tv_gl_no);
        status = (EditText) findViewById(R.id.sta_app);

        submitDate = (EditText) findViewById(R.id.submitdate);

        etPastMedicalHistory = (EditText) findViewById(R.id.etExistingIllness);
        etSymptoms = (EditText) findViewById(R.id.etSymptoms);
        etDrug = (EditText) findViewById(R.id.etDrug);
        dateOfApointment = (EditText) findViewById(R.id.dateOfApointment);
        remarks = (TextView) findViewById(R.id.remarks);
        btnViewGlLetter = (RelativeLayout) findViewById(R.id.btnViewGlLetter);


        // Without extras, every view keeps its layout text and every field stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                track_no = extras.getString("trackno");
                claimId = extras.getString("claimId");
                consultationDate = extras.getString("consultationDate");
                submit_date = extras.getString("submitdate");
                status_ = extras.getString("status");
                remarks_ = extras.getString("remarks");

                claims_txt = extras.getString("claims_txt");
                title_ = extras.getString("title_");
                from = extras.getString("from");
                symptoms = extras.getString("symptoms");
                bp = extras.getString("bp");
                pastMedicalHistory = extras.getString("pastMedicalHistory");

                temp = extras.getString("temp");
                pulse = extras.getString("pulse");
                drugAllergies = extras.getString("drugAllergies");

                // header shows the "from" extra and the toolbar shows the "title_" extra, both
                // without an "NA" fallback.
                header.setText(from);
                toolbar_title.setText(title_);
                // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty
                // one both display as "NA". For example, a track number of "" gives "GL No - NA".
                if (TextUtils.isEmpty(track_no)) {
                    tv_gl_rqst_id.setText("GL No - NA");
                } else {
                    tv_gl_rqst_id.setText("GL No - " + track_no);
                }

                if (TextUtils.isEmpty(claimId)) {
                    tracknumber.setText("Claim No - NA");
                } else {
                    tracknumber.setText("Claim No - " + claimId);
                }

                if (TextUtils.isEmpty(status_)) {
                    status.setText("NA");
                } else {
                    status.setText(status_);
                }

                if (TextUtils.isEmpty(submit_date)) {
                    submitDate.setText("NA");
                } else {
                    submitDate.setText(submit_date);
                }

                if (TextUtils.isEmpty(pastMedicalHistory)) {
                    etPastMedicalHistory.setText("NA");
                } else {
                    etPastMedicalHistory.setText(pastMedicalHistory);
                }

                if (TextUtils.isEmpty(symptoms)) {
                    etSymptoms.setText("NA");
                } else {
                    etSymptoms.setText(symptoms);
                }

                if (TextUtils.isEmpty(drugAllergies)) {
                    etDrug.setText("NA");
                } else {
                    etDrug.setText(drugAllergies);
                }

                if (TextUtils.isEmpty(consultationDate)) {
                    dateOfApointment.setText("NA");
                } else {
                    dateOfApointment.setText(consultationDate);
                }

                if (TextUtils.isEmpty(remarks_)) {
                    remarks.setText("NA");
                } else {
                    remarks.setText(remarks_);
                }
            } catch (Exception e) {
                // An exception skips all assignments after the point where it was thrown, so later
                // views keep their layout text.
                e.printStackTrace();
            }
        }

        // Registered whether or not extras were present, so claimId and from may be null when
        // passed on.
        btnViewGlLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeleConsultStatusDetails.this, GLDocument.class);
                intent.putExtra("claimNumber", claimId);
                // GLDocument receives className "ViewLetter" along with the claim number and the
                // source label.
                intent.putExtra("className", "ViewLetter");
                intent.putExtra("from", from);
                startActivity(intent);
            }
        });
    }
}
