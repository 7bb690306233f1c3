/*
 * Handles a tap on the principal member's action control in DependentList. It picks a target
 * screen from the activity's className and launches it with the principal's card data. className
 * is compared without regard to case, so "viewletter" and "ViewLetter" take the same branch. A
 * null className skips every named branch and reaches the final PolicyInfo fallback. Member fields
 * are read from the principalMember JSON object, and the "from" extra is "Principal" (or "0" for
 * PolicyInfo) to mark the request as the principal's.
 */
package app.dependent.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.other.ClaimStatusActivity;
import com.zaldeza.lantarix.other.ClaimsHealthHistory;
import com.zaldeza.lantarix.other.MyHospitalAdmissionStatus;
import com.zaldeza.lantarix.other.PolicyInfo;
import com.zaldeza.lantarix.other.ViewGlListActivity;
import com.zaldeza.lantarix.selfdoctor.SymptomDetailsActivity;

import org.json.JSONException;

/**
 * Keeps only a reference to the owning DependentList and reads its fields at click time, so each
 * tap sees the values the activity holds then, not when the listener was built.
 */
public class DependentActionClickListener implements View.OnClickListener {

    public final DependentList dependentList;

    public DependentActionClickListener(DependentList dependentList) {
        this.dependentList = dependentList;
    }

    @Override
    public void onClick(View view) {
        try {
            // Requestgl, QR_code, virtual_card and mc_chit are matched only to keep them out of
            // the PolicyInfo fallback; on this control they start nothing.
            if (dependentList.className != null && dependentList.className.equalsIgnoreCase("Requestgl")) {
                // no action for this item
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("ViewLetter")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), ViewGlListActivity.class);
                // getString throws JSONException when "CardNo" is absent, so the intent is dropped
                // and no screen opens.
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
                // The plan code is copied from the launching extras onto the activity field before
                // it is forwarded, overwriting any earlier value; a missing key gives null here.
                dependentList.planCode = dependentList.extras.getString("planCode");
                Intent intent = new Intent(dependentList.getApplicationContext(), PolicyInfo.class);
                intent.putExtra("policyNumber", dependentList.principalMember.getString("PolicyNo"));
                intent.putExtra("planCode", dependentList.planCode);
                intent.putExtra("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("title_", dependentList.titleArg);
                // "0" marks a principal request for PolicyInfo; the per-row dependent listener
                // sends "1" instead.
                intent.putExtra("from", "0");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("SelfDoctor")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), SymptomDetailsActivity.class);
                intent.putExtra("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("PAYORMEMBERID", dependentList.principalMember.getString("PAYOR_MEMBER_ID"));
                intent.putExtra("title_", dependentList.titleArg);
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("HospitalAdmissionStatus")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), MyHospitalAdmissionStatus.class);
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("pageTitle", dependentList.titleArg);
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("QR_code")) {
                // no action for this item
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("virtual_card")) {
                // no action for this item
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("mc_chit")) {
                // no action for this item
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("tele_consult_menu")) {
                // Unlike most branches in this file, this intent is built from the activity itself
                // rather than from the application context.
                Intent intent = new Intent(dependentList, ClaimStatusActivity.class);
                intent.putExtra("patientame", dependentList.principalMember.getString("Name"));
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                // glRequest is forwarded unchanged from the activity, so its value depends on how
                // DependentList was launched.
                intent.putExtra("glreq", dependentList.glRequest);
                intent.putExtra("title_", dependentList.title);
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else {
                // Fallback for a null or unrecognised className: the same PolicyInfo launch as
                // Entitlement, but without a title_ extra.
                dependentList.planCode = dependentList.extras.getString("planCode");
                Intent intent = new Intent(dependentList.getApplicationContext(), PolicyInfo.class);
                intent.putExtra("policyNumber", dependentList.principalMember.getString("PolicyNo"));
                intent.putExtra("planCode", dependentList.planCode);
                intent.putExtra("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("from", "0");
                dependentList.startActivity(intent);
            }
        } catch (JSONException e) {
            // Any missing JSON field ends here with a logged stack trace, and the tap has no
            // visible effect.
            e.printStackTrace();
        }


    }
}
