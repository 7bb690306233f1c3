/*
 * Robolectric tests drive the provider search flow across the app's screens against the backend
 * that AppHost starts. They cover searching by fields, searching for the nearest providers,
 * opening a clinic's details, calling it, viewing its page and maps, rating it and leaving. Most
 * tests start SearchProvider through openSearch and then use follow to build whichever activity
 * the previous screen asked Android to start. This chains the screens in the same order a user
 * moves through them. setUp logs one member in before every test, and the expected names, counts
 * and numbers all come from that backend's data.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProviderSearchTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test so that every test starts from a started host and a logged-in
        // member, which the searches, the call and the ratings below rely on.
        AppHost.start();
        AppHost.login("aina@example.com");
    }

    private SearchProvider openSearch() {
        // setup() drives the activity through its creation lifecycle to resumed, so findViewById
        // works on the returned instance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchProvider.class)
                .putExtra("policyCardNumber", "OHM0001001").putExtra("pageTitle", "Panel Providers").putExtra("planCode", "GOLD01");
        return Robolectric.buildActivity(SearchProvider.class, intent).setup().get();
    }

    /** Starts the screen the activity asked for, as Android would, and waits for its tasks. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity pops the next recorded start, so each call consumes one; a second
        // follow for the same click would get null and fail.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the recorded intent hands its extras to the new screen, as a real start
        // would.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        AppHost.waitForTasks();
        return screen;
    }

    private static String rowText(SearchProviderList list, int row, int id) {
        ListView lv = list.findViewById(R.id.lv_provider);
        // getView with a null convertView inflates a fresh row, so the text comes straight from
        // the adapter without the ListView being laid out.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Fills the search form with a fixed type and state plus the given city, submits it and
     * returns the result list screen it opens.
     */
    private SearchProviderList search(String city) throws Exception {
        SearchProvider search = openSearch();
        ((Spinner) search.findViewById(R.id.spinner_type)).setSelection(3); // CLINIC
        ((Spinner) search.findViewById(R.id.spinner_pro_state)).setSelection(15); // SELANGOR
        ((EditText) search.findViewById(R.id.et_pro_city)).setText(city);
        // Lets work set off by the selections and the typed city finish before the click reads the
        // form.
        AppHost.waitForTasks();
        search.findViewById(R.id.btnSearch).performClick();
        return follow(search, SearchProviderList.class);
    }

    /** Grants the location permission and puts the device's GPS fix at the given point. */
    public static void placeAt(Context context, double latitude, double longitude) {
        // The nearest search needs all three of these: the granted permission, an enabled GPS
        // provider and a last-known fix. The second test shows that without them a GPS settings
        // dialog appears instead of a list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void searchByFieldsListsTheMatchesOrSaysNoneFound() throws Exception {
        SearchProviderList list = search("shah alam");
        // A Shah Alam search matches exactly one clinic, and its row shows the city under the
        // title.
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_provider)).getAdapter().getCount());
        assertEquals("KLINIK SEJAHTERA SHAH ALAM", rowText(list, 0, R.id.tv_title));
        assertEquals("City: SHAH ALAM", rowText(list, 0, R.id.sub_title3));

        // The list screen still opens for a city with no match; it shows an alert and finishes
        // itself once OK is pressed.
        list = search("ipoh");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No panel provider found for your search.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
        assertTrue(list.isFinishing());
    }

    @Test
    public void nearestNeedsTheLocationPermissionThenListsByDistance() throws Exception {
        SearchProvider search = openSearch();
        search.findViewById(R.id.btnNearest).performClick();
        // Before permission and a fix exist, the click starts nothing and only asks the user to
        // turn on GPS.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The map test below shows this clinic at 3.0738, 101.5183. From here that is 0.0002°
        // north and 0.0007° east, about 22 m by 78 m, or roughly 81 m in all, shown as 0.08 KM.
        placeAt(search, 3.0740, 101.5190);
        search.findViewById(R.id.btnNearest).performClick();
        SearchProviderList list = follow(search, SearchProviderList.class);
        // Three providers come back with the nearest first, so the Shah Alam clinic leads and the
        // third row is the farthest.
        assertEquals(3, ((ListView) list.findViewById(R.id.lv_provider)).getAdapter().getCount());
        assertEquals("KLINIK SEJAHTERA SHAH ALAM", rowText(list, 0, R.id.tv_title));
        assertEquals("0.08 KM", rowText(list, 0, R.id.distance));
        assertEquals("KLINIK PERGIGIAN SENYUM", rowText(list, 2, R.id.tv_title));
    }

    /**
     * Opens the rating dialog from the like or dislike button, sets the stars, sends it and waits
     * for the reply, so the counts on the details screen are updated when this returns.
     */
    private static void rate(ClinicDetails details, int button, float stars) throws Exception {
        details.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.btnSend).performClick();
        AppHost.waitForTasks();
    }

    @Test
    public void detailsCallOpenThePageAndMapsAndTakeARatingTwice() throws Exception {
        // An empty city still returns results, and the first row is the Shah Alam clinic that the
        // details below belong to.
        SearchProviderList list = search("");
        ListView lv = list.findViewById(R.id.lv_provider);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        ClinicDetails details = follow(list, ClinicDetails.class);
        assertEquals("KLINIK SEJAHTERA SHAH ALAM", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("03-55101234 / 03-55101299", ((TextView) details.findViewById(R.id.phoneno)).getText().toString());

        // CALL_PHONE must be granted before the tap, or the confirmed call would not be started as
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.phonetableRow1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the first of the two numbers shown, split at " / ", is dialled.
        assertEquals("tel:03-55101234", call.getDataString());

        details.findViewById(R.id.view_more).performClick();
        ClinicMoreView page = follow(details, ClinicMoreView.class);
        // view_more opens ClinicMoreView, whose WebView loads the clinic's own web address.
        assertEquals("http://klinik-sejahtera.example/", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        // The map button opens a chooser dialog each time; Google and Waze each start their own
        // activity, and both get the same coordinates.
        details.findViewById(R.id.view_map).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGoogle).performClick();
        GoogleMapActivity map = follow(details, GoogleMapActivity.class);
        assertTrue(shadowOf(map.webview).getLastLoadedUrl().contains("q=3.0738,101.5183("));
        details.findViewById(R.id.view_map).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWaze).performClick();
        WazeActivity waze = follow(details, WazeActivity.class);
        assertEquals("https://embed.waze.com/iframe?zoom=15&lat=3.0738&lon=101.5183&pin=1", shadowOf(waze.webview).getLastLoadedUrl());

        // A first like raises the count from 1 to 2. A later dislike from the same member replaces
        // it rather than adding, so likes drop back to 1, dislikes become 1 and the message
        // changes to an update notice.
        rate(details, R.id.llLike, 4f);
        assertEquals("Thank you for your feedback.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2", ((TextView) details.findViewById(R.id.tvLike)).getText().toString());
        rate(details, R.id.llDisLike, 2f);
        assertEquals("Your rating has been updated.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.tvLike)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.tvDislike)).getText().toString());

        details.findViewById(R.id.menuBack).performClick();
        // Leaving by the menu back button sets RESULT_OK for the list that opened the details.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void closedDetailsDoNotComeBackOnALaterCall() throws Exception {
        SearchProviderList list = search("");
        ListView lv = list.findViewById(R.id.lv_provider);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Built through a controller, not follow, so the test can pause, stop and destroy the
        // details screen itself.
        ActivityController<ClinicDetails> details = Robolectric.buildActivity(ClinicDetails.class,
                shadowOf(list).getNextStartedActivity()).setup();
        details.get().findViewById(R.id.menuBack).performClick();
        details.pause().stop().destroy();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A call going off-hook after the screen is destroyed must not make it start anything
        // again.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(shadowOf(details.get()).getNextStartedActivity());
    }
}
