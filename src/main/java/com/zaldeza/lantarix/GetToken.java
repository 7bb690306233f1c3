/*
 * Starts a SyncTokenRefresh task with the stored context and a callback that discards its output.
 * refreshToken returns "0" as soon as the task is started, without waiting, so its return value
 * never carries the refresh result.
 */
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

public class GetToken {

    public Context mContext_;
    public String tokenStatus = "0";

    public  GetToken(Context context){
        mContext_ = context;
    }

    public String refreshToken(){
        SyncTokenRefresh tokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
            @Override
            public void processFinish(String output) {

            }
        }, mContext_);
        // AsyncTask.execute must run on the main thread, and a task instance can execute only
        // once, so each call builds a fresh task.
        tokenRefresh.execute();
        return "0";
    }


    /**
     * Separate from the SyncTokenRefresh.AsyncResponse type used above, so the two are not
     * interchangeable.
     */
    public interface AsyncResponse {
        void processFinish(String output);
    }

}
