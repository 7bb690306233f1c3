/*
 * Central static helpers: endpoint addresses built from three base URLs that system properties can
 * override, storage in one private SharedPreferences file, and small UI helpers for snackbars and
 * dialogs. The URL fields are computed once, when the class loads, in the order they are declared,
 * so each derived field captures whatever its base held at that moment. The preference getters and
 * setters all use the same file. openHomeActivity reads stored login values from that file and
 * forwards them to the home screen as intent extras. The dialog helpers build an AlertDialog and
 * show it at once on the given context.
 */
package app.lantarix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * The base is read once from the JVM system property of the same name, and the literal is used
     * only when that property is unset. Concatenation adds no separator, so an override without a
     * trailing slash runs the base and the endpoint name together.
     */
    public static String apiBaseUrl = System.getProperty("apiBaseUrl", "https://health-portal.example/api/");

  public static String secureApiBaseUrl = System.getProperty("secureApiBaseUrl", "https://mobile-gateway.example/eccsmobileapir4/api/mobile/");

  /**
   * The site root feeds both tokenUrl and optimalHealthApiUrl, so overriding it moves every
   * address derived from them.
   */
  public static String siteBaseUrl = System.getProperty("siteBaseUrl", "https://health-portal.example/");

  /**
   * Static initializers run top to bottom, so siteBaseUrl is already set here. Every endpoint
   * field below depends on this one being set first. Reassigning siteBaseUrl later does not
   * rebuild this value or the values derived from it.
   */
  public static String optimalHealthApiUrl = siteBaseUrl + "api/OptimalHealthv2/";

  /**
   * The token endpoint sits directly under the site root, not under the api path.
   */
  public static String tokenUrl = siteBaseUrl + "GetToken";

  /**
   * Each field from here on is optimalHealthApiUrl plus an endpoint name, for example site root +
   * api/OptimalHealthv2/ + PostAuthenticateMember.
   */
  public static String authenticateMemberUrl = optimalHealthApiUrl + "PostAuthenticateMember";

  public static String registrationWithMobileUrl = optimalHealthApiUrl + "PostRegistrationWithMobile";

  public static String policyDetailsUrl = optimalHealthApiUrl + "PostPolicyDetails";

  public static String memberMenuUrl = optimalHealthApiUrl + "PostMemberMenu";

  public static String displayNameUrl = optimalHealthApiUrl + "PostDisplayName";

  public static String settingsMenuUrl = optimalHealthApiUrl + "PostSettingsMenu";

  public static String planCodeSpglUrl = optimalHealthApiUrl + "PostPlanCodeForSPGLRequest";

  public static String planCodeHospitalGlUrl = optimalHealthApiUrl + "PostPlanCodeForHospitalGLRequest";

  public static String planCodePharmacyUrl = optimalHealthApiUrl + "PostPlanCodeForPharmacyRequest";

  public static String removeProfilePicUrl = optimalHealthApiUrl + "PostRemoveProfilePic";

  public static String dashboardDataUrl = optimalHealthApiUrl + "PostDashboardData";

  public static String dashboardListUrl = optimalHealthApiUrl + "PostDashboardList";

  public static String memberDependentDetailsUrl = optimalHealthApiUrl + "PostMemberDependentDetails";

  public static String policyInfoUrl = optimalHealthApiUrl + "PostPolicyInfo";

  public static String profilePicUrl = optimalHealthApiUrl + "PostProfilePic";

  public static String onlineClaimFileUrl = optimalHealthApiUrl + "PostOnlineClaimFile";

  public static String deactivateIclaimUrl = optimalHealthApiUrl + "PostDeactivateIclaim";

  public static String onlineGlRequestUrl = optimalHealthApiUrl + "PostOnlineGlRequest";

  public static String reimbursementClaimUrl = optimalHealthApiUrl + "PostReimbursementClaim";

  public static String pharmacyClaimUrl = optimalHealthApiUrl + "PostPharmacyClaim";

  public static String teleHealthRequestUrl = optimalHealthApiUrl + "PostTeleHealthRequest";

  public static String onlineClaimRecordsUrl = optimalHealthApiUrl + "PostOnlineClaimRecords";

  public static String onlineHospitalAdmissionGlRequestUrl = optimalHealthApiUrl + "PostOnlineHospitalAdmissionGlRequest";

  public static String virtualCardUrl = optimalHealthApiUrl + "PostVirtualCard";

  public static String planCodeUrl = optimalHealthApiUrl + "PostPlanCode";

  public static String virtualCardDashboardUrl = optimalHealthApiUrl + "PostVirtualCardDashboard";

  public static String userCardUrl = optimalHealthApiUrl + "PostUserCard";

  public static String physicianUrl = optimalHealthApiUrl + "PostPhysician";

  public static String coverageUrl = optimalHealthApiUrl + "PostCoverage";

  public static String pharmacyUrl = optimalHealthApiUrl + "PostPharmacy";

  public static String hospitalUrl = optimalHealthApiUrl + "PostHospital";

  public static String medicalVisitGlUrl = optimalHealthApiUrl + "PostMedicalVisitGL";

  public static String medicalVisitIpUrl = optimalHealthApiUrl + "PostMedicalVisitIP";

  public static String medicalVisitGpUrl = optimalHealthApiUrl + "PostMedicalVisitGP";

  public static String medicalVisitPharmacyUrl = optimalHealthApiUrl + "PostMedicalVisitPharmacy";

  public static String medicalVisitOpspUrl = optimalHealthApiUrl + "PostMedicalVisitOPSP";

  public static String medicalVisitClaimsGoldmemberUrl = optimalHealthApiUrl + "PostMedicalVisitClaimsForGoldmember";

  public static String medicalVisitClaimsUrl = optimalHealthApiUrl + "PostMedicalVisitClaims";

  public static String currentAdmissionStatusUrl = optimalHealthApiUrl + "PostCurrentAdmissionStatus";

  public static String glDocumentUrl = optimalHealthApiUrl + "PostGlDocument";

  public static String medicalChitOnClaimsIdUrl = optimalHealthApiUrl + "PostMedicalChitOnClaimsId";

  public static String glDocumentOnClaimsIdUrl = optimalHealthApiUrl + "PostGlDocumentOnClaimsId";

  public static String nearestPanelProviderForMemberUrl = optimalHealthApiUrl + "PostNearestPanelProviderForMember";

  public static String panelProviderForMemberUrl = optimalHealthApiUrl + "PostPanelProviderForMember";

  /**
   * This resolves to the same address as panelProviderForMemberUrl, because both append
   * PostPanelProviderForMember.
   */
  public static String panelProviderForMemberSecondaryUrl = optimalHealthApiUrl + "PostPanelProviderForMember";

  public static String qrMobileRegistrationUrl = optimalHealthApiUrl + "PostQRMobileRegistration";

  public static String qrMobileInquiryUrl = optimalHealthApiUrl + "PostQRMobileInquiry";

  public static String memberEntitlementUrl = optimalHealthApiUrl + "PostMemberEntitlement";

  public static String dependentListForGlRequestUrl = optimalHealthApiUrl + "PostDependentListForGLRequest";

  public static String updateTouchIdUrl = optimalHealthApiUrl + "PostUpdateTouchID";

  public static String updatePasswordUrl = optimalHealthApiUrl + "PostUpdatePassword";

  public static String forgotPasswordUrl = optimalHealthApiUrl + "PostForgotPassword";

  public static String verifyForgotPasswordUrl = optimalHealthApiUrl + "PostVerifyForgotPassword";

  public static String deviceInfoUrl = optimalHealthApiUrl + "PostDeviceInfo";

  public static String touchidRegistrationUrl = optimalHealthApiUrl + "PostTouchidRegistration";

  public static String touchidLoginUrl = optimalHealthApiUrl + "PostTouchidLogin";

  public static String glLetterUrl = optimalHealthApiUrl + "PostGLLetter";

  public static String coverageRelatedClaimsUrl = optimalHealthApiUrl + "PostCoverageRelatedClaims";

  /**
   * Unlike its neighbours, this endpoint name starts with a lowercase post and is sent exactly as
   * written.
   */
  public static String claimListForMedicalChitUrl = optimalHealthApiUrl + "postClaimListforMedicalChit";

  public static String medicalChitUrl = optimalHealthApiUrl + "PostMedicalChit";

  public static String invalidateTokenUrl = optimalHealthApiUrl + "InValidateToken";

  public static String userProviderRatingUrl = optimalHealthApiUrl + "PostUserProviderRating";

  public static String passwordRecoveryUrl = optimalHealthApiUrl + "PostPasswordRecovery";

  public static String updateQaAndPasswordRecoveryUrl = optimalHealthApiUrl + "PostUpdateQAandPasswordRecovery";

  public static String teleAppointmentsUrl = optimalHealthApiUrl + "PostTeleAppoinments";

  public static String telePrescriptionUrl = optimalHealthApiUrl + "PostTelePrescription";

  public static String teleLabUrl = optimalHealthApiUrl + "PostTeleLab";

  public static String teleReferralUrl = optimalHealthApiUrl + "PostTeleReferral";

  public static String diagnosesUrl = optimalHealthApiUrl + "Diagnoses";

  public static String triageUrl = optimalHealthApiUrl + "Triage";

  public static String teleDocumentByIclaimIdUrl = optimalHealthApiUrl + "PostTeleDocumentbyIclaimid";

  /**
   * This resolves to the same address as policyDetailsUrl.
   */
  public static String policyDetailsSecondaryUrl = optimalHealthApiUrl + "PostPolicyDetails";

  public static String memberVerifyForgotPasswordUrl = optimalHealthApiUrl + "PostMemberVerifyForgotPassword";

  public static String verifyOtpForForgotPasswordUrl = optimalHealthApiUrl + "PostVerifyOTPForForgotPassword";

  public static String forgotPasswordWithMobileUrl = optimalHealthApiUrl + "PostForgotPasswordWithMobile";

  public static String securityQuestionUrl = optimalHealthApiUrl + "GetSecurityQuestion";

  public static String hospitalGuideUrl = optimalHealthApiUrl + "GetHospitalGuide";

  public static String downloadClaimFormsUrl = optimalHealthApiUrl + "GetDownloadClaimForms";

  public static String healthTipsUrl = optimalHealthApiUrl + "GetHealthTips";

  public static String diagnosisUrl = optimalHealthApiUrl + "PostDiagnosis";

  public static String diagnosisFromSpUrl = optimalHealthApiUrl + "PostDiagnosisFromSP";

  public static String diagnosisByCoverageUrl = optimalHealthApiUrl + "PostDiagnosisbyCoverage";

  public static String deliveryTypeUrl = optimalHealthApiUrl + "GetDeliveryType";

  public static String admissionTypeUrl = optimalHealthApiUrl + "GetAdmissionType";

  public static String disclaimerUrl = optimalHealthApiUrl + "GetDisclaimer";

  public static String termsUrl = optimalHealthApiUrl + "GetTerms";

  public static String aboutUsUrl = optimalHealthApiUrl + "GetAboutus";

  public static String providerForReimbursementClaimUrl = optimalHealthApiUrl + "GetProviderForReimbursementClaim";

  public static String removeTouchIdUrl = optimalHealthApiUrl + "GetRemoveTouchID";

  public static String webMdHealthMagazineUrl = optimalHealthApiUrl + "GetWebMDHealthMagazine";

  /**
   * This address has its own system property and is a complete address, not joined to any of the
   * three bases.
   */
  public static String doctorsMeetApiUrl = System.getProperty("doctorsMeetApiUrl", "https://consult-api.example/api/doctor");

  public static String ageGroupUrl = optimalHealthApiUrl + "AgeGroup";

  public static String pregnancyUrl = optimalHealthApiUrl + "Pregnancy";

  public static String countryUrl = optimalHealthApiUrl + "Country";

  public static String predictiveTextUrl = optimalHealthApiUrl + "PredictiveText";

  /**
   * From here the bases are mixed: secureApiBaseUrl for gateway endpoints, apiBaseUrl for the .php
   * scripts, and a few fixed addresses.
   */
  public static String searchProviderUrl = secureApiBaseUrl + "SearchProvider2";

  public static String searchNearestProviderUrl = secureApiBaseUrl + "SearchNearestProvider2";

  public static String webTemplateUrl = secureApiBaseUrl + "GetWebTemplate2";

  public static String memberEntitlementV2Url = secureApiBaseUrl + "GetMemberEntitlement2";

  /**
   * The .php script addresses hang directly off apiBaseUrl, so they follow only that property.
   */
  public static String healthAdvisoryPhpUrl = apiBaseUrl + "healthadvisory.php";

  public static String chatPhpUrl = apiBaseUrl + "chat.php";

  public static String chatMessagePhpUrl = apiBaseUrl + "chatMessage.php";

  /**
   * With the default bases this gives the same address as optimalHealthApiUrl + PostFeedBack
   * would, since both expand to site root + api/OptimalHealthv2/. Overriding apiBaseUrl or
   * siteBaseUrl separately makes the two diverge.
   */
  public static String feedbackUrl = apiBaseUrl + "OptimalHealthv2/PostFeedBack";

  public static String deleteChatMessagePhpUrl = apiBaseUrl + "deleteChatMessage.php";

  public static String registerAgentUrl = secureApiBaseUrl + "RegisterAgent";

  public static String insuredMemberGlStatusUrl = secureApiBaseUrl + "GetInsuredMemberGLStatus";

  public static String webTemplatePhpUrl = apiBaseUrl + "GetWebTemplate.php";

  public static String accountTypeUrl = secureApiBaseUrl + "AccountType";

  public static String registerByNricPfUrl = secureApiBaseUrl + "RegisterByNRICandPFNumber";

  public static String menuForAgentCorporateUrl = secureApiBaseUrl + "MenuForAgentandCorporate";

  public static String availabilityOnSelfRegUrl = secureApiBaseUrl + "AvailabilityonSelfReg";

  public static String panelProviderForAgentUrl = secureApiBaseUrl + "PanelProviderForAgent";

  public static String nearestPanelProviderForAgentUrl = secureApiBaseUrl + "SearchNearestPanelProviderForAgent";

  public static String searchNearestProvider5Url = secureApiBaseUrl + "SearchNearestProvider5";

  public static String insuredMemberGlStatusByCorpUrl = secureApiBaseUrl + "GetInsuredMemberGLStatusByCorp";

  public static String updateDeviceInfo2Url = secureApiBaseUrl + "UpdateDeviceInfo2";

  public static String policyDetailsByAgentUrl = secureApiBaseUrl + "GetPolicyDetailsbyAgent";

  public static String policyDetailsByCorpUrl = secureApiBaseUrl + "GetPolicyDetailsbyCorp";

  /**
   * This uses the same endpoint name as hospitalGuideUrl but on the gateway base, so it is a
   * different address from hospitalGuideUrl.
   */
  public static String hospitalGuideSecureUrl = secureApiBaseUrl + "GetHospitalGuide";

  /**
   * This and tawkChatUrl are fixed literals with no system-property override, unlike the bases
   * above.
   */
  public static String businessOverviewUrl = "https://corporate-site.example/business-overview";

  public static String tawkChatUrl = "https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default";

  public static String memberEntitlementGoldmemberUrl = secureApiBaseUrl + "GetMemberEntitlementForGoldmember";

  static {
    // These endpoint URLs are built but not kept in any field.
    String downloadClaimDetailsUrl = secureApiBaseUrl + "PostDownloadClaimDetails";
    // The block runs after every field initializer above it, so the bases it reads already hold
    // their final values.
    String optimalHospitalGuideUrl = optimalHealthApiUrl + "GetHospitalGuide";
    String registerNonMemberUrl = secureApiBaseUrl + "RegisterNonMember";
    String healthRiskAssessmentUrl = secureApiBaseUrl + "GetHealthRiskAssessment";
    String medicalVisitUrl = secureApiBaseUrl + "GetMedicalVisit";
    String saveOnlineClaimUrl = secureApiBaseUrl + "saveOnlineClaim";
    String savePostedFileUrl = secureApiBaseUrl + "SavePostedFile";
    String versionPhpUrl = apiBaseUrl + "version.php";
    String glDocumentByAdmissionStatusUrl = secureApiBaseUrl + "GetGlDocumentByAdmissionStatus";
  }


    /**
     * Shows an indefinite snackbar with an OK action on the activity's root content view.
     */
    public static void showSnackbar(Activity activity, String message) {
        View v = activity.findViewById(android.R.id.content);
        // Turning off fitsSystemWindows and clearing the insets listener change the activity's
        // content view itself, and the change stays after the snackbar is gone.
        v.setFitsSystemWindows(false);
        v.setOnApplyWindowInsetsListener(null);
        // The message does not time out on its own.
        final Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_INDEFINITE);
        // The listener captures the final snackbar variable, so OK dismisses this exact instance.
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.setActionTextColor(android.graphics.Color.WHITE);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(5);
        snackbar.show();
    }

    /**
     * Returns null when the key is absent. If the key holds a non-string value, SharedPreferences
     * throws ClassCastException.
     */
    public static String getStringPref(Context context, String key) {
        // Every helper here uses the same file name so they read and write one shared store.
        return context.getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key look the same.
     */
    public static int getIntPref(Context context, String key) {
        return context.getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Rebuilds the home screen's extras from stored login values rather than from any caller
     * state, so it works from any screen that has a context.
     */
    public static void openHomeActivity(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE);
        // Every read defaults to an empty string, so a missing key reaches the bundle as "" rather
        // than null.
        String userId = sharedPreferences.getString("com.zaldeza.lantarix.userid", "");
        String type = sharedPreferences.getString("com.zaldeza.lantarix.type", "");
        String password = sharedPreferences.getString("com.zaldeza.lantarix.passwd", "");
        String passcode = sharedPreferences.getString("com.zaldeza.lantarix.passcode", "");
        String cardNumber = sharedPreferences.getString("cardNumber", "");
        String agentId = sharedPreferences.getString("agentID", "");
        Intent intent = new Intent(context, HomeActivityP3.class);
        // An existing home activity in the task is reused and the screens above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // The stored user id is passed under the extra name emailid.
        bundle.putString("emailid", userId);
        bundle.putString("type", type);
        bundle.putString("password", password);
        bundle.putString("passcode", passcode);
        // This flag is always yes, whether or not a passcode is stored.
        bundle.putString("showpasscode", "yes");
        bundle.putString("cardNumber", cardNumber);
        bundle.putString("policydetails", sharedPreferences.getString("policydetails", ""));
        // Only type 3 adds agentID. For other types the extra is absent, and reading it from the
        // bundle gives null.
        if (type.equals("3")) {
            bundle.putString("agentID", agentId);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * apply updates the in-memory store at once and writes to disk in the background, so a
     * following getStringPref already sees the new value.
     */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Writes to the same file and commits the same way as saveStringPref, but for int values.
     */
    public static void saveIntPref(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();


    }

    /**
     * Formats the current time as a two-digit day, abbreviated month name, four-digit year and
     * 12-hour time with an AM/PM marker, using the default locale and time zone. A new formatter
     * is made on each call, so calls share no formatter instance.
     */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm:ss a").format(new Date());
    }
    /**
     * setCancelable(false) stops the back button and outside taps from closing the dialog, which
     * leaves the OK button as the only way out.
     */
    public static void showNonCancelableAlert(Context context, String title, String message){
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setCancelable(false);
        alert.setMessage(message);
        // The label is parsed as HTML, so OK is drawn in the given red. The empty listener relies
        // on the default dismissal after a click.
        alert.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }
    /**
     * This dialog stays cancelable and adds the error icon and a fixed "Error" title. Its button
     * works like the one in showNonCancelableAlert.
     */
    public static void showErrorDialog(Context context, String message){
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle("Error");
        alert.setIcon(R.drawable.error);
        alert.setMessage(message);
        alert.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

}
