/*
 * Runs one named server request on a background thread and hands its result to a listener on the
 * UI thread. Each constructor stores the action string and fills a subset of the public fields,
 * sometimes putting the same argument into different fields depending on the action.
 * executeRequest matches the action against a long if/else chain. It builds either a JSONObject
 * body or a list of form name/value pairs from those fields and stored preferences, then sends it
 * through one of three requester types, with or without the stored token. onPreExecute picks a
 * progress dialog from the action, and onPostExecute dismisses it and passes the result, null, or
 * an exception message to TaskListener.
 */
package app.lantarix.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The result type is Object because executeRequest may return whatever a requester hands back,
 * null, or an exception's message String. Callers must check the runtime type before using a
 * result.
 */
public class ApiTask extends AsyncTask<String, String, Object> {
	/**
	 * Created in onPreExecute for most actions and left null for the silent ones. onPostExecute
	 * checks for null before dismissing, so both cases are handled.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Used for preference lookups, for building each requester, and for the progress dialog.
	 * Because most actions show a dialog with it on the UI thread, it must be a context that can
	 * host a window, such as an Activity.
	 */
	public Context context;
	/**
	 * May be null. onPostExecute then skips the callback, and the request still runs.
	 */
	public TaskListener listener;
	/**
	 * Must be non-null, since onPreExecute and executeRequest call equals on it directly. It
	 * selects the constructor's field mapping, the request branch and the dialog. Constructors and
	 * executeRequest do not always compare with the same case rule. For example,
	 * "GETMEMBERENTITLEMENT" makes the two-string constructor fill cardNo and plan, but
	 * executeRequest matches "getMemberEntitlement" case-sensitively, finds no branch and returns
	 * null.
	 */
	public String action;
	/**
	 * Each constructor fills only the fields its action needs and the rest stay null. A branch
	 * that reads a field its constructor did not set sends that null into the JSON body or form
	 * pair unchanged.
	 */
	public String claimsId,role,cardNo,email,coverage,startDate,endDate,authCode,actionType,providerCode,errorMessage,claimId,memberId,plan,
			pin,password,name,policyNo,nationalIdNumber,userId,question1,answer1,question2,answer2,question3,answer3,nationalId,docReceivedDate,
			hospital,diagnosis,primaryDiagnosis,secondaryDiagnosis,thirdDiagnosis,mobileNo,remarks,physician,admissionDate,oldPassword,newPassword,oldPin,newPin,
			invoiceNo,amount,medication,otherChanges,consultation,providerName,coverageCode;
	/**
	 * Starts as an empty map and is replaced by the HashMap constructor, possibly with null. The
	 * two branches that read it send nothing unless it is non-null and non-empty, and otherwise
	 * fall through to the final return null.
	 */
	public HashMap<String,String> formParams = new HashMap<>();
	/**
	 * Symptom-checker and health-measurement values, filled only by the constructors that take
	 * them and sent as strings in JSON bodies.
	 */
	public String address,age,gender,symptoms,pregnantId,countryId,memberControlNo,patientName,bmi,fat,caloriesBurned,height,
			weight,steps,heartRate,walkingDistance,bloodPressure,captureDate,totalSleep,temperature,lightSleep,deepSleep,heartRateVariability,flightsClimbed;
	/**
	 * Filled only by the six-argument constructor when the action is getUserProviderRating.
	 */
	public String like,star,feedback,ratedProviderCode;
	/**
	 * Null unless the Map constructor was used. Each forgot_password branch checks it and returns
	 * null when it is absent. A missing key inside it is sent as a null value.
	 */
	public Map<String, String> extraParams;
	/**
	 * Read whole into memory and Base64-encoded by the upload branches. Its length is cast to int
	 * to size the byte buffer.
	 */
	public File uploadFile;
	/**
	 * Fills email plus three question/answer pairs. passwordUpdateRecovery and registrationStaff
	 * read these. Other request fields stay null.
	 */
	public ApiTask(Context context,String action,String pstUserID,String question1,String answer1,String question2,String answer2,String
			question3,String answer3, TaskListener listener){
		this.context = context;
		this.action = action;
		this.email=pstUserID;
		this.question1=question1;
		this.answer1=answer1;
		this.question2=question2;
		this.answer2=answer2;
		this.question3=question3;
		this.answer3=answer3;
		this.listener = listener;
	}

	/**
	 * For actions that need no per-call values: parameterless GET branches such as
	 * securityQuestion or getLogout, and branches that take everything from preferences such as
	 * getPolicyDetails or registerDevice.
	 */
	public ApiTask(String action,Context context,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
	}

	/**
	 * Only getMemberMenu and getSettingsMenu store the argument as role, and viewglletters stores
	 * it as claimsId. Every other action, listed or not, stores it in cardNo. That also covers
	 * getMenuForAgentandCorporate, whose branch sends cardNo as the member type.
	 */
	public ApiTask(String action,Context context, String param,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
		// getMemberMenu and viewglletters are matched case-sensitively here, while the other
		// checks in this chain ignore case.
		if (action.equals("getMemberMenu")){
			role = param;
		} else if (action.equals("viewglletters")){
			claimsId=param;
		} else if (action.equalsIgnoreCase("getVirtualCardDetails2")||
				action.equalsIgnoreCase("getPlanCode")){
			cardNo=param;
		} else if (action.equalsIgnoreCase("getSettingsMenu")){
			role = param;
		} else if (action.equalsIgnoreCase("getGlRequest")||
				action.equalsIgnoreCase("getHospitalGlRequest")||
				action.equalsIgnoreCase("getPharmacyRequest")||
				action.equalsIgnoreCase("removeProfilePic")){
			cardNo=param;
		} else if(action.equalsIgnoreCase("post_dashboard_list")){
			cardNo=param;
		} else{
			cardNo = param;
		}
	}

	/**
	 * Maps two positional strings by action. For example, ("chagepassword", ctx, "a", "b", l) sets
	 * oldPassword "a" and newPassword "b". For updateDisplayName, plan carries the new display
	 * name. Any unlisted action stores param1 as policyNo and param2 as plan.
	 */
	public ApiTask(String action,Context context, String param1,String param2,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
		if (action.equalsIgnoreCase("getPolicyinfoAgent")){
			this.policyNo=param1;
			this.nationalId=param2;
		} else if (action.equalsIgnoreCase("chagepassword")){
			this.oldPassword=param1;
			this.newPassword=param2;
		} else if (action.equals("getQRCODE")||
				action.equals("getQRCODERegistration")){
			this.providerCode=param1;
			this.cardNo=param2;
		} else if (action.equalsIgnoreCase("changepin")){
			this.oldPin=param1;
			this.newPin=param2;
		} else if (action.equalsIgnoreCase("getMemberEntitlement")||
				action.equalsIgnoreCase("getVirtualCardDetails")||
				action.equalsIgnoreCase("updateDisplayName")){
			this.cardNo=param1;
			this.plan=param2;
		}else {
			this.plan=param2;
			this.policyNo=param1;
		}
	}
	/**
	 * Used by branches that reuse these three slots. The five view*details branches and the
	 * tele-record branches send nationalId as pstCardNo, policyNo as PageNo and plan as PageSize.
	 * So ("viewclaimdetails", ctx, "1", "10", card, l) requests page 1 of size 10 for that card.
	 * getMemberEntitlementForGoldmember instead sends them as pstCardNo, pstPolicyNo and pstPaln.
	 */
	public ApiTask(String action,Context context, String policyNo,String plan,String nationalId,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
		this.policyNo=policyNo;
		this.plan=plan;
		this.nationalId=nationalId;
	}

	/**
	 * Upload constructor for submitFile1, submit_MC_Chit and uploadPhoto. The file is not opened
	 * until executeRequest runs.
	 */
	public ApiTask(String action,String claimId,String memberId,File file,Context context,TaskListener taskListener){
		this.context = context;
		this.action = action;
		this.listener = taskListener;
		this.claimId = claimId;
		this.memberId = memberId;
		uploadFile = file;
		// The submit_MC_Chit branch sends pstCardNo from cardNo rather than memberId, so the
		// member ID is copied there. The other upload branches read memberId directly.
		if (action.equalsIgnoreCase("submit_MC_Chit")){
			cardNo = memberId;
		}
	}

	/**
	 * Reuses the claimId and errorMessage parameters for other pairs depending on the action.
	 * Under the else branch, userId and password feed getToken's credentials. They also become the
	 * cardNo and memberControlNo query values of age_group, pregnancy_data, country_list and
	 * symptom_list.
	 */
	public ApiTask(String action,String claimId,String errorMessage,Context context,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
		if (action.equalsIgnoreCase("getFileUploadError")) {
			this.claimId=claimId;
			this.errorMessage=errorMessage;
		} else if (action.equalsIgnoreCase("getHealthAdvisorySpinnerData")){
			this.authCode = claimId;
			this.actionType = errorMessage;
		} else if (action.equalsIgnoreCase("getPharmacyDetails")||
				action.equalsIgnoreCase("getHospitalDetails")){
			this.cardNo=claimId;
			this.plan=errorMessage;
		} else {
			this.password=errorMessage;
			this.userId=claimId;
		}
	}

	/**
	 * Stores one string by action: an email for verifyForgotPwd, an admission date for the two
	 * diagnosis lookups, and userId otherwise. That userId is sent by login, pinLogin (as pstPin),
	 * forgetPass (as pstEmailId), getUserCard (as pstCardNo) and getPhysician (as pstprovider).
	 */
	public ApiTask(String action,String pstUserID,Context context,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
		if (action.equalsIgnoreCase("verifyForgotPwd")){
			this.email = pstUserID;
		} else if (action.equalsIgnoreCase("getDiagnosis")||
				action.equalsIgnoreCase("getDiagnosisFromSp")){
			this.admissionDate=pstUserID;
		} else {
			this.userId = pstUserID;
		}
	}

	/**
	 * For passwordRecovery the arguments shift by one slot. question1 becomes answer1, answer1
	 * becomes answer2 and question2 becomes answer3, so callers pass the three answers in order
	 * after the email. Any other action besides getUserProviderRating stores card number,
	 * coverage, start date and end date for postCoverageRelatedClaim.
	 */
	public ApiTask(String action,Context context,String pstUserID,String question1,String answer1,String question2,TaskListener listener){
		this.action = action;
		if(action.equalsIgnoreCase("passwordRecovery")){
			this.email = pstUserID;
			this.answer1=question1;
			this.answer2=answer1;
			this.answer3=question2;

		} else if (action.equalsIgnoreCase("getUserProviderRating")){
			this.ratedProviderCode=pstUserID;
			this.like=question1;
			this.star=answer1;
			this.feedback=question2;
		} else {
			this.cardNo = pstUserID;
			this.coverage=question1;
			this.startDate=answer1;
			this.endDate=question2;
		}
		this.context = context;
		this.listener = listener;
	}
	/**
	 * Fills the symptom-checker inputs for possible_causes. That branch sends age, gender,
	 * country, symptoms and pregnancy as the JSON body and cardNo and memberControlNo in the query
	 * string.
	 */
	public ApiTask(String action, Context context, String age, String gender, String country_id, String symptoms, String pregnant_id
			, String cardNo,String memberControlNo, TaskListener listener){
		this.context = context;
		this.action = action;
		this.age=age;
		this.gender=gender;
		this.countryId=country_id;
		this.symptoms=symptoms;
		this.pregnantId=pregnant_id;
		this.cardNo=cardNo;
		this.memberControlNo=memberControlNo;
		this.listener = listener;
	}
	/**
	 * Used by send_healthtips_data. That branch sends only these fields and writes fixed literals
	 * for age, gender, heart rate variability, sleep, temperature and flights climbed.
	 */
	public ApiTask(String action, Context context,String cardNo,String bmi,String fat,String caloriesBurned,String height,String weight,String
			steps,String heartRate,String bloodPressure,String patientName,String walkingDistance,String captureDate,TaskListener listener){
		this.context = context;
		this.action = action;
		this.cardNo=cardNo;
		this.bmi=bmi;
		this.fat=fat;
		this.caloriesBurned=caloriesBurned;
		this.height=height;
		this.weight=weight;
		this.steps=steps;
		this.heartRate=heartRate;
		this.bloodPressure=bloodPressure;
		this.patientName=patientName;
		this.walkingDistance=walkingDistance;
		this.captureDate=captureDate;
		this.listener = listener;

	}
	/**
	 * Used by send_my_activities_measurements, which sends every one of these values exactly as
	 * given, with no unit suffixes added.
	 */
	public ApiTask(String action,Context context,String cardNo,String bmi, String fat, String caloriesBurned, String height, String weight, String steps, String heartRate, String bloodPressure, String patientName, String walkingDistance, String captureDate, String age, String gender, String heartRateVariability, String temperature, String lightSleep,
				   String deepSleep, String totalSleep,String flightsClimbed, TaskListener listener) {
		this.context = context;
		this.action = action;
		this.cardNo=cardNo;
		this.bmi=bmi;
		this.fat=fat;
		this.caloriesBurned=caloriesBurned;
		this.height=height;
		this.weight=weight;
		this.steps=steps;
		this.heartRate=heartRate;
		this.bloodPressure=bloodPressure;
		this.patientName=patientName;
		this.walkingDistance=walkingDistance;
		this.captureDate=captureDate;
		this.age=age;
		this.gender=gender;
		this.heartRateVariability=heartRateVariability;
		this.temperature=temperature;
		this.lightSleep=lightSleep;
		this.deepSleep=deepSleep;
		this.totalSleep=totalSleep;
		this.flightsClimbed=flightsClimbed;
		this.listener = listener;
	}

	/**
	 * pinRegister and getCoverage keep the three values under their own names. getCoverage then
	 * sends name as pstCardNo, pin as pstplan and password as pstprovider. Any other action, such
	 * as isRegistrationAllowed, stores them as policy number, name and national ID number.
	 */
	public ApiTask(String action,String name,String password,String pin,Context context,TaskListener listener){
		this.context = context;
		this.action = action;
		this.listener = listener;
		if(action.equalsIgnoreCase("pinRegister") || action.equalsIgnoreCase("getCoverage")){
			this.name = name;
			this.password = password;
			this.pin = pin;
		}
		else{
			this.policyNo = name;
			this.name = password;
			this.nationalIdNumber = pin;
		}
		this.listener = listener;
	}
	/**
	 * Leaves physician and address null. triage_questionnaire reads exactly these fields: cardNo
	 * through secondaryDiagnosis become q1 to q7, thirdDiagnosis becomes templateUrl, and mobileNo
	 * and remarks go into the query string.
	 */
	public ApiTask(String action, String cardNo, String policyNo, String docReceivedDate, String hospital, String diagnosis, String primaryDiagnosis, String secondaryDiagnosis, String thirdDiagnosis, String mobileNo, String remarks, Context context, TaskListener listener) {
		this.context = context;
		this.action = action;
		this.listener = listener;
		this.cardNo=cardNo;
		this.policyNo=policyNo;
		this.docReceivedDate=docReceivedDate;
		this.hospital=hospital;
		this.diagnosis=diagnosis;
		this.primaryDiagnosis=primaryDiagnosis;
		this.secondaryDiagnosis=secondaryDiagnosis;
		this.thirdDiagnosis=thirdDiagnosis;
		this.mobileNo=mobileNo;
		this.remarks=remarks;

	}

	/**
	 * Feeds the GL, pharmacy, admission and tele-consult submit branches. address becomes the
	 * delivery address for submitpharmacyrequest and the admission type for
	 * submitadmissionglrequest. submitTeleConsultRequest reuses every slot for different keys.
	 */
	public ApiTask(String action, String cardNo, String policyNo, String docReceivedDate, String hospital, String physician, String primaryDiagnosis, String secondaryDiagnosis, String thirdDiagnosis, String mobileNo, String remarks,String address, Context context, TaskListener listener) {
		this.context = context;
		this.action = action;
		this.listener = listener;
		this.cardNo=cardNo;
		this.policyNo=policyNo;
		this.docReceivedDate=docReceivedDate;
		this.hospital=hospital;
		this.physician=physician;
		this.primaryDiagnosis=primaryDiagnosis;
		this.secondaryDiagnosis=secondaryDiagnosis;
		this.thirdDiagnosis=thirdDiagnosis;
		this.mobileNo=mobileNo;
		this.remarks=remarks;
		this.address=address;
	}

	/**
	 * Feeds submitclaimrequest, which sends invoice, amount, consultation, medication, other
	 * charges, provider name and coverage code alongside the common claim fields.
	 */
	public ApiTask(String action, String cardNo, String policyNo, String docReceivedDate, String hospital, String diagnosis, String primaryDiagnosis, String secondaryDiagnosis, String thirdDiagnosis, String mobileNo, String remarks, String invoiceNo,
			String amount, String consultation, String medication, String otherChanges, String coverageCode, String providerName, Context context, TaskListener listener) {
		this.context = context;
		this.action = action;
		this.listener = listener;
		this.cardNo=cardNo;
		this.policyNo=policyNo;
		this.docReceivedDate=docReceivedDate;
		this.hospital=hospital;
		this.diagnosis=diagnosis;
		this.primaryDiagnosis=primaryDiagnosis;
		this.secondaryDiagnosis=secondaryDiagnosis;
		this.thirdDiagnosis=thirdDiagnosis;
		this.mobileNo=mobileNo;
		this.remarks=remarks;
		this.invoiceNo=invoiceNo;
		this.amount=amount;
		this.consultation=consultation;
		this.medication=medication;
		this.otherChanges=otherChanges;
		this.coverageCode=coverageCode;
		this.providerName=providerName;

	}

	/**
	 * Replaces the default empty formParams. policy_details and PostDiagnosisbyCoverage read it
	 * only if it is non-null and non-empty.
	 */
	public ApiTask(String action, HashMap<String, String> formRequestParam, Context context, TaskListener listener) {
		this.context = context;
		this.action = action;
		this.formParams = formRequestParam;
		this.listener = listener;
    }

	/**
	 * Parameter order puts the listener before the context, unlike the other constructors. This is
	 * the only constructor that sets extraParams, which the forgot_password branches require.
	 */
	public ApiTask(String action, Map<String,String> params,TaskListener listener,Context context){
		this.action=action;
		extraParams = params;
		this.context=context;
		this.listener=listener;
	}


	/**
	 * Shows a one-button dialog. The click listener does nothing extra because an AlertDialog
	 * button dismisses the dialog on click. It must be called on the UI thread with a context that
	 * can show a window.
	 */
	public static void showAlert(Context mContext,String title,String message)
	{
		AlertDialog alert = new AlertDialog.Builder(mContext).create();
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alert.show();

	}

	/**
	 * Called from doInBackground, so it runs off the UI thread and must not touch views. The first
	 * branch whose action matches builds the request and returns. Guarded branches whose input is
	 * missing, and unmatched actions, reach the final return null. An exception not caught inside
	 * a branch lands in the outer catch, which returns its message String instead.
	 */
	public Object executeRequest() {
		Object ret = null;
		JSONObject jsonObject = null;
		// Created up front for every action, even the JSON branches that use TokenJsonRequester or
		// JsonRequester instead.
		FormRequester requester = new FormRequester(context);
		ArrayList<NameValuePair> nameValuePairs;
		// Read once before branching. Each branch then passes this token or an empty string, so
		// the value stored under Token at call time is what goes out.
		String token = AppUtils.getStringPref(context, "Token");
		try {
			// Sends the user ID and password with an empty token. Its inner catch returns null,
			// not the message String the outer catch would give.
			if (action.equals("getToken")) {
				JSONObject pJsonDataObj = new JSONObject();
				try {
					pJsonDataObj.put("pstUsrID", userId);
					pJsonDataObj.put("pstPassword", password);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String tokenUrl = AppUtils.tokenUrl;
					ret = requester1.requestJson(tokenUrl, "POST", pJsonDataObj, "");
				}
				catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if (action.equals("login")) {
				JSONObject pJsonDataObj = new JSONObject();
				try {
					pJsonDataObj.put("pstUsrID", userId);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String authenticateMemberUrl = AppUtils.authenticateMemberUrl;
					ret = requester1.requestJson(authenticateMemberUrl, "POST",pJsonDataObj,token);
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			}else if (action.equalsIgnoreCase("verifyForgotPwd")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstEmailId", email);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String verifyForgotPasswordUrl = AppUtils.verifyForgotPasswordUrl;
					ret = requester1.requestJson(verifyForgotPasswordUrl, "POST",jsonObject,token);
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if (action.equalsIgnoreCase("pinRegister")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstUsrID", name);
					jsonObject.put("pstPassword",password);
					jsonObject.put("pstPin",pin);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String touchidRegistrationUrl=AppUtils.touchidRegistrationUrl;
					ret = requester1.requestJson(touchidRegistrationUrl, "POST",jsonObject,"");
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if (action.equalsIgnoreCase("pinLogin")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstPin",userId);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String touchidLoginUrl=AppUtils.touchidLoginUrl;
					ret = requester1.requestJson(touchidLoginUrl, "POST",jsonObject,token);
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if(action.equalsIgnoreCase("removeTouchId")){
				nameValuePairs = new ArrayList<>();
				String removeTouchIdUrl=AppUtils.removeTouchIdUrl;
				ret = requester.executeForm(removeTouchIdUrl, "GET", nameValuePairs, token);
				return ret;
			} else if (action.equalsIgnoreCase("getDoctorList")){
				nameValuePairs = new ArrayList<>();
				String doctorsMeetApiUrl=AppUtils.doctorsMeetApiUrl;
				ret = requester.executeForm(doctorsMeetApiUrl,"GET",nameValuePairs,"");
				return ret;
			} else if(action.equalsIgnoreCase("changepin")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstoldPin",oldPin);
					jsonObject.put("pstNewPin",newPin);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String updateTouchIdUrl=AppUtils.updateTouchIdUrl;
					ret = requester1.requestJson(updateTouchIdUrl, "POST",jsonObject,token);
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if (action.equals("forgetPass")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstEmailId", userId));
				String forgotPasswordUrl=AppUtils.forgotPasswordUrl;
				ret = requester.executeForm(forgotPasswordUrl, "POST", nameValuePairs, "");
				return ret;
			} else if (action.equals("securityQuestion")) {
				nameValuePairs = new ArrayList<>();
				String securityQuestionUrl=AppUtils.securityQuestionUrl;
				ret = requester.executeForm(securityQuestionUrl, "GET", nameValuePairs, "");
				return ret;
			} else if (action.equals("account_type")) {
				nameValuePairs = new ArrayList<>();
				String accountTypeUrl = AppUtils.accountTypeUrl;
				ret = requester.executeForm(accountTypeUrl, "GET", nameValuePairs, "");
				return ret;
			} else if (action.equals("isRegistrationAllowed")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstPolicyNo", policyNo));
				nameValuePairs.add(new BasicNameValuePair("pstName", name));
				nameValuePairs.add(new BasicNameValuePair("pstNationalid", nationalIdNumber));
				String availabilityOnSelfRegUrl=AppUtils.availabilityOnSelfRegUrl;
				ret = requester.executeForm(availabilityOnSelfRegUrl, "POST", nameValuePairs, "");
				return ret;
			}else if (action.equals("registrationStaff")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("PFNumber", null));
				nameValuePairs.add(new BasicNameValuePair("Name", name));
				nameValuePairs.add(new BasicNameValuePair("NationalId",nationalIdNumber));
				nameValuePairs.add(new BasicNameValuePair("MobileNo", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("Email", email));
				nameValuePairs.add(new BasicNameValuePair("Password", null));
				nameValuePairs.add(new BasicNameValuePair("ConfirmPassword", null));
				nameValuePairs.add(new BasicNameValuePair("DeviceName", "Android"));
				nameValuePairs.add(new BasicNameValuePair("DeviceID",AppUtils.getStringPref(context, "registrationId")));
				nameValuePairs.add(new BasicNameValuePair("PasswdRecoveryQue1", question1));
				nameValuePairs.add(new BasicNameValuePair("PasswdRecoveryAns1", answer1));
				nameValuePairs.add(new BasicNameValuePair("PasswdRecoveryQue2", question2));
				nameValuePairs.add(new BasicNameValuePair("PasswdRecoveryAns2", answer2));
				nameValuePairs.add(new BasicNameValuePair("PasswdRecoveryQue3", question3));
				nameValuePairs.add(new BasicNameValuePair("PasswdRecoveryAns3", answer3));
				String registerByNricPfUrl=AppUtils.registerByNricPfUrl;
				ret = requester.executeForm(registerByNricPfUrl,"POST", nameValuePairs, "");
				return ret;
			} else if (action.equals("registerDevice")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstUsrID", AppUtils.getStringPref(context, "UserID")));
				nameValuePairs.add(new BasicNameValuePair("pstPassword",AppUtils.getStringPref(context, "Password")));
				nameValuePairs.add(new BasicNameValuePair("DeviceName", "Android"));
				nameValuePairs.add(new BasicNameValuePair("DeviceId",AppUtils.getStringPref(context, "tokenId")));
				String updateDeviceInfo2Url=AppUtils.updateDeviceInfo2Url;
				ret = requester.executeForm(updateDeviceInfo2Url,"POST", nameValuePairs, "");
				return ret;
			} else if (action.equalsIgnoreCase("passwordRecovery")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstEmailId", email));
				nameValuePairs.add(new BasicNameValuePair("pstAnswer1", answer1));
				nameValuePairs.add(new BasicNameValuePair("pstAnswer2", answer2));
				nameValuePairs.add(new BasicNameValuePair("pstAnswer3", answer3));
				String passwordRecoveryUrl=AppUtils.passwordRecoveryUrl;
				ret = requester.executeForm(passwordRecoveryUrl, "POST", nameValuePairs, "");
				return ret;
			} else if (action.equalsIgnoreCase("getUserProviderRating")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstProvider_Code", ratedProviderCode));
				nameValuePairs.add(new BasicNameValuePair("pstLike", like));
				nameValuePairs.add(new BasicNameValuePair("pstStar", star));
				nameValuePairs.add(new BasicNameValuePair("pstFeedback", feedback));
				String userProviderRatingUrl=AppUtils.userProviderRatingUrl;
				ret = requester.executeForm(userProviderRatingUrl, "POST", nameValuePairs,token);
				return ret;
			} else if (action.equalsIgnoreCase("passwordUpdateRecovery")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstEmailId", email));
				nameValuePairs.add(new BasicNameValuePair("pstQuestion1", question1));
				nameValuePairs.add(new BasicNameValuePair("pstAnswer1", answer1));
				nameValuePairs.add(new BasicNameValuePair("pstQuestion2", question2));
				nameValuePairs.add(new BasicNameValuePair("pstAnswer2", answer2));
				nameValuePairs.add(new BasicNameValuePair("pstQuestion3", question3));
				nameValuePairs.add(new BasicNameValuePair("pstAnswer3", answer3));
				String updateQaAndPasswordRecoveryUrl=AppUtils.updateQaAndPasswordRecoveryUrl;
				ret = requester.executeForm(updateQaAndPasswordRecoveryUrl, "POST", nameValuePairs, "");
				return ret;
			} else if (action.equals("getPolicyDetails")) {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstNationalId", AppUtils.getStringPref(context, "NationalID"));
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String policyDetailsUrl=AppUtils.policyDetailsUrl;
					ret = requester1.requestJson(policyDetailsUrl, "POST", jsonObject,token);
				} catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if(action.equals("getMemberMenu")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstRole", role);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String memberMenuUrl=AppUtils.memberMenuUrl;
					ret = requester1.requestJson(memberMenuUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			}else if(action.equals("getSettingsMenu")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstRole", role);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String settingsMenuUrl=AppUtils.settingsMenuUrl;
					ret = requester1.requestJson(settingsMenuUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if(action.equals("getGlRequest")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstCardNo",cardNo);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String planCodeSpglUrl=AppUtils.planCodeSpglUrl;
					ret = requester1.requestJson(planCodeSpglUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if(action.equals("getHospitalGlRequest")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstCardNo",cardNo);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String planCodeHospitalGlUrl=AppUtils.planCodeHospitalGlUrl;
					ret = requester1.requestJson(planCodeHospitalGlUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			}else if(action.equals("getPharmacyRequest")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstCardNo",cardNo);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String planCodePharmacyUrl=AppUtils.planCodePharmacyUrl;
					ret = requester1.requestJson(planCodePharmacyUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			}	else if(action.equals("removeProfilePic")){
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstMemId",cardNo);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String removeProfilePicUrl=AppUtils.removeProfilePicUrl;
					ret = requester1.requestJson(removeProfilePicUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			} else if (action.equals("getAgentPolicyDetails")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstUserID", AppUtils.getStringPref(context, "UserID")));
				nameValuePairs.add(new BasicNameValuePair("pstPassword",AppUtils.getStringPref(context, "Password")));
				nameValuePairs.add(new BasicNameValuePair("pastAgentId", AppUtils.getStringPref(context, "agentID")));
				nameValuePairs.add(new BasicNameValuePair("pstNationalId", null));
				nameValuePairs.add(new BasicNameValuePair("pstPolicyNo", ""));
				String policyDetailsByAgentUrl=AppUtils.policyDetailsByAgentUrl;
				ret = requester.executeForm(policyDetailsByAgentUrl,"POST", nameValuePairs, "");
				return ret;
			} else if (action.equals("getCorpPolicyDetails")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstUserID", AppUtils.getStringPref(context, "UserID")));
				nameValuePairs.add(new BasicNameValuePair("pstPassword",AppUtils.getStringPref(context, "Password")));
				nameValuePairs.add(new BasicNameValuePair("pstNationalId", null));
				nameValuePairs.add(new BasicNameValuePair("pstPolicyNo", ""));
				String policyDetailsByCorpUrl=AppUtils.policyDetailsByCorpUrl;
				ret = requester.executeForm(policyDetailsByCorpUrl,"POST", nameValuePairs, "");
				return ret;
			}else if (action.equals("getPolicyinfo")) {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("pstCardNo",cardNo);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String policyInfoUrl=AppUtils.policyInfoUrl;
					ret = requester1.requestJson(policyInfoUrl,"POST",jsonObject,token);
				}catch (Exception ex) {
					ex.printStackTrace();
					ret = null;
				}
				return ret;
			}  else if (action.equals("getDependent")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstPlancode", AppUtils.getStringPref(context, "plan_code"));
				jsonObject.put("pstCardNo",cardNo);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String memberDependentDetailsUrl=AppUtils.memberDependentDetailsUrl;
				ret =requester1.requestJson(memberDependentDetailsUrl,"POST", jsonObject,token);
				return ret;
			}else if (action.equals("getSPGLDependent")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstPlancode", AppUtils.getStringPref(context, "plan_code"));
				jsonObject.put("pstCardNo",cardNo);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String dependentListForGlRequestUrl=AppUtils.dependentListForGlRequestUrl;
				ret =requester1.requestJson(dependentListForGlRequestUrl,"POST", jsonObject,token);
				return ret;
			}else if (action.equalsIgnoreCase("getGlList")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstPlancode", AppUtils.getStringPref(context, "plan_code"));
				jsonObject.put("pstCardNo",cardNo);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String glLetterUrl=AppUtils.glLetterUrl;
				ret =requester1.requestJson(glLetterUrl,"POST", jsonObject,token);
				return ret;
			}else if (action.equalsIgnoreCase("send_healthtips_data")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstUsrID",AppUtils.getStringPref(context, "encUsrIdData"));
				jsonObject.put("pstPlancode", AppUtils.getStringPref(context, "plan_code"));
				jsonObject.put("pstCardNo",cardNo);
				jsonObject.put("pstName",patientName);
				jsonObject.put("pstBmi",bmi);
				jsonObject.put("pstFat",fat);
				jsonObject.put("pstCalBurnied",caloriesBurned);
				jsonObject.put("pstAge","0");
				jsonObject.put("pstWalkingDistanceToday",walkingDistance);
				jsonObject.put("pstStepsToday",steps);
				jsonObject.put("pstGender","M");
				jsonObject.put("pstBloodPressure",bloodPressure);
				jsonObject.put("pstHeartRate",heartRate);
				jsonObject.put("pstHeight",height+""+" cm");
				jsonObject.put("pstHeartRateVariability","0"+" "+"ms");
				jsonObject.put("pstTotalSleep","0"+"h"+" "+"0"+"m");
				jsonObject.put("pstWeight",weight+""+" kg");
				jsonObject.put("pstTemperature","0");
				jsonObject.put("pstFlightsClimbToday","0");
				jsonObject.put("pstLightSleep","0"+"h"+" "+"0"+"m");
				jsonObject.put("pstDeepSleep","0"+"h"+" "+"0"+"m");
				jsonObject.put("pdtDataCaptureDt",captureDate);
				System.out.println("jObj===="+jsonObject);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String dashboardDataUrl=AppUtils.dashboardDataUrl;
				ret = requester1.requestJson(dashboardDataUrl,"POST", jsonObject,token);
				return ret;
			}else if (action.equalsIgnoreCase("send_my_activities_measurements")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstUsrID",AppUtils.getStringPref(context, "encUsrIdData"));
				jsonObject.put("pstPlancode", AppUtils.getStringPref(context, "plan_code"));
				jsonObject.put("pstCardNo",cardNo);
				jsonObject.put("pstName",patientName);
				jsonObject.put("pstBmi",bmi);
				jsonObject.put("pstFat",fat);
				jsonObject.put("pstCalBurnied",caloriesBurned);
				jsonObject.put("pstAge",age);
				jsonObject.put("pstWalkingDistanceToday",walkingDistance);
				jsonObject.put("pstStepsToday",steps);
				jsonObject.put("pstGender",gender);
				jsonObject.put("pstBloodPressure",bloodPressure);
				jsonObject.put("pstHeartRate",heartRate);
				jsonObject.put("pstHeight",height);
				jsonObject.put("pstHeartRateVariability",heartRateVariability);
				jsonObject.put("pstTotalSleep",totalSleep);
				jsonObject.put("pstWeight",weight);
				jsonObject.put("pstTemperature",temperature);
				jsonObject.put("pstFlightsClimbToday",flightsClimbed);
				jsonObject.put("pstLightSleep",lightSleep);
				jsonObject.put("pstDeepSleep",deepSleep);
				jsonObject.put("pdtDataCaptureDt",captureDate);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String dashboardDataUrl=AppUtils.dashboardDataUrl;
				ret = requester1.requestJson(dashboardDataUrl,"POST", jsonObject,token);
				return ret;
			}else if (action.equalsIgnoreCase("post_dashboard_list")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstUsrID",AppUtils.getStringPref(context, "encUsrIdData"));
				jsonObject.put("pdtDataCaptureDt",cardNo);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String dashboardListUrl=AppUtils.dashboardListUrl;
				ret = requester1.requestJson(dashboardListUrl,"POST", jsonObject,token);
				return ret;
			}
			else if (action.equals("getPolicyinfoAgent")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstUserID", AppUtils.getStringPref(context, "UserID")));
				nameValuePairs.add(new BasicNameValuePair("pstPassword",AppUtils.getStringPref(context, "Password")));
				nameValuePairs.add(new BasicNameValuePair("pstNationalId", nationalId));
				nameValuePairs.add(new BasicNameValuePair("pstPolicyNo", policyNo));
				String policyInfoUrl=AppUtils.policyInfoUrl;
				ret = requester.executeForm(policyInfoUrl,"POST", nameValuePairs, "");
				return ret;
			} else if(action.equals("getMemberEntitlementForGoldmember")){
				jsonObject = new JSONObject();
				jsonObject.put("pstUserID", AppUtils.getStringPref(context, "UserID"));
				jsonObject.put("pstPassword",AppUtils.getStringPref(context, "Password"));
				jsonObject.put("pstCardNo", policyNo);
				jsonObject.put("pstPolicyNo", plan);
				jsonObject.put("pstPaln", nationalId);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String memberEntitlementGoldmemberUrl=AppUtils.memberEntitlementGoldmemberUrl;
				ret = requester1.requestJson(memberEntitlementGoldmemberUrl,"POST", jsonObject,"");
				return ret;
			} else if(action.equals("getMemberEntitlement")) {
				jsonObject = new JSONObject();
				jsonObject.put("pstCardNo", cardNo);
				jsonObject.put("pstPaln", plan);
				TokenJsonRequester requester1 = new TokenJsonRequester(context);
				String memberEntitlementUrl=AppUtils.memberEntitlementUrl;
				ret = requester1.requestJson(memberEntitlementUrl, "POST", jsonObject,token);
				return ret;
			}else if (action.equals("getAgentMemberEntitlement")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstUserID", AppUtils.getStringPref(context, "UserID")));
				nameValuePairs.add(new BasicNameValuePair("pstPassword", AppUtils.getStringPref(context, "Password")));
				nameValuePairs.add(new BasicNameValuePair("pstNationalId", nationalId));
				nameValuePairs.add(new BasicNameValuePair("pstPolicyNo", policyNo));
				nameValuePairs.add(new BasicNameValuePair("pstPaln", plan));
				System.out.println(AppUtils.memberEntitlementV2Url);
				System.out.println("nameValuePairs "+nameValuePairs.subList(2, nameValuePairs.size()));
				String memberEntitlementV2Url=AppUtils.memberEntitlementV2Url;
				ret = requester.executeForm(memberEntitlementV2Url, "POST", nameValuePairs,"");
				return ret;
			} else if (action.equals("getGL")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstPlancode", AppUtils.getStringPref(context, "plan_code")));
				String medicalVisitGlUrl=AppUtils.medicalVisitGlUrl;
				ret = requester.executeForm(medicalVisitGlUrl, "POST", nameValuePairs, token);
				return ret;
			}else if (action.equals("viewglletters")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstClaimsid", claimsId));
				String glDocumentOnClaimsIdUrl=AppUtils.glDocumentOnClaimsIdUrl;
				ret = requester.executeForm(glDocumentOnClaimsIdUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("postClaimListforMedicalChit")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstPlancode", AppUtils.getStringPref(context, "plan_code")));
				String claimListForMedicalChitUrl=AppUtils.claimListForMedicalChitUrl;
				ret = requester.executeForm(claimListForMedicalChitUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getInPatient")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String medicalVisitIpUrl=AppUtils.medicalVisitIpUrl;
				ret = requester.executeForm(medicalVisitIpUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getGP")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String medicalVisitGpUrl=AppUtils.medicalVisitGpUrl;
				ret = requester.executeForm(medicalVisitGpUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getOPSP")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String medicalVisitOpspUrl=AppUtils.medicalVisitOpspUrl;
				ret = requester.executeForm(medicalVisitOpspUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getClaim")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstPlancode", AppUtils.getStringPref(context, "plan_code")));
				String medicalVisitClaimsUrl=AppUtils.medicalVisitClaimsUrl;
				ret = requester.executeForm(medicalVisitClaimsUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getReimbursementClaim")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String medicalVisitClaimsGoldmemberUrl=AppUtils.medicalVisitClaimsGoldmemberUrl;
				ret = requester.executeForm(medicalVisitClaimsGoldmemberUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getPharmacy")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String medicalVisitPharmacyUrl=AppUtils.medicalVisitPharmacyUrl;
				ret = requester.executeForm(medicalVisitPharmacyUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equalsIgnoreCase("postCoverageRelatedClaim")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstPalnCode", AppUtils.getStringPref(context, "plan_code")));
				nameValuePairs.add(new BasicNameValuePair("pstCoverage", coverage));
				nameValuePairs.add(new BasicNameValuePair("pstStartDate",startDate));
				nameValuePairs.add(new BasicNameValuePair("pstEndDate", endDate));
				String coverageRelatedClaimsUrl=AppUtils.coverageRelatedClaimsUrl;
				ret = requester.executeForm(coverageRelatedClaimsUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("chagepassword")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("OldPassword", oldPassword));
				nameValuePairs.add(new BasicNameValuePair("NewPassword", newPassword));
				String updatePasswordUrl=AppUtils.updatePasswordUrl;
				ret = requester.executeForm(updatePasswordUrl, "POST", nameValuePairs, token);
				return ret;
			}else if (action.equals("GetYouTubeLink")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				String hospitalGuideSecureUrl=AppUtils.hospitalGuideSecureUrl;
				ret = requester.executeForm(hospitalGuideSecureUrl, "GET", nameValuePairs, "");
				return ret;
			}else if (action.equals("getVirtualCardDetails")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstPlancode", plan));
				String virtualCardDashboardUrl=AppUtils.virtualCardDashboardUrl;
				ret = requester.executeForm(virtualCardDashboardUrl, "POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("updateDisplayName")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstMemId", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstDisplayName", plan));
				String displayNameUrl=AppUtils.displayNameUrl;
				ret = requester.executeForm(displayNameUrl, "POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("getVirtualCardDetails2")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstPlancode", AppUtils.getStringPref(context, "plan_code")));
				String virtualCardUrl=AppUtils.virtualCardUrl;
				ret = requester.executeForm(virtualCardUrl, "POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("getPlanCode")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String planCodeUrl=AppUtils.planCodeUrl;
				ret = requester.executeForm(planCodeUrl, "POST", nameValuePairs,token);
				return ret;
			} else if (action.equals("getQRCODE")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("pstProviderCode", providerCode));
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String qrMobileInquiryUrl=AppUtils.qrMobileInquiryUrl;
				ret = requester.executeForm(qrMobileInquiryUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getQRCODERegistration")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstProviderCode", providerCode));
				nameValuePairs.add(new BasicNameValuePair("pstCoverageCode", ""));
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				String qrMobileRegistrationUrl=AppUtils.qrMobileRegistrationUrl;
				ret = requester.executeForm(qrMobileRegistrationUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getClaimForms")) {
				nameValuePairs = new ArrayList<>();
				String downloadClaimFormsUrl=AppUtils.downloadClaimFormsUrl;
				ret = requester.executeForm(downloadClaimFormsUrl, "GET", nameValuePairs,token);
				return ret;
			} else if (action.equals("getUserCard")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", userId));
				String userCardUrl=AppUtils.userCardUrl;
				ret = requester.executeForm(userCardUrl, "POST", nameValuePairs,token);
				return ret;
			} else if (action.equals("getReimbursementHospitalDetails")) {
				nameValuePairs = new ArrayList<>();
				String providerForReimbursementClaimUrl=AppUtils.providerForReimbursementClaimUrl;
				ret = requester.executeForm(providerForReimbursementClaimUrl, "GET", nameValuePairs, token);
				return ret;
			} else if (action.equals("getHospitalDetails")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstplan", plan));
				nameValuePairs.add(new BasicNameValuePair("pstCorpCode", AppUtils.getStringPref(context, "CorpCode")));
				String hospitalUrl=AppUtils.hospitalUrl;
				ret = requester.executeForm(hospitalUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getCoverage")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo", name));
				nameValuePairs.add(new BasicNameValuePair("pstplan", pin));
				nameValuePairs.add(new BasicNameValuePair("pstCorpCode", AppUtils.getStringPref(context, "CorpCode")));
				nameValuePairs.add(new BasicNameValuePair("pstprovider", password));
				String coverageUrl=AppUtils.coverageUrl;
				ret = requester.executeForm(coverageUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getPhysician")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstprovider", userId));
				String physicianUrl=AppUtils.physicianUrl;
				ret = requester.executeForm(physicianUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getDiagnosis")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("fstAdmissionDate", admissionDate));
				String diagnosisUrl=AppUtils.diagnosisUrl;
				ret = requester.executeForm(diagnosisUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getDiagnosisFromSp")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("fstAdmissionDate", admissionDate));
				String diagnosisFromSpUrl=AppUtils.diagnosisFromSpUrl;
				ret = requester.executeForm(diagnosisFromSpUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("PostDiagnosisbyCoverage")) {
				if (formParams != null && formParams.size() > 0){
					nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fstAdmissionDate", formParams.get("fstAdmissionDate")));
					nameValuePairs.add(new BasicNameValuePair("fstCoverage", formParams.get("fstCoverage")));
					String diagnosisByCoverageUrl=AppUtils.diagnosisByCoverageUrl;
					ret = requester.executeForm(diagnosisByCoverageUrl, "POST", nameValuePairs, token);
					return ret;
				}
			} else if (action.equals("getLogout")) {
				nameValuePairs = new ArrayList<>();
				String invalidateTokenUrl=AppUtils.invalidateTokenUrl;
				ret = requester.executeForm(invalidateTokenUrl, "GET", nameValuePairs,token);
				return ret;
			}
			else if (action.equals("getFileUploadError")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstIClaimId", claimId));
				nameValuePairs.add(new BasicNameValuePair("pstErrormsg", errorMessage));
				String deactivateIclaimUrl=AppUtils.deactivateIclaimUrl;
				ret = requester.executeForm(deactivateIclaimUrl, "POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("getHealthAdvisorySpinnerData")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("authcode", authCode));
				nameValuePairs.add(new BasicNameValuePair("action", actionType));
				String healthAdvisoryPhpUrl=AppUtils.healthAdvisoryPhpUrl;
				ret = requester.executeForm(healthAdvisoryPhpUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("getPharmacyDetails")) {
				nameValuePairs=new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo",cardNo));
				nameValuePairs.add(new BasicNameValuePair("pstplan", plan));
				nameValuePairs.add(new BasicNameValuePair("pstCorpCode", AppUtils.getStringPref(context, "CorpCode")));
				String pharmacyUrl=AppUtils.pharmacyUrl;
				ret = requester.executeForm(pharmacyUrl, "POST", nameValuePairs, token);
				System.out.println("getPharmacyDetails============" + ret);
				return ret;
			} else if (action.equals("getDeliveryAddress")) {
				nameValuePairs=new ArrayList<>();
				String deliveryTypeUrl=AppUtils.deliveryTypeUrl;
				ret = requester.executeForm(deliveryTypeUrl, "GET", nameValuePairs, token);
				return ret;
			} else if (action.equals("getAdmissionType")) {
				nameValuePairs=new ArrayList<>();
				String admissionTypeUrl=AppUtils.admissionTypeUrl;
				ret = requester.executeForm(admissionTypeUrl, "GET", nameValuePairs, token);
				return ret;
			}  else if (action.equals("getHealthMagazine")) {
				nameValuePairs=new ArrayList<>();
				String webMdHealthMagazineUrl=AppUtils.webMdHealthMagazineUrl;
				ret = requester.executeForm(webMdHealthMagazineUrl, "GET", nameValuePairs, token);
				return ret;
			}  else if (action.equals("healthtips_new")) {
				nameValuePairs=new ArrayList<>();
				String healthTipsUrl=AppUtils.healthTipsUrl;
				ret = requester.executeForm(healthTipsUrl, "GET", nameValuePairs, token);
				return ret;
			} else if (action.equals("submitglrequest")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("fstPolicyNo", policyNo));
				nameValuePairs.add(new BasicNameValuePair("fstPlan", AppUtils.getStringPref(context, "planCode")));
				nameValuePairs.add(new BasicNameValuePair("fstDocRcvDt", docReceivedDate));
				nameValuePairs.add(new BasicNameValuePair("fstHospital", hospital));
				nameValuePairs.add(new BasicNameValuePair("fstPhysician", physician));
				nameValuePairs.add(new BasicNameValuePair("fstPrimaryDiagnosis", primaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstSecondaryDiagnosis", secondaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstThirdDiagnosis", thirdDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstMobileNo", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("fstRemarks", remarks));
				String onlineGlRequestUrl=AppUtils.onlineGlRequestUrl;
				ret = requester.executeForm(onlineGlRequestUrl, "POST", nameValuePairs,token);
				return ret;
			} else if (action.equals("submitclaimrequest")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("fstPolicyNo", policyNo));
				nameValuePairs.add(new BasicNameValuePair("fstPlan", AppUtils.getStringPref(context, "planCode")));
				nameValuePairs.add(new BasicNameValuePair("fstDocRcvDt", docReceivedDate));
				nameValuePairs.add(new BasicNameValuePair("fstHospital", hospital));
				nameValuePairs.add(new BasicNameValuePair("fstPrimaryDiagnosis", primaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstMobileNo", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("fstRemarks", remarks));
				nameValuePairs.add(new BasicNameValuePair("fstInvoiceNo", invoiceNo));
				nameValuePairs.add(new BasicNameValuePair("fstAmount", amount));
				nameValuePairs.add(new BasicNameValuePair("fstMedication", medication));
				nameValuePairs.add(new BasicNameValuePair("fstConsulation", consultation));
				nameValuePairs.add(new BasicNameValuePair("fstotherchanges", otherChanges));
				nameValuePairs.add(new BasicNameValuePair("fstprovidername", providerName));
				nameValuePairs.add(new BasicNameValuePair("fstCoverageCode", coverageCode));
				String reimbursementClaimUrl=AppUtils.reimbursementClaimUrl;
				ret = requester.executeForm(reimbursementClaimUrl, "POST", nameValuePairs,token);
				return ret;
			} else if (action.equals("submitpharmacyrequest")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("fstPolicyNo", policyNo));
				nameValuePairs.add(new BasicNameValuePair("fstPlan", AppUtils.getStringPref(context, "planCode")));
				nameValuePairs.add(new BasicNameValuePair("fstDocRcvDt", docReceivedDate));
				nameValuePairs.add(new BasicNameValuePair("fstHospital", hospital));
				nameValuePairs.add(new BasicNameValuePair("fstDeliveryAddress", address));
				nameValuePairs.add(new BasicNameValuePair("fstPrimaryDiagnosis", primaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstSecondaryDiagnosis", secondaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstThirdDiagnosis", thirdDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstMobileNo", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("fstRemarks", remarks));
				String pharmacyClaimUrl=AppUtils.pharmacyClaimUrl;
				ret = requester.executeForm(pharmacyClaimUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equals("submitTeleConsultRequest")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("fstPlan", policyNo));
				nameValuePairs.add(new BasicNameValuePair("fstDateofConsult", docReceivedDate));
				nameValuePairs.add(new BasicNameValuePair("fstModeofConsult", hospital));
				nameValuePairs.add(new BasicNameValuePair("fstSymptoms", physician));
				nameValuePairs.add(new BasicNameValuePair("fstBP", primaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstTemp", secondaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstPulse", thirdDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstPastmedicalHistory", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("fstMobileNo", remarks));
				nameValuePairs.add(new BasicNameValuePair("fstDrugAllergy", address));
				String teleHealthRequestUrl=AppUtils.teleHealthRequestUrl;
				ret = requester.executeForm(teleHealthRequestUrl, "POST", nameValuePairs, token);
				return ret;
			} else if (action.equalsIgnoreCase("submitadmissionglrequest")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fstCardNo", cardNo));
				nameValuePairs.add(new BasicNameValuePair("fstPlan", AppUtils.getStringPref(context, "planCode")));
				nameValuePairs.add(new BasicNameValuePair("fstDocRcvDt", docReceivedDate));
				nameValuePairs.add(new BasicNameValuePair("fstHospital", hospital));
				nameValuePairs.add(new BasicNameValuePair("fstPhysician", physician));
				nameValuePairs.add(new BasicNameValuePair("fstPrimaryDiagnosis", primaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstSecondaryDiagnosis", secondaryDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstThirdDiagnosis", thirdDiagnosis));
				nameValuePairs.add(new BasicNameValuePair("fstMobileNo", mobileNo));
				nameValuePairs.add(new BasicNameValuePair("fstRemarks", remarks));
				nameValuePairs.add(new BasicNameValuePair("fstAdmissionType", address));
				String onlineHospitalAdmissionGlRequestUrl=AppUtils.onlineHospitalAdmissionGlRequestUrl;
				ret = requester.executeForm(onlineHospitalAdmissionGlRequestUrl, "POST", nameValuePairs,token);
				return ret;
			} else if (action.equals("submitFile1")) {
				JSONObject jObj = new JSONObject();
				try{
					jObj.put("pstClaimId", claimId);
					jObj.put("pstMemId", memberId);
					// A zero-length file gives an empty array and an empty encoded string, and the
					// request is still sent.
					int size = (int) uploadFile.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(new FileInputStream(uploadFile));
						buf.read(bytes, 0, bytes.length);
						buf.close();
						if(uploadFile.getName() != null){
							jObj.put("pstUploadFileName",uploadFile.getName());
						}
						String value = Base64.encodeToString(bytes, Base64.DEFAULT);
						jObj.put("pstUploadFileData", value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String onlineClaimFileUrl=AppUtils.onlineClaimFileUrl;
					ret=requester1.requestJson(onlineClaimFileUrl,"POST",jObj,token);
					System.out.println("submitFile1 json============"+ret);
				}
				catch(Exception exception){}
				return ret;
			}else if (action.equalsIgnoreCase("submit_MC_Chit")) {
				JSONObject jObj = new JSONObject();
				try{
					jObj.put("pstClaimID", claimId);
					jObj.put("pstCardNo", cardNo);
					int size = (int) uploadFile.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(new FileInputStream(uploadFile));
						buf.read(bytes, 0, bytes.length);
						buf.close();
						if(uploadFile.getName() != null){
							jObj.put("pstUploadFileName",uploadFile.getName());
						}
						String value = Base64.encodeToString(bytes, Base64.DEFAULT);
						jObj.put("pstUploadFileData", value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return null;
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String medicalChitUrl=AppUtils.medicalChitUrl;
					ret=requester1.requestJson(medicalChitUrl,"POST",jObj,token);
					Log.e("iclaim responsvcard", "" + jObj);
					Log.e("iclaim card", "" + ret);
					Log.e("fileresponse", ret.toString());
					System.out.println("submitFile1 json============"+ret);
				}
				catch(Exception exception){}
				return ret;
			}
			else if (action.equals("viewgldetails")) {
				jsonObject=new JSONObject();
				try{
					jsonObject.put("pstCardNo", nationalId);
					jsonObject.put("pstType", "02");
					jsonObject.put("PageNo", policyNo);
					jsonObject.put("PageSize", plan);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String onlineClaimRecordsUrl=AppUtils.onlineClaimRecordsUrl;
					ret = requester1.requestJson(onlineClaimRecordsUrl,"POST",jsonObject,token);
					System.out.println("viewgldetails json============" + ret);
				}
				catch (Exception e){}
				return ret;
			}else if (action.equals("viewadmissiongldetails")) {
				jsonObject=new JSONObject();
				try{
					jsonObject.put("pstCardNo",nationalId);
					jsonObject.put("pstType","04");
					jsonObject.put("PageNo", policyNo);
					jsonObject.put("PageSize", plan);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String onlineClaimRecordsUrl=AppUtils.onlineClaimRecordsUrl;
					ret =requester1.requestJson(onlineClaimRecordsUrl,"POST",jsonObject,token);
					System.out.println("viewadmissiongldetails json============"+ret);
				}
				catch (Exception e){}
				return ret;
			}else if (action.equals("viewteleconsultdetails")) {
				jsonObject=new JSONObject();
				try{
					jsonObject.put("pstCardNo",nationalId);
					jsonObject.put("pstType","05");
					jsonObject.put("PageNo", policyNo);
					jsonObject.put("PageSize", plan);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String onlineClaimRecordsUrl=AppUtils.onlineClaimRecordsUrl;
					ret =requester1.requestJson(onlineClaimRecordsUrl,"POST",jsonObject,token);
					System.out.println("viewteleconsultdetailsjson============" + ret);
				}
				catch (Exception e){
				}
				return ret;
			}else if (action.equals("viewclaimdetails")) {
				jsonObject=new JSONObject();
				try{
					jsonObject.put("pstCardNo",nationalId);
					jsonObject.put("pstType","01");
					jsonObject.put("PageNo", policyNo);
					jsonObject.put("PageSize", plan);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String onlineClaimRecordsUrl=AppUtils.onlineClaimRecordsUrl;
					ret =requester1.requestJson(onlineClaimRecordsUrl,"POST",jsonObject,token);
					System.out.println("viewclaimdetails json============"+ret);
				}catch (Exception e){
				}
				return ret;
			}else if (action.equals("viewcpharmacydetails")) {
				jsonObject=new JSONObject();
				try{
					jsonObject.put("pstCardNo",nationalId);
					jsonObject.put("pstType","03");
					jsonObject.put("PageNo", policyNo);
					jsonObject.put("PageSize", plan);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String onlineClaimRecordsUrl=AppUtils.onlineClaimRecordsUrl;
					ret =requester1.requestJson(onlineClaimRecordsUrl,"POST",jsonObject,token);
					System.out.println("viewcpharmacydetails json============"+ret);
				}
				catch (Exception e){
				}
				return ret;
			}else if (action.equals("getMenuForAgentandCorporate")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstUsrID", AppUtils.getStringPref(context, "UserID")));
				nameValuePairs.add(new BasicNameValuePair("pstPassword",AppUtils.getStringPref(context, "Password")));
				nameValuePairs.add(new BasicNameValuePair("pstMemberType", cardNo));
				String menuForAgentCorporateUrl=AppUtils.menuForAgentCorporateUrl;
				ret =requester.executeForm(menuForAgentCorporateUrl,"POST", nameValuePairs,"");
				System.out.println("Agent menu json============"+ret);
				return ret;
			}else if (action.equals("viewglletter")) {
				jsonObject=new JSONObject();
				try{
					jsonObject.put("pstCardNo",cardNo);
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String viewGlLetterUrl=AppUtils.glDocumentUrl;
					ret =requester1.requestJson(viewGlLetterUrl,"POST",jsonObject,token);
					Log.e("viewglletter response",""+ret);
				}
				catch (Exception e){
				}
				return ret;
			}else if (action.equals("viewteleconsultappointment")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo",nationalId));
				nameValuePairs.add(new BasicNameValuePair("PageNo",policyNo));
				nameValuePairs.add(new BasicNameValuePair("PageSize",plan));
				String teleAppointmentsUrl=AppUtils.teleAppointmentsUrl;
				ret=requester.executeForm(teleAppointmentsUrl,"POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("prescription")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo",nationalId));
				nameValuePairs.add(new BasicNameValuePair("PageNo",policyNo));
				nameValuePairs.add(new BasicNameValuePair("PageSize",plan));
				String telePrescriptionUrl=AppUtils.telePrescriptionUrl;
				ret=requester.executeForm(telePrescriptionUrl,"POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("elab")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo",nationalId));
				nameValuePairs.add(new BasicNameValuePair("PageNo",policyNo));
				nameValuePairs.add(new BasicNameValuePair("PageSize",plan));
				String teleLabUrl=AppUtils.teleLabUrl;
				ret=requester.executeForm(teleLabUrl,"POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("referral")) {
				nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("pstCardNo",nationalId));
				nameValuePairs.add(new BasicNameValuePair("PageNo",policyNo));
				nameValuePairs.add(new BasicNameValuePair("PageSize",plan));
				String teleReferralUrl=AppUtils.teleReferralUrl;
				ret=requester.executeForm(teleReferralUrl,"POST", nameValuePairs,token);
				return ret;
			}else if (action.equals("disclaimer")) {
				nameValuePairs = new ArrayList<>();
				String disclaimerUrl=AppUtils.disclaimerUrl;
				ret =requester.executeForm(disclaimerUrl,"GET", nameValuePairs,"");
				System.out.println("disclaimer json============"+ret);
				return ret;
			}else if (action.equals("terms")) {
				nameValuePairs = new ArrayList<>();
				String termsUrl=AppUtils.termsUrl;
				ret =requester.executeForm(termsUrl,"GET", nameValuePairs,"");
				System.out.println("terms_url json============"+ret);
				return ret;
			}else if (action.equals("health_tips")) {
				nameValuePairs = new ArrayList<>();
				String healthTipsUrl=AppUtils.healthTipsUrl;
				ret =requester.executeForm(healthTipsUrl,"GET", nameValuePairs,"");
				System.out.println("health_tips json============"+ret);
				return ret;
			}else if (action.equals("aboutus")) {
				nameValuePairs = new ArrayList<>();
				String aboutUsUrl=AppUtils.aboutUsUrl;
				ret =requester.executeForm(aboutUsUrl,"GET", nameValuePairs,"");
				System.out.println("aboutus json============"+ret);
				return ret;
			}else if (action.equals("GetHospitalGuide")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				String hospitalGuideUrl=AppUtils.hospitalGuideUrl;
				ret = requester.executeForm(hospitalGuideUrl, "GET", nameValuePairs, token);
				return ret;
			}else if (action.equals("hospital_guide")) {
				nameValuePairs = new ArrayList<NameValuePair>();
				String hospitalGuideUrl=AppUtils.hospitalGuideUrl;
				ret = requester.executeForm(hospitalGuideUrl, "GET", nameValuePairs,token);
				return ret;
			}else if (action.equals("age_group")) {
				jsonObject=new JSONObject();
				JsonRequester requester1 = new JsonRequester(context);
				String ageGroupUrl=AppUtils.ageGroupUrl+"?cardNo="+userId+"&memberControlNo="+password;
				ret =requester1.requestJson(ageGroupUrl,"GET", jsonObject,token);
				System.out.println("AgeGroup json============"+ret);
				return ret;
			}else if (action.equals("pregnancy_data")) {
				jsonObject=new JSONObject();
				JsonRequester requester1 = new JsonRequester(context);
				String pregnancyUrl=AppUtils.pregnancyUrl+"?cardNo="+userId+"&memberControlNo="+password;
				ret =requester1.requestJson(pregnancyUrl,"GET", jsonObject,token);
				System.out.println("pregnancy json============"+ret);
				return ret;
			}else if (action.equals("country_list")) {
				jsonObject=new JSONObject();
				JsonRequester requester1 = new JsonRequester(context);
				String countryUrl=AppUtils.countryUrl+"?cardNo="+userId+"&memberControlNo="+password;
				ret =requester1.requestJson(countryUrl,"GET", jsonObject,token);
				System.out.println("Country json============"+ret);
				return ret;
			}else if (action.equals("symptom_list")) {
				jsonObject=new JSONObject();
				JsonRequester requester1 = new JsonRequester(context);
				String predictiveTextUrl=AppUtils.predictiveTextUrl+"?cardNo="+userId+"&memberControlNo="+password;
				ret =requester1.requestJson(predictiveTextUrl,"GET", jsonObject,token);
				System.out.println("Symptom json============"+ret);
				return ret;
			}else if (action.equals("possible_causes")) {
				jsonObject=new JSONObject();
				jsonObject.put("age_id", age);
				jsonObject.put("gender",gender);
				jsonObject.put("country_id",countryId);
				jsonObject.put("symptoms",symptoms);
				jsonObject.put("pregnant_id", pregnantId);
				JsonRequester requester1 = new JsonRequester(context);
				String diagnosesUrl=AppUtils.diagnosesUrl+"?cardNo="+cardNo+"&memberControlNo="+memberControlNo;
				ret =requester1.requestJson(diagnosesUrl,"POST", jsonObject,token);
				System.out.println("Possible json============"+ret);
				return ret;
			}else if (action.equals("triage_questionnaire")) {
				jsonObject=new JSONObject();
				jsonObject.put("q1", cardNo);
				jsonObject.put("q2",policyNo);
				jsonObject.put("q3",docReceivedDate);
				jsonObject.put("q4",hospital);
				jsonObject.put("q5",diagnosis);
				jsonObject.put("q6",primaryDiagnosis);
				jsonObject.put("q7",secondaryDiagnosis);
				jsonObject.put("templateUrl",thirdDiagnosis);
				JsonRequester requester1 = new JsonRequester(context);
				String triageUrl=AppUtils.triageUrl+"?cardNo="+mobileNo+"&memberControlNo="+remarks;
				ret =requester1.requestJson(triageUrl,"POST", jsonObject,token);
				System.out.println("Ques json============"+ret);
				return ret;
			}else if (action.equals("uploadPhoto")) {
				JSONObject pJsonDataObj = new JSONObject();
				try {
					pJsonDataObj.put("pstMemId", memberId);
					int size = (int) uploadFile.length();
					byte[] bytes = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(new FileInputStream(uploadFile));
						buf.read(bytes, 0, bytes.length);
						buf.close();
						if(uploadFile.getName() != null){
							pJsonDataObj.put("UploadFileName",uploadFile.getName());
						}
						String value = Base64.encodeToString(bytes, Base64.DEFAULT);
						pJsonDataObj.put("pstUploadFileData", value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String profilePicUrl=AppUtils.profilePicUrl;
					ret=requester1.requestJson(profilePicUrl,"POST",pJsonDataObj,token);
					System.out.println("Upload Photo JSON============"+ret);
				}
				catch(Exception e){
				}
				return ret;
			}
			else if (action.equals("policy_details")) {
				if (formParams != null && formParams.size() > 0){
					nameValuePairs = new ArrayList<>();
					nationalIdNumber=formParams.get("pstNationalId");
					nameValuePairs.add(new BasicNameValuePair("pstNationalId", nationalIdNumber));
					String policyDetailsSecondaryUrl=AppUtils.policyDetailsSecondaryUrl;
					ret = requester.executeForm(policyDetailsSecondaryUrl, "POST", nameValuePairs, token);
					return ret;
				}
			}else if(action.equals("forgot_password_send_otp")) {
				if(extraParams != null){
					JSONObject pJsonDataObj = new JSONObject();
					pJsonDataObj.put("pstUsrid",extraParams.get("pstUsrid"));
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String memberVerifyForgotPasswordUrl=AppUtils.memberVerifyForgotPasswordUrl;
					ret=requester1.requestJson(memberVerifyForgotPasswordUrl,"POST",pJsonDataObj,token);
					System.out.println("forgot_password_send_otp json============"+ret);
					return ret;
				}
			}else if(action.equals("forgot_password_verify_otp")){
				if(extraParams != null) {
					JSONObject pJsonDataObj = new JSONObject();
					pJsonDataObj.put("pstUsrid",extraParams.get("pstUsrid"));
					pJsonDataObj.put("pstOTP",extraParams.get("pstOTP"));
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String verifyOtpForForgotPasswordUrl=AppUtils.verifyOtpForForgotPasswordUrl;
					ret=requester1.requestJson(verifyOtpForForgotPasswordUrl,"POST",pJsonDataObj,token);
					System.out.println("forgot_password_verify_otp json============"+ret);
					return ret;
				}
			}else if(action.equals("forgot_password_change_password")){
				if(extraParams != null) {
					JSONObject pJsonDataObj = new JSONObject();
					pJsonDataObj.put("pstUsrid",extraParams.get("pstUsrid"));
					pJsonDataObj.put("pstNewPassword",extraParams.get("pstNewPassword"));
					pJsonDataObj.put("pstNewVerifypass",extraParams.get("pstNewVerifypass"));
					TokenJsonRequester requester1 = new TokenJsonRequester(context);
					String forgotPasswordWithMobileUrl=AppUtils.forgotPasswordWithMobileUrl;
					ret=requester1.requestJson(forgotPasswordWithMobileUrl,"POST",pJsonDataObj,token);
					System.out.println("forgot_password_change_password json============"+ret);
					return ret;
				}
			}
			// Reached by unmatched actions and by guarded branches whose formParams or extraParams
			// were absent or empty.
			return null;
		}
		catch (Exception e) {
			System.out.println(e);
			return e.getLocalizedMessage();
		}
	}

	/**
	 * Runs on the worker thread. The request is defined entirely by fields set in the constructor,
	 * so execute() can be called with no arguments.
	 */
	@Override
	public Object doInBackground(String... params) {
		return executeRequest();
	}

	/**
	 * Runs on the UI thread after doInBackground. It dismisses the dialog first so the listener
	 * never runs under it. An exception thrown by the listener is caught and printed, not
	 * rethrown.
	 */
	@Override
	public void onPostExecute(Object result) {
		try{
			if ((progressDialog != null)&& progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (listener != null) {
				listener.onTaskFisnishGettingData(result);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread before doInBackground. Four actions show no dialog, two uploads and
	 * three submit actions get their own messages, getMemberMenu shows none, and every other
	 * action gets a generic non-cancelable dialog.
	 */
	@Override
	public void onPreExecute() {
		if (action.equals("registerDevice")||action.equals("getVirtualCardDetails")||
				action.equalsIgnoreCase("send_healthtips_data")||action.equalsIgnoreCase("send_my_activities_measurements")) {
			// these run silently, without a progress dialog
		} else if (action.equals("submitFile1")||action.equalsIgnoreCase("submit_MC_Chit")) {
			// Non-cancelable, so the user cannot dismiss it by tapping outside or pressing Back.
			// Only onPostExecute removes it.
			progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please wait...submitting file");
			progressDialog.show();
		} else if (action.equals("submitglrequest") || action.equals("submitclaimrequest") || action.equals("submitpharmacyrequest")) {
			progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please wait...retrieving claim id");
			progressDialog.show();
		} else if (action.equals("getMemberMenu")){
			// menu loads without a progress dialog
		} else {

			progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setCancelable(false);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please wait...");
			progressDialog.show();

		}
	}

	/**
	 * Receives the result on the UI thread. It may be a requester result, null, or an error
	 * message String, so implementations must check the type. The method name is spelled as
	 * declared.
	 */
	public interface TaskListener {
		public void onTaskFisnishGettingData(Object result);
	}


}
