package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Policy holder, entitlement, my-policy and virtual-card screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PoliciesTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
        // Written by the app's login (ApiHelper) from the member's type.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0).edit()
                .putString("memberType", "1").commit();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void policyHolderDetailsOpenTheBenefits() throws Exception {
        // As DependentActionClickListener opens it for the principal.
        PolicyInfo info = start(PolicyInfo.class, new Intent().putExtra("policyNumber", "POL-7001")
                .putExtra("planCode", "GOLD01").putExtra("policyCardNumber", "OHM0001001").putExtra("from", "0"));
        assertEquals("AINA BINTI AHMAD", text(info, R.id.empNameTv));
        assertEquals("Address Type : Home\n12 Jalan Mawar", text(info, R.id.addresTv));
        assertEquals("Principal", text(info, R.id.tvFrom));
        assertEquals(View.GONE, info.findViewById(R.id.lay_jobgrade).getVisibility());
        info.findViewById(R.id.btnViewCove).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(EntitlementViewBenifitsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AINA BINTI AHMAD", next.getStringExtra("empName"));
        assertEquals("OHM0001001", next.getStringExtra("policyCardNumber"));
    }

    @Test
    public void entitlementListsCoveragesAndOpensTheirClaims() throws Exception {
        EntitlementViewBenifitsActivity screen = start(EntitlementViewBenifitsActivity.class, new Intent()
                .putExtra("policyCardNumber", "OHM0001001").putExtra("empName", "AINA BINTI AHMAD").putExtra("from", "0"));
        Spinner plans = screen.findViewById(R.id.spnPlanCode);
        assertEquals(2, plans.getCount());
        assertEquals("OPT01", plans.getItemAtPosition(1));
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals(1, groups.getChildrenCount(0));
        View gp = groups.getChildView(0, 0, false, null, list);
        assertEquals("OPGP", ((TextView) gp.findViewById(R.id.tot_limit)).getText().toString());
        assertEquals("180.00", ((TextView) gp.findViewById(R.id.bal_pre)).getText().toString());
        // Dental has no claims this year: its consumption row cannot be opened.
        assertFalse(groups.getChildView(2, 0, false, null, list).findViewById(R.id.row_ytd_consump).isEnabled());

        gp.findViewById(R.id.row_ytd_consump).performClick();
        Intent ytdIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("OPGP", ytdIntent.getStringExtra("pstCoverage"));
        YTDConsumptionActivity ytd = start(YTDConsumptionActivity.class, ytdIntent);
        ListView claims = ytd.findViewById(R.id.listview);
        assertEquals(2, claims.getAdapter().getCount());
        View row = claims.getAdapter().getView(0, null, claims);
        assertEquals("CLAIM ID - C24001", ((TextView) row.findViewById(R.id.tv_claims_id)).getText().toString());
    }

    @Test
    public void myPolicyShowsLimitsAndBenefitsOrTheGoldMemberRoomEntitlement() throws Exception {
        // As DependentQrClickListener opens it for the principal.
        Intent intent = new Intent().putExtra("policyNumber", "PM1001").putExtra("planCode", "GOLD01")
                .putExtra("policyCardNumber", "OHM0001001").putExtra("newIc", "850101-14-5566");
        MyPolice policy = start(MyPolice.class, new Intent(intent));
        assertEquals("Gold Health Plan", text(policy, R.id.entitlementName));
        assertEquals("RM 100,000", text(policy, R.id.annual));
        policy.findViewById(R.id.btnViewCove).performClick();
        ViewBenifitsActivity benefits = start(ViewBenifitsActivity.class, shadowOf(policy).getNextStartedActivity());
        assertEquals("OP GP", text(benefits, R.id.entitlementCode));
        ListView list = benefits.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("RM 60 per visit", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_condition)).getText().toString());

        RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0).edit()
                .putString("role_descp", "GOLDMEMBER").commit();
        MyPolice gold = start(MyPolice.class, new Intent(intent));
        assertEquals("RM 120,000", text(gold, R.id.annual_IP));
        assertEquals(View.VISIBLE, gold.findViewById(R.id.container2).getVisibility());
        gold.findViewById(R.id.btnViewCoveforGold).performClick();
        ViewRoomEntitlementBenefitActivity room = start(ViewRoomEntitlementBenefitActivity.class,
                shadowOf(gold).getNextStartedActivity());
        ListView conditions = room.findViewById(R.id.listview);
        assertEquals(2, conditions.getAdapter().getCount());
        assertEquals("ICU up to RM 600 a night", conditions.getAdapter().getItem(1));
    }

    @Test
    public void virtualCardShowsTheCardTurnsWithTheDeviceAndEnlargesItsQrCode() throws Exception {
        // As VirtualCardClickListener opens it.
        VirtualCardActivity card = start(VirtualCardActivity.class, new Intent().putExtra("cardNumber", "OHM0001001")
                .putExtra("title_", "Principal").putExtra("from", ""));
        assertEquals("OHM0001001", text(card, R.id.qrCode));
        assertEquals("AINA BINTI AHMAD", text(card, R.id.txtCardName));
        assertEquals("01-Mar-2015", text(card, R.id.txtmemberSince));
        assertNotNull(((ImageView) card.findViewById(R.id.QrCode)).getDrawable());
        card.orientationManager.onOrientationChanged(90);
        assertFalse(card.rotateIsVisible);
        card.orientationManager.onOrientationChanged(5);
        assertTrue(card.rotateIsVisible);

        card.findViewById(R.id.QrCode).performClick();
        ViewQRcodeActivity qr = start(ViewQRcodeActivity.class, shadowOf(card).getNextStartedActivity());
        assertEquals("AINA BINTI AHMAD", text(qr, R.id.holderName));
        assertEquals("OHM0001001", text(qr, R.id.qrText));
        assertNotNull(((ImageView) qr.findViewById(R.id.ivQrCode)).getDrawable());
    }
}
