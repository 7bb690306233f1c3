/*
 * Shows a seven-question triage questionnaire for a member and submits the answers. onCreate reads
 * the member, URL, header and image values from the launching intent's extras and picks a figure
 * image. It also wires one radio-group listener per question, and each listener records the chosen
 * option as a digit string in a shared field. The submit handler checks that every answer field is
 * non-empty and that the device is connected, then starts an ApiTask whose result comes back to
 * questionnaireListener. That listener refreshes the token and resubmits on a stored 401, alerts
 * on error results, and otherwise opens SelfDoctorResultActivity with the returned triage score.
 */
package com.zaldeza.lantarix.selfdoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import app.lantarix.text.StringBuilderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnareActivity extends AppCompatActivity {

    public TextView tvQuestion1,tvQuestion2,tvQuestion3,tvQuestion4,tvQuestion5,tvQuestion6,tvQuestion7,tvInfoTxt,header;
    public Button btnSubmit;
    public NetworkChecker connectionDetector;
    public ImageView ivGenderImg;

    /**
     * Each questionNOption holds the chosen answer as "1" to "4", and the empty string means
     * unanswered. The submit check relies on that, so these fields must start as "". imageText
     * also starts empty, so the contains checks in onCreate have a string to test when the intent
     * carries no extras.
     */
    public String triageUrl = "",question1Option="",question2Option="",question3Option="",question4Option="",question5Option="",question6Option="",question7Option ="",
    cardNo_,memberControlNo_,headerText ="",imageText = "",from;
    /**
     * Looks up the black color and passes it to StringBuilderUtils.applyStatusBar for this
     * activity's window. The call also carries the transparent color and the flag that lets the
     * window draw the system bar backgrounds.
     */
    public static void setStatusBarGradiant(Activity activity) {
        int statusBarColorGradiant = ContextCompat.getColor(activity,R.color.black);
        StringBuilderUtils.applyStatusBar(activity.getWindow(),
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,activity,android.R.color.transparent,activity,R.color.black,statusBarColorGradiant);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);

        // Checked before every submission, including the resubmission after a token refresh.
        connectionDetector = new NetworkChecker(this);
        btnSubmit = findViewById(R.id.btnSubmit);
        ivGenderImg = findViewById(R.id.ivGenderImg);
        tvInfoTxt = findViewById(R.id.tvInfoTxt);
        header = findViewById(R.id.header);
        ImageButton menuHome = (ImageButton)findViewById(R.id.menuHome);
        menuHome.setBackgroundResource(R.drawable.home_icon);

        TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        ImageView toolbarImage = (ImageView)findViewById(R.id.toolbar_image);

        ImageButton menuBack = (ImageButton)findViewById(R.id.menuBack);
        menuBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        menuHome.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openHomeActivity(QuestionnareActivity.this);

                    }
                });

        // All screen values come from the launching intent's extras. With no extras, the fields
        // keep their empty defaults, and the info text, header and toolbar stay as the layout set
        // them.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            cardNo_ = bundle.getString("policyCardNumber");
            memberControlNo_ = bundle.getString("PAYORMEMBERID");
            triageUrl = bundle.getString("TriageURL");
            headerText = bundle.getString("HeaderText");
            imageText = bundle.getString("ImageText");
            System.out.println("URL "+triageUrl);

            tvInfoTxt.setText(headerText);
            from = bundle.getString("from");
            header.setText(from);
            toolbarTitle.setText("Where to get care?");
            toolbarImage.setImageResource(R.drawable.symptom_white);
        }
        // The more specific names are tested first because contains matches substrings. For
        // example, "child_female" also contains "female" and "male", so with the order reversed it
        // would get an adult image. A value matching none of the four leaves the layout's image in
        // place.
        if (imageText.contains("child_female")){
            ivGenderImg.setImageResource(R.drawable.child_female);
        }
        else if (imageText.contains("child_male")){
            ivGenderImg.setImageResource(R.drawable.child_male);
        }
        else if (imageText.contains("female")){
            ivGenderImg.setImageResource(R.drawable.female);
        }
        else if (imageText.contains("male")){
            ivGenderImg.setImageResource(R.drawable.male);
        }

        // Each group maps its checked radio id to the option's position as a string, so the third
        // button of question 1 sets question1Option to "3". Checking another button overwrites the
        // value, and an id not listed in the switch leaves it unchanged.
        RadioGroup radioGp1 = findViewById(R.id.radioGpQuestion1);
        radioGp1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question1Radio1: {
                        question1Option = "1";
                        break;
                    }
                    case R.id.question1Radio2: {
                        question1Option = "2";
                        break;
                    }
                    case R.id.question1Radio3: {
                        question1Option = "3";
                        break;
                    }
                    case R.id.question1Radio4: {
                        question1Option = "4";
                        break;
                    }
                }
            }
        });
        RadioGroup radioGp2 = findViewById(R.id.radioGpQuestion2);
        radioGp2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question2Radio1: {
                        question2Option = "1";
                        break;
                    }
                    case R.id.question2Radio2: {
                        question2Option = "2";
                        break;
                    }
                    case R.id.question2Radio3: {
                        question2Option = "3";
                        break;
                    }
                }
            }
        });
        RadioGroup radioGp3 = findViewById(R.id.radioGpQuestion3);
        radioGp3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question3Radio1: {
                        question3Option = "1";
                        break;
                    }
                    case R.id.question3Radio2: {
                        question3Option = "2";
                        break;
                    }
                    case R.id.question3Radio3: {
                        question3Option = "3";
                        break;
                    } }  }   });
        RadioGroup radioGp4 = findViewById(R.id.radioGpQuestion4);
        radioGp4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question4Radio1: {
                        question4Option = "1";
                        break;
                    }
                    case R.id.question4Radio2: {
                        question4Option = "2";
                        break;
                    }
                    case R.id.question4Radio3: {
                        question4Option = "3";
                        break;
                    }
                    case R.id.question4Radio4: {
                        question4Option = "4";
                        break;
                    } } }  }  );
        RadioGroup radioGp5 = findViewById(R.id.radioGpQuestion5);
        radioGp5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question5Radio1: {
                        question5Option = "1";
                        break;
                    }
                    case R.id.question5Radio2: {
                        question5Option = "2";
                        break;
                    }
                    case R.id.question5Radio3: {
                        question5Option = "3";
                        break;
                    } } }  }  );
        RadioGroup radioGp6 = findViewById(R.id.radioGpQuestion6);
        radioGp6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question6Radio1: {
                        question6Option = "1";
                        break;
                    }
                    case R.id.question6Radio2: {
                        question6Option = "2";
                        break;
                    }
                    case R.id.question6Radio3: {
                        question6Option = "3";
                        break;
                    } } }  }  );
        // Question 7 has only two options, so its answer is only ever "1" or "2".
        RadioGroup radioGp7 = findViewById(R.id.radioGpQuestion7);
        radioGp7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radGp, int radId) {

                switch (radId) {
                    case R.id.question7Radio1: {
                        question7Option = "1";
                        break;
                    }
                    case R.id.question7Radio2: {
                        question7Option = "2";
                        break;
                    } } }  }  );
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission goes ahead only when all seven answers are set. If any field is still
                // empty, the "Please select all answers" alert appears and nothing is sent.
                if(!question1Option.equals("") && !question2Option.equals("") && !question3Option.equals("") && !question4Option.equals("") && !question5Option.equals("") && !question6Option.equals("")
                        && !question7Option.equals("")) {
                    System.out.println(question1Option);
                    System.out.println(question2Option);
                    System.out.println(question3Option);
                    System.out.println(question4Option);
                    System.out.println(question5Option);
                    System.out.println(question6Option);
                    System.out.println(question7Option);

                    // The request carries the operation name, the seven answers in question order,
                    // the triage URL and the two member identifiers, and its result is delivered
                    // to questionnaireListener. Each tap that passes both checks starts a new
                    // task.
                    if (connectionDetector.isConnected()) {
                        new ApiTask
                  ("triage_questionnaire", question1Option, question2Option,question3Option,question4Option,question5Option,question6Option,question7Option, triageUrl,cardNo_,memberControlNo_, QuestionnareActivity.this, questionnaireListener).execute();

                    } else {
                        // Offline, no request is made; the user only gets a non-cancelable alert.
                        AppUtils.showNonCancelableAlert(QuestionnareActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));                    }
                } else{
                    AppUtils.showNonCancelableAlert(QuestionnareActivity.this, "", "Please select all answers");                }
            }
        });
    }

    /**
     * Handles every ApiTask result for this screen, including the retried request below. The
     * branch order matters: the stored token status is checked before the result itself, so on 401
     * the result is ignored whatever it holds.
     */
    public ApiTask.TaskListener questionnaireListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // Text appended to the error alerts: the shared AppUtils.triageUrl followed by a dash.
            String error = AppUtils.triageUrl + "-";
            try {
                // The status is read from stored preferences, not from result.
                int tokenStatusCode = AppUtils.getIntPref(QuestionnareActivity.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                if (tokenStatusCode == 401) {
                    // On 401 the token is refreshed first, and only an output of "1" resubmits the
                    // same answers, URL and identifiers. That resubmission uses this same
                    // listener, so the retried result passes through this check again. Any other
                    // output ends the flow without an alert.
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);

                                if (connectionDetector.isConnected()) {
                                     new ApiTask("triage_questionnaire", question1Option,question2Option,question3Option,question4Option,question5Option,question6Option,question7Option, triageUrl,cardNo_,memberControlNo_, QuestionnareActivity.this, questionnaireListener).execute();
                                } else {
                                    AppUtils.showNonCancelableAlert(QuestionnareActivity.this, getResources().getString(R.string.internet_error_title), getResources().getString(R.string.internet_error_message));                                }
                            }}}, QuestionnareActivity.this).execute();
                } else if (result.toString().contains("Sorry")) {
                    AppUtils.showNonCancelableAlert(QuestionnareActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+ "\n" + error);
                } else  {
                    // Any other result is expected to be a JSONObject. If it is not, the
                    // ClassCastException goes to the catch below and shows the same connection
                    // error alert.
                    JSONObject resultObj = (JSONObject) result;
                    System.out.println("quesData: "+resultObj);
                    // When success is false, nothing further happens: no alert and no new screen.
                    // A true success with no data object or no triage_score raises JSONException,
                    // which is handled like a bad result.
                    if (resultObj.getBoolean("success")){
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        String triageScore = dataObj.getString("triage_score");
                        // The result screen gets the score plus the header, image and origin
                        // values so it can draw the same header and figure. HeaderText is taken
                        // from the visible info text, trimmed, rather than from the headerText
                        // field.
                        Intent intent = new Intent(getApplicationContext(), SelfDoctorResultActivity.class);
                                                   intent.putExtra("TriageScore", triageScore);
                                                   intent.putExtra("HeaderText", tvInfoTxt.getText().toString().trim());
                                                   intent.putExtra("ImageText", imageText);
                                                   intent.putExtra("from", from);
                                                   startActivity(intent);
                    } }
            } catch (ClassCastException | JSONException e) {                AppUtils.showNonCancelableAlert(QuestionnareActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+ "\n" + error);
            } catch (Exception ex){            ex.printStackTrace();    }  }  };}
