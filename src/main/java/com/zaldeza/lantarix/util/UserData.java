/*
 * Holds one shared user profile and saves it to the app's private SharedPreferences. Callers get
 * the single instance from getObject and call setActivity to open the preferences. They fill
 * fields with the add methods, then call addToPreferences to write them all at once. The get
 * methods read from the preferences, not from the fields, so values set but not yet saved are not
 * visible through them. Every value, numbers included, is stored and returned as a string.
 */
package com.zaldeza.lantarix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldeza.lantarix.BaseActivity;

public class UserData {
	/**
	 * Name of the preferences file; the other constants are keys inside it.
	 */
	static public final String MyPREFERENCES = "com.zaldeza.lantarix" ;
	static public final String TYPE = "com.zaldeza.lantarix.user.type" ;
	static public final String NAME = "com.zaldeza.lantarix.user.name" ;
	static public final String HNAME = "com.zaldeza.lantarix.user.hname" ;
	static public final String CNAME = "com.zaldeza.lantarix.user.cname" ;
	static public final String AGENTID = "com.zaldeza.lantarix.user.agentid" ;
	static public final String AGE = "com.zaldeza.lantarix.user.age" ;
	static public final String DOB = "com.zaldeza.lantarix.user.dob" ;
	static public final String POSTCODE = "com.zaldeza.lantarix.user.postcode" ;
	static public final String GENDER = "com.zaldeza.lantarix.user.gender" ;
	static public final String CARDNO = "com.zaldeza.lantarix.user.cardno" ;
	static public final String NATIONID = "com.zaldeza.lantarix.user.nationid" ;
	static public final String USERID = "com.zaldeza.lantarix.user.userid" ;
	static public final String PASSWD = "com.zaldeza.lantarix.user.passwd" ;
	static public final String LOCATION = "com.zaldeza.lantarix.user.location" ;
	static public final String PASSCODE = "com.zaldeza.lantarix.user.passcord" ;
	
	public String dob_;
	public int postcode_ =0;
	public String card_no_;
	public String national_id_;
	public String email_id_;
	public String password_;
	public String location_;
	public int passcode_ =0;
	public int type_;
	public String name_;
	public String hname_;
	public String cname_;
	public String agentId_;
	public int age_=0;
	public int gender_=0;
	public BaseActivity activity = null;
	
	/**
	 * Created on the first getObject call and reused after that.
	 */
	public static UserData userData_;
	public static UserData getObject(){
		if(userData_==null)
			userData_ = new UserData();
		return userData_;
	}
	/**
	 * Stays null until setActivity runs. Until then addToPreferences does nothing and every getter
	 * returns "".
	 */
	public SharedPreferences sharedpreferences =null;
	
	
	/**
	 * Like every add method, this only updates the in-memory field, and nothing is saved until
	 * addToPreferences.
	 */
	public void addDOB(String dob){
		dob_ = dob;
	}
	
	public void addAgentId(String agentId){
		agentId_ = agentId;
	}
	
	public void addCardNo(String cardno){
		card_no_ = cardno;
	}
	public void addNationalId(String nationalid){
		national_id_ = nationalid;
	}
	/**
	 * The user id is kept in email_id_ and saved under the USERID key.
	 */
	public void addUserId(String userId){
		email_id_ = userId;
	}
	public void addGender(int gender){
		gender_ = gender;
	}
	public void addPassword(String passwd){
		password_ = passwd;
	}
	public void addPassCode(int passcord){
		passcode_ = passcord;
	}
	public void addLocation(String location){
		location_ = location;
	}
	
	public void addPostCode(int code){
		postcode_ =code;
	}
	public void addAge(int age){
		age_ = age;
	}
	
	public void addName(String name){
		name_ = name;
	}
	public void addHName(String name){
		hname_ = name;
	}
	public void addCName(String name){
		cname_ = name;
	}
	public void addType(int type){
		type_ = type;
	}
	
	public void setActivity(BaseActivity activity){
		this.activity = activity;
		
		// Opened in MODE_PRIVATE under MyPREFERENCES, so every activity passed here reaches the
		// same file.
		sharedpreferences = activity.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	}
	
	/**
	 * Writes all fifteen fields as strings in one commit, replacing earlier values. Concatenation
	 * turns ints into decimal text, so postcode 560001 becomes "560001", and turns an unset String
	 * field into "null".
	 */
	public void addToPreferences(){
		if(sharedpreferences!=null){
			System.out.println("added....."+sharedpreferences);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString(TYPE, ""+type_);
			editor.putString(NAME, ""+name_);
			editor.putString(CNAME, ""+cname_);
			editor.putString(HNAME, ""+hname_);
			editor.putString(AGENTID, ""+agentId_);
			editor.putString(AGE, ""+age_);
			editor.putString(DOB, ""+dob_);
			editor.putString(GENDER, ""+gender_);
			editor.putString(CARDNO, ""+card_no_);
			editor.putString(NATIONID, ""+national_id_);
			editor.putString(LOCATION, ""+location_);
			editor.putString(USERID, ""+email_id_);
			editor.putString(PASSWD, ""+password_);
			editor.putString(PASSCODE, ""+passcode_);
			editor.putString(POSTCODE, ""+postcode_);
			editor.commit();
		}
			
	}
	
	/**
	 * Each getter returns the saved text for its key. That is "0" if the profile was saved before
	 * a postcode was set, or "" if nothing was ever saved.
	 */
	public String getPostCode(){
		return getFromPreferences(POSTCODE);
	}
	public String getPassCode(){
		return getFromPreferences(PASSCODE);
	}
	public String getPassword() {
		return getFromPreferences(PASSWD);
	}
	
	public String getLocation() {
		return getFromPreferences(LOCATION);
	}
	
	public String getUserId() {
		return getFromPreferences(USERID);
	}
	
	public String getNationalId(){
		return getFromPreferences(NATIONID);
	}
	public String getCardNo(){
		return getFromPreferences(CARDNO);
	}
	
	public String getGender(){
		return getFromPreferences(GENDER);
	}
	public String getAge(){
		return getFromPreferences(AGE);
	}
	public String getName(){
		return getFromPreferences(NAME);
	}
	public String getHName(){
		return getFromPreferences(HNAME);
	}
	public String getCName(){
		return getFromPreferences(CNAME);
	}
	public String getType(){
		return getFromPreferences(TYPE);
	}
	public String getAgentId(){
		return getFromPreferences(AGENTID);
	}
	public String getDob(){
		return getFromPreferences(DOB);
	}
	
	/**
	 * Returns "" when the preferences are not open or the key was never saved; otherwise it
	 * returns the stored string. Prints the preferences object and the key to standard output.
	 */
	public String getFromPreferences(String key){
		System.out.println("received....."+sharedpreferences);
		String value ="";
		if(sharedpreferences!=null){
			System.out.println("received....."+key);
			if (sharedpreferences.contains(key)) {
				// the stored value is not printed, it may be a password or passcode
				value= sharedpreferences.getString(key, "");
			}
			
		}
		
		return value;
	}
}
