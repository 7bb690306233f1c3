/*
 * Screen where a signed-in user changes their password. The three fields are read when the submit
 * button is pressed. The first empty field or a mismatch between the new and confirm values is
 * reported in a snackbar. Otherwise, if the network is up, the "chagepassword" ApiTask is started.
 * passwordsubmitListener handles the reply: on a stored 401 status it refreshes the token and
 * sends the same request again, and on a success status it shows a snackbar whose OK clears the
 * login preferences and opens DashboardActivity as a new task. onCreate must set the layout, the
 * dialog, the network checker and the preferences before initResourceIds wires the buttons that
 * use them.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.login.DashboardActivity;

import app.lantarix.util.ApiTask;
import app.lantarix.util.ApiTask.TaskListener;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity
{

	public Button pwdsubmit;
	public EditText et_oldpwd, et_newpwd, et_cpwd;
	public ImageButton et_chgpwdold_showhide,et_chgpwdnew_showhide,et_chgRepwd_showhide;
	/**
	 * Each flag records whether its field currently shows plain text. All start false, so the
	 * first tap on a toggle reveals its field.
	 */
	public boolean isOldPasswordVisible, isPasswordVisible, isPasswordConfirmVisible;
	/**
	 * errorstr keeps the last validation message. It is shown by the snackbar at the end of the
	 * submit handler.
	 */
	public String getoldpwd, getnewpwd, getcofpwd, errorstr = "";


	public TextView txtHeader;
	public ImageView headerIcon;

	public GetToken getToken;

	/**
	 * Static, and replaced on every onCreate. The submit handler reuses it for the no-internet
	 * message.
	 */
	public static AlertDialog alertDialog;

	public static final String MyPREFERENCES = "com.zaldeza.lantarix";
	/**
	 * Key in the MyPREFERENCES file that logout sets to "0".
	 */
	public static final String NAME_USER_LOGIN = "com.zaldeza.lantarix.login";

	public SharedPreferences sharedpreferences = null;


	public NetworkChecker connectionDetector;

	/**
	 * Makes the status bar transparent, and the navigation bar and window background black.
	 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colour calls to take effect, and
	 * those calls exist only from Lollipop on.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, R.color.black);
		window.setFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		window.setStatusBarColor(activity.getResources().getColor(
				android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}


	/**
	 * Relies on setContentView having run, because every view here is looked up in the
	 * change_password layout.
	 */
	public void initResourceIds() {


		txtHeader = findViewById(R.id.header);
		headerIcon = findViewById(R.id.headerIcon);

		txtHeader.setText("Change Password");
		headerIcon.setImageResource(R.drawable.forgotpassword);

		et_oldpwd = findViewById(R.id.et_chgpwdold);

		et_chgpwdold_showhide = findViewById(R.id.et_chgpwdold_showhide);

		et_chgpwdold_showhide.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The caret is saved first and restored after the swap, because changing the
				// transformation method resets the selection.
				int cursorPosition = et_oldpwd.getSelectionEnd();
				if (isOldPasswordVisible) {
					et_chgpwdold_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);
					et_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isOldPasswordVisible = false;
				} else {
					et_chgpwdold_showhide.setImageResource(R.drawable.ic_outline_visibility_24);
					et_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isOldPasswordVisible = true;
				}
				et_oldpwd.setSelection(cursorPosition);

			}
		});



		et_newpwd = findViewById(R.id.et_chgpwdnew);

		et_chgpwdnew_showhide = findViewById(R.id.et_chgpwdnew_showhide);

		et_chgpwdnew_showhide.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int cursorPosition = et_newpwd.getSelectionEnd();
				if (isPasswordVisible) {
					et_chgpwdnew_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);
					et_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isPasswordVisible = false;
				} else {
					et_chgpwdnew_showhide.setImageResource(R.drawable.ic_outline_visibility_24);
					et_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isPasswordVisible = true;
				}
				et_newpwd.setSelection(cursorPosition);

			}
		});




		et_cpwd = findViewById(R.id.et_chgRepwd);

		et_chgRepwd_showhide = findViewById(R.id.et_chgRepwd_showhide);

		et_chgRepwd_showhide.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int cursorPosition = et_cpwd.getSelectionEnd();
				if (isPasswordConfirmVisible) {
					et_chgRepwd_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);
					et_cpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isPasswordConfirmVisible = false;
				} else {
					et_chgRepwd_showhide.setImageResource(R.drawable.ic_outline_visibility_24);
					et_cpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isPasswordConfirmVisible = true;
				}
				et_cpwd.setSelection(cursorPosition);

			}
		});





		
		pwdsubmit = findViewById(R.id.pwdsubmit);
		pwdsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Values are trimmed, so a field holding only spaces counts as empty, and outer
				// spaces are never sent.
				getoldpwd = et_oldpwd.getText().toString().trim();
				getnewpwd = et_newpwd.getText().toString().trim();
				getcofpwd = et_cpwd.getText().toString().trim();
				Log.e("dfdgfdgfdgf", "" + getnewpwd.length());
				// Only the first failing check sets errorstr. For example, with old "a", new "abc"
				// and confirm "abd", the mismatch message is shown.
				if (getoldpwd.length() == 0) {
					errorstr = "Enter Old Password...";
				} else if (getnewpwd.length() == 0) {
					errorstr = "Enter New Password...";
				} else if (getcofpwd.length() == 0) {
					errorstr = "Enter Confirm Password...";
				} else if (!getnewpwd.equals(getcofpwd)) {
					errorstr = "Password and confirm password doesn't match...";
				} else {
					// The request carries the old and new passwords and passwordsubmitListener,
					// which handles the reply.
					if (connectionDetector.isConnected()) {
						new ApiTask("chagepassword", ChangePasswordActivity.this, getoldpwd, getnewpwd, passwordsubmitListener).execute();
					} else {

						alertDialog.setMessage("Internet error, Please check your internet connection and try again later.");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						alertDialog.show();

					}
					// Valid input returns here, so only a failed check reaches the snackbar below.
					return;
				}
				AppUtils.showSnackbar(ChangePasswordActivity.this,errorstr);
			}
		});
	}
	
	public TaskListener passwordsubmitListener = new TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {

			// Appended to both error alerts so the message names the endpoint that failed.
			String exterrormsg = AppUtils.updatePasswordUrl + "-";
			try {
				Log.e("werwee", "" + result);

				// A null result falls through and shows nothing.
				if(result != null){
					// A String result is handled as a transport failure rather than a reply.
					if(result instanceof String){
						AppUtils.showNonCancelableAlert(ChangePasswordActivity.this, "Connection Error",getResources().getString(R.string.err_msg)+"\n"+exterrormsg);
					}
					else {

						int tokenStatusCode = AppUtils.getIntPref(ChangePasswordActivity.this, "tokenStatusCode");
						// On 401 the token is refreshed. Only a refresh result of "1" resends the
						// same passwords through this same listener. Any other result ends without
						// a message.
						if (tokenStatusCode == 401) {
							SyncTokenRefresh tokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
								@Override
								public void processFinish(String tokenResult) {
									if (tokenResult.equals("1")) {
										System.out.println("Success== " + tokenResult);
										new ApiTask("chagepassword", ChangePasswordActivity.this, getoldpwd, getnewpwd, passwordsubmitListener).execute();
									}
								}
							}, ChangePasswordActivity.this);
							tokenRefresh.execute();
						} else {

							// A result that is neither a String nor a JSONObject throws here, and
							// so does a missing "Status" or "Message" key. Both land in the catch
							// below and show the connection alert.
							JSONObject mJsonobj = (JSONObject) result;
							String status = mJsonobj.getString("Status");
							String statusMsg = mJsonobj.getString("Message");

							// "0" is handled as a rejection and shows the server message. Any
							// other status counts as success.
							if (status.equals("0")) {
								AppUtils.showSnackbar(ChangePasswordActivity.this,statusMsg);
							} else {
								et_newpwd.setText("");
								et_cpwd.setText("");
								// Insets handling is removed from the content view before it is
								// used as the snackbar anchor.
								View contextView = ChangePasswordActivity.this.findViewById(android.R.id.content);
								contextView.setFitsSystemWindows(false);
								contextView.setOnApplyWindowInsetsListener(null);
								// LENGTH_INDEFINITE keeps the message up until OK is pressed, and
								// OK is the only path to the logout below.
								final Snackbar snackbar = Snackbar.make(contextView, statusMsg, Snackbar.LENGTH_INDEFINITE);
								snackbar.setAction("OK", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										snackbar.dismiss();
										// Logout clears the login flag, the user id, the
										// MyPREFERENCES login key and the stored policy details
										// before the dashboard opens.
										AppUtils.saveStringPref(ChangePasswordActivity.this, "isLoggedIn", "no");
										AppUtils.saveStringPref(ChangePasswordActivity.this, "UserID", "");

										SharedPreferences.Editor editor = sharedpreferences.edit();
										editor.putString(NAME_USER_LOGIN, "0");
										editor.apply();

										AppUtils.saveStringPref(ChangePasswordActivity.this, "policydetails", null);
										Intent dashboard = new Intent(ChangePasswordActivity.this, DashboardActivity.class);
										// NEW_TASK with CLEAR_TASK drops the back stack, so Back
										// cannot return to this signed-in screen.
										dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										finish();
										startActivity(dashboard);
									}
								});
								snackbar.setActionTextColor(Color.WHITE);
								View snackbarView = snackbar.getView();
								TextView textView = snackbarView.findViewById(R.id.snackbar_text);
								// Raised to five lines so longer server messages are not cut
								// short.
								textView.setMaxLines(5);
								snackbar.show();
							}
						}
					}
				}
			} catch (Exception e) {
				AppUtils.showNonCancelableAlert(ChangePasswordActivity.this, "Connection Error",getResources().getString(R.string.err_msg)+"\n"+exterrormsg);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(ChangePasswordActivity.this);
		setContentView(R.layout.change_password);
		// Built before initResourceIds so the submit handler's offline branch has a dialog to
		// show.
		alertDialog = new AlertDialog.Builder(ChangePasswordActivity.this).create();
		getToken = new GetToken(this);
		ImageButton btnHome = (ImageButton) findViewById(R.id.menuHome);
		ImageButton btnBack = (ImageButton) findViewById(R.id.menuback);
		btnHome.setVisibility(View.GONE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
		// Both the network checker and the preferences are set here before the buttons are wired,
		// because the click handlers and the logout use them.
		connectionDetector = new NetworkChecker(this);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		initResourceIds();
	}

	/**
	 * The action bar home button closes the screen. Other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}



	/**
	 * Non-cancelable alert whose OK button closes this activity.
	 */
	public void showErrorDialog(Context mContext, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * Non-cancelable alert whose OK runs the same logout and dashboard restart as the success
	 * snackbar.
	 */
	public void showSuccessDialog(Context mContext, String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setTitle(title);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				AppUtils.saveStringPref(ChangePasswordActivity.this, "isLoggedIn", "no");
				AppUtils.saveStringPref(ChangePasswordActivity.this, "UserID", "");

				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString(NAME_USER_LOGIN, "0");
				editor.apply();

				AppUtils.saveStringPref(ChangePasswordActivity.this, "policydetails", null);
				Intent dashboard = new Intent(ChangePasswordActivity.this, DashboardActivity.class);
				dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				finish();
				startActivity(dashboard);
			}
		});
		alertDialog.show();
	}
}
