/*
 * Covers the GL letter list, medical chit upload and view, and the hospital admission status, each
 * built with the extras DependentList passes. start waits for the screen's background load, and
 * row inflates any adapter position without layout. messages gathers the text of every AlertDialog
 * shown so far, so a result dialog can still be checked after later dialogs appear. The chit test
 * also feeds a real PNG back through the activity-result path, as a file picker would.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** GL letters, medical chits and the hospital admission status, as DependentList opens them. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsLettersTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    /** The messages of the dialogs shown so far. */
    static String messages() {
        StringBuilder all = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                all.append(shadowOf((AlertDialog) d).getMessage()).append('\n');
            }
        }
        return all.toString();
    }

    private static TextView row(ListView list, int position, int id) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void glLetterListOpensTheLetterAsAPdf() throws Exception {
        ViewGlListActivity list = start(ViewGlListActivity.class, new Intent().putExtra("cardNumber", "OHM0001001").putExtra("from", "Principal"));
        ListView lv = list.findViewById(R.id.listview);
        // Card OHM0001001 has two GL letters.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("CLAIM ID - C1001", row(lv, 0, R.id.tv_claims_id).getText().toString());
        lv.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("C1001", open.getStringExtra("claimNumber"));

        GLDocument doc = start(GLDocument.class, open);
        // The letter is written to Download/GLLetter followed by the claim number and .pdf. More
        // than 100 bytes rules out an empty file, and the screen's pdfFile must be that same file.
        File pdf = new File(android.os.Environment.getExternalStorageDirectory(), "Download/GLLetterC1001.pdf");
        assertTrue(pdf.exists() && pdf.length() > 100);
        assertEquals(pdf, doc.pdfFile);
    }

    @Test
    public void medicalChitIsUploadedForAClaimAndThenViewed() throws Exception {
        MCchitListActivity list = start(MCchitListActivity.class, new Intent().putExtra("cardNumber", "OHM0001001")
                .putExtra("title_", "Medical Chit").putExtra("from", "Principal"));
        ListView lv = list.findViewById(R.id.listview);
        // Row 1 belongs to claim C1003, so its upload button is the one tapped.
        assertEquals("CLAIM ID - C1003", row(lv, 1, R.id.tv_claims_id).getText().toString());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnUpload).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        // The picker is started for a result through a chooser, which wraps the GET_CONTENT intent
        // as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A real 8 by 8 PNG in the app's files directory is returned as the picked file's Uri.
        File chit = new File(list.getFilesDir(), "chit.png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(chit));
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chit)));
        AppHost.waitForTasks();
        // Checked across all shown dialogs, since others may have opened after the upload result.
        assertTrue(messages().contains("Medical chit for claim C1003 uploaded."));

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnView).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals("C1003", view.getStringExtra("claimNumber"));
        McChitDocument doc = start(McChitDocument.class, view);
        ImageView image = doc.findViewById(R.id.imageViewer);
        // Width 8 shows the viewer displays the uploaded picture.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void admissionStatusShowsTheCurrentAdmission() throws Exception {
        MyHospitalAdmissionStatus status = start(MyHospitalAdmissionStatus.class, new Intent().putExtra("cardNumber", "OHM0001001")
                .putExtra("pageTitle", "Hospital Admission Status").putExtra("from", "Principal"));
        ListView lv = status.findViewById(R.id.listview);
        // Row 0 shows the admission's status and hospital.
        assertEquals("Admitted", row(lv, 0, R.id.tv_status).getText().toString());
        assertEquals("Pantai Hospital Kuala Lumpur", row(lv, 0, R.id.tv_prov_id).getText().toString());
    }
}
