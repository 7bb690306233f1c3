/*
 * Wires the buttons of the login form: login goes through logIn, registration and recovery by
 * mobile open their screens, and recovery by questions first asks the server (verifyForgotPwd) for
 * the user's questions. logIn sets the login fields on the activity and wraps ApiHelper's result
 * listener, so that after saving user info it registers the device and refreshes the token. It
 * opens home only when that refresh returns "1". verifyForgotPwdListener opens
 * PasswordRecoveryQuestions with the returned questions or shows the server's message.
 */
package com.zaldeza.lantarix.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.zaldeza.lantarix.util.ApiHelper;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;

import org.json.JSONObject;

/**
 * The logged-out screen: logs a member in with user ID and password, and leads to registration
 * and to the two ways of recovering a forgotten password (by mobile, by security questions).
 */
public class DashboardActivity extends BaseActivity {

    public EditText etUser, etPass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        etUser = (EditText) findViewById(R.id.etUser);
        etPass = (EditText) findViewById(R.id.etPass);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user ID is trimmed, but the password is passed as typed, spaces included.
                logIn(DashboardActivity.this, etUser.getText().toString().trim(), etPass.getText().toString());
            }
        });
        findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, NewRegistrationActivity.class));
            }
        });
        findViewById(R.id.tvForgotByMobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SendOTP.class));
            }
        });
        findViewById(R.id.tvForgotByQuestions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in emailID_ because verifyForgotPwdListener passes it on when the response
                // arrives.
                emailID_ = etUser.getText().toString().trim();
                new ApiTask("verifyForgotPwd", emailID_, DashboardActivity.this, verifyForgotPwdListener).execute();
            }
        });
    }

    /**
     * The password login: ApiHelper (activityId_ 1) checks the credentials and, through
     * UpdateUserInfo, stores the member's details; then a token is fetched and the home screen
     * opens. A rejected password shows the server's message in ApiHelper's error dialog.
     */
    public static void logIn(final BaseActivity activity, String userId, String password) {
        activity.activityId_ = 1;
        activity.loginId_ = userId;
        activity.passwd_ = password;
        ApiHelper apiHelper = new ApiHelper(activity);
        // The wrapper keeps the original listener and calls it first. The swap has to happen
        // before the execute call at the end, so that the wrapper is the listener that runs.
        final UpdateUserInfo.TaskDelegate saveUserInfo = apiHelper.listener;
        apiHelper.listener = new UpdateUserInfo.TaskDelegate() {
            @Override
            public void onTaskFisnishGettingData(JSONObject jsonObject) {
                saveUserInfo.onTaskFisnishGettingData(jsonObject);
                // registerDevice starts with no listener and is not waited on; the token refresh
                // starts at once alongside it.
                new ApiTask("registerDevice", activity, null).execute();
                new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                    @Override
                    public void processFinish(String output) {
                        // Only a refresh that returns "1" marks activity_executed and opens home;
                        // after "0" the login screen stays open.
                        if (output.equals("1")) {
                            activity.getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE).edit()
                                    .putBoolean("activity_executed", true).apply();
                            AppUtils.openHomeActivity(activity);
                            // Finishing removes the login screen from the back stack.
                            activity.finish();
                        }
                    }
                }, activity).execute();
            }
        };
        apiHelper.execute();
    }

    public ApiTask.TaskListener verifyForgotPwdListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                JSONObject jsonData = (JSONObject) result;
                // Status must be the string "1"; the question list is passed on as JSON text.
                if (jsonData.getString("Status").equals("1")) {
                    Intent intent = new Intent(DashboardActivity.this, PasswordRecoveryQuestions.class);
                    intent.putExtra("emailId", emailID_);
                    intent.putExtra("qstArray", jsonData.getJSONArray("QuestionList").toString());
                    startActivity(intent);
                } else {
                    AppUtils.showErrorDialog(DashboardActivity.this, jsonData.getString("Message"));
                }
            } catch (Exception e) {
                AppUtils.showNonCancelableAlert(DashboardActivity.this, "Connection Error", getResources().getString(R.string.err_msg));
            }
        }
    };
}
