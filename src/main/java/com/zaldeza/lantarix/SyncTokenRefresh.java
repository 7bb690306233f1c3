package com.zaldeza.lantarix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zaldeza.lantarix.login.DashboardActivity;

import app.lantarix.util.AppUtils;
import app.lantarix.util.TokenJsonRequester;

import org.json.JSONObject;

/**
 * Posts the stored credentials to the token URL and stores "Token" and "Token_type" on
 * success. Every outcome passes "1" or "0" to the delegate, once, on the main thread.
 */
public class SyncTokenRefresh extends AsyncTask<String, Void,Void>{

    public JSONObject jsonObject=null;
    public SyncTokenRefresh.AsyncResponse delegate = null;
    public Context mContext_;
    public String tokenStatus = "0";
    /**
     * A message from the server for an error dialog, shown on the main thread.
     */
    private String errorMessage = null;

    public SyncTokenRefresh(SyncTokenRefresh.AsyncResponse delegate, Context context) {
        this.delegate = delegate;
        this.mContext_ = context;
    }

    public interface AsyncResponse {
        void processFinish(String output);
    }

    @Override
    public void onPreExecute(){

    }
    @Override
    public Void doInBackground(String... params) {
        try {
            final String userId = AppUtils.getStringPref(mContext_, "encUsrIdData");
            final String password = AppUtils.getStringPref(mContext_, "encPwdData");

            // Adding parameters
            JSONObject postData = new JSONObject();
            try {
                postData.put("pstUsrID", userId);
                postData.put("pstPassword", password);
                // Any failure building or sending the request leaves jsonObject null. Then no
                // branch below runs, and the delegate is told "0".
                jsonObject = new TokenJsonRequester(mContext_).requestJson(AppUtils.tokenUrl,
                        "POST", postData, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                if (jsonObject.has("StatusCode")){
                    String statusCode=jsonObject.getString("StatusCode");
                    System.out.println("GetTokenStatus-------"+statusCode);

                    if(statusCode.equalsIgnoreCase("OK")){
                        // An "OK" status with an empty token still counts as failure ("0"). A
                        // missing "Token" key throws, and the outer catch reports "0".
                        if(TextUtils.isEmpty(jsonObject.getString("Token"))){
                            tokenStatus = "0";
                        }
                        else{

                            // Both keys must be present. If "Token_type" is missing, "Token"
                            // is already saved when the outer catch reports "0".
                            AppUtils.saveStringPref(mContext_, "Token", jsonObject.getString("Token"));
                            AppUtils.saveStringPref(mContext_, "Token_type", jsonObject.getString("Token_type"));
                            tokenStatus = "1";
                            System.out.println("GetTokenStatus-------"+tokenStatus);
                        }
                    } else{
                        tokenStatus = "0";
                        errorMessage = jsonObject.getString("Message");
                    }
                } else if(jsonObject.has("Message")){
                    tokenStatus = "0";
                    System.out.println("GetTokenMsg-------"+jsonObject.getString("Message"));
                    // Matching is exact and case-sensitive against this message text. Any
                    // other message only shows an error dialog.
                    if(jsonObject.getString("Message").equals("Invalid Username/password")){
                        // Stored credentials were rejected: clear them and restart at the dashboard
                        SharedPreferences sharedPrefs = mContext_.getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        // Clears every saved value in "ActivityPREF", not just the
                        // credentials.
                        editor.clear().apply();
                        Intent intent = new Intent(mContext_, DashboardActivity.class);
                        // NEW_TASK is needed because mContext_ may not be an activity.
                        // CLEAR_TASK drops the existing back stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext_.startActivity(intent);
                    } else {
                        errorMessage = jsonObject.getString("Message");
                    }
                }
            }
        } catch(Exception e) {
            // A JSON parse error or a missing key anywhere above ends here.
            tokenStatus = "0";
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result){
        super.onPostExecute(result);
        if (errorMessage != null) {
            AppUtils.showErrorDialog(mContext_, errorMessage);
        }
        delegate.processFinish(tokenStatus);

    }
}
