/*
 * Collects three security-question answers for the account in the emailId extra and sends them to
 * the server. onCreate picks the mode from the qstArray extra. A non-empty array means questions
 * are already set, so their texts are shown and only the answers are sent as "passwordRecovery".
 * Otherwise three spinners are filled from a "securityQuestion" fetch, and the chosen codes plus
 * answers are sent as "passwordUpdateRecovery". The spinner listeners write the selected codes
 * into fields that the submit handler reads, and isQstAnsAlreadySet picks the branch. Both
 * submissions report to passwordRecoveryListener, whose success dialog closes the activity.
 */
package com.zaldeza.lantarix.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.model.Question;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryQuestions extends AppCompatActivity {
	/**
	 * Filled only by securityQuestionListener, with a placeholder entry at index 0. All three
	 * spinner adapters wrap this same list, so spinner positions index it directly.
	 */
	public List<Question> questionDataSource;
	public Button btnPwdSubmit;
	public Spinner spinner_securityquestion1, spinner_securityquestion2,
			spinner_securityquestion3;
	public TextView txt_securityquestion1, txt_securityquestion2, txt_securityquestion3;
	public NetworkChecker connectionDetector;
	/**
	 * Refreshed from the answer fields on every submit click.
	 */
	public String securityAnswer1 = "", securityAnswer2 = "", securityAnswer3 = "";
	/**
	 * Question codes chosen in the spinners. They stay empty until a spinner reports a selection,
	 * and equal "SELECT QUESTION" while the placeholder is chosen.
	 */
	public String selectedQuestionCode1 = "", selectedQuestionCode2 = "", selectedQuestionCode3 = "";
	public EditText sec_answer1, sec_answer2, sec_answer3;
	public TextView toolbar_title, txtQstHeader;
	/**
	 * True when the question array in the extras held at least one set. It switches the submit
	 * handler between answering existing questions and choosing new ones.
	 */
	public boolean isQstAnsAlreadySet = false;
	public String emailId = "";

	/**
	 * Must run after setContentView so the lookups find the views. It also wires the submit
	 * button, whose handler shows the first failed check in a non-cancelable alert and sends
	 * nothing; it sends only while NetworkChecker reports a connection.
	 */
	private void initResourceIds() {

		txtQstHeader = (TextView) findViewById(R.id.txtQstHeader);

		btnPwdSubmit = (Button) findViewById(R.id.btnPwdSubmit);
        
		txt_securityquestion1 = (TextView) findViewById(R.id.txt_securityquestion1);
		txt_securityquestion2 = (TextView) findViewById(R.id.txt_securityquestion2);
		txt_securityquestion3 = (TextView) findViewById(R.id.txt_securityquestion3);

		spinner_securityquestion1 = (Spinner) findViewById(R.id.spinner_securityquestion1);
		spinner_securityquestion2 = (Spinner) findViewById(R.id.spinner_securityquestion2);
		spinner_securityquestion3 = (Spinner) findViewById(R.id.spinner_securityquestion3);

		sec_answer1 = (EditText) findViewById(R.id.sec_answer1);
		sec_answer2 = (EditText) findViewById(R.id.sec_answer2);
		sec_answer3 = (EditText) findViewById(R.id.sec_answer3);

		btnPwdSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String err = "";

				securityAnswer1 = sec_answer1.getText().toString();
				securityAnswer2 = sec_answer2.getText().toString();
				securityAnswer3 = sec_answer3.getText().toString();

				// In existing-questions mode the answers are checked in order 1 to 3, so with
				// answers 1 and 3 empty the user sees only the Question1 message.
				if (isQstAnsAlreadySet) {
					// only answer is needed
					if (securityAnswer1.length() == 0) {
						err = "Enter Security Answer of Question1...";
					} else if (securityAnswer2.length() == 0) {
						err = "Enter Security Answer of Question2...";
					} else if (securityAnswer3.length() == 0) {
						err = "Enter Security Answer of Question3...";
					}

					if (err.length() > 0) {
						AppUtils.showNonCancelableAlert(
								PasswordRecoveryQuestions.this, "", err);
						return;
					} else {
						if (connectionDetector.isConnected()) {
							// The answer-only request passes the operation name first. The update
							// request below passes the activity first and interleaves each code
							// with its answer.
							new ApiTask("passwordRecovery",
									PasswordRecoveryQuestions.this, emailId,
									securityAnswer1, securityAnswer2, securityAnswer3,
									passwordRecoveryListener).execute();
						} else {
							AppUtils.showNonCancelableAlert(
									PasswordRecoveryQuestions.this,
									"No Internet Connection",
									"Please check your internet connection.");
						}
					}
				} else {
					// question & answer are needed
					if (selectedQuestionCode1.equalsIgnoreCase("SELECT QUESTION")) {
						err = "Select Security Question1";
					} else if (securityAnswer1.length() == 0) {
						err = "Enter Security Answer of Question1...";
					} else if (selectedQuestionCode2.equalsIgnoreCase("SELECT QUESTION")) {
						err = "Select Security Question2";
					} else if (securityAnswer2.length() == 0) {
						err = "Enter Security Answer of Question2...";
					} else if (selectedQuestionCode3.equalsIgnoreCase("SELECT QUESTION")) {
						err = "Select Security Question3";
					} else if (securityAnswer3.length() == 0) {
						err = "Enter Security Answer of Question3...";
					} else if (validateSelectedSecurityAnswer()) {
						// Reached only when all three codes differ from the placeholder and all
						// answers are filled. If the question list never loaded, all three codes
						// are still empty strings, so they match each other and end here.
						err = "Please Select 3 Different Questions...";
					}

					if (err.length() > 0) {
						AppUtils.showNonCancelableAlert(
								PasswordRecoveryQuestions.this, "", err);
						return;
					} else {
						if (connectionDetector.isConnected()) {
							new ApiTask(PasswordRecoveryQuestions.this, "passwordUpdateRecovery",
								emailId, selectedQuestionCode1, securityAnswer1,
								selectedQuestionCode2, securityAnswer2,
								selectedQuestionCode3, securityAnswer3,
								passwordRecoveryListener).execute();
						} else {
							AppUtils.showNonCancelableAlert(
									PasswordRecoveryQuestions.this,
									"No Internet Connection",
									"Please check your internet connection.");
						}
					}
				}
			}
		});
	}

	/**
	 * Uses Window calls from API level 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint
	 * the system bars itself, which the bar colors set below rely on: a transparent status bar and
	 * a black navigation bar.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity,
				R.color.black);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(
				android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(
				R.color.black));
		window.setBackgroundDrawable(background);

	}

	/**
	 * Binds the first spinner to questionDataSource; ArrayAdapter draws each Question through its
	 * toString(). The second and third spinners repeat this with their own code field, answer
	 * field and answer string.
	 */
	private void spinnerQuestion1() {
		ArrayAdapter<Question> questionAdapter = new ArrayAdapter<Question>(this,
				R.layout.spinner_custom_item_layout, questionDataSource);
		questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_securityquestion1.setAdapter(questionAdapter);
		spinner_securityquestion1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
				Question question = questionDataSource.get(position);
				selectedQuestionCode1 = question.getCode();
				// Position 0 is the placeholder, so the answer field stays disabled until a real
				// question is picked.
				if(position == 0) {
					sec_answer1.setEnabled(false);
					securityAnswer1 = "";
				} else {
					sec_answer1.setEnabled(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	private void spinnerQuestion2() {
		ArrayAdapter<Question> questionAdapter = new ArrayAdapter<Question>(this,
				R.layout.spinner_custom_item_layout, questionDataSource);
		questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_securityquestion2.setAdapter(questionAdapter);
		spinner_securityquestion2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
				Question question = questionDataSource.get(position);
				selectedQuestionCode2 = question.getCode();
				if(position == 0) {
					sec_answer2.setEnabled(false);
					securityAnswer2 = "";
				} else {
					sec_answer2.setEnabled(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	private void spinnerQuestion3() {
		ArrayAdapter<Question> questionAdapter = new ArrayAdapter<Question>(this,
				R.layout.spinner_custom_item_layout, questionDataSource);
		questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_securityquestion3.setAdapter(questionAdapter);
		spinner_securityquestion3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
				Question question = questionDataSource.get(position);
				selectedQuestionCode3 = question.getCode();
				if(position == 0) {
					sec_answer3.setEnabled(false);
					securityAnswer3 = "";
				} else {
					sec_answer3.setEnabled(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Returns true when any two selected codes are equal. The HashSet drops duplicates, so codes
	 * A, B, A give a set of size 2 against a list of 3 and the result is true, while A, B, C give
	 * 3 and false. The comparison is case-sensitive, and gList is built only for the log line.
	 */
	private boolean validateSelectedSecurityAnswer() {
		boolean invalidSelection = false;
		List<String> list = new ArrayList<String>();
		list.add(selectedQuestionCode1);
		list.add(selectedQuestionCode2);
		list.add(selectedQuestionCode3);
		Set<String> set = new HashSet<String>(list);

		List<String> gList = new ArrayList<String>(set);
		System.out.println("set=====" + gList);

		if(set.size() != list.size()) {
			invalidSelection = true;
		}


		return invalidSelection;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window styling runs before setContentView; the lookups in initResourceIds must run after
		// it.
		setStatusBarGradiant(PasswordRecoveryQuestions.this);

		setContentView(R.layout.password_recovery_qst_layout);
		connectionDetector = new NetworkChecker(PasswordRecoveryQuestions.this);
		ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
		menuHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PasswordRecoveryQuestions.this.finish();
			}
		});

		initResourceIds();

		Bundle bundle = getIntent().getExtras();
		// Without extras the activity keeps its layout's default state with isQstAnsAlreadySet
		// false, and no question list is fetched.
		if(bundle != null) {
			emailId = bundle.getString("emailId");
			String qstArray = bundle.getString("qstArray");

			// A malformed qstArray throws here. The catch only prints the trace, leaving the
			// layout's default state.
			try {
				JSONArray qArray = new JSONArray(qstArray);
				if(qArray.length() > 0) {
					toolbar_title = (TextView) findViewById(R.id.toolbar_title);
					ImageView toolbar_image = (ImageView) findViewById(R.id.toolbar_image);

					toolbar_title.setText("Password Recovery");
					toolbar_image.setImageResource(R.drawable.moniter_white);

					isQstAnsAlreadySet = true;

					txtQstHeader.setVisibility(View.VISIBLE);
					txt_securityquestion1.setVisibility(View.VISIBLE);
					txt_securityquestion2.setVisibility(View.VISIBLE);
					txt_securityquestion3.setVisibility(View.VISIBLE);
					spinner_securityquestion1.setVisibility(View.GONE);
					spinner_securityquestion2.setVisibility(View.GONE);
					spinner_securityquestion3.setVisibility(View.GONE);
					// Only the first object of the array is read, and its Question1 to Question3
					// keys supply the three texts.
					JSONObject questionSet = qArray.getJSONObject(0);

					txt_securityquestion1.setText(questionSet.getString("Question1"));
					txt_securityquestion2.setText(questionSet.getString("Question2"));
					txt_securityquestion3.setText(questionSet.getString("Question3"));
				} else {
					txtQstHeader.setVisibility(View.GONE);
					txt_securityquestion1.setVisibility(View.GONE);
					txt_securityquestion2.setVisibility(View.GONE);
					txt_securityquestion3.setVisibility(View.GONE);
					spinner_securityquestion1.setVisibility(View.VISIBLE);
					spinner_securityquestion2.setVisibility(View.VISIBLE);
					spinner_securityquestion3.setVisibility(View.VISIBLE);
					toolbar_title = (TextView) findViewById(R.id.toolbar_title);
					toolbar_title.setText("Security Questions");

					isQstAnsAlreadySet = false;
					if (connectionDetector.isConnected()) {
						// The fetched list arrives in securityQuestionListener, which builds the spinners. Until
						// then the spinners have no adapter and the selected codes stay empty.
						new ApiTask("securityQuestion", PasswordRecoveryQuestions.this, securityQuestionListener).execute();
					} else {
						AppUtils.showNonCancelableAlert(PasswordRecoveryQuestions.this, "No Internet Connection", "Please check your internet connection.");
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles both submit requests. A result whose string form contains "Sorry" counts as a
	 * connection failure. Otherwise it must be a JSONObject with Status and Message, and a Status
	 * of "1" in any letter case selects the dialog that closes this screen. Any cast or JSON error
	 * lands in the catch and shows the same connection error with the recovery URL appended.
	 */
	public ApiTask.TaskListener passwordRecoveryListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			String msg = AppUtils.passwordRecoveryUrl + "-";
			try {
				if (result.toString().contains("Sorry")) {
					AppUtils.showNonCancelableAlert(PasswordRecoveryQuestions.this, "Connection Error",
							getResources().getString(R.string.err_msg) + "\n" + msg);
				} else {
					JSONObject reply = (JSONObject) result;
					String Status = reply.getString("Status");
					String Message = reply.getString("Message");

					if (Status.equalsIgnoreCase("1")) {
						showDialog(PasswordRecoveryQuestions.this, "Password Recovery", Message);
					} else {
						// The failure dialog only dismisses, so the user can correct the answers
						// and submit again.
						showFailDialog(PasswordRecoveryQuestions.this, "Password Recovery",
								Message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showNonCancelableAlert(PasswordRecoveryQuestions.this, "Connection Error",
						getResources().getString(R.string.err_msg) + "\n" + msg);
			}
		}
	};

	/**
	 * Builds the spinner contents from the fetched list. Only a Status of exactly "1" fills them;
	 * any other status shows nothing.
	 */
	public ApiTask.TaskListener securityQuestionListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			try {
				if(result.toString().contains("Sorry")) {
					AppUtils.showNonCancelableAlert(PasswordRecoveryQuestions.this, "Connection Error", getResources().getString(R.string.err_msg));
				} else {
					JSONObject reply = (JSONObject) result;
					String Status = reply.getString("Status");
	
					if (Status.equals("1")) {
						Question question;
						JSONArray questionAry = reply.getJSONArray("SecurityquestionList");
						questionDataSource = new ArrayList<Question>();
						// Adding first element of list
						question = new Question();
						// The placeholder uses "SELECT QUESTION" as both its text and its code,
						// and that code is the value the submit handler rejects as no choice.
						question.setQuestion("SELECT QUESTION");
						question.setCode("SELECT QUESTION");
						questionDataSource.add(question);

						for(int i = 0; i < questionAry.length(); i++) {
							JSONObject questionObj = questionAry.getJSONObject(i);
							question = new Question();
							// FDESC supplies the shown text and REFCD the code sent to the server.
							question.setQuestion(questionObj.getString("FDESC"));
							question.setCode(questionObj.getString("REFCD"));
							questionDataSource.add(question);
						}
						// Each call gives its spinner an adapter over the finished list and
						// attaches the listener that records the chosen code.
						spinnerQuestion1();
						spinnerQuestion2();
						spinnerQuestion3();
					}
				}
			} catch (ClassCastException | JSONException e) {
				AppUtils.showNonCancelableAlert(PasswordRecoveryQuestions.this, "Connection Error", getResources().getString(R.string.err_msg));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Success dialog: OK dismisses it and finishes the activity, returning to the previous screen.
	 */
	public void showDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				Html.fromHtml("<font color='#2b646d'>OK</font>"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PasswordRecoveryQuestions.this.finish();
					}
				});
		alertDialog.show();
	}

	/**
	 * Failure dialog: OK only dismisses it and keeps the activity open.
	 */
	public void showFailDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				Html.fromHtml("<font color='#2b646d'>OK</font>"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
