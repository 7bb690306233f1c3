/*
 * Sends the typed PIN through ApiTask "pinLogin" and, when the reply accepts it, passes the first
 * credentials it returns to DashboardActivity.logIn. A separate link starts DashboardActivity and
 * closes this screen. When the stored tokenStatusCode preference reads 401, the reply is not
 * parsed: SyncTokenRefresh runs first, and a result of "1" resends the PIN. Any parse or cast
 * failure ends in a connection-error alert.
 */
package com.zaldeza.lantarix.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;

import org.json.JSONObject;

/**
 * Logs in with the registered PIN, or goes to DashboardActivity's password login. Opened after
 * a PIN is registered or changed, and when no user is stored.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Read again on every send, including the resend after a token refresh, so that resend uses
     * whatever the field holds at that moment.
     */
    public EditText etPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPin = (EditText) findViewById(R.id.etPin);
        findViewById(R.id.btnPinLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN goes as typed, with no length or connectivity check here.
                new ApiTask("pinLogin", etPin.getText().toString(), LoginActivity.this, pinLoginListener).execute();
            }
        });
        findViewById(R.id.tvPasswordLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                // Finishing here keeps this screen off the back stack, so Back from
                // DashboardActivity does not return to it.
                finish();
            }
        });
    }

    /**
     * A stale token is refreshed and the PIN sent again; an accepted PIN gives the member's
     * credentials, which go through the password login.
     */
    public ApiTask.TaskListener pinLoginListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                // This check comes before the result is touched.
                if (AppUtils.getIntPref(LoginActivity.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                new ApiTask("pinLogin", etPin.getText().toString(), LoginActivity.this, pinLoginListener).execute();
                            }
                        }
                    }, LoginActivity.this).execute();
                    // Returning here keeps the stale reply from being parsed while the refresh and
                    // resend are pending.
                    return;
                }
                JSONObject jsonData = (JSONObject) result;
                if (jsonData.getString("Status").equals("1")) {
                    // Only the first TouchIDList entry is used. An empty list makes getJSONObject
                    // throw, which ends in the connection-error alert.
                    JSONObject credentials = jsonData.getJSONArray("TouchIDList").getJSONObject(0);
                    DashboardActivity.logIn(LoginActivity.this, credentials.getString("pstUsrID"), credentials.getString("pstPassword"));
                } else {
                    AppUtils.showErrorDialog(LoginActivity.this, jsonData.getString("Message"));
                }
            } catch (Exception e) {
                // Reached on a null or non-JSONObject result or a missing key, as well as on real
                // connection failures.
                AppUtils.showNonCancelableAlert(LoginActivity.this, "Connection Error", getResources().getString(R.string.err_msg));
            }
        }
    };
}
