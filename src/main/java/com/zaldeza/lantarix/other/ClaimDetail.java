/*
 * Shows the details of one claim that another screen passes in as a JSON string in the intent
 * extra "mainJson". The "type" extra chooses the layout: "GL" loads gl_layout, and any other value
 * loads claim_layout, which adds bank and payment views. The "name" extra decides whether the
 * discharge section is shown. onCreate binds the views and then fills them from the JSON, showing
 * "NA" for keys that are null or absent. claimID_ is set while parsing and is later read by
 * showLetter to open GLDocument.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import app.lantarix.text.StringBuilderUtils;
import app.lantarix.util.AppUtils;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimDetail extends BaseActivity {

	/**
	 * Comes from the "name" extra and stays null when the intent has no extras or no such key. The
	 * code only compares it against string literals, so null simply takes the "show discharge"
	 * path.
	 */
	public String name_;
	public TextView tv_paymentMode,tv_paymentDate;
	/**
	 * These two views are looked up only for the non-GL layout. They stay null on GL screens and
	 * are written only in the non-GL branch.
	 */
	public TextView tv_bankName, tv_accNumber;
	public LinearLayout middle_discharge_lay;
	/**
	 * Starts empty, so showLetter sends "" if parsing fails before CLAIMS_ID is read.
	 */
	public String claimID_="";
	public TextView txtAdmissiondt, status, provider, amountAproved, dischargeDate, tv_addmisionDate;
	public TableRow coverageLayout, admissionLayout;
	public TextView tv_coverage_id, tv_admission_type, tv_totalBill, tv_nonCovered, tv_remark, tv_claims_id;
	public TextView tv_pay_mode, tv_pay_type,tv_pay_name,tv_pay_date,tv_disburse_amnt;
	public ImageView toolbar_image;
	public TextView toolbar_title;

	/**
	 * Hands the activity's window, the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag, transparent and
	 * black colour resources, and black resolved through ContextCompat to
	 * StringBuilderUtils.applyWindowStatusBar.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {

		Window window = activity.getWindow();
		StringBuilderUtils.applyWindowStatusBar(window, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				activity, android.R.color.transparent,
				activity, R.color.black,
				ContextCompat.getColor(activity,R.color.black));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(ClaimDetail.this);
		// The intent must carry a "type" extra, because equals is called on it directly and a
		// missing extra throws a NullPointerException.
		if (getIntent().getStringExtra("type").equals("GL")) {
			setContentView(R.layout.gl_layout);
		} else {
			setContentView(R.layout.claim_layout);

			// These payment and bank views are looked up only here, for claim_layout.
			tv_accNumber = (TextView) findViewById(R.id.tv_accNumber);
			tv_bankName = (TextView) findViewById(R.id.tv_bankName);
			tv_paymentDate = (TextView) findViewById(R.id.tv_paymentDate);
			tv_paymentMode = (TextView) findViewById(R.id.tv_paymentMode);
		}
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			name_ = extras.getString("name");
		}

		((ImageButton) findViewById(R.id.menuBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((ImageButton) findViewById(R.id.menuHome)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openHomeActivity(ClaimDetail.this);
			}
		});

		status = (TextView) findViewById(R.id.status);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_image = (ImageView) findViewById(R.id.toolbar_image);
		toolbar_title.setText("Details");
		toolbar_image.setImageResource(R.drawable.ic_myhrecord_new);

		coverageLayout = (TableRow) findViewById(R.id.coverageLayout);
		admissionLayout = (TableRow) findViewById(R.id.admissionLayout);
		middle_discharge_lay = (LinearLayout) findViewById(R.id.middle_discharge_lay);
		// Forces the coverage and admission rows visible whichever layout was loaded.
		coverageLayout.setVisibility(View.VISIBLE);
		admissionLayout.setVisibility(View.VISIBLE);

		tv_coverage_id = (TextView) findViewById(R.id.tv_coverage_id);
		tv_admission_type = (TextView) findViewById(R.id.tv_admission_type);
		txtAdmissiondt = (TextView) findViewById(R.id.txtAdmissiondt);
		dischargeDate = (TextView) findViewById(R.id.dischargeDate);
		tv_addmisionDate = (TextView) findViewById(R.id.tv_addmisionDate);
		amountAproved = (TextView) findViewById(R.id.amountAproved);
		provider = (TextView) findViewById(R.id.provider);
		tv_totalBill = (TextView) findViewById(R.id.tv_totalBill);
		tv_nonCovered = (TextView) findViewById(R.id.tv_nonCovered);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_claims_id = (TextView) findViewById(R.id.tv_claims_id);
		tv_pay_mode = (TextView) findViewById(R.id.tv_pay_mode);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		tv_pay_date = (TextView) findViewById(R.id.tv_pay_date);
		tv_disburse_amnt = (TextView) findViewById(R.id.tv_disburse_amnt);


		// For name_ "GP", "OPSP" or "Pharmacy", the discharge section is removed and the admission
		// label becomes "Event Date". Any other value, including null, keeps the section visible.
		if ("GP".equals(name_) || "OPSP".equals(name_) || "Pharmacy".equals(name_)){
			middle_discharge_lay.setVisibility(View.GONE);
			txtAdmissiondt.setText("Event Date");
		}else {
			middle_discharge_lay.setVisibility(View.VISIBLE);
		}
		
		try {
			// A parse failure jumps straight to the catch block, so no field is filled and the
			// views keep their layout text.
			JSONObject mainJson = new JSONObject(getIntent().getStringExtra("mainJson"));

			if (getIntent().getStringExtra("type").equals("GL")) {

				// isNull is true both when the key is absent and when it holds JSON null, so
				// either case shows "NA".
				if (mainJson.isNull("CLAIMS_STATUS")) {
					status.setText("NA");
				} else {
					status.setText(mainJson.getString("CLAIMS_STATUS"));
				}

				// CLAIMS_ID, PROVIDER_NAME and the three amounts have no null check. A missing key
				// throws JSONException, which stops filling at that point, and fields set earlier
				// keep their values.
				claimID_ = mainJson.getString("CLAIMS_ID");
				tv_claims_id.setText("CLAIM ID - "+claimID_);
				provider.setText(mainJson.getString("PROVIDER_NAME"));
				
				if(mainJson.isNull("REMARKS")){
					tv_remark.setText("NA");
				} else {
					tv_remark.setText(mainJson.getString("REMARKS"));
				}
				
				// Formats with two decimals in the default locale, so 1234.5 becomes "1234.50" and
				// may use a comma as the separator.
				amountAproved.setText(String.format("%.2f", mainJson.getDouble("APPROVED_AMT")));
				tv_nonCovered.setText(String.format("%.2f", mainJson.getDouble("NONCOVERED_AMT")));
				tv_totalBill.setText(String.format("%.2f", mainJson.getDouble("TOTAL_AMT")));

				if (mainJson.isNull("ADMISSION_DATE")) {
					tv_addmisionDate.setText("NA");
				} else {
					tv_addmisionDate.setText(mainJson.getString("ADMISSION_DATE"));
				}
				
				if(mainJson.isNull("DISCHARGEABLE_DATE")){
					dischargeDate.setText("NA");
				} else {
					dischargeDate.setText(mainJson.getString("DISCHARGEABLE_DATE"));
				}
				
				if(mainJson.isNull("COVERAGE_ID")){
					tv_coverage_id.setText("NA");
				} else {
					tv_coverage_id.setText(mainJson.getString("COVERAGE_ID"));
				}

					if(mainJson.isNull("ADMISSION_TYPE")){
						tv_admission_type.setText("NA");
					} else {
						tv_admission_type.setText(mainJson.getString("ADMISSION_TYPE"));
					}

				
			} else {

				// The non-GL branch repeats the GL fields and adds the payee, payment,
				// disbursement and bank details.
				if (mainJson.isNull("CLAIMS_STATUS")) {
					status.setText("NA");
				} else {
					status.setText(mainJson.getString("CLAIMS_STATUS"));
				}

				claimID_ = mainJson.getString("CLAIMS_ID");
				tv_claims_id.setText("CLAIM ID - "+claimID_);
				provider.setText(mainJson.getString("PROVIDER_NAME"));
				amountAproved.setText(String.format("%.2f", mainJson.getDouble("APPROVED_AMT")));
				tv_nonCovered.setText(String.format("%.2f", mainJson.getDouble("NONCOVERED_AMT")));
				tv_totalBill.setText(String.format("%.2f", mainJson.getDouble("TOTAL_AMT")));


				if(mainJson.isNull("PAYMENT_MODE")){
					tv_pay_mode.setText("NA");
				} else {
					tv_pay_mode.setText(mainJson.getString("PAYMENT_MODE"));
				}

				if(mainJson.isNull("PAYEE_TYP")){
					tv_pay_type.setText("NA");
				} else {
					tv_pay_type.setText(mainJson.getString("PAYEE_TYP"));
				}

				if(mainJson.isNull("PAYEE_NAME")){
					tv_pay_name.setText("NA");
				} else {
					tv_pay_name.setText(mainJson.getString("PAYEE_NAME"));
				}

				if(mainJson.isNull("PAYMENT_DATE")){
					tv_pay_date.setText("NA");
				} else {
					tv_pay_date.setText(mainJson.getString("PAYMENT_DATE"));
				}

				// Unlike the other amounts, this value is shown exactly as its string form, so 500
				// shows as "500" rather than "500.00".
				if(mainJson.isNull("DISBURSEMENT_AMT")){
					tv_disburse_amnt.setText("NA");
				} else {
					tv_disburse_amnt.setText(mainJson.getString("DISBURSEMENT_AMT"));
				}

				if(mainJson.isNull("REMARKS")){
					tv_remark.setText("NA");
				} else {
					tv_remark.setText(mainJson.getString("REMARKS"));
				}

				if(mainJson.isNull("ADMISSION_DATE")){
					tv_addmisionDate.setText("NA");
				} else {
					tv_addmisionDate.setText(mainJson.getString("ADMISSION_DATE"));
				}

				if(mainJson.isNull("DISCHARGEABLE_DATE")){
					dischargeDate.setText("NA");
				} else {
					dischargeDate.setText(mainJson.getString("DISCHARGEABLE_DATE"));
				}

				if(mainJson.isNull("BANKACCTNO")){
					tv_accNumber.setText("NA");
				} else {
					tv_accNumber.setText(mainJson.getString("BANKACCTNO"));
				}

				// PAYMENT_MODE and PAYMENT_DATE are written a second time, into the views bound
				// only for claim_layout.
				if(mainJson.isNull("PAYMENT_MODE")){
					tv_paymentMode.setText("NA");
				} else {
					tv_paymentMode.setText(mainJson.getString("PAYMENT_MODE"));
				}

				if(mainJson.isNull("PAYMENT_DATE")){
					tv_paymentDate.setText("NA");
				} else {
					tv_paymentDate.setText(mainJson.getString("PAYMENT_DATE"));
				}

				if(mainJson.isNull("BANK_NAME")){
					tv_bankName.setText("NA");
				} else {
					tv_bankName.setText(mainJson.getString("BANK_NAME"));
				}

				if(mainJson.isNull("COVERAGE_ID")){
					tv_coverage_id.setText("NA");
				} else {
					tv_coverage_id.setText(mainJson.getString("COVERAGE_ID"));
				}

				if(mainJson.isNull("ADMISSION_TYPE")){
					tv_admission_type.setText("NA");
				} else {
					tv_admission_type.setText(mainJson.getString("ADMISSION_TYPE"));
				}

			}
			

		} catch (JSONException e) {
			// The exception is only printed, and the screen stays open with whatever was filled
			// before the failure.
			e.printStackTrace();
		}
	} 
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The toolbar's home item closes the screen, the same as the menuBack button.
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                finish();
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	/**
	 * Takes a View so it can act as a click handler. It opens GLDocument with the fixed className
	 * "healthHistory" and the claim ID read during parsing.
	 */
	public void showLetter(View v) {
		Intent intent = new Intent(ClaimDetail.this, GLDocument.class);
		intent.putExtra("className","healthHistory");
		intent.putExtra("claimNumber",claimID_);
		startActivity(intent);
	}
}
