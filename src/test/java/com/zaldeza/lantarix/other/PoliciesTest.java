/*
 * Opens the policy and member screens under Robolectric with the intents the menus and click
 * listeners send, and checks what each shows and which screen and card each tap starts.
 * PolicyDetails lists the logged-in member's policies, and a tapped row leads to DependentList or
 * straight to a screen. DependentList is built from a getDependent reply fetched through ApiTask;
 * it routes each className to its screen for the principal or a dependant, and runs the QR
 * provider scan. Further tests cover PolicyInfo, the entitlement and year-to-date screens,
 * MyPolice with its benefit screens, and VirtualCardActivity with its QR view, sensor listener and
 * error cases.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import app.lantarix.util.ApiTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Policy list, dependants, policy holder, entitlement, my-policy and virtual-card screens against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliciesTest {

    /**
     * Each test starts the server and logs in the principal afresh; tests switch member by logging
     * in again before building the next screen.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
    }

    /**
     * setClass fills in the component, so both empty intents and ones taken from
     * getNextStartedActivity can be started; waiting lets the screen's server calls finish before
     * anything is read.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The started screen's name and the card it was opened for. */
    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Screens receive the card under either cardNumber or policyCardNumber, and whichever
        // extra is present is read.
        String card = next.getStringExtra(next.hasExtra("cardNumber") ? "cardNumber" : "policyCardNumber");
        // The regex strips the package up to the last dot, giving e.g. "PolicyInfo OHM0001001".
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + card;
    }

    /** PolicyDetails as the menu opens it, its first policy tapped as a finger does. */
    private static PolicyDetails tapPolicy(String className) throws Exception {
        // The className extra decides where a tapped row leads.
        PolicyDetails screen = start(PolicyDetails.class, new Intent().putExtra("className", className).putExtra("name", "My Policies"));
        tapRow(screen.findViewById(R.id.rv), 0);
        return screen;
    }

    /** Taps a row of PolicyDetails' list as a finger does, and waits for what it starts. */
    public static void tapRow(RecyclerView rv, int index) throws Exception {
        // getChildAt reads a laid-out child, so the index counts the rows on screen.
        View row = rv.getChildAt(index);
        long t = SystemClock.uptimeMillis();
        // Down and up are sent through dispatchTouchEvent at one point 9 pixels inside the row's
        // corner, so the RecyclerView's own touch handling decides the click.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getX() + 9, row.getY() + 9, 0));
        // The up event comes 40 milliseconds after the down at the same point, which reads as a
        // tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, row.getX() + 9, row.getY() + 9, 0));
        // Waits for any server call the tap starts before the caller reads the started intent.
        AppHost.waitForTasks();
    }

    /** DependentList for one service, with the card's dependants reply as the menus fetch and send it. */
    private static DependentList dependants(String card, String className, String glreq) throws Exception {
        // The one-element array lets the callback store the reply, since a lambda may only capture
        // effectively final locals.
        Object[] reply = new Object[1];
        // A PolicyDetails activity is built only to pass as the task's context.
        new ApiTask("getDependent", start(PolicyDetails.class, new Intent()), card, result -> reply[0] = result).execute();
        AppHost.waitForTasks();
        // The reply's string form becomes the dependent extra; planCode is GOLD01 for every list
        // built here.
        return start(DependentList.class, new Intent().putExtra("dependent", reply[0].toString()).putExtra("className", className)
                .putExtra("glreq", glreq).putExtra("title", "Service").putExtra("planCode", "GOLD01"));
    }

    private static View firstRow(DependentList list) {
        return ((ListView) list.findViewById(R.id.listview)).getChildAt(0);
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands a scanned provider QR back as zxing's capture screen does. */
    private static Dialog scan(DependentList list, String provider) throws Exception {
        // The scan button must have started zxing's capture for a result; the FORMATS check shows
        // only QR codes were asked for.
        Intent capture = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("QR_CODE", capture.getStringExtra(Intents.Scan.FORMATS));
        // The scanned text is a JSON object holding providerCode, which the screen sends to the
        // server.
        shadowOf(list).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE")
                .putExtra(Intents.Scan.RESULT, "{\"providerCode\":\"" + provider + "\"}"));
        AppHost.waitForTasks();
        // The dialog returned is whichever the server's reply led the screen to show.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void policyRowOpensTheDependantsOrWithNoneTheScreenForTheCard() throws Exception {
        PolicyDetails list = tapPolicy("HealthRecord");
        View row = ((RecyclerView) list.findViewById(R.id.rv)).getChildAt(0);
        assertEquals("Gold Health Plan POL-7001", label(row, R.id.planName) + " " + label(row, R.id.policyNumber));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DependentList.class.getName(), next.getComponent().getClassName());
        assertEquals("HealthRecord", next.getStringExtra("className"));
        // The dependent extra is the getDependent reply; index 1 of its Dependents array is read.
        assertEquals("SARA BINTI HASSAN", new JSONObject(next.getStringExtra("dependent")).getJSONArray("Dependents")
                .getJSONObject(1).getString("Name"));
        // The SeachProvider className skips DependentList and opens SearchProvider with the
        // principal's card.
        assertEquals("SearchProvider OHM0001001", opened(tapPolicy("SeachProvider")));

        AppHost.login("ravi@example.com");
        // Pairs of className and expected screen, read two at a time; a null className opens
        // PolicyInfo.
        String[] routes = {"HealthRecord", "HealthHistory", "ViewLetter", "GLDocument", "HospitalAdmissionStatus",
                "MyHospitalAdmissionStatus", null, "PolicyInfo"};
        for (int i = 0; i < routes.length; i += 2) {
            // Each tap uses the second member's card, and no pair opens DependentList.
            assertEquals(routes[i + 1] + " OHM0001002", opened(tapPolicy(routes[i])));
        }
    }

    @Test
    public void dependantListOpensEachServiceForThePrincipalOrTheDependant() throws Exception {
        // The view tapped (0: the first dependant's row, negative: a view of that row), the
        // className and the screen opened with its card.
        Object[][] routes = {{R.id.depndsdata, null, "PolicyInfo OHM0001001"}, {0, null, "PolicyInfo OHM0001001-01"},
                {R.id.depndsdata, "HealthRecord", "ClaimsHealthHistory OHM0001001"}, {0, "SelfDoctor", "SymptomDetailsActivity OHM0001001-01"},
                {R.id.depndsdata, "ViewLetter", "ViewGlListActivity OHM0001001"}, {0, "Entitlement", "PolicyInfo OHM0001001-01"},
                {R.id.depndsdata, "HospitalAdmissionStatus", "MyHospitalAdmissionStatus OHM0001001"},
                {0, "tele_consult_menu", "ClaimStatusActivity OHM0001001-01"}, {R.id.viewglreq, "Requestgl", "ClaimStatusActivity OHM0001001"},
                {-R.id.depstatus, "Requestgl", "ClaimStatusActivity OHM0001001-01"}, {R.id.depstatus, "mc_chit", "MCchitListActivity OHM0001001"},
                {-R.id.txt_request, "mc_chit", "MCchitListActivity OHM0001001-01"}, {R.id.ivVirtualCard, "virtual_card", "VirtualCardActivity OHM0001001"},
                {-R.id.ivDependents, "virtual_card", "VirtualCardActivity OHM0001001-01"}};
        // A fresh DependentList per route keeps one route's started activity from being read by
        // the next.
        for (Object[] route : routes) {
            DependentList list = dependants("OHM0001001", (String) route[1], "appointment");
            assertEquals("ADAM BIN HASSAN", label(firstRow(list), R.id.dependentNameTv));
            int id = (Integer) route[0];
            // Zero taps the first row through the ListView, a positive id a view of the screen,
            // and a negative id the view with that id inside the first row; resource ids are
            // positive, so no id collides with 0.
            View view = id == 0 ? firstRow(list) : id > 0 ? list.findViewById(id) : firstRow(list).findViewById(-id);
            // The view must be visible for that className before it is clicked.
            assertTrue(view.isShown());
            if (id == 0) {
                ((ListView) list.findViewById(R.id.listview)).performItemClick(view, 0, 0);
            } else {
                view.performClick();
            }
            // route[1] + "" turns a null className into "null", so the assertion message still
            // names the route.
            assertEquals(route[1] + "", route[2], opened(list));
        }
        // With mc_chit and no glreq, the screen's buttons and the first row's buttons all read
        // UPLOAD and VIEW.
        DependentList chits = dependants("OHM0001001", "mc_chit", null);
        assertEquals("UPLOAD VIEW UPLOAD VIEW", text(chits, R.id.depstatus) + " " + text(chits, R.id.viewglreq) + " "
                + label(firstRow(chits), R.id.txt_request) + " " + label(firstRow(chits), R.id.depstatus));
    }

    @Test
    public void requestFetchesThePlanCodesAndOpensTheClaimFormOrShowsTheRefusal() throws Exception {
        DependentList list = dependants("OHM0001001", "Requestgl", "gl");
        assertEquals("REQUEST GL STATUS", text(list, R.id.depstatus) + " " + text(list, R.id.viewglreq));
        // The button fetches the card's plan codes before it starts Iclaimsubmit, so the tasks are
        // awaited first.
        list.findViewById(R.id.depstatus).performClick();
        AppHost.waitForTasks();
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(Iclaimsubmit.class.getName(), form.getComponent().getClassName());
        assertEquals("OHM0001001 Principal E1001 gl", form.getStringExtra("CardNo") + " " + form.getStringExtra("from") + " "
                + form.getStringExtra("Employeeno") + " " + form.getStringExtra("glreq"));
        // jsonArray holds the plan codes fetched for the card.
        assertEquals("GOLD01", new JSONArray(form.getStringExtra("jsonArray")).getJSONObject(0).getString("PLANCODE"));

        DependentList claim = dependants("OHM0001001", "Requestgl", "claim");
        // With glreq claim, the row's button reads SUBMIT.
        assertEquals("SUBMIT", label(firstRow(claim), R.id.txt_request));
        firstRow(claim).findViewById(R.id.txt_request).performClick();
        AppHost.waitForTasks();
        form = shadowOf(claim).getNextStartedActivity();
        // The row's button opens the form for the first dependant, with from set to Dependent.
        assertEquals("OHM0001001-01 Dependent ADAM BIN HASSAN", form.getStringExtra("CardNo") + " " + form.getStringExtra("from")
                + " " + form.getStringExtra("Employeename"));

        // ravi has no dependants and no plan that allows a GL request.
        AppHost.login("ravi@example.com");
        DependentList ravi = dependants("OHM0001002", "Requestgl", "gl");
        // This member's list has no rows at all.
        assertEquals(0, ((ListView) ravi.findViewById(R.id.listview)).getAdapter().getCount());
        ravi.findViewById(R.id.depstatus).performClick();
        AppHost.waitForTasks();
        // The refusal shows in an alert dialog, and no form is started.
        assertEquals("No plan of this member allows this request.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(ravi).getNextStartedActivity());
    }

    @Test
    public void scannedProviderQrIsInquiredAndRegisteredOrRefused() throws Exception {
        DependentList list = dependants("OHM0001001", "QR_code", null);
        // The screen's scan button serves the principal and the row's scan button the dependant.
        assertEquals("SCAN SCAN", text(list, R.id.viewglreq) + " " + label(firstRow(list), R.id.depstatus));
        list.findViewById(R.id.viewglreq).performClick();
        // PRV100 returns a confirmation naming the provider and the principal's GOLD01 plan.
        Dialog dialog = scan(list, "PRV100");
        assertEquals("Klinik Sejahtera\nAINA BINTI AHMAD is covered under GOLD01. Register this visit?",
                label(dialog.getWindow().getDecorView(), R.id.dialog_content));
        assertTrue(dialog.findViewById(R.id.btn_yes).isShown());
        // Yes registers the visit; once the tasks finish, the latest dialog holds the reference.
        dialog.findViewById(R.id.btn_yes).performClick();
        AppHost.waitForTasks();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Registered at Klinik Sejahtera. Reference QR0001.", label(dialog.getWindow().getDecorView(), R.id.dialog_content));

        // A code that is not a panel provider's: the server refuses the inquiry.
        list.findViewById(R.id.viewglreq).performClick();
        // The refusal replaces the confirmation, so no proceed step follows.
        dialog = scan(list, "SHOP42");
        assertEquals("This QR code is not a panel provider's code.", label(dialog.getWindow().getDecorView(), R.id.dialog_content));

        // The dependant's plan is not on this provider's panel.
        firstRow(list).findViewById(R.id.depstatus).performClick();
        dialog = scan(list, "PRV200");
        assertEquals("Pusat Pakar Damai\nADAM BIN HASSAN is not covered at this provider.",
                label(dialog.getWindow().getDecorView(), R.id.dialog_content));
        // When the plan is not covered the proceed buttons are gone, leaving only OK.
        assertEquals(View.GONE, dialog.findViewById(R.id.proceed_layout).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK closes DependentList itself.
        assertTrue(list.isFinishing());
    }

    @Test
    public void policyHolderDetailsOpenTheBenefits() throws Exception {
        // As DependentActionClickListener opens it for the principal.
        PolicyInfo info = start(PolicyInfo.class, new Intent().putExtra("policyNumber", "POL-7001")
                .putExtra("planCode", "GOLD01").putExtra("policyCardNumber", "OHM0001001").putExtra("from", "0"));
        // Name, address and the Principal label are read from the server for the card.
        assertEquals("AINA BINTI AHMAD", text(info, R.id.empNameTv));
        assertEquals("Address Type : Home\n12 Jalan Mawar", text(info, R.id.addresTv));
        assertEquals("Principal", text(info, R.id.tvFrom));
        // The job grade row stays hidden for this card.
        assertEquals(View.GONE, info.findViewById(R.id.lay_jobgrade).getVisibility());
        // View Coverage passes the member's name and card on to the benefits screen.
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
        // The spinner holds two plan codes, with the rider OPT01 second.
        assertEquals(2, plans.getCount());
        assertEquals("OPT01", plans.getItemAtPosition(1));
        ExpandableListView list = screen.findViewById(R.id.exp_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals(1, groups.getChildrenCount(0));
        // getChildView with a null convertView inflates the row, so its text is read without
        // expanding the group.
        View gp = groups.getChildView(0, 0, false, null, list);
        assertEquals("OPGP", ((TextView) gp.findViewById(R.id.tot_limit)).getText().toString());
        assertEquals("180.00", ((TextView) gp.findViewById(R.id.bal_pre)).getText().toString());
        // Dental has no claims this year: its consumption row cannot be opened.
        assertFalse(groups.getChildView(2, 0, false, null, list).findViewById(R.id.row_ytd_consump).isEnabled());

        // The enabled row starts YTDConsumptionActivity with the coverage code, which is then
        // started from that intent.
        gp.findViewById(R.id.row_ytd_consump).performClick();
        Intent ytdIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("OPGP", ytdIntent.getStringExtra("pstCoverage"));
        YTDConsumptionActivity ytd = start(YTDConsumptionActivity.class, ytdIntent);
        ListView claims = ytd.findViewById(R.id.listview);
        assertEquals(2, claims.getAdapter().getCount());
        View row = claims.getAdapter().getView(0, null, claims);
        // Each claim row shows its id behind the CLAIM ID prefix.
        assertEquals("CLAIM ID - C24001", ((TextView) row.findViewById(R.id.tv_claims_id)).getText().toString());

        // The optical rider lists two coverages under one name: one group holds both.
        plans.setSelection(1);
        // Selecting the rider reloads the coverages from the server.
        AppHost.waitForTasks();
        // The adapter is read again after the reload.
        groups = list.getExpandableListAdapter();
        assertEquals(1, groups.getGroupCount());
        assertEquals(2, groups.getChildrenCount(0));
    }

    @Test
    public void myPolicyShowsLimitsAndBenefitsOrTheGoldMemberRoomEntitlement() throws Exception {
        // As DependentQrClickListener opens it for the principal.
        Intent intent = new Intent().putExtra("policyNumber", "PM1001").putExtra("planCode", "GOLD01")
                .putExtra("policyCardNumber", "OHM0001001").putExtra("newIc", "850101-14-5566");
        // start calls setClass on the intent it is given, so each start gets its own copy of the
        // extras.
        MyPolice policy = start(MyPolice.class, new Intent(intent));
        assertEquals("Gold Health Plan", text(policy, R.id.entitlementName));
        // The annual limit is shown formatted in RM.
        assertEquals("RM 100,000", text(policy, R.id.annual));
        policy.findViewById(R.id.btnViewCove).performClick();
        // The benefits screen is started from the intent the button sent.
        ViewBenifitsActivity benefits = start(ViewBenifitsActivity.class, shadowOf(policy).getNextStartedActivity());
        assertEquals("OP GP", text(benefits, R.id.entitlementCode));
        ListView list = benefits.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("RM 60 per visit", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_condition)).getText().toString());

        AppHost.login("mei@example.com");   // a gold member
        MyPolice gold = start(MyPolice.class, new Intent(intent));
        // For the gold member the inpatient limit is shown in its own field.
        assertEquals("RM 120,000", text(gold, R.id.annual_IP));
        assertEquals(View.VISIBLE, gold.findViewById(R.id.container2).getVisibility());
        // For the gold member, container2 is visible and the annual field holds the employee
        // limit.
        assertEquals("RM 3,000 Employee Limit", text(gold, R.id.annual) + " " + text(gold, R.id.emp_limit));
        gold.findViewById(R.id.btnViewCoveforGold).performClick();
        // The room entitlement screen is started from the gold button's intent.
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
        // The card number is shown as text and as the drawable of the QR image.
        assertEquals("OHM0001001", text(card, R.id.qrCode));
        assertEquals("AINA BINTI AHMAD", text(card, R.id.txtCardName));
        assertEquals("01-Mar-2015", text(card, R.id.txtmemberSince));
        assertNotNull(((ImageView) card.findViewById(R.id.QrCode)).getDrawable());
        // onOrientationChanged is called directly with degrees; at 90 rotateIsVisible turns false,
        // and at 5 it is true again.
        card.orientationManager.onOrientationChanged(90);
        assertFalse(card.rotateIsVisible);
        card.orientationManager.onOrientationChanged(5);
        assertTrue(card.rotateIsVisible);

        // Tapping the QR image opens ViewQRcodeActivity, started from that intent.
        card.findViewById(R.id.QrCode).performClick();
        ViewQRcodeActivity qr = start(ViewQRcodeActivity.class, shadowOf(card).getNextStartedActivity());
        assertEquals("AINA BINTI AHMAD", text(qr, R.id.holderName));
        assertEquals("OHM0001001", text(qr, R.id.qrText));
        assertNotNull(((ImageView) qr.findViewById(R.id.ivQrCode)).getDrawable());
    }

    @Test
    public void virtualCardEndsItsWaitWithoutACardAndLetsGoOfTheSensorWhenClosed() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the screen has a sensor to listen to; the listener count is
        // checked while it is open and after it is closed.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The second dependant has no virtual card.
        ActivityController<VirtualCardActivity> none = Robolectric.buildActivity(VirtualCardActivity.class, new Intent()
                .putExtra("cardNumber", "OHM0001001-02").putExtra("title_", "Dependent").putExtra("from", "")).setup();
        AppHost.waitForTasks();
        // The empty text shows, and the screen's dialog is no longer showing once the reply is
        // handled.
        assertEquals("No virtual card is issued for this card.", text(none.get(), R.id.emptyTv));
        assertFalse(none.get().dialog.isShowing());
        // Exactly one listener is registered while the screen is open.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // After pause, stop and destroy, no listener remains.
        none.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        AppHost.login("mei@example.com");   // her card's font colour is "#FFF"
        VirtualCardActivity card = start(VirtualCardActivity.class, new Intent().putExtra("cardNumber", "OHM0001003")
                .putExtra("title_", "Principal").putExtra("from", ""));
        assertFalse(card.dialog.isShowing());
        // For this card the screen ends with a Connection Error alert, and its dialog is
        // dismissed.
        assertEquals("Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
