/*
 * Collects one day's health readings typed or picked by the user, checks the required ones and
 * sends them all through an ApiTask named "send_my_activities_measurements". onCreate binds the
 * views and wires listeners: the time pickers fill the two sleep labels, the date picker fills the
 * date label and pdtDataCaptureDt, and the spinner sets gender. The submit button copies every
 * input into the String fields, validates, shows a progress dialog, adds units and starts the
 * task. healthTipsDataApiListener then handles the reply: it shows an error, refreshes an expired
 * token and resends from the same String fields, or shows the server message and closes the
 * screen.
 */
package com.zaldeza.lantarix.other;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import app.lantarix.text.StringBuilderUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The public String fields are the shared state between the submit handler and the result
 * listener, which reads them again for a resend after a token refresh.
 */
public class EnterActivitiesMeasurementActivity extends AppCompatActivity {
    public TextView employeeNameTv, tvTotalSleep, tvDeepSleep, tvDate;
    public EditText etAge, etWeight, etHeight, etBmi, etFat, etTemp, etCal, etHeartRate, etHeartRateVur,
            etBloodPressure, etFloorsClimbed, etStepsToday, etkm;
    public Spinner spnGender;
    public Button btnSubmit;
    public NetworkChecker connectionDetector;
    /**
     * Created on each connected submit and dismissed by the listener once a final reply, error or
     * success, arrives.
     */
    public ProgressDialog dialog;
    public Calendar calendar;
    /**
     * Reset to today on every tap of the date label; month is zero-based, as Calendar.MONTH
     * returns it, which is what DatePickerDialog expects.
     */
    public int year, month, dayOfMonth;
    public DatePickerDialog datePickerDialog;
    public GetToken getToken;
    /**
     * pdtDataCaptureDt is written only by the date picker, in yyyy-MM-dd form. gender is written
     * only by the spinner listener. The rest are filled on submit.
     */
    public String policyCardNumber_, pdtDataCaptureDt, deepSleep, totalSleep, username,
            age, height, weight, bmi, fat, cal, stepsToday, heartRate, gender, bloodPressure,
            heartRateVur, temp, km, floorClimbed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_activities_measurement);

        // Checked twice per send: before the first request and again before a resend after a token
        // refresh.
        connectionDetector = new NetworkChecker(this);
        getToken = new GetToken(this);
        ImageButton imgHome = (ImageButton) findViewById(R.id.menuHome);
        imgHome.setOnClickListener(v -> AppUtils.openHomeActivity(EnterActivitiesMeasurementActivity.this));
        ImageButton imgBack = (ImageButton) findViewById(R.id.menuBack);

        TextView act_name = (TextView) findViewById(R.id.toolbar_title);
        ImageView act_image = (ImageView) findViewById(R.id.toolbar_image);
        act_name.setText("Dashboard");
        act_image.setImageResource(R.drawable.dashboard_new);
        imgBack.setOnClickListener(v -> finish());

        employeeNameTv = (TextView) findViewById(R.id.employeeNameTv);
        etAge = (EditText) findViewById(R.id.etAge);
        etWeight = (EditText) findViewById(R.id.etWeight);
        etHeight = (EditText) findViewById(R.id.etHeight);
        etBmi = (EditText) findViewById(R.id.etBmi);
        etFat = (EditText) findViewById(R.id.etFat);
        etTemp = (EditText) findViewById(R.id.etTemp);
        etCal = (EditText) findViewById(R.id.etCal);
        etHeartRate = (EditText) findViewById(R.id.etHeartRate);
        etHeartRateVur = (EditText) findViewById(R.id.etHeartRateVur);
        etBloodPressure = (EditText) findViewById(R.id.etBloodPressure);
        etFloorsClimbed = (EditText) findViewById(R.id.etFloorsClimbed);
        etStepsToday = (EditText) findViewById(R.id.etStepsToday);
        etkm = (EditText) findViewById(R.id.etkm);

        spnGender = (Spinner) findViewById(R.id.spnGender);

        tvTotalSleep = (TextView) findViewById(R.id.tvTotalSleep);
        tvDeepSleep = (TextView) findViewById(R.id.tvDeepSleep);
        tvDate = (TextView) findViewById(R.id.tvDate);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // The card number and the display name come from stored preferences; the display name is
        // both shown on screen and sent as the username argument.
        policyCardNumber_ = AppUtils.getStringPref(getApplicationContext(),
                "CardNo");
        username = AppUtils.getStringPref(EnterActivitiesMeasurementActivity.this, "DisplayName");
        employeeNameTv.setText(username);

        // to set total sleep
        tvTotalSleep.setOnClickListener(v -> {
            // The picker opens at the current time of day. The chosen value is shown as hour and
            // minute joined by " : " without zero padding, so 7 and 5 give "7 : 5". That text,
            // trimmed, is what gets sent as totalSleep.
            final Calendar mcurrentTime = Calendar.getInstance();
            final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            final int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(EnterActivitiesMeasurementActivity.this, (timePicker, selectedHour, selectedMinute) -> {
                // Sets the label text to black once a value has been chosen.
                tvTotalSleep.setTextColor(Color.parseColor("#000000"));
                tvTotalSleep.setText(selectedHour + " : " + selectedMinute);
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        });

        // to set deep sleep
        tvDeepSleep.setOnClickListener(v -> {
            final Calendar mcurrentTime = Calendar.getInstance();
            final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            final int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(EnterActivitiesMeasurementActivity.this, (timePicker, selectedHour, selectedMinute) -> {
                tvDeepSleep.setTextColor(Color.parseColor("#000000"));
                // Same unpadded "H : M" format as total sleep; sent as deepSleep.
                tvDeepSleep.setText(selectedHour + " : " + selectedMinute);
            }, hour, minute, true);//Yes 24 hour time
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();

        });

        tvDate.setOnClickListener(v -> {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            // date picker dialog
            datePickerDialog = new DatePickerDialog(EnterActivitiesMeasurementActivity.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // getInstance keeps today's time of day and only the year, month and
                            // day are replaced; both formatters print date parts only, so the time
                            // does not matter.
                            Calendar newAppointmentCalendar = Calendar.getInstance();
                            newAppointmentCalendar.set(year, monthOfYear, dayOfMonth);
                            // The label shows the full weekday name, a two-digit day, the short
                            // month name and the four-digit year, using the device's default
                            // locale, while the value sent uses the numeric pattern below.
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE dd MMM yyyy");
                            String dateString = dateFormatter.format(newAppointmentCalendar.getTime());
                            SimpleDateFormat dateFormatter1 = new SimpleDateFormat("yyyy-MM-dd");
                            pdtDataCaptureDt = dateFormatter1.format(newAppointmentCalendar.getTime());
                            tvDate.setText(dateString);
                        }
                    }, year, month, dayOfMonth);
            // Days after today are disabled, so a capture date is never in the future.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        // gender spinner
        // Spinner click listener
        spnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Holds the spinner's display text; submit rejects the entry "Select Gender" and
                // later maps "Male" to a code.
                gender = spnGender.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit.setOnClickListener(v -> {
            // Every submit re-reads all EditTexts, so the unit suffixes added further down apply
            // once per attempt rather than piling up when the user taps submit again after an
            // error.
            age = StringBuilderUtils.getText(etAge);
            weight = StringBuilderUtils.getText(etWeight);
            height = StringBuilderUtils.getText(etHeight);
            bmi = StringBuilderUtils.getText(etBmi);
            fat = StringBuilderUtils.getText(etFat);
            temp = StringBuilderUtils.getText(etTemp);
            cal = StringBuilderUtils.getText(etCal);
            heartRate = StringBuilderUtils.getText(etHeartRate);
            heartRateVur = StringBuilderUtils.getText(etHeartRateVur);
            bloodPressure = StringBuilderUtils.getText(etBloodPressure);
            floorClimbed = StringBuilderUtils.getText(etFloorsClimbed);
            stepsToday = StringBuilderUtils.getText(etStepsToday);
            km = StringBuilderUtils.getText(etkm);
            // sleep
            deepSleep = tvDeepSleep.getText().toString().trim();
            totalSleep = tvTotalSleep.getText().toString().trim();

            // Checks run in order and the first failing one decides the single message shown. Only
            // date, age, weight, height and gender are required; the other readings may be left
            // empty and are sent as they are.
            String error = "";
            // The check is on the visible date label, not on pdtDataCaptureDt.
            if (tvDate.getText().toString().trim().length() == 0) {
                error = "Please enter date";
            } else if (age.length() == 0) {
                error = "Please enter age";
            } else if (weight.length() == 0) {
                error = "Please enter weight";
            } else if (height.length() == 0) {
                error = "Please enter height";
            } else if (gender.equalsIgnoreCase("Select Gender")) {
                error = "Please select Gender";
            }
            if (error.length() > 0) {
                AppUtils.showErrorDialog(EnterActivitiesMeasurementActivity.this, error);
            } else if (connectionDetector.isConnected()) {
                // The dialog is non-cancelable, so it stays until dismissed in the listener.
                dialog = new ProgressDialog(EnterActivitiesMeasurementActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setMessage("Please wait...");
                dialog.show();
                Calendar.getInstance().getTime();
                new SimpleDateFormat("dd MMMM yyyy h:mm:ss", Locale.getDefault());
                // to add unit with values
                fat = StringBuilderUtils.appendWithSuffix(new StringBuilder(), fat, "%");
                cal = StringBuilderUtils.appendWithSuffix(new StringBuilder(), cal, " cal");
                heartRate = StringBuilderUtils.appendWithSuffix(new StringBuilder(), heartRate, " bpm");
                weight = StringBuilderUtils.appendWithSuffix(new StringBuilder(), weight, " kg");
                height = StringBuilderUtils.appendWithSuffix(new StringBuilder(), height, " cm");
                heartRateVur = StringBuilderUtils.appendWithSuffix(new StringBuilder(), heartRateVur, " ms");

                // "Male" is sent as "M", anything else as "F"
                gender = gender.equals("Male") ? "M" : "F";

                // Arguments are positional, and "0h 0m" fills a fixed slot between temp and
                // deepSleep. The resend inside the listener repeats this list exactly, so any
                // change here must be made there too.
                new ApiTask("send_my_activities_measurements", EnterActivitiesMeasurementActivity.this,
                        policyCardNumber_, bmi, fat, cal, height, weight, stepsToday, heartRate, bloodPressure,
                        username, km, pdtDataCaptureDt, age, gender, heartRateVur, temp,
                        "0h 0m", deepSleep, totalSleep, floorClimbed, healthTipsDataApiListener).execute();
            } else {
                // Offline: no progress dialog is created and no request is started.
                AppUtils.showNonCancelableAlert(EnterActivitiesMeasurementActivity.this,
                        "No Internet Connection",
                        "Please check your internet connection.");
            }
        });
    }

    /**
     * A null result and a String result both count as a connection failure. Any other result first
     * goes through a token check, then is read as a JSONObject.
     */
    public ApiTask.TaskListener healthTipsDataApiListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                if (result != null) {
                    if (result instanceof String) {
                        dialog.dismiss();
                        AppUtils.showNonCancelableAlert(EnterActivitiesMeasurementActivity.this, "Connection Error",
                                getResources().getString(R.string.err_msg));
                    } else {

                        // Expiry is decided by the stored "tokenStatusCode" preference, not by
                        // anything in the result object itself.
                        int tokenStatusCode = AppUtils.getIntPref(EnterActivitiesMeasurementActivity.this, "tokenStatusCode");
                        System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                        if (tokenStatusCode == 401) {
                            // token expired: refresh it and send the measurements again
                            new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {

                                @Override
                                public void processFinish(String tokenResult) {
                                    // Only a refresh result of "1" triggers the resend; any other
                                    // result closes the progress dialog.
                                    if (tokenResult.equals("1")) {
                                        StringBuilderUtils.printWithValue("Success== ", tokenResult, System.out);
                                        if (connectionDetector.isConnected()) {
                                            // The fields still hold the suffixed values from the
                                            // first submit, so they are resent as they are. The
                                            // last result listener is reused, so a second 401
                                            // triggers another refresh and resend.
                                            new ApiTask("send_my_activities_measurements", EnterActivitiesMeasurementActivity.this,
                                                    policyCardNumber_, bmi, fat, cal, height, weight, stepsToday, heartRate, bloodPressure,
                                                    username, km, pdtDataCaptureDt, age, gender, heartRateVur, temp,
                                                    "0h 0m", deepSleep, totalSleep, floorClimbed, healthTipsDataApiListener).execute();
                                        }
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }, EnterActivitiesMeasurementActivity.this).execute();
                        } else {
                            // Success path: the dialog closes and "ManualHealthData" is saved as
                            // "yes" before the JSON is read, so both happen even if reading
                            // "Status" or "Message" later throws.
                            dialog.dismiss();
                            AppUtils.saveStringPref(EnterActivitiesMeasurementActivity.this, "ManualHealthData", "yes");
                            JSONObject response = (JSONObject) result;
                            String status = response.getString("Status");
                            String message = response.getString("Message");
                            System.out.println("result===" + response.toString());
                            // Only the server's Message text is shown, with an empty title;
                            // tapping OK closes this screen.
                            showDialog(EnterActivitiesMeasurementActivity.this, "", message);
                        }

                    }
                } else {
                    // A null result gets the same connection error as a String result.
                    dialog.dismiss();
                    AppUtils.showNonCancelableAlert(EnterActivitiesMeasurementActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg));
                }
            } catch (Exception e){
                // Any exception here, such as a result that is not a JSONObject or a missing key,
                // is only printed; no dialog is shown for it.
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a one-button alert whose OK label is rendered in red through Html.fromHtml. OK
     * dismisses the alert and finishes the activity. The alert keeps the builder's default
     * cancelable setting, so the back key closes it without finishing.
     */
    public void showDialog(Context context, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertDialog.show();
    }
}
