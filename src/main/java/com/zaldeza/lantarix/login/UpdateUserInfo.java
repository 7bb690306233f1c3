package com.zaldeza.lantarix.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.quicktouch.PinRegistartion;

import org.json.JSONObject;

/**
 * Keeps the member's login details (the id and password typed on the activity and the member
 * record of the login answer) in the preferences the other screens read, the id and password
 * also encrypted as the token request sends them, then hands the answer to the delegate on the
 * main thread.
 */
public class UpdateUserInfo extends AsyncTask<Void, Void, JSONObject> {

	public static final String MyPREFERENCES = "com.zaldeza.lantarix";
	public JSONObject userData;
	public BaseActivity activity;
	public TaskDelegate delegate;
	public String versionName;

	public UpdateUserInfo(JSONObject userData, BaseActivity activity, TaskDelegate delegate, String versionName) {
		this.userData = userData;
		this.activity = activity;
		this.delegate = delegate;
		this.versionName = versionName;
	}

	public interface TaskDelegate {
		void onTaskFisnishGettingData(JSONObject jsonObject);
	}

	@Override
	public JSONObject doInBackground(Void... params) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString("com.zaldeza.lantarix.userid", activity.loginId_);
		editor.putString("com.zaldeza.lantarix.passwd", activity.passwd_);
		editor.putString("com.zaldeza.lantarix.type", userData.optString("MemberType"));
		editor.putString("com.zaldeza.lantarix.passcode", userData.optString("Passcode"));
		editor.putString("com.zaldeza.lantarix.login", "1");
		editor.putString("cardNumber", userData.optString("CardNo"));
		editor.putString("policydetails", userData.optString("PolicyDetails", "[]"));
		editor.putString("MemId", userData.optString("MemId"));
		editor.putString("RoleDesc", userData.optString("RoleDesc"));
		editor.putString("role_descp", userData.optString("RoleDescp"));
		editor.putString("DisplayName", userData.optString("DisplayName"));
		editor.putString("ProfileImageUrl", userData.optString("ProfileImage"));
		editor.putString("plan_code", userData.optString("PlanCode"));
		try {
			editor.putString("encUsrIdData", PinRegistartion.encrypt(activity.loginId_).replaceAll("\n", ""));
			editor.putString("encPwdData", PinRegistartion.encrypt(activity.passwd_).replaceAll("\n", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.commit();
		return userData;
	}

	@Override
	public void onPostExecute(JSONObject result) {
		delegate.onTaskFisnishGettingData(result);
	}
}
