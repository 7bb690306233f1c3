/*
 * Each test builds ClaimStatusActivity with the extras DependentList passes. Only glreq changes,
 * choosing the GL, teleconsult or appointment list, and the helper waits for the background load
 * before any row is read. Rows are inflated straight from the ListView adapter at position 0
 * instead of waiting for layout, and each row's click is followed into the details screen it
 * starts.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.teleconsultant.TeleConsultStatusAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The status list as DependentList opens it: paged, searchable, each row opening its details. */
@RunWith(RobolectricTestRunner.class)
public class ClaimStatusActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
    }

    /**
     * Extra keys are used as the activity reads them, "patientame" included. The wait is needed
     * because the list is filled by a background request after setup.
     */
    private static ClaimStatusActivity status(String glreq) throws Exception {
        ClaimStatusActivity activity = Robolectric.buildActivity(ClaimStatusActivity.class, new Intent().putExtra("patientame", "AINA")
                .putExtra("cardNumber", "OHM0001001").putExtra("glreq", glreq).putExtra("title_", "Status").putExtra("from", "Principal"))
                .setup().get();
        AppHost.waitForTasks();
        return activity;
    }

    /**
     * Inflates row 0 with no recycled view, so the text comes from the adapter's current data.
     */
    private static String first(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void glStatusPagesSearchesAndOpensTheDetails() throws Exception {
        ClaimStatusActivity activity = status("gl");
        ListView list = activity.findViewById(R.id.list);
        // The first page holds 10 requests and the second holds 2, so the card has 12 in all. Next
        // turns INVISIBLE on the last page.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("GL Request ID - GLR0012", first(list, R.id.tv_gl_rqst_id));

        activity.findViewById(R.id.next).performClick();
        AppHost.waitForTasks();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());

        ((EditText) activity.findViewById(R.id.inputSearch)).setText("GLR0001");
        // The filter applies as the text changes, with no wait: one request matches GLR0001 and
        // none match a phrase.
        assertEquals(1, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.inputSearch)).setText("no such request");
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.inputSearch)).setText("");

        // With the search cleared, row 0 is GLR0002, the first row of the page still shown (page
        // two). Its click opens Gldetailsview.
        list.getAdapter().getView(0, null, list).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gldetailsview.class.getName(), details.getComponent().getClassName());
        // The details screen is built from the started intent, so the request ID it shows must
        // travel in that intent's extras.
        Gldetailsview view = Robolectric.buildActivity(Gldetailsview.class, details).setup().get();
        assertEquals("GL Request ID - GLR0002", ((TextView) view.findViewById(R.id.tv_gl_rqst_id)).getText().toString());
    }

    @Test
    public void teleRowsOpenTheirDetailScreens() throws Exception {
        ClaimStatusActivity tele = status("teleconsult");
        ListView list = tele.findViewById(R.id.list);
        // Teleconsult rows label their ID as "Claim No" and open TeleConsultStatusDetails, which
        // shows the symptoms.
        assertEquals("Claim No - TC20240001", first(list, R.id.tv_gl_no));
        list.getAdapter().getView(0, null, list).performClick();
        Intent details = shadowOf(tele).getNextStartedActivity();
        assertEquals(TeleConsultStatusDetails.class.getName(), details.getComponent().getClassName());
        TeleConsultStatusDetails view = Robolectric.buildActivity(TeleConsultStatusDetails.class, details).setup().get();
        assertEquals("Fever and cough", ((TextView) view.findViewById(R.id.etSymptoms)).getText().toString());

        // Appointment rows open TeleConsultStatusAcitivity instead, and that screen shows the
        // doctor's advice.
        ClaimStatusActivity appointments = status("appointment");
        list = appointments.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).performClick();
        details = shadowOf(appointments).getNextStartedActivity();
        assertEquals(TeleConsultStatusAcitivity.class.getName(), details.getComponent().getClassName());
        TeleConsultStatusAcitivity form = Robolectric.buildActivity(TeleConsultStatusAcitivity.class, details).setup().get();
        assertEquals("Rest and fluids", ((TextView) form.findViewById(R.id.etAdvicePat)).getText().toString());
    }
}
