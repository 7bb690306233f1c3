/*
 * Handles a tap on the request control in DependentList. For Requestgl it starts a network call
 * whose kind depends on glRequest, using the card number stored in app preferences and handing
 * results to the activity's planListener. For the other listed className values it opens the
 * matching principal screen directly. When the device is offline it shows an alert instead of
 * sending a request. className values that are not matched, including null, do nothing, and every
 * exception is caught and logged at the end.
 */
package app.dependent.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.other.ClaimsHealthHistory;
import com.zaldeza.lantarix.other.MCchitListActivity;
import com.zaldeza.lantarix.other.MyHospitalAdmissionStatus;
import com.zaldeza.lantarix.other.PolicyInfo;
import com.zaldeza.lantarix.other.ViewGlListActivity;

public class DependentRequestClickListener implements View.OnClickListener {

    public final DependentList dependentList;

    public DependentRequestClickListener(DependentList dependentList) {
        this.dependentList = dependentList;
    }

    @Override
    public void onClick(View view) {
        try {
            // Only Requestgl goes to the network; every other branch just starts an activity.
            if (dependentList.className != null && dependentList.className.equalsIgnoreCase("Requestgl")) {
                // The card number comes from shared preferences under "CardNo", not from
                // principalMember, and is stored on the activity before any request is made.
                dependentList.requestCardNo = AppUtils.getStringPref(dependentList, "CardNo");
                // memberFlag and the task are touched only when connected, so an offline tap
                // changes nothing but requestCardNo.
                if (dependentList.netChecker.isConnected()) {
                    // memberFlag is set to "0" before glRequest is checked, so it changes even
                    // when glRequest matches none of the five values and no request is sent.
                    dependentList.memberFlag = "0";
                    // glRequest is compared without regard to case; a null value throws here and
                    // is only logged by the catch-all below.
                    if (dependentList.glRequest.equalsIgnoreCase("gl")) {
                        // Each ApiTask receives the operation name, the activity, the card number
                        // and planListener, and planListener handles the response.
                        new ApiTask("getGlRequest", dependentList, dependentList.requestCardNo, dependentList.planListener).execute();
                    } else if (dependentList.glRequest.equalsIgnoreCase("hospital_gl")) {
                        new ApiTask("getHospitalGlRequest", dependentList, dependentList.requestCardNo, dependentList.planListener).execute();
                    } else if (dependentList.glRequest.equalsIgnoreCase("pharmacy")) {
                        new ApiTask("getPharmacyRequest", dependentList, dependentList.requestCardNo, dependentList.planListener).execute();
                    } else if (dependentList.glRequest.equalsIgnoreCase("claim")) {
                        // "claim" fetches the plan code rather than a request list.
                        new ApiTask("getPlanCode", dependentList, dependentList.requestCardNo, dependentList.planListener).execute();
                    } else if (dependentList.glRequest.equalsIgnoreCase("teleconsult")) {
                        // "teleconsult" runs the same operation as "hospital_gl", so both produce
                        // the same request.
                        new ApiTask("getHospitalGlRequest", dependentList, dependentList.requestCardNo, dependentList.planListener).execute();
                    }
                } else {
                    // An offline tap only shows this alert; nothing is queued or retried.
                    AppUtils.showNonCancelableAlert(dependentList, "Internet Error", "Please check your internet connection and try again later.");
                }

            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("mc_chit")) {
                Intent intent = new Intent(dependentList, MCchitListActivity.class);
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                // This branch forwards the activity's title as title_, whereas the QR listener's
                // mc_chit branch sends a fixed "View Medical Chit".
                intent.putExtra("title_", dependentList.title);
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("ViewLetter")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), ViewGlListActivity.class);
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("HealthRecord")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), ClaimsHealthHistory.class);
                Bundle bundle = new Bundle();
                bundle.putString("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                bundle.putString("name", dependentList.title);
                bundle.putString("itemId", dependentList.healthItemId);
                bundle.putString("from", "Principal");
                intent.putExtras(bundle);
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("Entitlement")) {
                dependentList.planCode = dependentList.extras.getString("planCode");
                Intent intent = new Intent(dependentList.getApplicationContext(), PolicyInfo.class);
                intent.putExtra("policyNumber", dependentList.principalMember.getString("PolicyNo"));
                intent.putExtra("planCode", dependentList.planCode);
                intent.putExtra("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("title_", dependentList.titleArg);
                intent.putExtra("from", "0");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("HospitalAdmissionStatus")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), MyHospitalAdmissionStatus.class);
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("pageTitle", dependentList.titleArg);
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
