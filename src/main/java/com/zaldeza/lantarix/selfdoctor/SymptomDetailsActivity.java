/*
 * Collects an age group, gender, optional pregnancy status, country and one or more symptoms, then
 * passes them to PossibleCausesActivity together with the card number and member id from the
 * launching intent. onCreate wires the views and requests only the age groups. The pregnancy,
 * country and symptom requests start only after that response parses successfully, and each one
 * fills its own spinner or suggestion box through its listener. Spinner and suggestion picks write
 * shared fields (ageId, pregnancyId, countryId, canConceive), text watchers clear the country pick
 * on any edit, and the submit button checks those fields in a fixed order before building the
 * intent. Every listener reissues its own request after a token refresh when the stored token
 * status is 401.
 */
package com.zaldeza.lantarix.selfdoctor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.model.AgeGroupData;
import com.zaldeza.lantarix.model.CountryData;
import com.zaldeza.lantarix.model.PregnantData;
import com.zaldeza.lantarix.model.SymptomData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the widgets and the form's current selections as fields. The callbacks below read and
 * overwrite those fields, so what submit sees is whatever the last callback wrote.
 */
public class SymptomDetailsActivity extends AppCompatActivity {

	public TextView header, toolbar_title;
	public ImageView ivCInfo, ivSInfo;
	public LinearLayout llAge, llPregnancy;
	public Spinner spinner_age, spinner_Pregnant;
	public Button btnSubmit;
	/**
	 * Suggestion source for the symptom box; symptomListener replaces it with a new list on each
	 * response.
	 */
	public ArrayList<SymptomData> symptomItems;
	/**
	 * Suggestion source for the country box; countryListener replaces it with a new list on each
	 * response.
	 */
	public ArrayList<CountryData> countryItems;

	public AutoCompleteTextView tvSymptoms, tvCountry;
	/**
	 * Copied from the launching intent's extras and forwarded unchanged to every ApiTask and to
	 * the next activity. They stay null when the intent has no extras.
	 */
	public String cardNo_,title_,memberControlNo_,from;
	public List<AgeGroupData> ageGroupDataList;
	public List<PregnantData> pregnantDataList;

	public NetworkChecker connectionDetector;
	/**
	 * True only while the selected age group can conceive and the gender is female. Submit asks
	 * for a pregnancy status only while this is true.
	 */
	public Boolean canConceive=false;

	public CountryListAdapter countryAdapter;
	public SymptomListAdapter symptomAdapter;

	public ProgressDialog dialog;
	public RecyclerView rvSymptom;
	public StaggeredGridLayoutManager staggeredGridLayoutManager;
	public SymptomListItemAdapter symptomListAdapter;

	/**
	 * Each id is an empty string until a pick sets it, and submit treats "" as not chosen. gender_
	 * starts as "f", the same value radio0 sets.
	 */
	public String gender_="f",symptomName="",ageId="",pregnancyId="",countryId="",selectedAgeName="",selectedPregName="";
	/**
	 * True only between a suggestion pick and the next edit of that box.
	 */
	public boolean editableCountry=false,editableSymptom=false;
	/**
	 * Chosen symptoms, with no duplicates. The same list object is handed to
	 * SymptomListItemAdapter, so deleting a chip there also removes it from what submit joins.
	 */
	public ArrayList<String> selectedSymptomItems;
	/**
	 * True while the matching box holds any text; CountryTextWatcher and SymptomTextWatcher keep
	 * these up to date.
	 */
	public boolean countryTxtChng=false,symptomTxtChng=false;



	/**
	 * Back goes to the home screen instead of popping this one, whereas the toolbar back button
	 * only calls finish.
	 */
	@Override
	public void onBackPressed(){
		AppUtils.openHomeActivity(SymptomDetailsActivity.this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_details);

		connectionDetector = new NetworkChecker(this);

		header = (TextView) findViewById (R.id.header);
		llAge = (LinearLayout) findViewById (R.id.llAge);
		ivCInfo = (ImageView) findViewById (R.id.ivCInfo);
		ivSInfo = (ImageView) findViewById (R.id.ivSInfo);
		llPregnancy = (LinearLayout) findViewById (R.id.llPregnancy);

		spinner_age = (Spinner) findViewById (R.id.spinner_age);
		spinner_Pregnant = (Spinner) findViewById (R.id.spinner_Pregnant);
		btnSubmit = (Button) findViewById (R.id.btnSubmit);

		ImageButton btnHome =findViewById(R.id.menuHome);
		btnHome.setBackgroundResource(R.drawable.home_icon);

		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		ImageView toolbar_image = (ImageView) findViewById(R.id.toolbar_image);

		ImageButton btnBack =findViewById(R.id.menuBack);

		rvSymptom = (RecyclerView) findViewById(R.id.rvSymptom);
		rvSymptom.setHasFixedSize(true);
		// Symptom chips flow into three columns.
		staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		rvSymptom.setLayoutManager(staggeredGridLayoutManager);

		tvCountry = (AutoCompleteTextView) findViewById (R.id.tvCountry);
		tvSymptoms = (AutoCompleteTextView) findViewById (R.id.tvSymptoms);
		// Each box gets two watchers. The class-based one tracks whether the box is empty, and the
		// field one clears the pick state. Both run on every change, including the setText calls
		// this class makes itself.
		tvCountry.addTextChangedListener(new CountryTextWatcher(tvCountry));
		tvCountry.addTextChangedListener(countryWatcher);
		tvSymptoms.addTextChangedListener(new SymptomTextWatcher(tvSymptoms));
		tvSymptoms.addTextChangedListener(symptomWatcher);

		selectedSymptomItems = new ArrayList<>();
		// Created here because pregnantListener clears and refills this list instead of replacing
		// it, so the pregnancy spinner listener always indexes this same object.
		pregnantDataList=new ArrayList<>();

		btnBack.setOnClickListener(v -> finish());

		btnHome.setOnClickListener(v -> {
          AppUtils.openHomeActivity(SymptomDetailsActivity.this);
		});

		RadioGroup radioGroup =  findViewById(R.id.radioGp);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Switching to male clears the pregnancy choice and canConceive, so submit no longer
				// asks for a pregnancy status. Switching back to female shows the row again and takes
				// the chosen age group and pregnancy status again once their lists have loaded.
				switch (checkedId){

					case R.id.radio0:
						gender_="f";
						llPregnancy.setVisibility(View.VISIBLE);
						// getSelectedItem is non-null only after spinnerAgeData has set the
						// adapter, and that method installs the listener in the same pass, so a
						// listener is there to call. Rerunning it recomputes canConceive for the
						// female case.
						if (spinner_age.getSelectedItem() != null)
							spinner_age.getOnItemSelectedListener().onItemSelected(spinner_age, null, spinner_age.getSelectedItemPosition(), 0);
						// Resends the pregnancy status that is still shown, because choosing male
						// cleared pregnancyId and selectedPregName.
						if (canConceive && spinner_Pregnant.getSelectedItem() != null)
							spinner_Pregnant.getOnItemSelectedListener().onItemSelected(spinner_Pregnant, null, spinner_Pregnant.getSelectedItemPosition(), 0);
						break;

					case R.id.radio1:
						gender_="m";
						pregnancyId="";
						selectedPregName="";
						canConceive=false;
						llPregnancy.setVisibility(View.GONE);
						break;

				}
			}
		});

		// Without extras the four strings stay null and are passed on as null.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {

			cardNo_ = extras.getString("policyCardNumber");
			memberControlNo_ = extras.getString("PAYORMEMBERID");
			from = extras.getString("from");
			title_ = extras.getString("title_");
			header.setText(from);
			toolbar_title.setText("Symptom Details");
			toolbar_image.setImageResource(R.drawable.symptom_white);

		}

		// Only the age request starts here, because ageListener chains the other three. With no
		// connection an alert shows, no list loads and nothing retries.
		if (connectionDetector.isConnected()) {
			new ApiTask("age_group", cardNo_,memberControlNo_, this, ageListener)
					.execute();
		}
		else
		{
			AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
		}

		ivCInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "", getResources().getString(R.string.country_info));
			}
		});

		ivSInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "", getResources().getString(R.string.symptom_info));
			}
		});

		tvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Picking a suggestion is what sets countryId, after the picked name has been put in
				// the box. Typing alone never sets it, so submit requires a pick from the list.
				editableCountry=true;
				// The item comes from CountryListAdapter's current filtered list, so position
				// matches what the user tapped.
				CountryData countryData= (CountryData)adapterView.getItemAtPosition(position);
				String countryName=countryData.getCountry_name();
				countryId=countryData.getCountry_id();
				System.out.println("Name: " +countryName);
				System.out.println("ID: "+ countryId);
				tvCountry.requestFocus();

			}
		});

		tvSymptoms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// Hides the keyboard after each pick so the chip grid below can be seen.
				InputMethodManager imm = (InputMethodManager) SymptomDetailsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				editableSymptom=true;
				SymptomData data= (SymptomData)adapterView.getItemAtPosition(position);
				symptomName=data.getSymptom_name();
				rvSymptom.setVisibility(View.VISIBLE);
				// Skips a symptom already chosen. Picking "cough" twice leaves one chip.
				if(!selectedSymptomItems.contains(symptomName))
					selectedSymptomItems.add(symptomName);

				// A new adapter over the same list on every pick makes the grid redraw all chips.
				symptomListAdapter = new SymptomListItemAdapter(SymptomDetailsActivity.this,selectedSymptomItems);
				rvSymptom.setAdapter(symptomListAdapter);
				System.out.println("Name: " +symptomName);
				// Clearing the box fires both symptom watchers, which set editableSymptom and
				// symptomTxtChng to false. The pick lives on only in selectedSymptomItems.
				tvSymptoms.setText("");
				tvSymptoms.requestFocus();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The box text is read at submit time. It must be non-empty as well as countryId
				// being set.
				String countryName = tvCountry.getText().toString();
				String symptomNames = tvSymptoms.getText().toString();

				System.out.println("Data" + countryName+symptomNames);

				// The checks run in this order, stop at the first failure and show a single alert.
				if (ageId.equals("") || ageId.equals("Select age")) {

					AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "", "Select age");

				}
				else if(pregnancyId.equals("") && canConceive){

					// Reached only while canConceive is true. A male user or a non-conceiving age
					// group skips this check even when pregnancyId is empty.
					AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "", "Select pregnancy status");

				}
				else if(countryId.equals("") || countryName.isEmpty()){

					// countryId is set only by a pick or by the default country and is cleared by
					// any edit. Typing a name exactly without picking it still fails here.
					AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "", "Enter country");

				}
				else if(selectedSymptomItems.size() == 0){

					// Text left in the symptom box does not count; only picked chips do.
					AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "", "Enter your symptom");
				}else {

					// Example: ["fever", "cough"] joins to "fever, cough". The box text read above
					// is overwritten and not sent.
					symptomNames = TextUtils.join(", ", selectedSymptomItems);
					// Age names look like "name (from to to)"
					String[] ageParts = selectedAgeName.split("\\(");
					// Every label built by ageListener contains " (", so ageParts[1] exists. For
					// "Adult (18 to 29)", splitting on "(" gives "Adult " with its trailing space
					// kept and "18 to 29)". Splitting the latter on ")" gives "18 to 29".
					String agename = ageParts[0];
					String[] ageRange = ageParts[1].split("\\)");
					String agenumber = ageRange[0];

					// Sends both the ids and the display strings, plus the card number, member id
					// and "from" taken from this screen's own intent.
					Intent in = new Intent(getApplicationContext(), PossibleCausesActivity.class);
					in.putExtra("AgeID", ageId);
					in.putExtra("Gender", gender_);
					in.putExtra("PregnancyID", pregnancyId);
					in.putExtra("CountryID", countryId);
					in.putExtra("SymptomName", symptomNames);
					in.putExtra("SelectedAgeName", agename);
					in.putExtra("SelectedAgeNumber", agenumber);
					in.putExtra("CountryName", countryName);
					in.putExtra("PregnantData", selectedPregName);
					in.putExtra("policyCardNumber", cardNo_);
					in.putExtra("PAYORMEMBERID", memberControlNo_);
					in.putExtra("from", from);
					startActivity(in);

				}

			}
		});
	}

	/**
	 * Handles the age group response. It is the only listener that starts other requests: after a
	 * successful parse it fills the age spinner and then fires the pregnancy, country and symptom
	 * requests, so those lists never load if this one fails.
	 */
	public ApiTask.TaskListener ageListener = new ApiTask.TaskListener() {

		@Override
		public void onTaskFisnishGettingData(Object result) {

			JSONObject jsonObject;
			JSONArray jsonarray;

			String urlName = AppUtils.ageGroupUrl;

			try {

				// The status comes from stored preferences, not from result. When it is 401 the
				// result is ignored and the request is sent again after a refresh.
				int tokenStatusCode=AppUtils.getIntPref(SymptomDetailsActivity.this,"tokenStatusCode");
				System.out.println("tokenStatusCode_-------"+tokenStatusCode);
				if(tokenStatusCode==401)
				{
					// Token expired: refresh it, then retry the request
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse(){

						@Override
						public void processFinish(String output) {

							// Retries only when the refresh reports "1". Any other output ends
							// quietly and leaves the spinner empty.
							if (output.equals("1")) {
								System.out.println("Success== " + output);
								if (connectionDetector.isConnected()) {
									new ApiTask("age_group", cardNo_, memberControlNo_, SymptomDetailsActivity.this, ageListener)
											.execute();
								}
								else
								{
									AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
								}
							}

						}

					}, SymptomDetailsActivity.this).execute();
				}
				else
				{
					// A result whose text contains "Sorry" counts as an error and is shown with
					// the endpoint name. Anything else is cast to JSONObject, and any other type
					// lands in the ClassCastException handler.
					if (result.toString().contains("Sorry")) {

						AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");
					}
					else
					{
						jsonObject = (JSONObject) result;
						System.out.println("AgeData: " + jsonObject);
						// When "success" is false nothing is shown, and the three dependent
						// requests are not started.
						Boolean status = jsonObject.getBoolean("success");
						if (status) {
							jsonarray = jsonObject.getJSONArray("data");

							ageGroupDataList = new ArrayList<>();
							AgeGroupData ageGroupData = new AgeGroupData();
							for (int i = 0; i < jsonarray.length(); i++) {

								JSONObject object = jsonarray.getJSONObject(i);
								ageGroupData = new AgeGroupData();
								// Example: name "Adult", yr_from "18" and yr_to "29" give "Adult
								// (18 to 29)", which submit later splits apart again.
								ageGroupData.setName(object.getString("name") + " ("+ object.getString("yr_from")+ " to "+ object.getString("yr_to") + ")");
								ageGroupData.setAgegroup_id(object.getString("agegroup_id"));
								// Kept as a string; the age spinner listener compares it with
								// "true" and "false".
								ageGroupData.setCan_conceive(object.getString("can_conceive"));
								ageGroupDataList.add(ageGroupData);

							}

							// The age spinner is filled before the other requests are sent.
							spinnerAgeData();

							// Each of the three requests has its own listener and fills only its
							// own control.
							new ApiTask("pregnancy_data", cardNo_, memberControlNo_, SymptomDetailsActivity.this, pregnantListener)
									.execute();
							new ApiTask("country_list", cardNo_, memberControlNo_, SymptomDetailsActivity.this, countryListener)
									.execute();
							new ApiTask("symptom_list", cardNo_, memberControlNo_, SymptomDetailsActivity.this, symptomListener)
									.execute();

						}
					}
				}


			} catch (ClassCastException e) {

				// A ClassCastException means result was not a JSONObject, and a JSONException
				// means a key such as "success" or "data" was missing. Both show the same alert
				// naming the endpoint.
				AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");
			} catch (JSONException e) {

				AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");

			}
			catch (Exception e) {
				// Any other exception only prints a stack trace and shows no alert.
				e.printStackTrace();
			}

		}
	};

	/**
	 * Handles the pregnancy status response with the same refresh, "Sorry" and exception handling
	 * as ageListener, then fills the pregnancy spinner.
	 */
	public ApiTask.TaskListener pregnantListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			JSONObject jsonObject;
			JSONArray jsonarray;

			String urlName = AppUtils.pregnancyUrl;

			try {

				int tokenStatusCode=AppUtils.getIntPref(SymptomDetailsActivity.this,"tokenStatusCode");
				System.out.println("tokenStatusCode_-------"+tokenStatusCode);
				if(tokenStatusCode==401)
				{
					// Token expired: refresh it, then retry the request
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse(){

						@Override
						public void processFinish(String output) {

							if (output.equals("1")) {
								System.out.println("Success== " + output);
								if (connectionDetector.isConnected()) {
									new ApiTask("pregnancy_data", cardNo_, memberControlNo_, SymptomDetailsActivity.this, pregnantListener)
											.execute();
								}
								else
								{
									AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
								}
							}

						}

					}, SymptomDetailsActivity.this).execute();
				}
				else
				{

					if (result.toString().contains("Sorry")) {

						AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");
					}
					else
					{
						jsonObject = (JSONObject) result;
						System.out.println("Pregnant: " + jsonObject);
						Boolean status = jsonObject.getBoolean("success");
						if (status) {
							jsonarray = jsonObject.getJSONArray("data");

							// Clears the list rather than replacing it, keeping the object created
							// in onCreate that the spinner listener indexes.
							pregnantDataList.clear();
							PregnantData pregnantData = new PregnantData();
							for (int i = 0; i < jsonarray.length(); i++) {

								JSONObject object = jsonarray.getJSONObject(i);
								pregnantData = new PregnantData();
								pregnantData.setPregnancy_name(object.getString("pregnancy_name"));
								pregnantData.setPregnancy_id(object.getString("pregnancy_id"));
								pregnantDataList.add(pregnantData);

							}

							spinnerPregnantData();

						}
					}
				}


				}catch(ClassCastException e){

					AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");


				}
				catch(JSONException e){

					AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");

				}catch (Exception e){

					e.printStackTrace();
				}

			}
		};

	/**
	 * Handles the country list response with the same refresh and error handling, builds
	 * countryItems, prefills a default country and attaches the suggestion adapter.
	 */
	public ApiTask.TaskListener countryListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {

			JSONObject jsonObject;
			JSONArray jsonarray;

		String urlName = AppUtils.countryUrl;

			try {
				int tokenStatusCode=AppUtils.getIntPref(SymptomDetailsActivity.this,"tokenStatusCode");
				System.out.println("tokenStatusCode_-------"+tokenStatusCode);
				if(tokenStatusCode==401)
				{
					// Token expired: refresh it, then retry the request
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse(){

						@Override
						public void processFinish(String output) {

							if (output.equals("1")) {
								System.out.println("Success== " + output);
								if (connectionDetector.isConnected()) {
									new ApiTask("country_list", cardNo_, memberControlNo_, SymptomDetailsActivity.this, countryListener)
											.execute();
								}
								else
								{
									AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
								}
							}

						}

					}, SymptomDetailsActivity.this).execute();
				}
				else
				{

					if (result.toString().contains("Sorry")) {

						AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");
					}
					else
					{
						jsonObject = (JSONObject) result;
						System.out.println("CountryList: " + jsonObject);
						Boolean status = jsonObject.getBoolean("success");
						if (status) {
							jsonarray = jsonObject.getJSONArray("data");

							// A new list on each response, so a retry does not duplicate entries.
							countryItems=new ArrayList<>();
							for (int i = 0; i < jsonarray.length(); i++) {

								JSONObject object = jsonarray.getJSONObject(i);
								CountryData countryData = new CountryData();
								// The entry whose name is exactly "Malaysia" is prefilled. If no
								// entry matches, the box stays empty and countryId stays "".
								if (object.getString("country_name").equals("Malaysia"))
									setDefaultCountryData(object.getString("country_name"),(object.getString("country_id")));
								countryData.setCountry_id(object.getString("country_id"));
								countryData.setCountry_name(object.getString("country_name"));
								countryData.setAbbreviation(object.getString("abbreviation"));
								countryData.setRegion_id(object.getString("region_id"));
								countryItems.add(countryData);

							}
							// The adapter is attached after the loop, once countryItems is
							// complete.
							displayCountryListView();

						}
					}
				}


				} catch(ClassCastException e){

						AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");
				}
					catch(JSONException e){

						AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");

					}catch (Exception e){

					e.printStackTrace();
				}

			}
		};

	/**
	 * Handles the suggestion list response with the same refresh and error handling. Unlike the
	 * other listeners it does not check "success", and reads the "predictive_text" array directly.
	 */
	public ApiTask.TaskListener symptomListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			JSONObject jsonObject;
			JSONArray jsonarray;

			String urlName = AppUtils.predictiveTextUrl;

			try {

				int tokenStatusCode=AppUtils.getIntPref(SymptomDetailsActivity.this,"tokenStatusCode");
				System.out.println("tokenStatusCode_-------"+tokenStatusCode);
				if(tokenStatusCode==401)
				{
					// Token expired: refresh it, then retry the request
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse(){

						@Override
						public void processFinish(String output) {

							if (output.equals("1")) {
								System.out.println("Success== " + output);
								if (connectionDetector.isConnected()) {
									new ApiTask("symptom_list", cardNo_, memberControlNo_, SymptomDetailsActivity.this, symptomListener)
											.execute();
								}
								else
								{
									AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));
								}
							}

						}

					}, SymptomDetailsActivity.this).execute();
				}
				else
				{

					if (result.toString().contains("Sorry")) {

						AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");
					}
					else
					{
						jsonObject = (JSONObject) result;
						System.out.println("SymptomList: " + jsonObject);

						symptomItems=new ArrayList<>();

						jsonarray = jsonObject.getJSONArray("predictive_text");
						for (int i = 0; i < jsonarray.length(); i++) {
							SymptomData symptomData = new SymptomData();
							// Each array element becomes a symptom name through toString, so a
							// non-string element is kept as its text form.
							symptomData.setSymptom_name(jsonarray.get(i).toString());
							symptomItems.add(symptomData);
						}
						displaySymptomListView();
					}
				}


			}catch(ClassCastException e){

				// Prints a marker first, then shows the same alert as the other listeners.
				System.out.println("ClassCastException");
				AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");


			}
			catch(JSONException e){
				System.out.println("JSONException "+e);
				AppUtils.showNonCancelableAlert(SymptomDetailsActivity.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + urlName + "-");

			}catch (Exception e){

				e.printStackTrace();
			}

		}
	};

	/**
	 * Builds the labels in ageGroupDataList order, so a spinner position equals a list index. The
	 * selection listener below relies on this.
	 */
	private void spinnerAgeData() {

		List<String> spinnerArray = new ArrayList<String>();

		for(int i=0; i<ageGroupDataList.size(); i++){
			spinnerArray.add(ageGroupDataList.get(i).getName());
		}

		final ArrayAdapter<String> agetAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_custom_item_layout, spinnerArray);
		agetAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_age.setAdapter(agetAdapter);
		// Preselects the entry whose label matches this text exactly; the match is case-sensitive
		// and must include the bracketed range.
		int spinnerPosition = agetAdapter.getPosition("adult (30 to 39 yrs)");
		spinner_age.setSelection(spinnerPosition);

		// The listener is installed after the adapter and selection are set. ageId stays "" until
		// it reports a selection.
		spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes ageGroupDataList directly, which is valid because the adapter
				// was built from that list in order.
				AgeGroupData ageData=ageGroupDataList.get(position);
				ageId=ageData.getAgegroup_id();
				selectedAgeName=spinner_age.getSelectedItem().toString();
				System.out.println("ID: "+ageId);
				System.out.println("Name: "+spinner_age.getSelectedItem().toString());
				// can_conceive is compared as a string, and only a female can conceive. Any other
				// case leaves the pregnancy row and canConceive as they were.
				if(ageData.getCan_conceive().equals("true") && gender_.equals("f")){
					llPregnancy.setVisibility(View.VISIBLE);
					canConceive=true;
				}else if(ageData.getCan_conceive().equals("false")){
					llPregnancy.setVisibility(View.GONE);
					canConceive=false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Fills the pregnancy spinner in pregnantDataList order, so positions match list indexes in
	 * the same way as the age spinner.
	 */
	private void spinnerPregnantData() {

		List<String> spinnerArray = new ArrayList<String>();

		for(int i=0; i<pregnantDataList.size(); i++){
			spinnerArray.add(pregnantDataList.get(i).getPregnancy_name());
		}

		final ArrayAdapter<String> pregnantAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_custom_item_layout, spinnerArray);
		pregnantAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Pregnant.setAdapter(pregnantAdapter);

		spinner_Pregnant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Index lookup is valid because the adapter was built from pregnantDataList in the
				// same order.
				PregnantData pregnantData=pregnantDataList.get(position);
				pregnancyId=pregnantData.getPregnancy_id();
				selectedPregName=spinner_Pregnant.getSelectedItem().toString();
				System.out.println("ID: "+pregnancyId);
				System.out.println("Name: "+spinner_Pregnant.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void setDefaultCountryData(String countryName, String country_id) {
		// setText below fires countryWatcher, which resets editableCountry to false and clears
		// countryId. The true set here therefore does not survive the call, and countryId is set
		// after it, so only countryId keeps the default selection.
		editableCountry=true;
		System.out.println("Name: " +countryName);
		tvCountry.setText(countryName);
		countryId=country_id;
		System.out.println("ID: "+ countryId);
	}

	/**
	 * A threshold of 1 shows suggestions after the first typed character. A new adapter replaces
	 * any previous one.
	 */
	private void displayCountryListView(){
		tvCountry.setThreshold(1);
		countryAdapter = new CountryListAdapter(SymptomDetailsActivity.this, R.layout.autocomplete_list_item,countryItems);
		tvCountry.setAdapter(countryAdapter);
	}

	/**
	 * Static helper that can style any activity's window: a transparent status bar, a black
	 * navigation bar and a black window background. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
	 * for the bar colours to take effect, and these Window calls exist from Lollipop on.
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


	private void displaySymptomListView(){
	// Symptom suggestions appear only after three characters have been typed.
	tvSymptoms.setThreshold(3);
		symptomAdapter = new SymptomListAdapter(SymptomDetailsActivity.this, R.layout.autocomplete_list_item,symptomItems);
		tvSymptoms.setAdapter(symptomAdapter);
	}

	/**
	 * Undoes a country pick on any text change, including changes this class makes with setText.
	 */
	public final TextWatcher countryWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {
			// Any edit clears editableCountry and countryId, so they are set only between a pick
			// and the next text change.
			editableCountry=false;
			countryId="";
		}

		public void afterTextChanged(Editable s) {
			// Repeats the reset for the same edit, after onTextChanged.
			editableCountry=false;
		}
	};

	/**
	 * Clears only editableSymptom. Picked symptoms are held in selectedSymptomItems, so edits to
	 * the box never remove them.
	 */
	public final TextWatcher symptomWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {
			editableSymptom=false;
		}

		public void afterTextChanged(Editable s) {
			editableSymptom=false;
		}
	};

	/**
	 * Tracks whether the symptom box is empty. The stored view is never read; only the text passed
	 * in is checked.
	 */
	public class SymptomTextWatcher implements TextWatcher {

		public View view;

		private SymptomTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String text = String.valueOf(s);
			if("".equals(text)){
				symptomTxtChng=false;
			}else{
				symptomTxtChng=true;
			}
		}
	}

	/**
	 * Tracks whether the country box is empty, in the same way as SymptomTextWatcher.
	 */
	public class CountryTextWatcher implements TextWatcher {

		public View view;

		private CountryTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String text = String.valueOf(s);
			if("".equals(text)){
				countryTxtChng=false;
			}else{
				countryTxtChng=true;
			}
		}
	}

	/**
	 * Shows the chosen symptoms as deletable chips. list is the activity's selectedSymptomItems
	 * itself, not a copy, so deletions here change what submit sends.
	 */
	public class SymptomListItemAdapter	extends RecyclerView.Adapter<SymptomListItemAdapter.ViewHolder> {

		public Context mContext;
		public List<String> list;

		public SymptomListItemAdapter(Context context, List<String> list) {
			mContext = context;
			this.list=list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.symptom_item_list_row, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			// The row's text, captured so that the click handler removes this exact symptom.
			final String model=list.get(position);
			holder.checkedTextView.setText(model);
			holder.checkedTextView.setBackgroundResource(R.drawable.capsule_btn_bg);
			// The check-mark drawable serves as the delete icon shown on each chip.
			holder.checkedTextView.setCheckMarkDrawable(R.drawable.icon_delete_capsule);
			holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// position was captured at bind time. Removing at it drops the symptom from
					// selectedSymptomItems, since that is the same list.
					list.remove(position);
					notifyItemRemoved(position);
					notifyItemRangeChanged(position, list.size());
					selectedSymptomItems.remove(model);
					// Rebinds every row so that each click handler captures its current position.
					// Without this, a later click on a shifted row would use its old index.
					notifyDataSetChanged();

				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		/**
		 * Holds the chip's CheckedTextView, looked up once per inflated row.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			public CheckedTextView checkedTextView;
			public View mRootView;

			public ViewHolder(View itemView) {
				super(itemView);
				mRootView = itemView;
				checkedTextView = mRootView.findViewById(R.id.checkedTextView);

			}
		}
	}

}
