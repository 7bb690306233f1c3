/*
 * Base activity holding many public form and search fields, mapping facility-type and state names
 * to short codes, and passing local "myalert" broadcasts to an overridable displayAlert hook. The
 * receiver is registered in onCreate and unregistered in onDestroy on the same
 * LocalBroadcastManager, so it reacts only between those two calls. displayAlert, displayView and
 * saveHttpObject have empty bodies here, so any behaviour comes from subclass overrides.
 */
package com.zaldeza.lantarix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.apache.http.impl.client.DefaultHttpClient;

public class BaseActivity extends AppCompatActivity {

	public AlertDialog alertDialog = null;
	public int activityId_ = -1;
	/**
	 * String fields start as "" rather than null, so methods such as equals or length work on them
	 * before any value is assigned.
	 */
	public String cardNo_ = "";
	public String nationalID_ = "";
	public String emailID_ = "";
	public String location_ = "";
	public String postcode_ = "";
	public String password1_ = "";
	public String password2_ = "";
	public String dob_ = "";
	public String isUpdate_ = "";
	public String state_ = "";
	public String mob_ = "";
	public String loginId_ = "";
	public String passwd_ = "";
	public  String type_="";
	public  String gender_="";
	public  String age_="";
	public  String name_="";
	public  String cname_="";
	public String hname_="";
	public String agentid_="";
	public String address_="";
	public String city_="";
	public String searchType_ ="";
	public String selectedTypeStr_="";
	public String selectedState_ = "";
	public Boolean displayForget_=false;
	public Boolean authenticate_=false;
	public String MemberType="";
	public String DeviceId="";
	public String latitude_="";
	public String longitude_="";
	public String search_criteria_="";
	public  String search_radius_="";
	public String displayName_="";
	public String deviceId="";
	public String securityAnswer1="";
	public String securityAnswer2="";
	public String securityAnswer3="";
	public String selectedQuestionCode1="";
	public String selectedQuestionCode2="";
	public String selectedQuestionCode3="";

	/**
	 * Matching ignores case, so "clinic" gives "2"; "Any" and any unrecognised name both give "",
	 * and a null argument throws NullPointerException.
	 */
	public String getSearchType(String selectedType) {
		String searchType = "";
		if(selectedType.equalsIgnoreCase("Any")) {
			searchType="";
		}
		else if(selectedType.equalsIgnoreCase("HOSPITAL")) {
			searchType="1";
		}
		else if(selectedType.equalsIgnoreCase("CLINIC")) {
			searchType="2";
		}
		else if(selectedType.equalsIgnoreCase("DENTAL")) {
			searchType="3";
		}
		else if(selectedType.equalsIgnoreCase("SPECIALIST")) {
			searchType="4";
		}
		return searchType;
	}

	/**
	 * Same case-insensitive chain: "negeri sembilan" gives "N", and an unmatched or misspelled
	 * name falls through to "". Codes are one or two letters, so callers must not assume a single
	 * character.
	 */
	public String getStateCode(String state){
		String stateCode = "";
		if(state.equalsIgnoreCase("PERAK")){
			stateCode = "A";
		}
		else if(state.equalsIgnoreCase("SELANGOR")){
			stateCode = "B";
		}
		else if(state.equalsIgnoreCase("PAHANG")){
			stateCode = "C";
		}
		else if(state.equalsIgnoreCase("KELANTAN")){
			stateCode = "D";
		}
		else if(state.equalsIgnoreCase("SABAH")){
			stateCode = "H";
		}
		else if(state.equalsIgnoreCase("JOHOR")){
			stateCode = "J";
		}
		else if(state.equalsIgnoreCase("KEDAH")){
			stateCode = "K";
		}
		else if(state.equalsIgnoreCase("LABUAN")){
			stateCode = "LB";
		}
		else if(state.equalsIgnoreCase("MELAKA")){
			stateCode = "M";
		}
		else if(state.equalsIgnoreCase("NEGERI SEMBILAN")){
			stateCode = "N";
		}
		else if(state.equalsIgnoreCase("PENANG")){
			stateCode = "P";
		}
		else if(state.equalsIgnoreCase("PUTRAJAYA")){
			stateCode = "PJ";
		}
		else if(state.equalsIgnoreCase("PERLIS")){
			stateCode = "R";
		}
		else if(state.equalsIgnoreCase("SARAWAK")){
			stateCode = "SK";
		}
		else if(state.equalsIgnoreCase("TERENGGANU")){
			stateCode = "T";
		}
		else if(state.equalsIgnoreCase("KUALA LUMPUR")){
			stateCode = "W";
		}
		return stateCode;
	}

	/**
	 * Empty here; it only takes effect where a subclass overrides it.
	 */
	public   void saveHttpObject(DefaultHttpClient httpClient) {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mMessageReceiver is a field initializer, so it already exists when onCreate runs.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("myalert"));
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy pairs with the registration in onCreate, so the
		// broadcast manager keeps no reference to a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}


	// Shows the alert whenever a local "myalert" broadcast arrives
	public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("base excuted");
			// Dispatches to the subclass override; in this class the call does nothing.
			displayAlert();
		}
	};

	public void displayAlert()
	{

	}

	public void displayView(int pvalue) {

	}

}
