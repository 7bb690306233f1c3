/*
 * Checks the old PIN and the new PIN entered twice, then sends ApiTask "changepin" if the device
 * is connected. When the stored tokenStatusCode preference reads 401, the listener runs
 * SyncTokenRefresh first and, on "1", resends with the same saved values. A null result or one
 * containing "Sorry" shows a connection error. A reply with Status "1" saves the new PIN and shows
 * the server message; its OK marks the user logged out and restarts LoginActivity as a fresh task.
 * Any other status shows the server message through showMessage.
 */
package com.zaldeza.lantarix.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.login.LoginActivity;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import org.json.JSONObject;

/**
 * "Change Pin for Touch ID": the old PIN and the new one twice, sent through ApiTask "changepin".
 * A changed PIN asks the member to log in again.
 */
public class ChangePinActivity extends AppCompatActivity {
    public NetworkChecker connectionDetector;
    /**
     * Captured at click time and reused by the resend after a token refresh, so that resend
     * carries these values, not whatever the fields hold later.
     */
    public String getoldpin, getnewpin, getcofpin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pin_dialog);
        connectionDetector = new NetworkChecker(this);
        ImageView ivClose = findViewById(R.id.ivClose);
        final EditText et_oldpin = findViewById(R.id.et_chgpinold);
        final EditText et_newpin = findViewById(R.id.et_chgpinnew);
        final EditText et_cpin = findViewById(R.id.et_chgRepin);
        Button btnSubmit = findViewById(R.id.pinsubmit);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getoldpin = et_oldpin.getText().toString();
                getnewpin = et_newpin.getText().toString();
                getcofpin = et_cpin.getText().toString();
                // The checks run in order and the first failure wins. For example, empty old and
                // new PINs show only "Enter Old Pin...".
                if (getoldpin.length() == 0) {
                    showMessage("Enter Old Pin...");
                } else if (getnewpin.length() == 0) {
                    showMessage("Enter New Pin...");
                } else if (getcofpin.length() == 0) {
                    showMessage("Enter Verify New Pin...");
                } else if (!getnewpin.equals(getcofpin)) {
                    // This is an exact comparison with no trimming, so "1234 " and "1234" count as
                    // a mismatch.
                    showMessage("Pin and Verify pin doesn't match...");
                } else if (connectionDetector.isConnected()) {
                    new ApiTask("changepin", ChangePinActivity.this, getoldpin, getnewpin, pinsubmitListener).execute();
                } else {
                    showMessage("Internet error, Please check your internet connection and try again later.");
                }
            }
        });
    }

    public void showMessage(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Change Pin");
        alertDialog.setMessage(message);
        // A null listener means OK only closes the dialog. Every message from this helper carries
        // the "Change Pin" title.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }

    public ApiTask.TaskListener pinsubmitListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            try {
                // The token check runs before the result is looked at.
                if (AppUtils.getIntPref(ChangePinActivity.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                new ApiTask("changepin", ChangePinActivity.this, getoldpin, getnewpin, pinsubmitListener).execute();
                            }
                        }
                    }, ChangePinActivity.this).execute();
                } else if (result == null || result.toString().contains("Sorry")) {
                    AppUtils.showNonCancelableAlert(ChangePinActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg) + "\n" + AppUtils.updateTouchIdUrl + "-");
                } else {
                    JSONObject jObj = (JSONObject) result;
                    // Message is read before Status, so a reply missing Message throws before its
                    // Status is seen.
                    String message = jObj.getString("Message");
                    if (jObj.getString("Status").equals("1")) {
                        // The new PIN is saved as soon as the server accepts it, before the user
                        // taps OK.
                        AppUtils.saveStringPref(ChangePinActivity.this, "pinOfUser", getnewpin);
                        AlertDialog mDialog = new AlertDialog.Builder(ChangePinActivity.this).create();
                        mDialog.setTitle("Change Pin");
                        mDialog.setMessage(message);
                        // A non-cancelable dialog leaves OK as the only way out, so the logout
                        // step below runs.
                        mDialog.setCancelable(false);
                        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // isLoggedIn is set to "no" before LoginActivity starts, and
                                // clearing the task removes this screen and everything under it.
                                AppUtils.saveStringPref(ChangePinActivity.this, "isLoggedIn", "no");
                                Intent intent = new Intent(ChangePinActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                finish();
                                startActivity(intent);
                            }
                        });
                        mDialog.show();
                    } else {
                        showMessage(message);
                    }
                }
            } catch (Exception ex) {
                // Failures here, such as a non-JSONObject result or a missing key, are only
                // printed, and no alert is shown.
                ex.printStackTrace();
            }
        }
    };
}
