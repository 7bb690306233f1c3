/*
 * Runs one request form for a claim, guarantee letter, teleconsult or pharmacy order, and the
 * "glreq" extra picks the mode: "gl", "hospital_gl", "teleconsult" and "claim" each get their own
 * layout, and any other value gets the pharmacy layout. onCreate reads the intent extras, fills
 * the plan code spinner from the "jsonArray" extra, shows or hides widgets for the mode and starts
 * the provider lookups. Each lookup result arrives in a TaskListener, which either fills an
 * autocomplete or spinner or, when a 401 status was stored, refreshes the token and repeats the
 * request. Picking a date or coverage reloads the diagnoses, and picking a hospital loads
 * physicians or coverages; the chosen codes are kept in fields. The submit button runs
 * validateData, which checks the fields for the mode and passes the collected values to
 * InsuranceClaimFileUploadIActivity.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.model.CoverageModel;
import com.zaldeza.lantarix.model.DiagnosisModel;
import com.zaldeza.lantarix.model.HospitalModel;
import com.zaldeza.lantarix.model.PhysicianModel;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Iclaimsubmit extends AppCompatActivity {
	/**
	 * Every listener compares the response "Status" with this value; any other status shows the
	 * response "Message" in an error dialog instead of filling a list.
	 */
	public static final String ACCEPTED = "1";
	/**
	 * onCreateDialog matches these ids; only the time field goes through showDialog, while the
	 * date field opens the prebuilt datePickerDialog directly.
	 */
	public static final int DATE_DIALOG_ID = 0;
	public static final int TIME_DIALOG_ID = 1;
	public static final String NAME_USER_LOGIN = "com.zaldeza.lantarix.login";
	public static final String NAME_USER_TYPE = "com.zaldeza.lantarix.type";
	public static final String NAME_TC = "com.zaldeza.lantarix.tc";
	public static final String NAME_USER_PASSCODE = "com.zaldeza.lantarix.passcode";
	public static final String NAME_USER_PASSWD = "com.zaldeza.lantarix.passwd";
	public static final String NAME_USER_ID = "com.zaldeza.lantarix.userid";
	/**
	 * Name of the private preferences file opened in onCreate.
	 */
	public static final String MyPREFERENCES = "com.zaldeza.lantarix";
	/**
	 * A new instance is built on every tap of the submit button, before validateData runs.
	 */
	public static android.app.AlertDialog successDialog;
	/**
	 * title_ is both the toolbar text and the key that picks which diagnosis lookup runs; text_err
	 * is set to it and used as the title of validation alerts; claims_txt holds the mode from the
	 * "glreq" extra.
	 */
	public String title_, claims_txt, text_err;
	/**
	 * Set from the selected CoverageModel; the "Select Coverage" placeholder row gives an empty
	 * code, which suppresses the coverage-based diagnosis lookup.
	 */
	public String coverageCode;
	public Bundle intentExtras;
	public Spinner spinner_coverage,spnPlanCode,spnAdmType;
	/**
	 * The three amount watchers and validateData overwrite these with the trimmed or raw text of
	 * the breakdown fields.
	 */
	public String valmedication = "", valconsultation = "", valOthers = "";
	/**
	 * Read from the form in validateData just before the values are checked and forwarded.
	 */
	public String valMobile, valInvoice, valAmount, valCCmail, valRemark, valBloodPressure, valTemp, valHeartRate;
	public String valModeOfConsult, valSymptoms, valPastMedicalHistory, valDrugAllergies;
	public Button btn_icalim;
	public EditText etConsultation,etMedication,etOthers,invoiceno, etDrugAllergies,
			totAmnt, cceemail, etRemarks, etPharmacy, etmobile, etExistingIllness, etSymptoms, tvCardNumberNo;
	public TextView cardNumber, inv_amount, tot_amount, tvPolicyNo_, tvRemarks, tvModeOfConsult, tvSymptom;
	public AutoCompleteTextView spinner_hospital, spinner_physician, spinner_primary_diag, spinner_secondary_diag,
			spinner_third_diag, spinner_delivery, spinner_admission_type;
	public LinearLayout layout_provider, layout_coverage, layout_consultation, layout_medication,
			layout_others,llTeleConsult,llSpinner;
	public TableLayout mainTable;
	public JSONObject jsonObject = null;
	public GetToken getToken;
	public ArrayList<File> allFiles = new ArrayList<>();
	public String providerName;
	public String from, CardNo, PolicyNo, emp_name, emp_no, memId;
	public EditText dialog_date, dialog_time, policyNumber, tvPayor, tvProvider;
	public TextView tvpayer_, header;
	public NetworkChecker connectionDetector;
	public SharedPreferences sharedpreferences = null;
	/**
	 * Start as today's date in onCreate and then hold the last picked date; pMonth is zero-based,
	 * as Calendar and DatePicker give it.
	 */
	public int pYear, pMonth, pDay;
	public DatePickerDialog datePickerDialog;
	public String api_url, ClaimId, Payor;
	/**
	 * Filled from the first entry of the pharmacy lookup and forwarded only in the pharmacy branch
	 * of validateData.
	 */
	public String pharmacyCode = "";
	public int am_pm;
	/**
	 * hour and minute are the current time read in onCreate and seed the TimePickerDialog built in
	 * onCreateDialog.
	 */
	public int hour;
	public int minute;
	public int seconds;
	public RadioGroup radioLayout;
	public RadioButton radioAudio,radioVideo;
	public ImageButton infoBtn;
	/**
	 * These are boxed Double values, null until one of the amount watchers assigns them; fstAmount
	 * is the sum written into the total field.
	 */
	public Double fstAmount, fstConsulation, fstMedication, fstotherchanges;
	/**
	 * defaultPlanCode starts as the first PLANCODE from the "jsonArray" extra, and the plan
	 * spinner later replaces it; it goes into the hospital, pharmacy and coverage lookups and is
	 * forwarded as "planCode".
	 */
	public String defaultPlanCode, selectedPlanCode;

	/**
	 * Stores the picked date and calls updateDisplay, so every date pick also reloads the
	 * diagnosis lists for that date.
	 */
	public DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay();
		}
	};
	public int pHour;
	public int pMinute;
	/**
	 * Stores the picked 24-hour time and writes its 12-hour text into the time field.
	 */
	public TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pHour = hourOfDay;
			pMinute = minute;
			updateDisplaynew(pHour, pMinute);
		}
	};
	/**
	 * The ID and name fields below default to empty strings, so a selection that was never made is
	 * forwarded as "" rather than null.
	 */
	public String providerCode = "";
	public String hospitalName = "";
	public String physicianID = "";
	public String physicianName = "";
	public String pDiagnosisID = "";
	public String sDiagnosisID = "";
	public String tDiagnosisID = "";
	public String pDiagnosisName, sDiagnosisName, tDiagnosisName;
	public String consultationDt = "";
	public String deliveryTypeID = "";
	public String deliveryTypeName = "";
	/**
	 * "Select Coverage" works as a sentinel: validateData rejects the form while coverageName
	 * still equals it.
	 */
	public String coverageName = "Select Coverage";
	/**
	 * admissionTypeID stays null until an item is selected; admissionTypeName starts as the
	 * placeholder text, which validateData rejects in hospital_gl mode.
	 */
	public String admissionTypeID, admissionTypeName = "Select Admission Type";

	/**
	 * Turns a 24-hour time into 12-hour text and pads only the minutes. For example, 0:05 becomes
	 * "12:05 AM", 12:00 becomes "12:00 PM", 13:30 becomes "1:30 PM" and 9:07 stays "9:07 AM".
	 */
	private void updateDisplaynew(int hours, int minutes) {
		String zone = "AM";
		if (hours > 12) {
			hours = hours - 12;
			zone = "PM";
		} else if (hours == 0) {
			hours = hours + 12;
		} else if (hours == 12)
			zone = "PM";
		else
			zone = "AM";
		String minute = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
		String strTime = hours + ":" + minute + " " + zone;
		dialog_time.setText(strTime);
	}

	/**
	 * Shows the date as day/month/year with a trailing space, stores it as year-month-day for the
	 * API and reloads the diagnoses. Neither form is zero-padded: pDay 5 with pMonth 2 gives
	 * "5/3/<year> " on screen and "<year>-3-5" in consultationDt.
	 */
	private void updateDisplay() {
		dialog_date
				.setText(new StringBuilder().append(pDay).append("/").append(pMonth + 1).append("/").append(pYear).append(" "));
		consultationDt = pYear + "-" + (pMonth + 1) + "-" + pDay;
		// The lookup depends on the title: the specialist GL request uses getDiagnosisFromSp, the
		// reimbursement claim posts the date together with the selected coverage and every other
		// title uses getDiagnosis. All three report to getDiagnosisListener.
		if (title_.equalsIgnoreCase("Out-Patient Specialist GL Request")) {
			new ApiTask("getDiagnosisFromSp", consultationDt, this, getDiagnosisListener).execute();
		} else if (title_.equalsIgnoreCase("Submit Reimbursement Claim")) {
			// The reimbursement lookup needs a coverage, so while the placeholder coverage with
			// its empty code is selected, no request is sent.
			if (!coverageCode.isEmpty()) {
				HashMap<String, String> params = new HashMap<>();
				params.put("fstAdmissionDate", consultationDt);
				TextUtils.htmlEncode(coverageCode);
				// The raw code is the fallback if URL encoding throws; otherwise the UTF-8
				// URL-encoded form goes into fstCoverage, so that, for example, a space becomes
				// "+".
				String encodedCoverage = coverageCode;
				try {
					encodedCoverage = URLEncoder.encode(coverageCode, StandardCharsets.UTF_8.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("fstCoverage", encodedCoverage);
				new ApiTask("PostDiagnosisbyCoverage", params, this, getDiagnosisListener).execute();
			}
		} else {
			new ApiTask("getDiagnosis", consultationDt, this, getDiagnosisListener).execute();
		}
		Log.e("date=", consultationDt);
	}

	/**
	 * The date click shows the datePickerDialog field, so every branch of onCreate that calls this
	 * builds that dialog first; the time click goes through showDialog and onCreateDialog.
	 */
	private void glViewListener() {
		dialog_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				datePickerDialog.show();
			}
		});
		dialog_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
	}

	/**
	 * Gives the window a transparent status bar and a black navigation bar and background;
	 * setStatusBarColor and setNavigationBarColor need API 21, hence the Lollipop target.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, R.color.black);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(this);
		setContentView(R.layout.iclaimsubmit_activity);
		// The "glreq" and "title" extras must be present, because equalsIgnoreCase is called on
		// claims_txt and title_ without a null check.
		Intent i = getIntent();
		title_ = i.getStringExtra("title");
		CardNo = i.getStringExtra("CardNo");
		PolicyNo = i.getStringExtra("PolicyNo");
		from = i.getStringExtra("from");
		emp_name = i.getStringExtra("Employeename");
		emp_no = i.getStringExtra("Employeeno");
		claims_txt = i.getStringExtra("glreq");
		String jsonString = i.getStringExtra("jsonArray");

		// Teleconsult relabels the form header and the submit caption and swaps the header image
		// before the common setup runs.
		if (claims_txt.equalsIgnoreCase("teleconsult")) {
			TextView header_image = findViewById(R.id.txtRegClaim);
			ImageView main_image = findViewById(R.id.ivMain);
			TextView txtSubmit = findViewById(R.id.txtSubmit);

			header_image.setText("Teleconsult Details");
			txtSubmit.setText("Doctor");

			main_image.setImageResource(R.drawable.tele_consult);
		}

		connectionDetector = new NetworkChecker(this);
		getToken = new GetToken(this);

		ImageButton menuBack = findViewById(R.id.menuBack);
		menuBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		ImageButton menuHome = findViewById(R.id.menuHome);
		menuHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AppUtils.openHomeActivity(Iclaimsubmit.this);
			}
		});

		TextView toolbar_title = findViewById(R.id.toolbar_title);
		ImageView toolbar_image = findViewById(R.id.toolbar_image);

		toolbar_title.setText(title_);

		if (title_.equalsIgnoreCase("Teleconsult Request")) {
			toolbar_image.setImageResource(R.drawable.tele_consult);
		} else {
			toolbar_image.setImageResource(R.drawable.depreqgl_new);
		}

		header = findViewById(R.id.header);
		header.setText(from);

		TextView txtPayor = findViewById(R.id.txtPayor);
		txtPayor.setVisibility(View.GONE);

		dialog_date = findViewById(R.id.tvDateConsultation);
		dialog_time = findViewById(R.id.visittime_et);
		policyNumber = findViewById(R.id.tvPolicyNo);
		tvPayor = findViewById(R.id.tvpayer);
		tot_amount = findViewById(R.id.totamunttxt);
		inv_amount = findViewById(R.id.invtext);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		intentExtras = getIntent().getExtras();

		// This calendar fixes the starting position of every DatePickerDialog built below.
		final Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

		btn_icalim = findViewById(R.id.btn_icalim);
		cardNumber = findViewById(R.id.tvCardNo);
		tvCardNumberNo = findViewById(R.id.tvCardNumberNo);
		invoiceno = findViewById(R.id.etInvoiceNo);
		totAmnt = findViewById(R.id.etTotAmount);
		etmobile = findViewById(R.id.etmobile);
		cceemail = findViewById(R.id.cCmail);
		etRemarks = findViewById(R.id.etRemarks);
		etPharmacy = findViewById(R.id.etPharmacy);

		TextView txt_date = findViewById(R.id.txt_date);
		TextView txtPharmacy = findViewById(R.id.txtPharmacy);
		TextView txtphysician = findViewById(R.id.txtphysician);
		TextView txtHospital = findViewById(R.id.txtHospital);
		TextView txtdelivery = findViewById(R.id.txtdelivery);
		TextView txt_diagnosis = findViewById(R.id.txt_diagnosis);
		TextView secondary_diagnosis = findViewById(R.id.secondary_diagnosis);
		TextView third_diagnosis = findViewById(R.id.third_diagnosis);
		TextView tv_admission_type = findViewById(R.id.tv_admission_type);
		txtdelivery.setVisibility(View.GONE);
		tv_admission_type.setVisibility(View.GONE);

		spinner_hospital = findViewById(R.id.spinner_hospital);
		RelativeLayout physician_lay = findViewById(R.id.physician_lay);
		RelativeLayout rel_secnd_diag = findViewById(R.id.rel_secnd_diag);
		RelativeLayout rel_third_diag = findViewById(R.id.rel_third_diag);
		RelativeLayout rel_admission_type = findViewById(R.id.rel_admission_type);
		rel_admission_type.setVisibility(View.GONE);

		spinner_physician = findViewById(R.id.spinner_physician);
		spinner_primary_diag = findViewById(R.id.spinner_primary_diag);
		spinner_secondary_diag = findViewById(R.id.spinner_secondary_diag);
		spinner_third_diag = findViewById(R.id.spinner_third_diag);
		RelativeLayout delivery_lay = findViewById(R.id.delivery_lay);
		RelativeLayout hospital_layout = findViewById(R.id.hospital_layout);

		layout_provider = findViewById(R.id.layout_provider);
		layout_provider.setVisibility(View.GONE);
		tvProvider = findViewById(R.id.tvProvider);
		layout_coverage = findViewById(R.id.layout_coverage);
		layout_coverage.setVisibility(View.GONE);
		spinner_coverage = findViewById(R.id.spinner_coverage);
		spinner_delivery = findViewById(R.id.spinner_delivery);
		delivery_lay.setVisibility(View.GONE);

		layout_consultation = findViewById(R.id.layout_consultation);
		layout_medication = findViewById(R.id.layout_medication);
		layout_others = findViewById(R.id.layout_others);
		etConsultation = findViewById(R.id.etConsultation);
		etMedication = findViewById(R.id.etMedication);
		etOthers = findViewById(R.id.etOthers);
		layout_consultation.setVisibility(View.GONE);
		layout_medication.setVisibility(View.GONE);
		layout_others.setVisibility(View.GONE);
		infoBtn = findViewById(R.id.infoBtn);

		spnPlanCode = findViewById(R.id.spnPlanCode);
		spnAdmType = findViewById(R.id.spnAdmType);
		radioLayout = findViewById(R.id.radioLayout);
		radioAudio = findViewById(R.id.radioAudio);
		radioVideo = findViewById(R.id.radioVideo);
		tvModeOfConsult = findViewById(R.id.tvModeOfConsult);
		tvSymptom = findViewById(R.id.tvSymptoms);
		etSymptoms = findViewById(R.id.etSymptoms);
		etExistingIllness = findViewById(R.id.etExistingIllness);
		etDrugAllergies = findViewById(R.id.etDrugAllergies);
		llTeleConsult = findViewById(R.id.llTeleConsult);
		llSpinner = findViewById(R.id.llSpinner);
		tvRemarks = findViewById(R.id.tvRemarks);

		// Fills the plan spinner with every PLANCODE and takes the first as the default. An entry
		// missing PLANCODE or FDESC throws JSONException, as does an empty array at
		// getJSONObject(0); either way the adapter is not set and defaultPlanCode stays null.
		try {
			JSONArray specPlan=new JSONArray(jsonString);
			ArrayList<String> planList=new ArrayList<>();
			for(int specItem = 0; specItem < specPlan.length(); specItem++){
				JSONObject jsonPlanCode = specPlan.getJSONObject(specItem);
				String planCode= jsonPlanCode.getString("PLANCODE");
				// every plan entry must also carry a description
				jsonPlanCode.getString("FDESC");
				planList.add(planCode);
			}

			defaultPlanCode=specPlan.getJSONObject(0).getString("PLANCODE");
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, R.layout.spinner_custom_item_layout, planList);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnPlanCode.setAdapter(spinnerArrayAdapter);


		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The info button is shown only in claim mode, where the hospital field needs three typed
		// letters before suggestions appear.
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String instruct="To search provider please key in first three letter of the provider name in the textbox; Provider list will display in the dropdown. \nIf Provider Not Found, key in 'Non Panel' in the hospital name field and update provider name.";
				AppUtils.showNonCancelableAlert(Iclaimsubmit.this,"",instruct);
			}
		});

		// Each breakdown field has its own watcher, and all three recompute the total from all
		// three fields.
		etConsultation.addTextChangedListener(new ConsultationTextWatcher(etConsultation));
		etMedication.addTextChangedListener(new MedicationTextWatcher(etMedication));
		etOthers.addTextChangedListener(new OtherTextWatcher(etOthers));

		final Calendar cal = Calendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		seconds = cal.get(Calendar.SECOND);
		am_pm = cal.get(Calendar.AM_PM);
		SimpleDateFormat curFormater = new SimpleDateFormat("hh:mm a", Locale.US);
		curFormater.format(c.getTime());
		TextView txtUpldbill = findViewById(R.id.txtUpldbill);
		// gl mode shows date, time, hospital, physician and diagnoses, and hides the amount,
		// pharmacy, coverage and teleconsult sections.
		if (claims_txt.equalsIgnoreCase("gl")) {
			txtUpldbill.setText("Upload Document");
			cardNumber.setText(emp_name);
			policyNumber.setText(PolicyNo);
			tvCardNumberNo.setText(CardNo);
			tot_amount.setVisibility(View.GONE);
			inv_amount.setVisibility(View.GONE);
			invoiceno.setVisibility(View.GONE);
			totAmnt.setVisibility(View.GONE);
			etPharmacy.setVisibility(View.GONE);
			txtPharmacy.setVisibility(View.GONE);
			hospital_layout.setVisibility(View.VISIBLE);
			txt_date.setText(Html.fromHtml("Date of Consultation <font color=\"#E72A02\">*</font>"));
			layout_coverage.setVisibility(View.GONE);
			text_err = title_;
			infoBtn.setVisibility(View.GONE);
			datePickerDialog = new DatePickerDialog(Iclaimsubmit.this, AlertDialog.THEME_HOLO_LIGHT, pDateSetListener, pYear, pMonth, pDay);
			datePickerDialog.getDatePicker().setSpinnersShown(true);
			datePickerDialog.setTitle("Date of Consultation");
			datePickerDialog.getDatePicker().setCalendarViewShown(false);
			glViewListener();
			tvModeOfConsult.setVisibility(View.GONE);
			radioLayout.setVisibility(View.GONE);
			llTeleConsult.setVisibility(View.GONE);
		} else {
			// hospital_gl uses the gl layout and adds the admission type spinner, which
			// validateData requires.
			if (claims_txt.equalsIgnoreCase("hospital_gl")) {
				txtUpldbill.setText("Upload Document");
				cardNumber.setText(emp_name);
				policyNumber.setText(PolicyNo);
				tvCardNumberNo.setText(CardNo);
				tot_amount.setVisibility(View.GONE);
				inv_amount.setVisibility(View.GONE);
				invoiceno.setVisibility(View.GONE);
				totAmnt.setVisibility(View.GONE);
				etPharmacy.setVisibility(View.GONE);
				txtPharmacy.setVisibility(View.GONE);
				hospital_layout.setVisibility(View.VISIBLE);
				txt_date.setText(Html.fromHtml("Date of Consultation <font color=\"#E72A02\">*</font>"));
				layout_coverage.setVisibility(View.GONE);
				text_err = title_;
				infoBtn.setVisibility(View.GONE);
				datePickerDialog = new DatePickerDialog(Iclaimsubmit.this, AlertDialog.THEME_HOLO_LIGHT, pDateSetListener, pYear, pMonth, pDay);
				datePickerDialog.getDatePicker().setSpinnersShown(true);
				datePickerDialog.setTitle("Date of Consultation");
				datePickerDialog.getDatePicker().setCalendarViewShown(false);
				rel_admission_type.setVisibility(View.VISIBLE);
				tv_admission_type.setVisibility(View.VISIBLE);
				glViewListener();
				tvModeOfConsult.setVisibility(View.GONE);
				radioLayout.setVisibility(View.GONE);
				llTeleConsult.setVisibility(View.GONE);
			} else {
				// Teleconsult hides the hospital section, the diagnosis spinners and the remarks,
				// and shows the mode-of-consult radios and the symptom section.
				if (claims_txt.equalsIgnoreCase("teleconsult")) {
					txtUpldbill.setText("Upload Document");
					cardNumber.setText(emp_name);
					policyNumber.setText(PolicyNo);
					tvCardNumberNo.setText(CardNo);
					tot_amount.setVisibility(View.GONE);
					inv_amount.setVisibility(View.GONE);
					invoiceno.setVisibility(View.GONE);
					totAmnt.setVisibility(View.GONE);
					etPharmacy.setVisibility(View.GONE);
					txtPharmacy.setVisibility(View.GONE);
					hospital_layout.setVisibility(View.GONE);
					txt_date.setText(Html.fromHtml("Date of Consultation <font color=\"#E72A02\">*</font>"));
					layout_coverage.setVisibility(View.GONE);
					text_err = title_;
					infoBtn.setVisibility(View.GONE);
					datePickerDialog = new DatePickerDialog(Iclaimsubmit.this, AlertDialog.THEME_HOLO_LIGHT, pDateSetListener, pYear, pMonth, pDay);
					// The minimum is set one second before now so that today can still be chosen
					// while earlier days are blocked.
					datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
					datePickerDialog.getDatePicker().setSpinnersShown(true);
					datePickerDialog.setTitle("Date of Consultation");
					datePickerDialog.getDatePicker().setCalendarViewShown(false);
					rel_admission_type.setVisibility(View.GONE);
					tv_admission_type.setVisibility(View.GONE);
					glViewListener();
					llSpinner.setVisibility(View.GONE);
					tvRemarks.setVisibility(View.GONE);
					etRemarks.setVisibility(View.GONE);
					tvModeOfConsult.setVisibility(View.VISIBLE);
					radioLayout.setVisibility(View.VISIBLE);
					llTeleConsult.setVisibility(View.VISIBLE);
				} else {
					// Claim mode shows the amounts, coverage, breakdown fields and info button,
					// drops the physician, keeps only the primary diagnosis and calls the date
					// "Event Date".
					if (claims_txt.equalsIgnoreCase("claim")) {
						cardNumber.setText(emp_name);
						policyNumber.setText(PolicyNo);
						tvCardNumberNo.setText(CardNo);
						tot_amount.setVisibility(View.VISIBLE);
						inv_amount.setVisibility(View.VISIBLE);
						etPharmacy.setVisibility(View.GONE);
						txtPharmacy.setVisibility(View.GONE);
						hospital_layout.setVisibility(View.VISIBLE);
						txtphysician.setVisibility(View.GONE);
						physician_lay.setVisibility(View.GONE);
						txt_date.setText(Html.fromHtml("Event Date <font color=\"#E72A02\">*</font>"));
						txt_diagnosis.setText(Html.fromHtml("Primary Diagnosis <font color=\"#E72A02\">*</font>"));
						secondary_diagnosis.setVisibility(View.GONE);
						rel_secnd_diag.setVisibility(View.GONE);
						third_diagnosis.setVisibility(View.GONE);
						rel_third_diag.setVisibility(View.GONE);
						layout_coverage.setVisibility(View.VISIBLE);
						layout_consultation.setVisibility(View.VISIBLE);
						layout_medication.setVisibility(View.VISIBLE);
						layout_others.setVisibility(View.VISIBLE);
						text_err = title_;
						infoBtn.setVisibility(View.VISIBLE);
						datePickerDialog = new DatePickerDialog(Iclaimsubmit.this, AlertDialog.THEME_HOLO_LIGHT, pDateSetListener, pYear, pMonth, pDay);
						// Claims and pharmacy orders cannot have a future date; the maximum is the
						// moment the dialog is built.
						datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
						datePickerDialog.getDatePicker().setSpinnersShown(true);
						datePickerDialog.setTitle("Event Date");
						datePickerDialog.getDatePicker().setCalendarViewShown(false);
					} else {
						txtUpldbill.setText("Upload Document");
						txt_date.setText(Html.fromHtml("Date of Consultation <font color=\"#E72A02\">*</font>"));
						txtHospital.setVisibility(View.GONE);
						spinner_hospital.setVisibility(View.GONE);
						tot_amount.setVisibility(View.GONE);
						inv_amount.setVisibility(View.GONE);
						invoiceno.setVisibility(View.GONE);
						totAmnt.setVisibility(View.GONE);
						txtphysician.setVisibility(View.GONE);
						physician_lay.setVisibility(View.GONE);
						txtdelivery.setVisibility(View.VISIBLE);
						delivery_lay.setVisibility(View.VISIBLE);
						cardNumber.setText(emp_name);
						policyNumber.setText(PolicyNo);
						tvCardNumberNo.setText(CardNo);
						text_err = title_;
						etPharmacy.setVisibility(View.VISIBLE);
						txtPharmacy.setVisibility(View.VISIBLE);
						hospital_layout.setVisibility(View.GONE);
						layout_coverage.setVisibility(View.GONE);
						infoBtn.setVisibility(View.GONE);
						datePickerDialog = new DatePickerDialog(Iclaimsubmit.this, AlertDialog.THEME_HOLO_LIGHT, pDateSetListener, pYear, pMonth, pDay);
						datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
						datePickerDialog.getDatePicker().setSpinnersShown(true);
						datePickerDialog.getDatePicker().setCalendarViewShown(false);
						datePickerDialog.setTitle("Date of Consultation");
					}
					// These lines run only for the claim and pharmacy branches; setIntialSpinner
					// gives the coverage spinner its placeholder row so a CoverageModel is
					// selected from the start.
					tvModeOfConsult.setVisibility(View.GONE);
					radioLayout.setVisibility(View.GONE);
					llTeleConsult.setVisibility(View.GONE);
					glViewListener();
					setIntialSpinner();
				}
			}
		}
		// Teleconsult hides the provider and diagnosis fields, so it skips the provider lookups
		// and the selection listeners.
		if (!claims_txt.equalsIgnoreCase("teleconsult")) {
			hospitalApI();
			allSpinnerValues();
		}

		btn_icalim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Iclaimsubmit.successDialog = new AlertDialog.Builder(Iclaimsubmit.this).create();

				validateData();
			}
		});

		// Diagnosis lists depend on the date, so typing before a date is chosen opens a blocking
		// dialog that clears the field. The s.length() check matters: clearing the field fires
		// this watcher again with empty text, and the check keeps the dialog from reopening.
		spinner_primary_diag.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String dtime = Iclaimsubmit.this.dialog_date.getText().toString().trim();
				if (dtime.length() <= 0 && s.length() > 0) {
					String errText = "Event date or consultation date is required before selecting diagnosis";
					textWatcherDialog(Iclaimsubmit.this, errText, spinner_primary_diag);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		spinner_secondary_diag.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String dtime = Iclaimsubmit.this.dialog_date.getText().toString().trim();
				if (dtime.length() <= 0 && s.length() > 0) {
					String errText = "Event date or consultation date is required before selecting diagnosis";
					textWatcherDialog(Iclaimsubmit.this, errText, spinner_secondary_diag);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		spinner_third_diag.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String dtime = Iclaimsubmit.this.dialog_date.getText().toString().trim();
				if (dtime.length() <= 0 && s.length() > 0) {
					String errText = "Event date or consultation date is required before selecting diagnosis";
					textWatcherDialog(Iclaimsubmit.this, errText, spinner_third_diag);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        // Each selection replaces defaultPlanCode, which later coverage lookups use and
        // validateData forwards.
        spnPlanCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                defaultPlanCode = spnPlanCode.getItemAtPosition(i).toString();
                System.out.println("selectedPlanCode===" + defaultPlanCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

		// Row 0 is the placeholder with an empty REFCD and the text "Select Admission Type", so
		// selecting it puts the sentinel back and validation fails again.
		spnAdmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				DiagnosisModel admType = (DiagnosisModel) adapterView.getItemAtPosition(i);
				admissionTypeID = admType.getREFCD();
				admissionTypeName = admType.getFDESC();
				System.out.println("selectedAdmissionType===" + admissionTypeID+admissionTypeName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Registers the drop-down handlers that turn a picked item into ID and name fields. Only a
	 * pick from the list sets an ID, so text typed without picking leaves the previous ID in
	 * place.
	 */
	public void allSpinnerValues() {
		spinner_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HospitalModel data = (HospitalModel) parent.getItemAtPosition(position);
				providerCode = data.getProviderCode();
				hospitalName = data.getName();
				InputMethodManager imm = (InputMethodManager) Iclaimsubmit.this.getSystemService(INPUT_METHOD_SERVICE);
				assert imm != null;
				// hideSoftKeyboard copes with no view having focus.
				hideSoftKeyboard();
				// Claims look up the coverages for the card, provider and plan instead of
				// physicians; any other mode loads the physicians of the picked provider.
				if (claims_txt.equals("claim")) {
					// A provider code containing "NP" anywhere shows the manual provider name
					// field, which validateData then requires.
					if (providerCode.contains("NP")) {
						layout_provider.setVisibility(View.VISIBLE);
					} else {
						layout_provider.setVisibility(View.GONE);
					}
					new ApiTask("getCoverage", CardNo, providerCode, defaultPlanCode, Iclaimsubmit.this, getCoverageListener).execute();
				} else {
					new ApiTask("getPhysician", providerCode, Iclaimsubmit.this, getPhysicianListener).execute();
				}
			}
		});

		spinner_physician.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhysicianModel data = (PhysicianModel) parent.getItemAtPosition(position);
				physicianID = data.getPhysicianID();
				physicianName = data.getPhysicianName();
				InputMethodManager imm = (InputMethodManager) Iclaimsubmit.this.getSystemService(INPUT_METHOD_SERVICE);
				assert imm != null;
				hideSoftKeyboard();
			}
		});

		spinner_primary_diag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiagnosisModel data = (DiagnosisModel) parent.getItemAtPosition(position);
				pDiagnosisID = data.getREFCD();
				pDiagnosisName = data.getFDESC();
				InputMethodManager imm = (InputMethodManager) Iclaimsubmit.this.getSystemService(INPUT_METHOD_SERVICE);
				assert imm != null;
				hideSoftKeyboard();
			}
		});

		spinner_secondary_diag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiagnosisModel data = (DiagnosisModel) parent.getItemAtPosition(position);
				sDiagnosisID = data.getREFCD();
				sDiagnosisName = data.getFDESC();
				InputMethodManager imm = (InputMethodManager) Iclaimsubmit.this.getSystemService(INPUT_METHOD_SERVICE);
				assert imm != null;
				hideSoftKeyboard();
			}
		});

		spinner_third_diag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiagnosisModel data = (DiagnosisModel) parent.getItemAtPosition(position);
				tDiagnosisID = data.getREFCD();
				tDiagnosisName = data.getFDESC();
				InputMethodManager imm = (InputMethodManager) Iclaimsubmit.this.getSystemService(INPUT_METHOD_SERVICE);
				assert imm != null;
				hideSoftKeyboard();
			}
		});

		// Only the ID is taken from this pick; validateData reads the forwarded address again from
		// the field text.
		spinner_delivery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiagnosisModel data = (DiagnosisModel) parent.getItemAtPosition(position);
				deliveryTypeID = data.getREFCD();
				deliveryTypeName = data.getFDESC();
			}
		});

		spinner_coverage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				CoverageModel coverage = (CoverageModel) adapterView.getItemAtPosition(i);
				coverageCode = coverage.getCoverageCode();
				coverageName = coverage.getCoverageDescp();
				// Changing the coverage reloads the reimbursement diagnoses; if no date has been
				// picked yet, consultationDt is still empty and is sent as it is.
				if (title_.equalsIgnoreCase("Submit Reimbursement Claim")) {
					if (!coverageCode.isEmpty()) {
						HashMap<String, String> params = new HashMap<>();
						params.put("fstAdmissionDate", consultationDt);
						TextUtils.htmlEncode(coverageCode);
						String encodedCoverage = coverageCode;
						try {
							encodedCoverage = URLEncoder.encode(coverageCode, StandardCharsets.UTF_8.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("fstCoverage", encodedCoverage);
						new ApiTask("PostDiagnosisbyCoverage", params, Iclaimsubmit.this, getDiagnosisListener).execute();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// Resetting to the sentinel makes validateData ask for a coverage again.
				coverageName = "Select Coverage";
			}
		});
	}

	/**
	 * Pharmacy loads its single pharmacy and the delivery types, and claims load reimbursement hospitals. The GL modes
	 * load hospitals for the plan and also the admission types.
	 */
	public void hospitalApI() {
		if (claims_txt.equals("pharmacy")) {
			new ApiTask("getPharmacyDetails", CardNo, defaultPlanCode, this, getPharmacyDetailsListener).execute();
			new ApiTask("getDeliveryAddress", this, getDeliveryTypeListener).execute();
		} else {
			if (claims_txt.equals("claim")) {
				new ApiTask("getReimbursementHospitalDetails", CardNo, this, getHospitalDetailsListener).execute();
			} else {
				// The hospital and admission type requests start back to back, and each has its
				// own listener, so the order in which they return does not matter.
				new ApiTask("getHospitalDetails", CardNo, defaultPlanCode, this, getHospitalDetailsListener).execute();

				new ApiTask("getAdmissionType", this, getAdmissionTypeListener).execute();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, pDateSetListener, pYear, pMonth, pDay);
			case TIME_DIALOG_ID:
				return new TimePickerDialog(this, mTimeSetListener, hour, minute, false);
		}
		return null;
	}

	public static boolean isEmailValid(String email) {
		String regExpn = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

	/**
	 * With no focused view there is no window token to pass, so the call is skipped.
	 */
	public void hideSoftKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			assert inputMethodManager != null;
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Left-pads a single digit with zero: 7 gives "07" and 12 gives "12".
	 */
	public static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	//Get Pharmacy DetailsList
	public ApiTask.TaskListener getPharmacyDetailsListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {
				try {
					// When the stored status is 401, the response is not parsed; SyncTokenRefresh
					// runs and, only if it reports "1", the same request is sent again with this
					// listener. Any other output ends the chain without a message.
					int tokenStatusCode = AppUtils.getIntPref(Iclaimsubmit.this, "tokenStatusCode");
					if (tokenStatusCode == 401) {
						new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
							@Override
							public void processFinish(String output) {

								if (output.equals("1")) {
									System.out.println("Success== " + output);
									new ApiTask("getPharmacyDetails", CardNo, defaultPlanCode, Iclaimsubmit.this, getPharmacyDetailsListener).execute();
								}
							}
						}, Iclaimsubmit.this).execute();
					} else {
						JSONObject jso = (JSONObject) result;
						String status = jso.getString("Status");
						String msg = jso.getString("Message");

						if (status.equals(Iclaimsubmit.ACCEPTED)) {
							try {
								JSONArray jArray = jso.getJSONArray("ProviderList");

								JSONObject data = jArray.getJSONObject(0);
								pharmacyCode = data.getString("ProviderCode");
								String pharmacyName = data.getString("Name");

								etPharmacy.setText(pharmacyName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	//Get Hospital DetailsList
	public ApiTask.TaskListener getHospitalDetailsListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {
				try {
					int tokenStatusCode = AppUtils.getIntPref(Iclaimsubmit.this, "tokenStatusCode");
					if (tokenStatusCode == 401) {
						new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
							@Override
							public void processFinish(String output) {

								// After a refresh, the endpoint is chosen again by mode, as in
								// hospitalApI, so claims keep using the reimbursement hospital
								// list.
								if (output.equals("1")) {
									System.out.println("Success== " + output);
									if (claims_txt.equals("claim")) {
										new ApiTask("getReimbursementHospitalDetails", CardNo, Iclaimsubmit.this, getHospitalDetailsListener).execute();
									} else {
										new ApiTask("getHospitalDetails", CardNo, defaultPlanCode, Iclaimsubmit.this, getHospitalDetailsListener).execute();
									}
								}
							}
						}, Iclaimsubmit.this).execute();
					} else {
						JSONObject jso = (JSONObject) result;
						String status = jso.getString("Status");
						String msg = jso.getString("Message");

						if (status.equals(Iclaimsubmit.ACCEPTED)) {
							try {
								JSONArray jArray = jso.getJSONArray("ProviderList");
								ArrayList<HospitalModel> hospitalList = new ArrayList<>();
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject data = jArray.getJSONObject(i);
									hospitalList.add(new HospitalModel(data.getString("ProviderCode"), data.getString("Name")));
								}
								// A threshold of 3 means suggestions appear only after three
								// characters, as the info text tells the user.
								spinner_hospital.setThreshold(3);
								AutoCompleteAdapter customAdapter = new AutoCompleteAdapter(Iclaimsubmit.this, R.layout.autocomplete_items,
										R.id.lbl_name, hospitalList);
								spinner_hospital.setAdapter(customAdapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	//Get Deliverytype Type listener
	public ApiTask.TaskListener getDeliveryTypeListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {
				try {
					JSONObject jso = (JSONObject) result;
					String status = jso.getString("Status");
					String msg = jso.getString("Message");

					if (status.equals(Iclaimsubmit.ACCEPTED)) {
						try {
							JSONArray jArray = jso.getJSONArray("DeliveryTypeList");
							ArrayList<DiagnosisModel> dTypeList = new ArrayList<>();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject data = jArray.getJSONObject(i);
								dTypeList.add(new DiagnosisModel(data.getString("REFCD"), data.getString("FDESC")));
							}
							spinner_delivery.setThreshold(1);
							AutoCompleteDiagnosisAdapter customAdapter = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this, R.layout.autocomplete_items,
									R.id.lbl_name, dTypeList);
							spinner_delivery.setAdapter(customAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	//Get Diagnosis List
	public ApiTask.TaskListener getDiagnosisListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			try {
				// All three adapters are emptied first, even when the result is null or a token
				// refresh follows, so a list for an earlier date or coverage cannot be picked
				// while the new one is pending.
				ArrayList<DiagnosisModel> empty = new ArrayList<>();
				spinner_primary_diag.setThreshold(1);
				AutoCompleteDiagnosisAdapter customAdapterPrimary = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this, R.layout.autocomplete_items,
						R.id.lbl_name, empty);
				spinner_primary_diag.setAdapter(customAdapterPrimary);
				spinner_secondary_diag.setThreshold(1);
				AutoCompleteDiagnosisAdapter customAdapterSecondary = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this, R.layout.autocomplete_items,
						R.id.lbl_name, empty);
				spinner_secondary_diag.setAdapter(customAdapterSecondary);
				spinner_third_diag.setThreshold(1);
				AutoCompleteDiagnosisAdapter customAdapterTertiary = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this, R.layout.autocomplete_items,
						R.id.lbl_name, empty);
				spinner_third_diag.setAdapter(customAdapterTertiary);
				if (result != null) {
					int tokenStatusCode = AppUtils.getIntPref(Iclaimsubmit.this, "tokenStatusCode");
					if (tokenStatusCode == 401) {
						new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
							@Override
							public void processFinish(String output) {

								if (output.equals("1")) {
									System.out.println("Success== " + output);
									// The retry repeats the title-based choice made in
									// updateDisplay.
									if (title_.equalsIgnoreCase("Out-Patient Specialist GL Request")) {
										new ApiTask("getDiagnosisFromSp", consultationDt, Iclaimsubmit.this, getDiagnosisListener).execute();
									} else {
										if (title_.equalsIgnoreCase("Submit Reimbursement Claim")) {
											HashMap<String, String> params = new HashMap<>();
											params.put("fstAdmissionDate", consultationDt);
											params.put("fstCoverage", coverageCode);
											new ApiTask("PostDiagnosisbyCoverage", params, Iclaimsubmit.this, getDiagnosisListener).execute();
										} else {
											new ApiTask("getDiagnosis", consultationDt, Iclaimsubmit.this, getDiagnosisListener).execute();
										}
									}
								}
							}
						}, Iclaimsubmit.this).execute();
					} else {
						JSONObject jso = (JSONObject) result;
						String status = jso.getString("Status");
						String msg = jso.getString("Message");

						if (status.equals(Iclaimsubmit.ACCEPTED)) {
							try {
								JSONArray jArray = jso.getJSONArray("DiagnosisList");
								ArrayList<DiagnosisModel> diagnosisList = new ArrayList<>();
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject data = jArray.getJSONObject(i);
									diagnosisList.add(new DiagnosisModel(data.getString("REFCD"), data.getString("FDESC")));
								}
								spinner_primary_diag.setThreshold(1);
								AutoCompleteDiagnosisAdapter customAdapter0 = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this,
										R.layout.autocomplete_items, R.id.lbl_name, diagnosisList);
								spinner_primary_diag.setAdapter(customAdapter0);
								spinner_secondary_diag.setThreshold(1);
								AutoCompleteDiagnosisAdapter customAdapter = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this,
										R.layout.autocomplete_items, R.id.lbl_name, diagnosisList);
								spinner_secondary_diag.setAdapter(customAdapter);
								spinner_third_diag.setThreshold(1);
								AutoCompleteDiagnosisAdapter customAdapterT = new AutoCompleteDiagnosisAdapter(Iclaimsubmit.this,
										R.layout.autocomplete_items, R.id.lbl_name, diagnosisList);
								spinner_third_diag.setAdapter(customAdapterT);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

//Get physicianlist
	public ApiTask.TaskListener getPhysicianListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {
				try {
					int tokenStatusCode = AppUtils.getIntPref(Iclaimsubmit.this, "tokenStatusCode");
					if (tokenStatusCode == 401) {
						new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
							@Override
							public void processFinish(String output) {

								if (output.equals("1")) {
									System.out.println("Success== "+output);
									new ApiTask("getPhysician", providerCode, Iclaimsubmit.this, getPhysicianListener).execute();
								}
							}
						}, Iclaimsubmit.this).execute();
					} else {
						JSONObject jso = (JSONObject) result;
						String status = jso.getString("Status");
						String msg = jso.getString("Message");

						if (status.equals(Iclaimsubmit.ACCEPTED)) {
							try {
								JSONArray jArray = jso.getJSONArray("PhysicianList");
								ArrayList<PhysicianModel> phyList = new ArrayList<>();
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject data = jArray.getJSONObject(i);
									phyList.add(new PhysicianModel(data.getString("PhysicianID"), data.getString("PhysicianName")));
								}
								spinner_physician.setThreshold(1);
								AutoCompletePhysicianAdapter customAdapter = new AutoCompletePhysicianAdapter(Iclaimsubmit.this, R.layout.autocomplete_items,
										R.id.lbl_name, phyList);
								spinner_physician.setAdapter(customAdapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Validates the form fields and opens the document upload screen.
	 */
	public void validateData() {
		valMobile = etmobile.getText().toString();
		valInvoice = invoiceno.getText().toString();
		valAmount = totAmnt.getText().toString();
		valCCmail = cceemail.getText().toString();
		valRemark = etRemarks.getText().toString();
		deliveryTypeName = spinner_delivery.getText().toString().trim();
		System.out.println("TOTAL AMOUNT:" + valAmount);
		providerName = tvProvider.getText().toString();
		valmedication = etMedication.getText().toString();
		valconsultation = etConsultation.getText().toString();
		valOthers = etOthers.getText().toString();
		// Mode of consult is "1" when audio is checked and "2" otherwise; teleconsult validation
		// rejects the case where neither radio is checked.
		valModeOfConsult = radioAudio.isChecked()?"1":"2";
		valSymptoms = etSymptoms.getText().toString();
		valPastMedicalHistory = etExistingIllness.getText().toString();
		valDrugAllergies = etDrugAllergies.getText().toString();
		// The vital sign values are always forwarded as empty strings.
		valBloodPressure = "";
		valTemp = "";
		valHeartRate = "";

		// Within each mode, the else-if chain keeps only the first failure, and an empty errorText
		// means the form passed.
		String errorText = "";
		if (claims_txt.equalsIgnoreCase("gl")) {
			if (dialog_date.getText().toString().length() == 0) {
				errorText = "Please enter date of consultation";
			} else if (dialog_time.getText().toString().length() == 0) {
				errorText = "Please enter time of consultation";
			} else if (spinner_hospital.getText().toString().trim().length() == 0) {
				errorText = "Please enter hospital";
			} else if (spinner_physician.getText().toString().trim().length() == 0) {
				errorText = "Please enter physician";
			} else if (spinner_primary_diag.getText().toString().trim().length() == 0) {
				errorText = "Please enter primary diagnosis";
			} else if (valMobile.length() == 0) {
				errorText = "Please enter mobile number";
			} else if (!isValidPhoneNumber(valMobile)) {
				errorText = "Please enter a valid mobile number";
			}

			// This check runs after the chain and can replace its message. For example, with no
			// date and a freely typed diagnosis, the alert says "Invalid primary diagnosis".
			String primDiag = spinner_primary_diag.getText().toString().trim();
			if (primDiag.length() > 0) {
				boolean match = false;
				AutoCompleteDiagnosisAdapter adapter = (AutoCompleteDiagnosisAdapter) spinner_primary_diag.getAdapter();
				if (adapter != null) {
					for (DiagnosisModel diag : adapter.getData()) {
						// A match needs the exact trimmed description, compared case-sensitively;
						// text that only resembles an entry fails.
						if (diag.getFDESC().trim().compareTo(primDiag) == 0) {
							match = true;
						}
					}
				}
				if (!match) {
					errorText = "Invalid primary diagnosis";
				}
			}
		} else if (claims_txt.equalsIgnoreCase("claim")) {
			if (dialog_date.getText().toString().length() == 0) {
				errorText = "Please enter event date";
			} else if (dialog_time.getText().toString().length() == 0) {
				errorText = "Please enter event time";
			} else if (spinner_hospital.getText().toString().trim().length() == 0) {
				errorText = "Please enter hospital";
			} else if (providerCode.contains("NP") && providerName.length() == 0) {
				errorText = "Please enter provider";
			} else if ("Select Coverage".equals(coverageName)) {
				errorText = "Please enter coverage";
			} else if (spinner_primary_diag.getText().toString().trim().length() == 0) {
				errorText = "Please enter diagnosis";
			} else if (valInvoice.length() == 0) {
				errorText = "Please enter your invoice no";
			} else if (valAmount.length() == 0) {
				errorText = "Please enter total amount";
			} else if (valMobile.length() == 0) {
				errorText = "Please enter mobile number";
			} else if (!isValidPhoneNumber(valMobile)) {
				errorText = "Please enter a valid mobile number";
			}

			String primDiag = spinner_primary_diag.getText().toString().trim();
			if (primDiag.length() > 0) {
				boolean match = false;
				AutoCompleteDiagnosisAdapter adapter = (AutoCompleteDiagnosisAdapter) spinner_primary_diag.getAdapter();
				if (adapter != null) {
					for (DiagnosisModel diag : adapter.getData()) {
						if (diag.getFDESC().trim().compareTo(primDiag) == 0) {
							match = true;
						}
					}
				}
				if (!match) {
					errorText = "Invalid primary diagnosis";
				}
			}
		} else if (claims_txt.equalsIgnoreCase("hospital_gl")) {
			if (dialog_date.getText().toString().length() == 0) {
				errorText = "Please enter date of consultation";
			} else if (dialog_time.getText().toString().length() == 0) {
				errorText = "Please enter time of consultation";
			} else if (spinner_hospital.getText().toString().trim().length() == 0) {
				errorText = "Please enter hospital";
			} else if (spinner_physician.getText().toString().trim().length() == 0) {
				errorText = "Please enter physician";
			} else if (spinner_primary_diag.getText().toString().trim().length() == 0) {
				errorText = "Please enter primary diagnosis";
			} else if (admissionTypeName.equalsIgnoreCase("Select Admission Type")) {
				errorText = "Please select admission type";
			} else if (valMobile.length() == 0) {
				errorText = "Please enter mobile number";
			} else if (!isValidPhoneNumber(valMobile)) {
				errorText = "Please enter a valid mobile number";
			}

			String primDiag = spinner_primary_diag.getText().toString().trim();
			if (primDiag.length() > 0) {
				boolean match = false;
				AutoCompleteDiagnosisAdapter adapter = (AutoCompleteDiagnosisAdapter) spinner_primary_diag.getAdapter();
				if (adapter != null) {
					for (DiagnosisModel diag : adapter.getData()) {
						if (diag.getFDESC().trim().compareTo(primDiag) == 0) {
							match = true;
						}
					}
				}
				if (!match) {
					errorText = "Invalid primary diagnosis";
				}
			}
		} else if (claims_txt.equalsIgnoreCase("teleconsult")){
			// getCheckedRadioButtonId returns -1 when no radio button in the group is checked.
			if (radioLayout.getCheckedRadioButtonId()==-1){
				errorText = "Please select mode of consult";
			}else if(dialog_date.getText().toString().length()==0){
				errorText = "Please enter date of consultation";
			}else if (dialog_time.getText().toString().length() == 0) {
				errorText = "Please enter time of consultation";
			} else if (valSymptoms.length() == 0) {
				errorText = "Please enter symptoms";
			} else if (valMobile.length() == 0) {
				errorText = "Please enter mobile number";
			} else if (!isValidPhoneNumber(valMobile)) {
				errorText = "Please enter a valid mobile number";
			}
		} else if (claims_txt.equalsIgnoreCase("pharmacy")) {
			if (dialog_date.getText().toString().length() == 0) {
				errorText = "Please enter date of consultation";
			} else if (dialog_time.getText().toString().length() == 0) {
				errorText = "Please enter time of consultation";
			} else if (spinner_delivery.getText().toString().trim().length() == 0) {
				errorText = "Please enter delivery address";
			} else if (valMobile.length() == 0) {
				errorText = "Please enter mobile number";
			} else if (!isValidPhoneNumber(valMobile)) {
				errorText = "Please enter a valid mobile number";
			}
		}

		// The alert cannot be cancelled and uses the form title as its heading.
		if (errorText.length() > 0) {
			AppUtils.showNonCancelableAlert(this, text_err, errorText);
		} else {
			Intent intent = new Intent(this, InsuranceClaimFileUploadIActivity.class);
			intent.putExtra("cardnumber", CardNo);
			intent.putExtra("policynumber", PolicyNo);
			// Joins the API date and the displayed time, for example "<year>-3-5 1:30 PM".
			intent.putExtra("dtconsultation", consultationDt + " " + dialog_time.getText().toString());
			intent.putExtra("employeeNo", emp_no);
			intent.putExtra("employeeName", emp_name);
			intent.putExtra("remarks", valRemark);
			intent.putExtra("claimtxt", claims_txt);
			intent.putExtra("title", title_);
			intent.putExtra("from", from);
			intent.putExtra("planCode", defaultPlanCode);
			// The mode-specific extras follow; the final else covers pharmacy and any other mode.
			if (claims_txt.equalsIgnoreCase("gl")) {
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("physicianID", physicianID);
				intent.putExtra("pDiagnosisID", pDiagnosisID);
				intent.putExtra("sDiagnosisID", sDiagnosisID);
				intent.putExtra("tDiagnosisID", tDiagnosisID);
				intent.putExtra("mobilenumber", valMobile);
			} else if (claims_txt.equalsIgnoreCase("hospital_gl")) {
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("physicianID", physicianID);
				intent.putExtra("pDiagnosisID", pDiagnosisID);
				intent.putExtra("sDiagnosisID", sDiagnosisID);
				intent.putExtra("tDiagnosisID", tDiagnosisID);
				intent.putExtra("mobilenumber", valMobile);
				intent.putExtra("admissionType", admissionTypeID);
			} else if (claims_txt.equalsIgnoreCase("claim")) {
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("physicianID", physicianID);
				intent.putExtra("pDiagnosisID", pDiagnosisID);
				intent.putExtra("sDiagnosisID", sDiagnosisID);
				intent.putExtra("tDiagnosisID", tDiagnosisID);
				intent.putExtra("mobilenumber", valMobile);
				intent.putExtra("invoicevalue", valInvoice);
				intent.putExtra("amountvalue", valAmount);
				intent.putExtra("consultationvalue", valconsultation);
				intent.putExtra("medicationvalue", valmedication);
				intent.putExtra("othersvalue", valOthers);
				intent.putExtra("fstCoverageCode", coverageCode);
				intent.putExtra("fstprovidername", providerName);
			} else if (claims_txt.equalsIgnoreCase("teleconsult")) {
				intent.putExtra("valModeOfConsult", valModeOfConsult);
				intent.putExtra("valSymptoms", valSymptoms);
				intent.putExtra("valPastMedicalHistory", valPastMedicalHistory);
				intent.putExtra("valDrugAllergies", valDrugAllergies);
				intent.putExtra("valBloodPressure", valBloodPressure);
				intent.putExtra("valTemp", valTemp);
				intent.putExtra("valHeartRate", valHeartRate);
				intent.putExtra("mobilenumber", valMobile);
			} else {
				intent.putExtra("pharmacyCode", pharmacyCode);
				intent.putExtra("pDiagnosisID", pDiagnosisID);
				intent.putExtra("sDiagnosisID", sDiagnosisID);
				intent.putExtra("tDiagnosisID", tDiagnosisID);
				intent.putExtra("mobilenumber", valMobile);
				intent.putExtra("deliveryTypeID", deliveryTypeID);
				intent.putExtra("deliveryAddress", deliveryTypeName);
			}
			startActivity(intent);
		}
	}

	/**
	 * Checks only the length, 10 to 12 characters inclusive: "0123456789" passes, and both 9 and
	 * 13 characters fail; the characters themselves are not checked.
	 */
	public static boolean isValidPhoneNumber(String mobile) {
		boolean isValid = true;
		if (mobile.length() < 10) {
			isValid = false;
		} else if (mobile.length() > 12) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Tapping OK closes the whole activity, not just the dialog.
	 */
	public void showDialogBox(final Context context, String title, String msg) {
		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and it always clears the field
	 * that triggered it.
	 */
	public void textWatcherDialog(final Context context, String msg, final AutoCompleteTextView actv) {
		final android.app.AlertDialog errDialog = new android.app.AlertDialog.Builder(context).create();
		errDialog.setCancelable(false);
		errDialog.setMessage(msg);
		String btnText = "<font color='#CC0000'>OK</font>";
		errDialog.setButton(Html.fromHtml(btnText), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				actv.setText("");
				errDialog.dismiss();
			}
		});
		errDialog.show();
	}

	/**
	 * Puts a single placeholder coverage with an empty code in the list; selecting it sets
	 * coverageCode to "" and coverageName to the "Select Coverage" sentinel.
	 */
	public void setIntialSpinner() {
		ArrayList<CoverageModel> coverageList = new ArrayList<>();
		CoverageModel coverageModel = new CoverageModel("", "Select Coverage");
		coverageList.add(coverageModel);
		AutoCoverageAdapter customAdapter = new AutoCoverageAdapter(this, R.layout.autocomplete_items, R.id.lbl_name, coverageList);
		spinner_coverage.setAdapter(customAdapter);
	}

	/**
	 * Rebuilds the coverage list with the placeholder first, followed by CoverageCode and
	 * Description pairs.
	 */
	public ApiTask.TaskListener getCoverageListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {
				try {
					int tokenStatusCode = AppUtils.getIntPref(Iclaimsubmit.this, "tokenStatusCode");
					if (tokenStatusCode == 401) {
						new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
							@Override
							public void processFinish(String output) {

								if (output.equals("1")) {
									System.out.println("Success== "+output);
									new ApiTask("getCoverage", CardNo, providerCode, defaultPlanCode, Iclaimsubmit.this, getCoverageListener).execute();
								}
							}
						}, Iclaimsubmit.this).execute();
					} else {
						JSONObject jso = (JSONObject) result;
						System.out.println("Coverage Data " + result);
						String status = jso.getString("Status");
						String msg = jso.getString("Message");
						if (status.equals(Iclaimsubmit.ACCEPTED)) {
							try {
								JSONArray jArray = jso.getJSONArray("CoverageList");
								ArrayList<CoverageModel> coverageList = new ArrayList<>();
								CoverageModel coverageModel = new CoverageModel("", "Select Coverage");
								coverageList.add(coverageModel);
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject data = jArray.getJSONObject(i);
									coverageList.add(new CoverageModel(data.getString("CoverageCode"), data.getString("Description")));
								}
								AutoCoverageAdapter customAdapter = new AutoCoverageAdapter(Iclaimsubmit.this, R.layout.spinner_items, R.id.text,
										coverageList);
								spinner_coverage.setAdapter(customAdapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// On a rejected status, the list goes back to the placeholder alone,
							// so coverages from a previously picked hospital cannot remain
							// selectable.
							setIntialSpinner();
							AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds the admission type spinner with the placeholder row first; like the delivery
	 * listener, it does not check the token status.
	 */
	public ApiTask.TaskListener getAdmissionTypeListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {
			if (result != null) {
				try {
					JSONObject jso = (JSONObject) result;
					String status = jso.getString("Status");
					String msg = jso.getString("Message");

					if (status.equals(Iclaimsubmit.ACCEPTED)) {
						try {
							JSONArray jArray = jso.getJSONArray("AdmissionTypeList");
							ArrayList<DiagnosisModel> typeList = new ArrayList<>();
							DiagnosisModel selType = new DiagnosisModel("", "Select Admission Type");
							typeList.add(selType);
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject data = jArray.getJSONObject(i);
								typeList.add(new DiagnosisModel(data.getString("REFCD"), data.getString("FDESC")));
							}

							ArrayAdapter<DiagnosisModel> spinnerAdapter = new ArrayAdapter<DiagnosisModel>(
									Iclaimsubmit.this, R.layout.spinner_custom_item_layout, typeList);
							spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spnAdmType.setAdapter(spinnerAdapter);

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						AppUtils.showErrorDialog(Iclaimsubmit.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button closes the form, as the back icon does.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Recomputes the total when the consultation field changes. With consultation 50, medication
	 * 20.5 and others empty, the second branch gives 70.50. Text that cannot be parsed throws
	 * NumberFormatException, which is caught, and the total stays as it was.
	 */
	public class ConsultationTextWatcher implements TextWatcher {
		public View view;

		private ConsultationTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				valmedication = etMedication.getText().toString().trim();
				valconsultation = etConsultation.getText().toString().trim();
				valOthers = etOthers.getText().toString().trim();
				if (!valconsultation.isEmpty() && !valmedication.isEmpty() && !valOthers.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = Double.parseDouble(valOthers);
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (!valconsultation.isEmpty() && !valmedication.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = 0.0;
					fstAmount = fstConsulation + fstMedication;
				} else if (!valconsultation.isEmpty() && !valOthers.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = 0.0;
					fstotherchanges = Double.parseDouble(valOthers);
					fstAmount = fstConsulation + fstotherchanges;
				} else if (!valconsultation.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = 0.0;
					fstotherchanges = 0.0;
					fstAmount = fstConsulation;
				} else {
					// With consultation empty, the total reuses the medication and others values
					// kept from earlier watcher runs instead of parsing them again.
					fstConsulation = 0.0;
					fstAmount = fstMedication + fstotherchanges;
				}
				totAmnt.setText(String.format("%.2f", fstAmount));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Recomputes the total when the medication field changes; the four explicit branches cover
	 * every filled medication case, and the else covers an empty medication field.
	 */
	public class MedicationTextWatcher implements TextWatcher {
		public View view;

		private MedicationTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				valmedication = Iclaimsubmit.this.etMedication.getText().toString().trim();
				valconsultation = Iclaimsubmit.this.etConsultation.getText().toString().trim();
				valOthers = Iclaimsubmit.this.etOthers.getText().toString().trim();
				if (!valconsultation.isEmpty() && !valmedication.isEmpty() && !valOthers.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = Double.parseDouble(valOthers);
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (!valconsultation.isEmpty() && !valmedication.isEmpty() && valOthers.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = 0.0;
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (valconsultation.isEmpty() && !valmedication.isEmpty() && !valOthers.isEmpty()) {
					fstConsulation = 0.0;
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = Double.parseDouble(valOthers);
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (valconsultation.isEmpty() && !valmedication.isEmpty() && valOthers.isEmpty()) {
					fstMedication = Double.parseDouble(valmedication);
					fstConsulation = 0.0;
					fstotherchanges = 0.0;
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else {
					// With medication empty, the consultation and others values kept from earlier
					// runs are reused, so 30 and 10 stored with medication cleared give 40.00.
					fstMedication = 0.0;
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				}
				totAmnt.setText(String.format("%.2f", fstAmount));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Recomputes the total when the others field changes; the explicit branches cover a filled
	 * others field, and the else covers an empty one.
	 */
	public class OtherTextWatcher implements TextWatcher {
		public View view;

		private OtherTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				valmedication = Iclaimsubmit.this.etMedication.getText().toString().trim();
				valconsultation = Iclaimsubmit.this.etConsultation.getText().toString().trim();
				valOthers = Iclaimsubmit.this.etOthers.getText().toString().trim();
				if (!valconsultation.isEmpty() && !valmedication.isEmpty() && !valOthers.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = Double.parseDouble(valOthers);
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (!valconsultation.isEmpty() && valmedication.isEmpty() && !valOthers.isEmpty()) {
					fstConsulation = Double.parseDouble(valconsultation);
					fstotherchanges = Double.parseDouble(valOthers);
					fstMedication = 0.0;
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (valconsultation.isEmpty() && !valmedication.isEmpty() && !valOthers.isEmpty()) {
					fstMedication = Double.parseDouble(valmedication);
					fstotherchanges = Double.parseDouble(valOthers);
					fstConsulation = 0.0;
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else if (valconsultation.isEmpty() && valmedication.isEmpty() && !valOthers.isEmpty()) {
					// When only others is filled, the consultation and medication values already
					// stored by earlier runs are added, not re-read from the fields.
					fstotherchanges = Double.parseDouble(valOthers);
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				} else {
					// With others cleared, consultation 30 and medication 10 stored earlier give
					// 40.00.
					fstotherchanges = 0.0;
					fstAmount = fstConsulation + fstMedication + fstotherchanges;
				}
				totAmnt.setText(String.format("%.2f", fstAmount));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void afterTextChanged(Editable s) {
		}
	}
}
