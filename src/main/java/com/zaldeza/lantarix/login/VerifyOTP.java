/*
 * Takes the OTP and a new password twice and checks them in the activity. It then sends
 * "forgot_password_verify_otp" with the mobile number and OTP. A reply whose Status is OK chains
 * "forgot_password_change_password". A successful change shows the server message, and its OK
 * button restarts DashboardActivity as a fresh task. The click handler stores the inputs in fields
 * that both listeners read later, and statusOK does the reply check and error alert for both
 * steps.
 */
package com.zaldeza.lantarix.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opened by SendOTP with the extra "mobile": takes the OTP sent to that number and the new
 * password twice, verifies the OTP, then sets the new password and returns to DashboardActivity.
 */
public class VerifyOTP extends AppCompatActivity {
	public EditText et_otp, et_otp_newpwd, et_otp_Repwd;
	public Button btnVerifyOTP;
	public NetworkChecker connectionDetector;
	/**
	 * These are set when the button is clicked. The change-password step reads newPassword and
	 * confirmPassword from here, so edits made while the OTP is being verified are not sent.
	 */
	public String mobile = "", otp = "", newPassword = "", confirmPassword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SendOTP.setStatusBarGradiant(VerifyOTP.this);
		setContentView(R.layout.verify_otp_layout);
		connectionDetector = new NetworkChecker(VerifyOTP.this);
		ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
		menuHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VerifyOTP.this.finish();
			}
		});
		((TextView) findViewById(R.id.toolbar_title)).setText("Verify OTP");

		// If the extra is absent, mobile is null: the label reads "Enter the OTP sent to null" and
		// null goes as pstUsrid.
		mobile = getIntent().getStringExtra("mobile");
		((TextView) findViewById(R.id.txtOtpMobile)).setText("Enter the OTP sent to " + mobile);
		et_otp = (EditText) findViewById(R.id.et_otp);
		et_otp_newpwd = (EditText) findViewById(R.id.et_otp_newpwd);
		et_otp_Repwd = (EditText) findViewById(R.id.et_otp_Repwd);
		btnVerifyOTP = (Button) findViewById(R.id.btnVerifyOTP);
		btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String err = "";
				// Only the OTP is trimmed. Passwords are kept exactly as typed, so spaces count
				// both in the match check and in what is sent.
				otp = et_otp.getText().toString().trim();
				newPassword = et_otp_newpwd.getText().toString();
				confirmPassword = et_otp_Repwd.getText().toString();
				// The checks run in order and the first failure wins. For example, an empty OTP
				// with mismatched passwords shows only "Enter OTP...".
				if (otp.length() == 0) {
					err = "Enter OTP...";
				} else if (newPassword.length() == 0) {
					err = "Enter New Password...";
				} else if (confirmPassword.length() == 0) {
					err = "Enter Confirm Password...";
				} else if (!newPassword.equals(confirmPassword)) {
					err = "Password and confirm password doesn't match...";
				}
				if (err.length() > 0) {
					AppUtils.showNonCancelableAlert(VerifyOTP.this, "Error", err);
				} else if (connectionDetector.isConnected()) {
					HashMap<String, String> mMap = new HashMap<String, String>();
					// The mobile number is sent under the user-id key, as it is again in the
					// change-password request.
					mMap.put("pstUsrid", mobile);
					mMap.put("pstOTP", otp);
					new ApiTask("forgot_password_verify_otp", mMap, verifyOTPListener, VerifyOTP.this).execute();
				} else {
					AppUtils.showNonCancelableAlert(VerifyOTP.this,
							"No Internet Connection",
							"Please check your internet connection.");
				}
			}
		});
	}

	/** A verified OTP goes on to set the new password. */
	public ApiTask.TaskListener verifyOTPListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			// A null result means statusOK has already shown an alert, so nothing further is sent.
			JSONObject reply = statusOK(result, "Verify OTP");
			if (reply != null) {
				HashMap<String, String> mMap = new HashMap<String, String>();
				mMap.put("pstUsrid", mobile);
				mMap.put("pstNewPassword", newPassword);
				// Both copies are sent. They are equal, because the click handler refused a
				// mismatch.
				mMap.put("pstNewVerifypass", confirmPassword);
				new ApiTask("forgot_password_change_password", mMap, changePasswordListener, VerifyOTP.this).execute();
			}
		}
	};

	/** On success the OK button returns to the logged-out dashboard. */
	public ApiTask.TaskListener changePasswordListener = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			JSONObject reply = statusOK(result, "Reset Password");
			if (reply != null) {
				AlertDialog alertDialog = new AlertDialog.Builder(VerifyOTP.this).create();
				alertDialog.setTitle("Reset Password");
				// Because the dialog is not cancelable, the OK button is the only way forward.
				alertDialog.setCancelable(false);
				alertDialog.setMessage(reply.optString("Message"));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						Html.fromHtml("<font color='#2b646d'>OK</font>"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent dashboard = new Intent(VerifyOTP.this, DashboardActivity.class);
								// Clearing the task removes this screen and anything below it from
								// the back stack.
								dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								finish();
								startActivity(dashboard);
							}
						});
				alertDialog.show();
			}
		}
	};

	/**
	 * Returns the reply when its Status is "OK" (as SendOTP reads it); otherwise shows the server's
	 * Message, or a connection error when there is no reply, and returns null.
	 */
	private JSONObject statusOK(Object result, String title) {
		try {
			JSONObject reply = (JSONObject) result;
			// The comparison ignores case, so "ok" and "Ok" also pass. A missing Status key throws
			// and falls to the catch.
			if (reply.getString("Status").equalsIgnoreCase("OK")) {
				return reply;
			}
			AppUtils.showNonCancelableAlert(VerifyOTP.this, title, reply.getString("Message"));
		} catch (Exception e) {
			e.printStackTrace();
			// Shown for a null result, a non-JSONObject result, or a reply lacking Status or
			// Message.
			AppUtils.showNonCancelableAlert(VerifyOTP.this, "Connection Error",
					getResources().getString(R.string.err_msg) + "\n" + AppUtils.forgotPasswordWithMobileUrl + "-");
		}
		return null;
	}
}
