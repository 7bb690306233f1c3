/*
 * Handles a tap on a row of the dependents list in DependentList. It reads that row's JSON object
 * and opens the screen selected by the activity's className for that dependent. The adapter
 * position is used directly as an index into dependentList.dependents, so the list adapter and
 * that array must stay in the same order. Card, policy and name fields come from the row, and the
 * origin sent is "Dependent" (or "1" for PolicyInfo). className matching ignores case, and null
 * falls through to the PolicyInfo branch.
 */
package app.dependent.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.other.ClaimStatusActivity;
import com.zaldeza.lantarix.other.ClaimsHealthHistory;
import com.zaldeza.lantarix.other.MyHospitalAdmissionStatus;
import com.zaldeza.lantarix.other.PolicyInfo;
import com.zaldeza.lantarix.other.ViewGlListActivity;
import com.zaldeza.lantarix.selfdoctor.SymptomDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the DependentList reference; every value is read from the activity when a
 * row is tapped.
 */
public class DependentItemClickListener implements AdapterView.OnItemClickListener {

    public final DependentList dependentList;

    public DependentItemClickListener(DependentList dependentList) {
        this.dependentList = dependentList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // An index past the end of the array makes getJSONObject throw JSONException, which is
            // caught below, so the tap is ignored. For example, with 3 entries in dependents and 4
            // rows shown, tapping position 3 stops here.
            JSONObject current = dependentList.dependents.getJSONObject(position);
            if (dependentList.className != null && dependentList.className.equalsIgnoreCase("HealthRecord")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), ClaimsHealthHistory.class);
                Bundle bundle = new Bundle();
                bundle.putString("policyCardNumber", current.getString("CardNo"));
                // The page name comes from the activity's title, not from the dependent's own Name
                // field.
                bundle.putString("name", dependentList.title);
                bundle.putString("itemId", dependentList.healthItemId);
                bundle.putString("from", "Dependent");
                intent.putExtras(bundle);
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("Requestgl")) {
                // no action for this item
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("virtual_card")) {
                // no action for this item

            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("HospitalAdmissionStatus")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), MyHospitalAdmissionStatus.class);
                intent.putExtra("cardNumber", current.getString("CardNo"));
                intent.putExtra("pageTitle", dependentList.titleArg);
                intent.putExtra("from", "Dependent");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("ViewLetter")) {
                Intent intent = new Intent(dependentList.getApplicationContext(), ViewGlListActivity.class);
                intent.putExtra("cardNumber", current.getString("CardNo"));
                intent.putExtra("from", "Dependent");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("Entitlement")) {

                // The plan code is taken from the activity's launch extras, not from the row, so
                // every dependent gets the same plan code.
                dependentList.planCode = dependentList.extras.getString("planCode");
                Intent intent = new Intent(dependentList.getApplicationContext(), PolicyInfo.class);
                intent.putExtra("policyNumber", current.getString("PolicyNo"));
                intent.putExtra("planCode", dependentList.planCode);
                intent.putExtra("policyCardNumber", current.getString("CardNo"));
                // "1" marks a dependent request for PolicyInfo, where the principal listeners send
                // "0".
                intent.putExtra("from", "1");
                dependentList.startActivity(intent);

            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("QR_code")) {
                // no action for this item
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("tele_consult_menu")) {
                // Built from the activity itself rather than the application context, like the
                // principal version of this branch.
                Intent intent = new Intent(dependentList, ClaimStatusActivity.class);
                intent.putExtra("patientame", current.getString("Name"));
                intent.putExtra("cardNumber", current.getString("CardNo"));
                intent.putExtra("glreq", dependentList.glRequest);
                intent.putExtra("title_", dependentList.title);
                intent.putExtra("from", "Dependent");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("SelfDoctor")) {

                Intent intent = new Intent(dependentList.getApplicationContext(), SymptomDetailsActivity.class);
                intent.putExtra("policyCardNumber", current.getString("CardNo"));
                // Both CardNo and PAYOR_MEMBER_ID must exist in the row; if either is missing, the
                // handler aborts before the screen opens.
                intent.putExtra("PAYORMEMBERID", current.getString("PAYOR_MEMBER_ID"));

                intent.putExtra("title_", dependentList.titleArg);
                intent.putExtra("from", "Dependent");
                dependentList.startActivity(intent);

            } else {
                // Any other className, including null, opens PolicyInfo exactly as the Entitlement
                // branch does.
                dependentList.planCode = dependentList.extras.getString("planCode");
                Intent intent = new Intent(dependentList.getApplicationContext(), PolicyInfo.class);
                intent.putExtra("policyNumber", current.getString("PolicyNo"));
                intent.putExtra("planCode", dependentList.planCode);
                intent.putExtra("policyCardNumber", current.getString("CardNo"));
                intent.putExtra("from", "1");
                dependentList.startActivity(intent);
            }
        } catch (JSONException e) {
            // A JSON lookup failure is only logged; no message is shown to the user.
            e.printStackTrace();
        }
    }
}
