/*
 * Covers the web-content screens, the health magazine, the measurement form, the enlarged profile
 * picture and health news. Every screen is started through start, which makes the intent explicit
 * and waits for background requests. loadingAfterDestroy runs the lifecycle by hand to check that
 * a page's progress dialog closes when the screen is destroyed while loading. Expired tokens, a
 * password changed on the server and a stale stored password drive the token-refresh and refusal
 * paths, each checked for the dialog it leaves and the data it stores or shows.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login("aina@example.com");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        // Sets the target class on the given intent, changing and reusing that same object, so
        // each screen receives an explicit intent.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    private static String loaded(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void webPagesLoadThePageTheServerNamesOrTheirOwn() throws Exception {
        // Disclaimer and terms load pages named by the server, while the marketplace loads its own
        // fixed address.
        assertEquals(server.baseUrl() + "pages/disclaimer", loaded(start(DisclaimerActivity.class, new Intent()), R.id.webview));
        assertEquals(server.baseUrl() + "pages/terms", loaded(start(TermConditionActivity.class, new Intent()), R.id.webview));
        assertEquals("https://shop.example/special?sg_type_pg=all_products",
                loaded(start(EMarketplaceActivity.class, new Intent()), R.id.web_view));

        CovidActivity covid = start(CovidActivity.class, new Intent().putExtra("from", "covid"));
        assertEquals("https://covid19.who.int/", loaded(covid, R.id.webView));
        covid.findViewById(R.id.menuHome).performClick();
        // From "covid", the home button sets result "1". The symptom-checker variant enables
        // JavaScript and finishes with no result intent.
        assertEquals("1", shadowOf(covid).getResultIntent().getStringExtra("result"));
        CovidActivity checker = start(CovidActivity.class, new Intent().putExtra("from", "WebMD Symptom Checker"));
        assertEquals("https://symptoms.webmd.com/default.htm", loaded(checker, R.id.webView));
        assertTrue(((WebView) checker.findViewById(R.id.webView)).getSettings().getJavaScriptEnabled());
        checker.findViewById(R.id.menuHome).performClick();
        assertNull(shadowOf(checker).getResultIntent());
        String issue = server.baseUrl() + "magazines/2026-12.pdf";
        // The issue's PDF is wrapped in the Google Docs viewer URL with embedded=true.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + issue, loaded(start(WebMDHealthMagazineDetails.class,
                new Intent().putExtra("filename", issue).putExtra("desc", "December 2026")), R.id.web_view));
    }

    /** Whether the page's progress dialog still shows once the screen is destroyed while loading. */
    private static boolean loadingAfterDestroy(ActivityController<?> page) {
        // After setup the page's progress dialog is the latest dialog. Pausing, stopping and
        // destroying the screen while it shows mimics a rotation mid-load.
        page.setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.pause().stop().destroy();
        return loading.isShowing();
    }

    @Test
    public void webPagesCloseTheirProgressDialogWhenTurnedWhileLoading() {
        // Each of the three pages must dismiss its dialog on destroy.
        assertFalse(loadingAfterDestroy(Robolectric.buildActivity(EMarketplaceActivity.class)));
        assertFalse(loadingAfterDestroy(Robolectric.buildActivity(CovidActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CovidActivity.class).putExtra("from", "covid"))));
        assertFalse(loadingAfterDestroy(Robolectric.buildActivity(WebMDHealthMagazineDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), WebMDHealthMagazineDetails.class).putExtra("filename", "x").putExtra("desc", "y"))));
    }

    @Test
    public void aRefusedTokenRefreshClosesTheProgressDialog() throws Exception {
        // The stored password no longer matches the server's, so the token refresh is refused. The
        // magazine's dialog and the form's dialog must still close.
        server.member("aina@example.com").put("Password", "Changed999");
        server.expireTokens();
        assertFalse(start(WebMDHealthMagazine.class, new Intent()).dialog.isShowing());

        EnterActivitiesMeasurementActivity form = start(EnterActivitiesMeasurementActivity.class, new Intent());
        ((TextView) form.findViewById(R.id.tvDate)).setText("Friday 18 Dec 2026");
        ((EditText) form.findViewById(R.id.etAge)).setText("41");
        ((EditText) form.findViewById(R.id.etWeight)).setText("62");
        ((EditText) form.findViewById(R.id.etHeight)).setText("160");
        // Selecting the gender fires the spinner's listener, whose work is waited for.
        form.spnGender.setSelection(2);
        AppHost.waitForTasks();
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitForTasks();
        assertFalse(form.dialog.isShowing());
    }

    @Test
    public void magazineListsTheIssuesAndARowOpensOne() throws Exception {
        WebMDHealthMagazine magazine = start(WebMDHealthMagazine.class, new Intent());
        RecyclerView list = magazine.findViewById(R.id.rvHealthMagazine);
        // Measuring and laying out gives the RecyclerView a size, so it creates child views and
        // getChildAt(1) is the second issue.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("December 2026: Eating well over the holidays", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.llHealthMagazine).performClick();
        Intent view = shadowOf(magazine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A row opens the issue's PDF URL with ACTION_VIEW.
        assertEquals(server.baseUrl() + "magazines/2026-12.pdf", view.getDataString());
    }

    @Test
    public void measurementsNeedADateAndAreThenKeptForTheMember() throws Exception {
        EnterActivitiesMeasurementActivity form = start(EnterActivitiesMeasurementActivity.class, new Intent());
        assertEquals("Aina", ((TextView) form.findViewById(R.id.employeeNameTv)).getText().toString());
        ((EditText) form.findViewById(R.id.etAge)).setText("41");
        ((EditText) form.findViewById(R.id.etWeight)).setText("62");
        ((EditText) form.findViewById(R.id.etHeight)).setText("160");
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitForTasks();
        assertEquals("Please enter date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without a date the form stops at a message, and nothing is stored for any member.
        assertNull(server.data.optJSONObject("activityMeasurements"));

        ((TextView) form.findViewById(R.id.tvDate)).setText("Friday 18 Dec 2026");
        // The field the form sends as the capture date is set directly, as the date picker would
        // set it.
        form.pdtDataCaptureDt = "2026-12-18";
        // Position 2 is sent as gender "F".
        form.spnGender.setSelection(2);
        AppHost.waitForTasks();
        ((EditText) form.findViewById(R.id.etFat)).setText("20");
        ((TextView) form.findViewById(R.id.tvDeepSleep)).setText("2 : 10");
        // With tokens expired, the first submit is refused and the form resends after refreshing.
        server.expireTokens();
        form.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitForTasks();
        JSONArray kept = server.data.getJSONObject("activityMeasurements").getJSONArray("aina@example.com");
        // Units are added before sending: weight 62 becomes "62 kg" and fat 20 becomes "20%".
        assertEquals("62 kg", kept.getJSONObject(0).getString("pstWeight"));
        assertEquals("F", kept.getJSONObject(0).getString("pstGender"));
        // Sent again after the token refresh, with the same values.
        assertEquals("20%", kept.getJSONObject(0).getString("pstFat"));
        assertEquals("2 : 10", kept.getJSONObject(0).getString("pstDeepSleep"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1 record(s)"));
    }

    @Test
    public void theEnlargedPictureIsTheSavedOne() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The profile picture is kept as Base64 PNG text under ProfileImageUrl, and the screen
        // decodes it. Width 4 matches the saved bitmap.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0).edit()
                .putString("ProfileImageUrl", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
        ImageView picture = start(PictureEnlargeActivity.class, new Intent()).findViewById(R.id.imageview);
        assertEquals(4, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void healthNewsListsTheArticlesWithImagesAndOpensOne() throws Exception {
        HealthNewsActivity news = start(HealthNewsActivity.class, new Intent());
        ListView list = news.findViewById(R.id.lv_juices);
        assertEquals(2, list.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("Stay hydrated", first.get("title"));
        // Each article's image is a file on disk that the screen wrote.
        assertTrue(new File((String) first.get("image")).length() > 0);
        // The second article opens ClinicMoreView with its title and web page.
        shadowOf(list).performItemClick(1);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(ClinicMoreView.class.getName(), article.getComponent().getClassName());
        assertEquals("Detail page", article.getStringExtra("pagename"));
        assertEquals("Sleep well", article.getStringExtra("title"));
        assertEquals(server.baseUrl() + "pages/news-sleep", article.getStringExtra("weburl"));
    }

    @Test
    public void healthNewsShowsTheServersMessageWhenItRefuses() throws Exception {
        // A stale stored password makes the server refuse with "Invalid user". The screen shows
        // that text in place of the list and hides the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0).edit()
                .putString("com.zaldeza.lantarix.passwd", "stale").commit();
        HealthNewsActivity news = start(HealthNewsActivity.class, new Intent());
        assertEquals("Invalid user", ((TextView) news.findViewById(R.id.list_empty)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.lv_juices).getVisibility());
    }
}
