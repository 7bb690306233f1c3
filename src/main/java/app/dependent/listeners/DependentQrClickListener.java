/*
 * Handles a tap on the principal member's QR control in DependentList. It either sends the
 * principal to a screen chosen by className or starts a QR scan. Unlike the action listener,
 * Requestgl opens ClaimStatusActivity, virtual_card and mc_chit open their own screens, and
 * QR_code launches the ZXing scanner through IntentIntegrator. Intents here are built from the
 * activity itself. Any className not listed, including null, opens MyPolice with the principal's
 * identity fields.
 */
package app.dependent.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.other.ClaimStatusActivity;
import com.zaldeza.lantarix.other.ClaimsHealthHistory;
import com.zaldeza.lantarix.other.MCchitListActivity;
import com.zaldeza.lantarix.other.MyPolice;
import com.zaldeza.lantarix.other.VirtualCardActivity;

import org.json.JSONException;

public class DependentQrClickListener implements View.OnClickListener {

    public final DependentList dependentList;

    public DependentQrClickListener(DependentList dependentList) {
        this.dependentList = dependentList;
    }

    @Override
    public void onClick(View view) {
        try {
            if (dependentList.className != null && dependentList.className.equalsIgnoreCase("HealthRecord")) {
                Intent intent = new Intent(dependentList, ClaimsHealthHistory.class);
                Bundle bundle = new Bundle();
                bundle.putString("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                bundle.putString("name", dependentList.title);
                bundle.putString("itemId", dependentList.healthItemId);
                bundle.putString("from", "Principal");
                intent.putExtras(bundle);
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("Requestgl")) {
                Intent intent = new Intent(dependentList, ClaimStatusActivity.class);
                intent.putExtra("patientame", dependentList.principalMember.getString("Name"));
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("glreq", dependentList.glRequest);
                intent.putExtra("title_", dependentList.title);
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("QR_code")) {
                try {
                    // The card number is saved on the activity before the scan starts, because the
                    // scanner's result is delivered back to DependentList, not to this listener.
                    dependentList.cardNo = dependentList.principalMember.getString("CardNo");
                    // IntentIntegrator starts the scan for a result from the given activity, so
                    // the outcome arrives in DependentList's activity-result callback.
                    IntentIntegrator integrator = new IntentIntegrator(dependentList);
                    // Limits decoding to QR codes, so other barcode types are not recognised by
                    // this scan.
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    integrator.setPrompt("Scan a QR code");
                    integrator.setCameraId(0);
                    integrator.setOrientationLocked(true);
                    integrator.setBeepEnabled(true);
                    integrator.initiateScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("virtual_card")) {
                Intent intent = new Intent(dependentList, VirtualCardActivity.class);
                intent.putExtra("patientame", dependentList.principalMember.getString("Name"));
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("glreq", dependentList.glRequest);
                // title_ is the literal "Principal" and from is empty here, the same extras
                // VirtualCardClickListener sends.
                intent.putExtra("title_", "Principal");
                intent.putExtra("from", "");
                dependentList.startActivity(intent);
            } else if (dependentList.className != null && dependentList.className.equalsIgnoreCase("mc_chit")) {
                Intent intent = new Intent(dependentList, MCchitListActivity.class);
                intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
                // A fixed title is used here, whereas the request listener's mc_chit branch
                // forwards the activity's title.
                intent.putExtra("title_", "View Medical Chit");
                intent.putExtra("from", "Principal");
                dependentList.startActivity(intent);
            } else {
                // The default branch reads five principalMember fields; if any is missing, the
                // launch is abandoned in the outer catch.
                dependentList.planCode = dependentList.extras.getString("planCode");
                Intent intent = new Intent(dependentList, MyPolice.class);
                // The policyNumber extra carries PAYOR_MEMBER_ID, not PolicyNo as in the
                // PolicyInfo branches of the other listeners.
                intent.putExtra("policyNumber", dependentList.principalMember.getString("PAYOR_MEMBER_ID"));
                intent.putExtra("planCode", dependentList.planCode);
                intent.putExtra("policyCardNumber", dependentList.principalMember.getString("CardNo"));
                intent.putExtra("newIc", dependentList.principalMember.getString("NationalId"));
                intent.putExtra("policyname", dependentList.principalMember.getString("Name"));
                intent.putExtra("usertype", dependentList.principalMember.getString("MemberType"));
                // Passed as the string "1", not as a boolean extra.
                intent.putExtra("buttonsvisible", "1");
                dependentList.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
