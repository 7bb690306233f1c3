/*
 * Requests a password-reset OTP for a mobile number. The submit handler checks the number's
 * length, stores it as the "UserID" preference and sends it as pstUsrid in a
 * "forgot_password_send_otp" request. The reply goes to forgotPasswordSendOTPListener. On an OK
 * status that listener shows a dialog and a toast and starts VerifyOTP with the number in the
 * "mobile" extra; otherwise it shows the server message. The mobile field, set at click time, is
 * what the listener forwards.
 */
package com.zaldeza.lantarix.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.R;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.HashMap;

import org.json.JSONObject;

public class SendOTP extends AppCompatActivity {
	public Button btnForgotPasswordSendOTP;
	public NetworkChecker connectionDetector;
	public EditText et_mobile;
	public String mobile = "", emailId = "";
	private void initResourceIds() {
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		btnForgotPasswordSendOTP = (Button) findViewById(R.id.btnForgotPasswordSendOTP);
        
		// Validation stops at the first failure and shows it in a non-cancelable alert. The
		// request goes out only while NetworkChecker reports a connection.
		btnForgotPasswordSendOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String err = "";
				mobile = et_mobile.getText().toString();
				if(mobile.length() == 0) {
					err = "Insert Mobile Number...";
				} else if(!isValidMobile(mobile)){
					err = "Invalid Mobile No ...\nPlease enter a Valid Number...";
				}
				if(err.length() > 0) {
					AppUtils.showNonCancelableAlert(SendOTP.this,
							"Error", err);
					return;
				} else {
					if (connectionDetector.isConnected()) {
						// The number is stored before the request is sent, so it is saved even
						// when the request fails.
						AppUtils.saveStringPref(SendOTP.this, "UserID",
								mobile);

						HashMap<String, String> mMap = new HashMap<String, String>();
						mMap.put("pstUsrid", mobile);

						new ApiTask("forgot_password_send_otp", mMap, forgotPasswordSendOTPListener, SendOTP.this).execute();
					} else {
						AppUtils.showNonCancelableAlert(SendOTP.this,
								"No Internet Connection",
								"Please check your internet connection.");
					}
				}
			}
		});
	}

	/**
	 * Checks only the length, 6 to 15 characters inclusive, and accepts any characters: "12345" is
	 * rejected, while "123456" and "+441234567" pass.
	 */
	public static boolean isValidMobile(String phone) {
        return (phone.length() >= 6 && phone.length() <= 15);
	}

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(SendOTP.this);
		setContentView(R.layout.send_otp_layout);
		connectionDetector = new NetworkChecker(SendOTP.this);
		ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
		menuHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendOTP.this.finish();
			}
		});

		TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText("Forgot Password");
		initResourceIds();

		getIntent().getExtras();
	}

	public ApiTask.TaskListener forgotPasswordSendOTPListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			String msg = AppUtils.memberVerifyForgotPasswordUrl + "-";

			try {
				// When the stored tokenStatusCode is 401, the whole reply is ignored and nothing
				// is shown.
				int tokenStatusCode = AppUtils.getIntPref(SendOTP.this,
						"tokenStatusCode");
				System.out.println("tokenStatusCode_-------"+tokenStatusCode);
				if (tokenStatusCode != 401) {
					// A reply whose string form contains "Sorry" is treated as a connection
					// failure. Otherwise it must be a JSONObject with Status and Message, and cast
					// or key errors go to the catch below.
					if (result.toString().contains("Sorry")) {
						AppUtils.showNonCancelableAlert(SendOTP.this,
								"Connection Error",
								getResources().getString(R.string.err_msg)
										+ "\n" + msg);
					} else {
						JSONObject reply = (JSONObject) result;
						String Status = reply.getString("Status");
						String Message = reply.getString("Message");

						if (Status.equalsIgnoreCase("OK")) {
							// An empty server message is replaced by a default success text before
							// it is shown.
							Message =  Message.equals("") ?  "Successfully Sent OTP to your mobile phone" : Message;
							showDialog(SendOTP.this,
									"Sent OTP", Message);
							Toast.makeText(SendOTP.this, Message, Toast.LENGTH_LONG).show();
							// SendOTP is not finished, so leaving VerifyOTP returns to this
							// screen.
							Intent verifyOTPIntent = new Intent(SendOTP.this, VerifyOTP.class);
							verifyOTPIntent.putExtra("mobile", mobile);
							startActivity(verifyOTPIntent);
						} else {
							showFailDialog(SendOTP.this, "Sent OTP",
									Message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showNonCancelableAlert(SendOTP.this,
						"Connection Error",
						getResources().getString(R.string.err_msg) + "\n" + msg);
			}
		}
	};

	/**
	 * Both dialogs in this activity only dismiss on OK; neither closes the activity.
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
					}
				});
		alertDialog.show();
	}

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
