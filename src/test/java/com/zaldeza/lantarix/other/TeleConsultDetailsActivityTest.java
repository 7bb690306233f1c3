/*
 * One test builds the Telehealth menu screen with five submenu items and taps each item in turn.
 * Each tap must start DependentList with that item's title, id, route key and target screen name,
 * plus the member's dependants JSON loaded for the policy card. The grid is measured and laid out
 * by hand so that all five item views exist to be clicked.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.model.SubMenu;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TeleConsultDetailsActivityTest {

    @Test
    public void eachTelehealthItemOpensTheDependantListForItsService() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
        ArrayList<SubMenu> items = new ArrayList<>();
        // The fourth argument is the route key that the loop below expects back as the glreq
        // extra.
        items.add(new SubMenu("MMWATELREQ", "Request ", "1", "teleconsult", R.drawable.tele_request));
        items.add(new SubMenu("MMWATELAPP", "Appointment", "2", "appointment", R.drawable.teleappointment));
        items.add(new SubMenu("MMWAEPREC", "e-Prescription", "3", "prescription", R.drawable.teleprescription));
        items.add(new SubMenu("MMWAELAB", "e-Lab", "4", "elab", R.drawable.telelab));
        items.add(new SubMenu("MMWAEREF", "e-Referral", "5", "referral", R.drawable.telereferral));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConsultDetailsActivity.class)
                .putExtra("headerName", "Telehealth").putExtra("policyCardNumber", "OHM0001001").putExtra("submenu_array", items);
        TeleConsultDetailsActivity activity = Robolectric.buildActivity(TeleConsultDetailsActivity.class, intent).setup().get();
        assertEquals("Telehealth", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView grid = activity.mRecyclerview;
        // A RecyclerView creates no child views until it is measured and laid out, and the
        // 1080×2000 box is tall enough for all five items.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        assertEquals(5, grid.getChildCount());

        // Only the request item routes to Requestgl; the other four share tele_consult_menu.
        String[][] routes = {{"teleconsult", "Requestgl"}, {"appointment", "tele_consult_menu"},
                {"prescription", "tele_consult_menu"}, {"elab", "tele_consult_menu"}, {"referral", "tele_consult_menu"}};
        for (int i = 0; i < routes.length; i++) {
            grid.getChildAt(i).findViewById(R.id.llHealthTip).performClick();
            // Waits for the work the tap starts, so the recorded start already carries the
            // dependants extra.
            AppHost.waitForTasks();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(DependentList.class.getName(), next.getComponent().getClassName());
            assertEquals(items.get(i).getFDSEC(), next.getStringExtra("title"));
            assertEquals(routes[i][0], next.getStringExtra("glreq"));
            assertEquals(routes[i][1], next.getStringExtra("className"));
            assertEquals(items.get(i).getOBJID(), next.getStringExtra("itemID"));
            JSONObject dependants = new JSONObject(next.getStringExtra("dependent"));
            // The backend's record for this member lists two dependants under the first entry.
            assertEquals(2, dependants.getJSONArray("MemberDependentDetails").getJSONObject(0).getJSONArray("Dependents").length());
        }
        // Nothing is left over, so each tap started exactly one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
