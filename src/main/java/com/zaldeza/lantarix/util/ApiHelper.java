/*
 * Sends one form-encoded HTTP POST per run, off the UI thread, then acts on the JSON reply on the
 * UI thread. The endpoint, the request fields and the handling of the reply all depend on the
 * activity's activityId_. onPreExecute shows a blocking progress dialog. doInBackground builds
 * name/value pairs from the activity's public fields, posts them and reads the whole body into a
 * string. onPostExecute turns that string into dialogs, snackbars, saved preferences or a
 * follow-up UpdateUserInfo task. The activity's fields must be filled in before execute is called.
 */
package com.zaldeza.lantarix.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.login.UpdateUserInfo;

import app.lantarix.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic arguments mean varargs String input, no progress updates, and the response body as
 * the result passed to onPostExecute.
 */
public class ApiHelper extends AsyncTask<String, Void, String> {

	public String api_url;
	public InputStream is = null;
	/**
	 * Written only at the end of an onPostExecute run that throws no JSONException, so getResults
	 * returns "" until then.
	 */
	public String returnString = "";  
	public ProgressDialog pDialog;
	/**
	 * Supplies every request field and hosts all the UI; activityId_ is read on both the worker
	 * and the UI thread.
	 */
	public BaseActivity activity = null;
	/**
	 * Holds the parsed login reply; the listener reads it later, when UpdateUserInfo calls back,
	 * so it must already be set by then.
	 */
	public JSONObject user_data;
	/**
	 * Static, so every constructor call replaces the dialogs that all other instances share.
	 */
	public static AlertDialog successDialog;
	public static AlertDialog errorDialog;
	/**
	 * Builds both dialogs up front against the given activity; later branches only change their
	 * message, button and sometimes their icon and title.
	 */
	public ApiHelper ( BaseActivity activity ) {		
		this.activity = activity;

		errorDialog = new AlertDialog.Builder(activity).create();
		errorDialog.setIcon(R.drawable.error);
		errorDialog.setTitle("Error");

		successDialog = new AlertDialog.Builder(activity).create();
		successDialog.setTitle("status");
		successDialog.setIcon(R.drawable.success);
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// Cannot be cancelled; it is dismissed in onPostExecute, or from the catch block below
		// when the request fails.
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Processing... Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	public String doInBackground(String... params) {
		// The order in which pairs are added is the order of the form body. An activityId_ with no
		// branch here leaves the list empty and api_url at its previous value.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if(activity.activityId_==1){
			api_url = AppUtils.authenticateMemberUrl;
			nameValuePairs.add(new BasicNameValuePair("pstUsrID",activity.loginId_));
			nameValuePairs.add(new BasicNameValuePair("pstPassword", activity.passwd_));

		}else if(activity.activityId_==2){

			api_url = AppUtils.registrationWithMobileUrl; 

			nameValuePairs.add(new BasicNameValuePair("MobileNo", activity.mob_));

			// Any MemberType other than "S" is sent as "N"; for example, "P" goes out as "N".
			if(activity.MemberType.equals("S")){
				nameValuePairs.add(new BasicNameValuePair("MemberType", (activity.MemberType)));
			}else{
				nameValuePairs.add(new BasicNameValuePair("MemberType", "N"));
			}
			nameValuePairs.add(new BasicNameValuePair("NationalId", activity.nationalID_));
			nameValuePairs.add(new BasicNameValuePair("Name", activity.name_)); 
			nameValuePairs.add(new BasicNameValuePair("DeviceName","Android"));
			nameValuePairs.add(new BasicNameValuePair("Gender",activity.gender_));
			nameValuePairs.add(new BasicNameValuePair("Password",activity.password1_));
			nameValuePairs.add(new BasicNameValuePair("DeviceID",activity.deviceId));
			nameValuePairs.add(new BasicNameValuePair("DateofBirth",activity.dob_));
			nameValuePairs.add(new BasicNameValuePair("ConfirmPassword",activity.password2_));
			nameValuePairs.add(new BasicNameValuePair("Email",(activity.emailID_)));
			System.out.println("URL==="+api_url);
		}else if(activity.activityId_==4){
			api_url = AppUtils.registerAgentUrl;
			// On update, update=true is sent and Password is added only if a new one was typed.
			// For a new registration Password is always sent, even when empty.
			if(activity.isUpdate_.equals("yes")){
				nameValuePairs.add(new BasicNameValuePair("update","true"));
				if(activity.password1_.length() != 0){
					nameValuePairs.add(new BasicNameValuePair("Password",activity.password1_));
				}

			}else{
				nameValuePairs.add(new BasicNameValuePair("Password", activity.password1_));
			}

			// The state name is mapped to its code and written back to the activity before being
			// sent.
			activity.selectedState_ = activity.getStateCode(activity.state_);
			nameValuePairs.add(new BasicNameValuePair("pstAgentCd", activity.agentid_));
			nameValuePairs.add(new BasicNameValuePair("Postcode", activity.postcode_));
			nameValuePairs.add(new BasicNameValuePair("MobileNo", activity.mob_));
			nameValuePairs.add(new BasicNameValuePair("DeviceName", "Android"));
			nameValuePairs.add(new BasicNameValuePair("DeviceID", AppUtils.getStringPref(activity, "tokenId")));
			nameValuePairs.add(new BasicNameValuePair("NationalId", activity.nationalID_));
			nameValuePairs.add(new BasicNameValuePair("Name", activity.name_));
			nameValuePairs.add(new BasicNameValuePair("State", activity.selectedState_));
			nameValuePairs.add(new BasicNameValuePair("Email", (activity.emailID_)));
			nameValuePairs.add(new BasicNameValuePair("MemberType", (activity.type_)));
			
		}
		else if(activity.activityId_==150){

			api_url = AppUtils.verifyForgotPasswordUrl;
			nameValuePairs.add(new BasicNameValuePair("pstEmailId", (activity.emailID_)));

		}
		else if(activity.activityId_==8){

			api_url = AppUtils.searchProviderUrl;
			nameValuePairs.add(new BasicNameValuePair("pstName", (activity.name_)));
			nameValuePairs.add(new BasicNameValuePair("pstAddress", (activity.address_)));
			nameValuePairs.add(new BasicNameValuePair("pstCity", activity.city_));
			activity.selectedState_ = activity.getStateCode(activity.state_);
			nameValuePairs.add(new BasicNameValuePair("pstState", activity.selectedState_));
			nameValuePairs.add(new BasicNameValuePair("pstPostalCode", activity.postcode_));
			nameValuePairs.add(new BasicNameValuePair("pstProviderType",""+activity.searchType_));
		}

		else if(activity.activityId_==9){

			api_url = AppUtils.searchNearestProviderUrl;
			nameValuePairs.add(new BasicNameValuePair("pstUserID", (activity.emailID_)));
			nameValuePairs.add(new BasicNameValuePair("pstPassword", activity.password1_));
			nameValuePairs.add(new BasicNameValuePair("pstLatitude", activity.latitude_));
			nameValuePairs.add(new BasicNameValuePair("pstLongitude",activity.longitude_));
			nameValuePairs.add(new BasicNameValuePair("pstKMRadius",activity.search_radius_));
			nameValuePairs.add(new BasicNameValuePair("pstSearchCriteria", ""+activity.search_criteria_));
			nameValuePairs.add(new BasicNameValuePair("pstProviderType",(activity.searchType_)));
			
		}
		try {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(api_url);
			// Form-encodes the pairs as UTF-8; for example, ("pstName","A B") becomes pstName=A+B.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// If this or any earlier step throws, is stays null and control moves to the catch
			// block.
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (Exception e) {
			System.out.println(e);
			pDialog.dismiss();
			// Posted to the UI thread because this code runs on the worker. Ids 1 and 150 return
			// to view 0 when OK is pressed, id 2 shows a snackbar instead, and ids 3, 4, 6, 8 and
			// 9 just close the dialog. Any other id shows nothing.
			activity.runOnUiThread(new Runnable(){				
				public void run() {
					if(activity.activityId_==1 || activity.activityId_==150){
						errorDialog.setMessage("Error in connectivity...\nPlease check your Internet connection...");
						errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								activity.displayView(0);
							}
						});
						errorDialog.show();
					}else if(activity.activityId_==2){
						AppUtils.showSnackbar(activity, "Error in connectivity...\nPlease check your Internet connection...");
					
					}else if(activity.activityId_==3){
						errorDialog.setMessage("Error in connectivity...\nPlease check your Internet connection...");
						errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errorDialog.dismiss();
							}
						});
						errorDialog.show();
					}
					else if(activity.activityId_==4){
						errorDialog.setMessage("Error in connectivity...\nPlease check your Internet connection...");
						errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errorDialog.dismiss();
							}
						});
						errorDialog.show();
					}
					else if(activity.activityId_==6){
						errorDialog.setMessage("Error in connectivity...\nPlease check your Internet connection...");
						errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errorDialog.dismiss();
							}
						});
						errorDialog.show();
					}else if(activity.activityId_==8 || activity.activityId_==9){
						errorDialog.setMessage("Error in connectivity...\nPlease check your Internet connection...");
						errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errorDialog.dismiss();
							}
						});
						errorDialog.show();
					}
				}
			});
		}

		try {
			// After a failed request is is null, so this throws and the method returns "". That
			// string then fails JSON parsing and is only logged. The reader's buffer size is 8
			// chars.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				// Each line is joined back with "\n", so a non-empty result always ends in a
				// newline.
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		}
		catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onPostExecute(String result) {
		// This local shadows the field; it is copied to the field only if parsing reaches the end
		// without a JSONException.
		String returnString = "";
		pDialog.dismiss();
	
		try {

			if(activity.activityId_==1){
				user_data = new JSONObject(result);
				// For login, a non-zero status means success.
				if(user_data.getInt("status") != 0){
					if(activity.authenticate_){
						// When authenticate_ is set, the flag is cleared and the method returns
						// early. In that case neither UpdateUserInfo nor the returnString field is
						// touched.
						activity.authenticate_ = false;
						return;
					}

					String versionName = "";
					try {
						// Prefixes the version with "V", so "1.4" becomes "V1.4". If the package
						// lookup fails, the update still runs with an empty version.
						versionName = "V"+activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 ).versionName;
						// The listener below receives the callback and saves fields from
						// user_data.
						new UpdateUserInfo(user_data, activity, listener, versionName).execute();
					}catch (PackageManager.NameNotFoundException e) {
						new UpdateUserInfo(user_data, activity, listener, "").execute();
						e.printStackTrace();
					}	
					
					returnString="Successfully logged in";
					
				}else{
					// Status 0 shows the server's "message"; OK sets displayForget_ and returns to
					// view 0.
					String message = user_data.getString("message");
					errorDialog.setMessage(message);
					errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.displayForget_ = true;
							activity.displayView(0);
						}
					});
					errorDialog.show();
				}
			}else if(activity.activityId_==150){
				user_data = new JSONObject(result);
				// This branch reads "Message" with a capital M. getString throws if the key is
				// missing, and the outer catch only logs that.
				String message = user_data.getString("Message");
				successDialog.setMessage(message);
				successDialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				successDialog.show();
			}else if(activity.activityId_==2){
				JSONObject memberdata = new JSONObject(result);
				int res = memberdata.getInt("status");
				String message = memberdata.getString("Message");
				// For registration, a non-zero "status" is success, but the snackbar shows the
				// server's Message rather than returnString.
				if(res != 0){
					returnString = "Please activate the link sent to your mail ID";
					// When isUpdate_ is "yes", the UserData singleton is refreshed from the
					// activity and saved. Age, gender and postcode are parsed only when non-null.
					// Non-numeric text throws NumberFormatException, which the JSONException
					// handler does not catch.
					if(activity.isUpdate_.equals("yes")){
						UserData userData = UserData.getObject();
						userData.setActivity(activity);
						userData.addName(activity.name_);
						userData.addCName(activity.cname_);
						userData.addHName(activity.hname_);
						userData.addAgentId(activity.agentid_);
						userData.addUserId(activity.emailID_);
						userData.addType(1);
						userData.addPassword(activity.password1_);
						userData.addCardNo(activity.cardNo_);
						if(activity.age_ != null){
							userData.addAge(Integer.parseInt(activity.age_));
						}
						if(activity.gender_ != null){
							userData.addGender(Integer.parseInt(activity.gender_));
						}
						userData.addDOB(activity.dob_);
						if(activity.postcode_ != null){
							userData.addPostCode(Integer.parseInt(activity.postcode_));
						}
						userData.addNationalId(activity.nationalID_);
						userData.addLocation(activity.location_);
						userData.addToPreferences();
						
					}
					// The content root anchors the snackbar; its fitsSystemWindows flag and insets
					// listener are cleared before showing it.
					View view = this.activity.findViewById(android.R.id.content);
					view.setFitsSystemWindows(false);
					view.setOnApplyWindowInsetsListener(null);

					Snackbar snackbar = Snackbar.make(view, message,Snackbar.LENGTH_LONG).setAction("OK", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Pressing OK on the snackbar closes the activity.
							activity.finish();
						
						}
					});
					snackbar.setActionTextColor(Color.WHITE);
					View snackView = snackbar.getView();
					TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
					textView.setMaxLines(5);  // show multiple line
					snackbar.show();
				}else{
					returnString = memberdata.getString("Message");
					AppUtils.showSnackbar(this.activity, returnString);
					

				}
			
			
			}else if(activity.activityId_==3){
				JSONObject memberdata = new JSONObject(result);
				// Ids 3 and 4 read the "result" and "error" keys, unlike ids 1 and 2, which use
				// "status".
				int res = memberdata.getInt("result");
				if(res != 0){
					returnString = "Please activate the link sent to your mail ID";
					successDialog.setMessage("Please activate the link sent to your mail ID");
					successDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
					successDialog.show();

				}else{
					returnString = memberdata.getString("error");
					errorDialog.setMessage(returnString);
					errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					errorDialog.show();

				}
			}else if(activity.activityId_==4){
				JSONObject memberdata = new JSONObject(result);
				int res = memberdata.getInt("result");
				if(res != 0){
					returnString = "Please activate the link sent to your mail ID";
					successDialog.setMessage("Please activate the link sent to your mail ID");
					successDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					});
					successDialog.show();

				}else{
					returnString = memberdata.getString("error");
					errorDialog.setMessage(returnString);
					errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					errorDialog.show();

				}
			}else if(activity.activityId_==8 || activity.activityId_==9){
				JSONObject memberdata = new JSONObject(result);
				String res = "";
				try {
					 // If "status" is missing, an error dialog is shown but res stays "". Flow
					 // then moves on to the "data" lookup, which throws if that key is missing
					 // too.
					 res = memberdata.getString("status");
				} catch (JSONException e) {
					errorDialog.setMessage("Error in results");
					errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							errorDialog.dismiss();
						}
					});
					errorDialog.show();
				}
				// Compared ignoring case. The alert icon and title set here stay on the static
				// errorDialog for later uses until a new ApiHelper is built.
				if(res.equalsIgnoreCase("0")){
					String message = memberdata.getString("message");

					errorDialog.setIcon(R.drawable.alert);
					errorDialog.setTitle("Alert");
					errorDialog.setMessage(message);
					errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							errorDialog.dismiss();
						}
					});
					errorDialog.show();
				}else{
					JSONArray data = memberdata.getJSONArray("data");
					// A non-empty array causes no UI here; only the empty case shows the notice.
					if(data.length() > 0){
					}else{
						errorDialog.setMessage("Sorry No Data Available at this moment. Please visit us again soon");
						errorDialog.setIcon(R.drawable.alert);
						errorDialog.setTitle("Alert");
						errorDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								errorDialog.dismiss();	
							}
						});
						errorDialog.show();
					}
				}
			}
			// Reached only after the matching branch finishes without a JSONException; the early
			// return at 248 skips it.
			this.returnString = returnString;
		}catch (JSONException e) {
			// Parse failures are only logged, including the "" returned after a network error, so
			// the user sees nothing.
			Log.e("log_tag", "Error parsing data " + e.toString());
		}
		super.onPostExecute(result);
	}

	public void initialize(){

	}

	/**
	 * Returns "" before onPostExecute finishes, and after any run that failed to parse.
	 */
	public String getResults(){
		return this.returnString;
	}


	/**
	 * The callback ignores its jsonObject argument and saves the login reply held in user_data.
	 */
	public UpdateUserInfo.TaskDelegate listener = new UpdateUserInfo.TaskDelegate() {

		@Override
		public void onTaskFisnishGettingData(JSONObject jsonObject) {
			
			try {
				// getString throws on the first missing key. Preferences written before that key
				// stay, and the later ones are skipped. KeyId is stored under "agentID".
				AppUtils.saveStringPref(activity, "UserID", user_data.getString("UserID"));
				AppUtils.saveStringPref(activity, "Password", user_data.getString("Password"));
				AppUtils.saveStringPref(activity, "CardNo", user_data.getString("CardNo"));
				AppUtils.saveStringPref(activity, "memberType", user_data.getString("MemberType"));
				
				AppUtils.saveStringPref(activity, "NationalID",user_data.getString("NationalID"));
				AppUtils.saveStringPref(activity, "Name", user_data.getString("Name"));
				AppUtils.saveStringPref(activity, "Email", user_data.getString("Email"));
				AppUtils.saveStringPref(activity, "State", user_data.getString("State"));
				AppUtils.saveStringPref(activity, "PostCode", user_data.getString("PostCode"));
				AppUtils.saveStringPref(activity, "MemberSince", user_data.getString("MemberSince"));
				AppUtils.saveStringPref(activity, "MobileNo", user_data.getString("MobileNo"));
				AppUtils.saveStringPref(activity, "agentID", user_data.getString("KeyId"));
				
				String emailID = user_data.getString("Email");
				String mode = user_data.getString("MemberType");								
				String password = user_data.getString("Password");
				String cardNo = user_data.getString("CardNo");
			
										
			}catch (Exception e) {

				e.printStackTrace();
			}
		}

	};
}
