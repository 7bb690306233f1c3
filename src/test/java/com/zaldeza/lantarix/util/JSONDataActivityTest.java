/*
 * Robolectric tests of JSONDataActivity, the list screen started with type, code, userid and name
 * extras. open() builds the screen from those extras and waits for AppHost's tasks before
 * returning it. tap() renders one adapter row, checks its title, clicks it and returns the intent
 * the click started. The tests cover template lists that open a page in ClinicMoreView, and a
 * clinic list that switches between the nearest clinics and all of them.
 */
package com.zaldeza.lantarix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.other.ClinicMoreView;
import com.zaldeza.lantarix.other.ProviderSearchTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSONDataActivityTest {
    @Before
    public void setUp() throws Exception {
        // The logged-in user is the one every intent below passes as userid.
        AppHost.start();
        AppHost.login("aina@example.com");
    }

    private static JSONDataActivity open(String type, String code, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSONDataActivity.class)
                .putExtra("type", type).putExtra("code", code).putExtra("userid", "aina@example.com").putExtra("name", name);
        JSONDataActivity screen = Robolectric.buildActivity(JSONDataActivity.class, intent).setup().get();
        // Lets AppHost's queued tasks finish before the caller reads the list.
        AppHost.waitForTasks();
        return screen;
    }

    /** Taps a row and returns the screen it asks for. */
    private static Intent tap(JSONDataActivity screen, int row, String expectTitle) {
        ListView lv = screen.findViewById(R.id.lv_juices);
        // A null convertView makes the adapter build a fresh row, so the title can be read without
        // the list having been laid out.
        View item = lv.getAdapter().getView(row, null, lv);
        assertEquals(expectTitle, ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        lv.performItemClick(item, row, row);
        // Robolectric records started activities instead of launching them. This returns the one
        // the click asked for, or null if there was none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void templateListOpensThePage() throws Exception {
        JSONDataActivity tips = open("1", "1", "Health Tips");
        Intent next = tap(tips, 0, "Choosing a panel clinic");
        assertEquals(ClinicMoreView.class.getName(), next.getComponent().getClassName());
        // Type "1" with code "1" is expected to pass the page's full URL. The news list (type "9",
        // code "1003") is checked only for its path suffix.
        assertEquals("http://health-tips.example/panel-clinic", next.getStringExtra("weburl"));

        JSONDataActivity news = open("9", "1003", "Health News");
        next = tap(news, 1, "Sleep well");
        assertTrue(next.getStringExtra("weburl").endsWith("/pages/news-sleep"));
    }

    @Test
    public void clinicListShowsTheNearestThenAll() throws Exception {
        JSONDataActivity clinics = open("gpclinics", "2", "GP Clinics");
        ListView lv = clinics.findViewById(R.id.lv_juices);
        assertEquals(2, lv.getAdapter().getCount());
        // Sets the screen's location to latitude 5.4170, longitude 100.3400. From there, one of
        // the two clinics is expected to count as nearest.
        ProviderSearchTest.placeAt(clinics, 5.4170, 100.3400);
        TextView nearest = clinics.findViewById(R.id.nearest);
        nearest.performClick();
        AppHost.waitForTasks();
        assertEquals(1, lv.getAdapter().getCount());
        // The same view works as a toggle: after filtering it reads View All, and the second click
        // below brings both clinics back.
        assertEquals("View All", nearest.getText().toString());
        tap(clinics, 0, "KLINIK KESIHATAN GEORGETOWN");
        nearest.performClick();
        AppHost.waitForTasks();
        assertEquals(2, lv.getAdapter().getCount());
    }
}
