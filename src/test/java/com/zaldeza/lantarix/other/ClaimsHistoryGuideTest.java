/*
 * Each scenario builds a screen with the extras its caller passes, waits for its load and follows
 * each started intent into the next screen. For that to work, the stub server's records must agree
 * from the history list through the claim detail to the letter. The first test walks GL visit
 * history to claim detail to letter, then the reimbursement claims list, then a kind with no
 * visits. The second checks the claim-form viewer and download, including a form that is later
 * withdrawn, and the hospital admission guide with its video player.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Medical-visit history and its details; the claim forms and the hospital admission guide. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsHistoryGuideTest {
    /**
     * Used for the base URL of its files and to change its data mid-test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login("aina@example.com");
    }

    /**
     * Waits after setup because each screen loads its data with a background request.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Inflates row 0 straight from the adapter, so no layout pass is needed.
     */
    private static String row(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void visitHistoryRowOpensItsDetailAndTheLetter() throws Exception {
        // As DependentList opens it for a GL history.
        ClaimsHealthHistory history = start(ClaimsHealthHistory.class, new Intent().putExtra("policyCardNumber", "OHM0001001")
                .putExtra("name", "GL").putExtra("itemId", "MMWAGL").putExtra("from", "Dependent"));
        ListView list = history.findViewById(R.id.listview);
        assertEquals("CLAIM ID - C1001", row(list, R.id.tv_claims_id));
        assertEquals("2024-02-11 - 2024-02-13", row(list, R.id.tv_date));
        // Fires the list's item-click listener for position 0 with no view and id 0; the screen
        // only uses the position.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        // The "name" extra GL comes back as the detail's "type".
        assertEquals("GL", open.getStringExtra("type"));

        ClaimDetail detail = start(ClaimDetail.class, open);
        assertEquals("Sunway Medical Centre", text(detail, R.id.provider));
        assertEquals("1850.50", text(detail, R.id.amountAproved));
        ArrayList<View> found = new ArrayList<>();
        // The letter button is found by its text. found.get(0) throws if no view has that text.
        detail.getWindow().getDecorView().findViewsWithText(found, "View Letter", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent letter = shadowOf(detail).getNextStartedActivity();
        assertEquals(GLDocument.class.getName(), letter.getComponent().getClassName());
        assertEquals("C1001", letter.getStringExtra("claimNumber"));
        // The letter intent names claim C1001 and records healthHistory as the opener.
        assertEquals("healthHistory", letter.getStringExtra("className"));

        // As PolicyDetails opens it for the reimbursement claims, whose rows open as claims.
        HealthHistory claims = start(HealthHistory.class, new Intent().putExtra("policyCardNumber", "OHM0001001")
                .putExtra("name", "Reimbursement Claims").putExtra("itemId", "MMWARC"));
        list = claims.findViewById(R.id.listview);
        assertEquals("CLAIM ID - CL20240002", row(list, R.id.tv_claims_id));
        list.performItemClick(null, 0, 0);
        // Reimbursement rows also open ClaimDetail, which here shows the claim's bank.
        ClaimDetail claim = start(ClaimDetail.class, shadowOf(claims).getNextStartedActivity());
        assertEquals("Maybank", text(claim, R.id.tv_bankName));

        // A kind with no visits: the server's message and the empty text.
        ClaimsHealthHistory none = start(ClaimsHealthHistory.class, new Intent().putExtra("policyCardNumber", "OHM0001002")
                .putExtra("name", "OPSP").putExtra("itemId", "MMWAOPSP").putExtra("from", "Dependent"));
        // For a card with no OPSP visits, the server's message is shown in a dialog and the list
        // falls back to its empty text.
        assertEquals("No medical visits found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("No data available", text(none, R.id.emptyTv));
    }

    @Test
    public void claimFormIsShownAndDownloadedAndTheGuideOpensItsVideos() throws Exception {
        // As SettingsActivityP3 opens it from the GetDownloadClaimForms reply.
        new File(android.os.Environment.getExternalStorageDirectory(), "Download").mkdirs(); // as on a device
        // The form is a PDF file served by the stub server.
        String url = server.baseUrl() + "forms/ReimbursementClaimsForm.pdf";
        DownloadClaimFormsActivity forms = start(DownloadClaimFormsActivity.class, new Intent()
                .putExtra("fileName", url).putExtra("fileDesc", "Reimbursement Claim Form"));
        WebView web = forms.findViewById(R.id.webview);
        // The screen first loads a viewer page whose URL ends with url= and the form's address.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("url=" + url));
        // The viewer's page starts and finishes: the form itself is loaded once and the wait ends.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // After the viewer page finishes, the form URL itself becomes the last load.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // A later page finishing does not load the form again: the last URL stays about:blank, so
        // the form is loaded once.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertFalse(forms.progressDialog.isShowing());
        forms.findViewById(R.id.btnDownload).performClick();
        AppHost.waitForTasks();
        // The download is saved under Download/ReimbursementClaimsForms with the file's own name.
        File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "Download/ReimbursementClaimsForms/ReimbursementClaimsForm.pdf");
        // ISO-8859-1 maps each byte to one character, so the PDF header compares without decoding
        // errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("Downloaded Successfully", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The form withdrawn from the server since: the download says it failed.
        server.data.put("claimForms", new JSONArray());
        forms.findViewById(R.id.btnDownload).performClick();
        AppHost.waitForTasks();
        assertEquals("Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        GLGuide guide = start(GLGuide.class, new Intent().putExtra("title", "Hospital Admission Guide"));
        // The guide page is served by the stub server.
        assertEquals(server.baseUrl() + "guide/hospital-admission-guide.html",
                shadowOf((WebView) guide.findViewById(R.id.webAbout)).getLastLoadedUrl());
        View discharge = guide.findViewById(R.id.dischargeButton);
        assertEquals(View.VISIBLE, discharge.getVisibility());
        discharge.performClick();
        Intent video = shadowOf(guide).getNextStartedActivity();
        assertEquals("discharge", video.getStringExtra("videoType"));
        // The discharge button passes the video kind and id, and the player's WebView loads a URL
        // ending with that id.
        assertEquals("disVid02", video.getStringExtra("videoID"));
        YoutubeVideoPlayer player = start(YoutubeVideoPlayer.class, video);
        assertTrue(shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("disVid02"));
    }
}
