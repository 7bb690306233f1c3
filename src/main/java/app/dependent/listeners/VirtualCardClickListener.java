/*
 * Opens VirtualCardActivity for the principal member of DependentList, passing the name, card
 * number and glRequest with a fixed "Principal" title and an empty origin.
 */
package app.dependent.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.other.VirtualCardActivity;

import org.json.JSONException;

public class VirtualCardClickListener implements View.OnClickListener {

    public final DependentList dependentList;

    public VirtualCardClickListener(DependentList dependentList) {
        this.dependentList = dependentList;
    }

    @Override
    public void onClick(View view) {
        // The intent is created before the try, but if Name or CardNo is missing the handler stops
        // before startActivity, so nothing opens.
        Intent intent = new Intent(dependentList, VirtualCardActivity.class);
        try {
            intent.putExtra("patientame", dependentList.principalMember.getString("Name"));
            intent.putExtra("cardNumber", dependentList.principalMember.getString("CardNo"));
            intent.putExtra("glreq", dependentList.glRequest);
            intent.putExtra("title_", "Principal");
            intent.putExtra("from", "");
            dependentList.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
