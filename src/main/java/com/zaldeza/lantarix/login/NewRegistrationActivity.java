/*
 * Drives a sign-up screen: it collects name, ID number, birth date, gender, mobile, optional
 * e-mail and a repeated password, checks them in a fixed order and, when all pass, hands off to an
 * ApiHelper task. onCreate styles the window, loads the layout, seeds today's date into
 * pYear/pMonth/pDay, ties the sign-in button's enabled state to the terms checkbox, fixes
 * selectedUserType at 1 and then calls initControl to look up views and attach listeners. Each
 * sign-in tap builds and initializes a fresh ApiHelper and then runs callAPIforLantarixUser. That
 * method copies the views' text into inherited fields such as name_, dob_ and gender_, shows only
 * the first failing message, and executes the task otherwise.
 */
package com.zaldeza.lantarix.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.other.TermConditionActivity;
import com.zaldeza.lantarix.util.ApiHelper;

import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewRegistrationActivity extends BaseActivity{

	/**
	 * Built in onCreate with a "Status" title and a success icon.
	 */
	public AlertDialog successDialog=null;
	public Spinner sp=null;
	public int i = 0;
	public DatePicker datePicker=null;
	
	public static final int DATE_DIALOG_ID = 0;
	public ApiHelper task;
	public NetworkChecker connectionDetector;
	public RadioGroup radioGroup;
	public RadioButton radioMedMember,radioNonMedMember;
	public TextView tvName;
	/**
	 * Picks which branch of initControl runs; onCreate sets it to 1 before calling initControl.
	 */
	public int selectedUserType;
	public TableRow trDob,trGender;
	/**
	 * pYear, pMonth and pDay hold the last chosen date, starting at today; pMonth is zero-based,
	 * so January is 0.
	 */
	public int pYear;
	public int pMonth;
	public int pDay;
	public Button mm_signin;
	public TextView tv_terms_cond;
	
	public EditText agentid=null;
	public EditText cardno=null;//cardno
	public EditText hname=null;
	public EditText name=null;
	public EditText age=null;
	public EditText city=null;
	public EditText adress=null;//adress
	public EditText nanid=null;
	public EditText emailid=null;//subcrider id
	public EditText password1=null;
	public EditText password2=null;
	public EditText  mobile=null;//mobno
	public EditText cname=null;
	
	public ImageButton et_reg_showhide,et_reg_Repwd_showhide;
	/**
	 * Both visibility flags start false, so the first tap on either eye button switches that field
	 * to plain text.
	 */
	public boolean isPasswordVisible;
	public boolean isPasswordConfirmVisible;
	public DatePickerDialog datePickerDialog;
	public EditText et_DOB;
	public String pMonth_;
	public String pDay_;
	/**
	 * Assigned at the end of onCreate, after initControl has already set up every field's filters.
	 */
	public InputFilter alphaNumericFilter;
	

    
	/**
	 * The length test and the regex both require 6 to 15 characters, and the regex admits digits
	 * only. So "0123456" passes, "12345" fails on length, and "+60123456" fails on the plus sign.
	 */
	public static boolean isValidMobile(String phone) {
	      return phone.length() >= 6 && phone.length() <= 15
	              && Pattern.compile("^[0-9]{6,15}$", Pattern.CASE_INSENSITIVE).matcher(phone).matches();
	}
	
	public static boolean isEmailValid(String email) {
		boolean isValid = true;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (!matcher.matches()) {
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * setStatusBarColor and setNavigationBarColor need API 21, which the annotation marks, and
	 * they only take effect together with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
	    Window window = activity.getWindow();
	    Drawable background = ContextCompat.getDrawable(activity, R.color.black);
	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
	    window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
	    window.setBackgroundDrawable(background);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the window colors are in place when the layout is
        // attached.
        setStatusBarGradiant(NewRegistrationActivity.this);
        setContentView(R.layout.new_registration_design_layout3);
        connectionDetector=new NetworkChecker(this);
        
        ImageButton back=(ImageButton)findViewById(R.id.menuback);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewRegistrationActivity.this.finish();
				
			}
		});
        
        ImageButton home=(ImageButton)findViewById(R.id.menuHome);
        home.setVisibility(View.GONE);
        
        successDialog = new AlertDialog.Builder(this).create();
        successDialog.setTitle("Status");
        successDialog.setIcon(R.drawable.success);
        final Calendar c = Calendar.getInstance();
        // The date is seeded here because initControl builds its DatePickerDialog from these
        // values.
        pYear = c.get(Calendar.YEAR);
        pMonth = c.get(Calendar.MONTH);
        pDay = c.get(Calendar.DAY_OF_MONTH);
        
        
        final CheckBox checkBox=(CheckBox)findViewById(R.id.tc_chkbox);
		// The button must be looked up before initControl runs, since initControl attaches its
		// click listener.
		mm_signin=(Button)findViewById(R.id.btnSignin);
		deviceId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
        // Unchecking the terms box disables sign-in again, so a request can only start while the
        // box is ticked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mm_signin.setEnabled(isChecked);
			}
		});
			
        // initControl branches on this value, so it has to be set first.
        selectedUserType=1;
		
        initControl();

        alphaNumericFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned
                    dest, int dstart, int dend)
            {
                // only the first typed character is checked
                if (start < end)
                {
                    System.out.println("arg0.charAt(i)==="+source.charAt(start));
                    if (Character.isLetterOrDigit(source.charAt(start)) || source.charAt(start) == ' ')
                    {
                        // Returning null keeps the typed text as it is; returning "" below
                        // replaces the inserted text with nothing. Typing "#" is therefore
                        // dropped, while "a" or a space is kept.
                        return null;
                    }
                    return "";
                }

                return null;
            }
        };
    }

	
	private void initControl()
	{
		
		nanid=(EditText)findViewById(R.id.et_reg_nId);
		emailid=(EditText)findViewById(R.id.et_reg_userid);
		emailid.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		password1=(EditText)findViewById(R.id.et_reg_pwd);
		password2=(EditText)findViewById(R.id.et_reg_Repwd);
		et_reg_showhide = (ImageButton) findViewById(R.id.et_reg_showhide);
		et_reg_Repwd_showhide = (ImageButton) findViewById(R.id.et_reg_Repwd_showhide);
		
		et_reg_showhide.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	                // The caret position is saved first and restored after the transformation
	                // change, so switching between masked and plain text does not move the cursor.
	                int cursorPosition = password1.getSelectionEnd();

	                if (isPasswordVisible) {
	                	et_reg_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);

	                        // hide password
	                	password1.setTransformationMethod(PasswordTransformationMethod
	                                        .getInstance());
	                        isPasswordVisible = false;
	                } else {
	                        et_reg_showhide.setImageResource(R.drawable.ic_outline_visibility_24);

	                        // show password
	                        password1.setTransformationMethod(HideReturnsTransformationMethod
	                                        .getInstance());
	                        isPasswordVisible = true;
	                }

	                password1.setSelection(cursorPosition);
	        }
		});
		
		et_reg_Repwd_showhide.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	                // Works like the first toggle but for the confirmation field, with its own
	                // flag, so the two fields can be shown or hidden independently.
	                int cursorPosition = password2.getSelectionEnd();

	                if (isPasswordConfirmVisible) {
	                	et_reg_Repwd_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);

	                        // hide password
	                	password2.setTransformationMethod(PasswordTransformationMethod
	                                        .getInstance());
	                        isPasswordConfirmVisible = false;
	                } else {
	                        et_reg_Repwd_showhide.setImageResource(R.drawable.ic_outline_visibility_24);

	                        // show password
	                        password2.setTransformationMethod(HideReturnsTransformationMethod
	                                        .getInstance());
	                        isPasswordConfirmVisible = true;
	                }

	                password2.setSelection(cursorPosition);
	        }
		});
		trGender = (TableRow)findViewById(R.id.trGender);
		trDob = (TableRow)findViewById(R.id.trDob);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		
		tvName = (TextView)findViewById(R.id.tvName);
		radioMedMember = (RadioButton)findViewById(R.id.radioMedMember);
		radioNonMedMember = (RadioButton)findViewById(R.id.radioNonMedMember);
		
		nanid.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		
		tv_terms_cond=(TextView)findViewById(R.id.tv_terms_cond);
		// OR-ing in the underline flag keeps any paint flags the view already has.
		tv_terms_cond.setPaintFlags(tv_terms_cond.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
		tv_terms_cond.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewRegistrationActivity.this,  TermConditionActivity.class);
				startActivity(intent);
			}
		});
		
		
		
		alertDialog = new AlertDialog.Builder(this).create();
		if(selectedUserType==1)
		{
			// The default gender is "M" until a radio button changes it, so the gender check in
			// callAPIforLantarixUser only fails if gender_ is empty.
			gender_="M";
			mobile=(EditText)findViewById(R.id.et_reg_MobNo);
			name=(EditText)findViewById(R.id.et_reg_name);
			name.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
			et_DOB=(EditText)findViewById(R.id.et_DOB);
			// The picker stops at the current moment, so future birth dates cannot be chosen.
			// Picking a date goes through pDateSetListener, which fills et_DOB.
			datePickerDialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, pDateSetListener, pYear, pMonth,
					   pDay);
				datePickerDialog.getDatePicker().setSpinnersShown(true);

				datePickerDialog.getDatePicker().setCalendarViewShown(false);
				datePickerDialog.setTitle("Date of Birth");
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

			et_DOB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					datePickerDialog.show();
				}
			});

			datePicker=(DatePicker)findViewById(R.id.datepicker);
			// hide the day spinner of the inline date picker via reflection
			try {
			    // Only fields declared directly on the picker's runtime class are searched. If
			    // none is named mDaySpinner, the loop ends without hiding anything and no
			    // exception is raised.
			    Field[] datePickerDialogFields = datePicker.getClass().getDeclaredFields();
			    for (Field datePickerDialogField : datePickerDialogFields) {
			        System.out.println("field.getName()==="+datePickerDialogField.getName());
			        if (datePickerDialogField.getName().equals("mDaySpinner")) {
			            datePickerDialogField.setAccessible(true);
			            Object dayPicker =  datePickerDialogField.get(datePicker);
			            ((View) dayPicker).setVisibility(View.GONE);
			        }
			    }
			}
			catch (SecurityException e) { Log.d("ERROR", e.getMessage()); }
			catch (IllegalArgumentException e) { Log.d("ERROR", e.getMessage()); }
			catch (IllegalAccessException e) { Log.d("ERROR", e.getMessage()); }
			
			// Set max date as today
			datePicker.setMaxDate(new Date().getTime());

			  // min date 1 Jan 1980
			Calendar minDate = Calendar.getInstance();
			// Calendar.getInstance keeps today's time of day, so the lower bound is 1 January 1980
			// at the current clock time rather than at midnight.
			minDate.set(Calendar.YEAR, 1980);
			minDate.set(Calendar.MONTH, Calendar.JANUARY);
			minDate.set(Calendar.DAY_OF_MONTH, 1);
			datePicker.setMinDate(minDate.getTimeInMillis());
			
			RadioGroup gender_radioGroup=(RadioGroup) findViewById(R.id.radioGp);

			RadioGroup.OnCheckedChangeListener radioChangeListener_gender= new RadioGroup.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
			    // Any checked id other than radio0 or radio1 leaves gender_ at its previous value.
			    switch (checkedId) {
			        case R.id.radio0:
			        	gender_="M";
			        	break;
			        case R.id.radio1:
			        	gender_="F";
			        	break;
			    }
			    }
			};
			gender_radioGroup.setOnCheckedChangeListener(radioChangeListener_gender);
		}
		else if (selectedUserType==2)
		{
			// Mirrors the first branch but also looks up city and address fields, and it builds
			// the date dialog with the default theme instead of the holo one.
			gender_="M";
			alertDialog = new AlertDialog.Builder(this).create();
		    
			name=(EditText)findViewById(R.id.et_reg_name);
			city=(EditText)findViewById(R.id.et_reg_city);
			adress=(EditText)findViewById(R.id.et_reg_address);
			mobile=(EditText)findViewById(R.id.et_reg_MobNo);
			et_DOB=(EditText)findViewById(R.id.et_DOB);
			
			datePickerDialog = new DatePickerDialog(this,
					pDateSetListener, pYear, pMonth,
					   pDay);
				datePickerDialog.getDatePicker().setSpinnersShown(true);

				datePickerDialog.getDatePicker().setCalendarViewShown(false);
				datePickerDialog.setTitle("Date of Birth");
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

			et_DOB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					datePickerDialog.show();
				}
			});

			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spinner_state,R.layout.spinner_custom_item_layout);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			datePicker=(DatePicker)findViewById(R.id.datepicker);
			RadioGroup gender_radioGroup=(RadioGroup) findViewById(R.id.radioGp);

			RadioGroup.OnCheckedChangeListener radioChangeListener_gender= new RadioGroup.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
			    switch (checkedId) {
			        case R.id.radio0:
			        	gender_="M";
			        	break;
			        case R.id.radio1:
			        	gender_="F";
			        	break;
			    }
			    }
			};
			gender_radioGroup.setOnCheckedChangeListener(radioChangeListener_gender);
		}
		
		
		// A new helper is built and initialized on every tap, before validation, so
		// callAPIforLantarixUser always finds task set even when the input is then rejected.
		mm_signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				task = new ApiHelper(NewRegistrationActivity.this);
				task.initialize();
				callAPIforLantarixUser();
			}
		});
		
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Answers the legacy showDialog id 0 with a dialog opened at the current
		// pYear/pMonth/pDay; any other id yields null.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, pDateSetListener, pYear, pMonth,
					pDay);
		}
		return null;
	}
	
	public DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear comes zero-based from the picker and is stored as is; updateDisplay adds
			// one when formatting.
			pYear = year;
			pMonth = monthOfYear;
			pDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	public String date_ = "";
	private void updateDisplay() {
		
		// These locals shadow the fields of the same name, so the fields are left untouched. For
		// pYear 1990, pMonth 0 and pDay 5, the result is "1990-01-05".
		String pMonth_ = (pMonth+1) < 10 ? "0"+(pMonth+1):String.valueOf(pMonth+1);
		String pDay_ = (pDay) < 10 ? "0"+(pDay):String.valueOf(pDay);
		date_ = pYear+"-"+pMonth_+"-"+pDay_;
		
		Log.e("date=", date_);
		// The field shows exactly the string that callAPIforLantarixUser later reads as dob_, so
		// this format is the one sent.
		et_DOB.setText(date_);
	}

	
	/**
	 * Returns true when any two of the three question codes are equal. For "Q1", "Q2", "Q1" the
	 * set holds 2 entries against a list of 3, so the result is true. Two null codes also count as
	 * a repeat, since the set keeps one null.
	 */
	private boolean validateSelectedSecurityAnswer(){
		boolean isCopiedDetected = false;
		ArrayList<String> listString = new ArrayList<String>();
	
			
		 listString.add(selectedQuestionCode1);
		 listString.add(selectedQuestionCode2);
		 listString.add(selectedQuestionCode3);
		
		Set<String> set = new HashSet<String>(listString);

		ArrayList<String> listUnique = new ArrayList<String>(set);
		System.out.println("set====="+listUnique);

		
		if(set.size()==listString.size())
			isCopiedDetected = false;
		else
			isCopiedDetected = true;
		return isCopiedDetected;
	}
	
	public void callAPIforLantarixUser()
	{
		// Every value is re-read from the views on each tap, so the checks below always see the
		// current text, and DeviceId is fetched fresh as well.
		emailID_=emailid.getText().toString();
		name_=name.getText().toString();
		nationalID_=nanid.getText().toString();
		password1_=password1.getText().toString();
		password2_=password2.getText().toString();
		mob_ = mobile.getText().toString();
		type_="1";
		dob_ = et_DOB.getText().toString();
		// MemberType follows the option checked at this tap: "S" for a member, "N" otherwise.
		if(radioMedMember.isChecked()){
			MemberType="S";
		}else{
			MemberType="N";
		}
		DeviceId= Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		
		
		String err_="";
		boolean valid=true;
		// Checks run in a fixed order and stop at the first failure, so only one message is shown
		// per tap. An empty mobile number gets its own message before the format check runs.
		if(name_.length()==0){
			 err_ = "Enter Your Name...";
			 valid=false;
		}
		else if(nationalID_.length()==0){
			 err_ = "Insert IC Number/Passport No...";
			 valid=false;
		}
		else if(dob_.length()==0){
			 err_ = "Insert Date of Birth";
			 valid=false;
		}
		else if(gender_.length() == 0)
		{
			err_ = "Choose Your Gender";
			valid=false;
		}
		else if(mob_.length()==0){
			 err_ = "Insert Mobile Number...";
			 valid=false;
		}
		else if(isValidMobile(mob_)==false){
			err_ = "Invalid Mobile No ..."+"\n"+"Please enter a Valid Number...";
				valid=false;
		}
		
	   
	    else if(emailID_.length()>0 && isEmailValid(emailID_)==false)
	    {
	    		err_ = "Invalid e-mail address..."+"\n"+"Please retype e-mail address again...";
	    		valid=false;
	    }
		else if(password1_.length()==0){
			 err_ = "Enter Password...";
			 valid=false;	
		}
		else if(password2_.length()==0){
			 err_ = "Retype Password...";
			 valid=false;	
		}
		else if(password1_.equals(password2_) == false)
		{
			err_ = "Password and confirm password doesn't match";
			valid=false;
		}
	
		else{
			valid=true;
		}
		
		// A non-empty message always coincides with valid being false, because every failing branch
		// sets both together.
		if(err_.length()>0){
			AppUtils.showSnackbar(this, err_);
		}
		// The request starts only when every check passed, with activityId_ set to 2 first. On any
		// failure, the helper built on this tap is left unexecuted.
		if(valid==true){
			activityId_=2;
			task.execute("");
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The action-bar home item closes the screen just like the back image button does.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
}
