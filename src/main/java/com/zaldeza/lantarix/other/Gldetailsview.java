/*
 * Shows one request's details, all read from intent extras when the screen opens; nothing is
 * fetched or edited here. The claims_txt extra picks the labels: "claim" gives Claim, "gl" or
 * "hospital_gl" gives GL, and any other value or none gives Pharmacy. Each text field passes
 * through orNA, and the remarks are rendered as HTML.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

/**
 * Read-only view of one GL, claim or pharmacy request from the status list. Every field comes
 * from the intent extras and shows "NA" when empty.
 */
public class Gldetailsview extends AppCompatActivity {

    /**
     * Raw extras as received; within this class they are read only in onCreate.
     */
    public String trackno, consultationDate, status_, submitdate, remarks_, claims_txt, title_, hospitalName, doctorName, requestId, from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gldetailsview);
        ((ImageButton) findViewById(R.id.menuBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageButton) findViewById(R.id.menuHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(Gldetailsview.this);
            }
        });

        // With no extras every field stays null, so the kind falls to Pharmacy and each orNA field
        // shows "NA".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            trackno = extras.getString("trackno");
            consultationDate = extras.getString("consultationDate");
            status_ = extras.getString("status");
            submitdate = extras.getString("submitdate");
            // The key is read as "remartks"; a sender must put the remarks under that same key or
            // they show as "NA".
            remarks_ = extras.getString("remartks");
            claims_txt = extras.getString("claims_txt");
            title_ = extras.getString("title_");
            hospitalName = extras.getString("hospital_name");
            doctorName = extras.getString("doctor_name");
            requestId = extras.getString("request_id");
            from = extras.getString("from");
        }
        // Example: claims_txt "hospital_gl" fails the first test and matches the second, so kind
        // is "GL" and the rows read "GL Request ID - ..." and "GL No - ...". Pharmacy requests get
        // the "Claim No - " label.
        String kind = "claim".equals(claims_txt) ? "Claim" : "gl".equals(claims_txt) || "hospital_gl".equals(claims_txt) ? "GL" : "Pharmacy";
        ((TextView) findViewById(R.id.toolbar_title)).setText(title_);
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.depreqgl_new);
        ((TextView) findViewById(R.id.header)).setText(from);
        ((TextView) findViewById(R.id.tv_gl_rqst_id)).setText(kind + " Request ID - " + orNA(requestId));
        ((TextView) findViewById(R.id.tv_gl_no)).setText(("GL".equals(kind) ? "GL No - " : "Claim No - ") + orNA(trackno));
        ((EditText) findViewById(R.id.sta_app)).setText(orNA(status_));
        ((EditText) findViewById(R.id.submitdate)).setText(orNA(submitdate));
        ((EditText) findViewById(R.id.dateOfApointment)).setText(orNA(consultationDate));
        ((EditText) findViewById(R.id.etHospital)).setText(orNA(hospitalName));
        ((EditText) findViewById(R.id.etPhysician)).setText(orNA(doctorName));
        ((TextView) findViewById(R.id.remarks)).setText(TextUtils.isEmpty(remarks_) ? "NA" : HtmlCompat.fromHtml(remarks_, HtmlCompat.FROM_HTML_MODE_COMPACT));
    }

    /**
     * Returns "NA" for null or empty text, else the text unchanged; the remarks line uses the same
     * test but keeps its HTML rendering.
     */
    private static String orNA(String value) {
        return TextUtils.isEmpty(value) ? "NA" : value;
    }
}
