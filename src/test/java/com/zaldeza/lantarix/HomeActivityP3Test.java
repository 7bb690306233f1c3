package com.zaldeza.lantarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.lantarix.model.SubMenu;
import com.zaldeza.lantarix.other.CovidActivity;
import com.zaldeza.lantarix.other.MessagesActivity;
import com.zaldeza.lantarix.other.SearchProvider;
import com.zaldeza.lantarix.other.TeleConsultDetailsActivity;
import com.zaldeza.lantarix.other.WebMDHealthMagazine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityP3Test {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login("aina@example.com");
    }

    /** Starts home with the extras SplashScreen sends a logged-in member and waits for the menu. */
    private HomeActivityP3 startHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivityP3.class)
                .putExtra("emailid", "aina@example.com").putExtra("showpasscode", "yes").putExtra("cardNumber", "OHM0001001");
        HomeActivityP3 home = Robolectric.buildActivity(HomeActivityP3.class, intent).setup().get();
        AppHost.waitForTasks();
        return home;
    }

    /** Scrolls to the menu row showing text, clicks it and waits. */
    static void clickRow(RecyclerView rv, String text) throws Exception {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            TextView name = holder.itemView.findViewById(R.id.txt_menu_name);
            if (name.getText().toString().equals(text)) {
                holder.itemView.findViewById(R.id.llSettings).performClick();
                AppHost.waitForTasks();
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    @Test
    public void theMenuListsTheMembersItemsAndAnItemOpensItsScreen() throws Exception {
        HomeActivityP3 home = startHome();
        RecyclerView rv = home.findViewById(R.id.rvHomeMenu);
        assertEquals(server.data.getJSONObject("memberMenus").getJSONArray("Member").length(), rv.getAdapter().getItemCount());
        clickRow(rv, "Covid - 19");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CovidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("covid", next.getStringExtra("from"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheMenuCallRetried() throws Exception {
        server.expireTokens();
        HomeActivityP3 home = startHome();
        RecyclerView rv = home.findViewById(R.id.rvHomeMenu);
        assertTrue(rv.getAdapter().getItemCount() > 0);
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void searchProviderAndSettingsOpenWithTheCardAndPlan() throws Exception {
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Search Provider");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchProvider.class.getName(), next.getComponent().getClassName());
        assertEquals("OHM0001001", next.getStringExtra("policyCardNumber"));
        assertEquals("GOLD01", next.getStringExtra("planCode"));
        home.findViewById(R.id.menuSetting).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivityP3.class.getName(), next.getComponent().getClassName());
        assertEquals("OHM0001001", next.getStringExtra("cardNumber"));
        assertEquals("GOLD01", next.getStringExtra("plan_code"));
    }

    @Test
    public void aSubmenuItemOpensTheTeleConsultMenu() throws Exception {
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Telehealth");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TeleConsultDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Telehealth", next.getStringExtra("headerName"));
        assertEquals("OHM0001001", next.getStringExtra("policyCardNumber"));
        ArrayList<SubMenu> subMenus = (ArrayList<SubMenu>) next.getSerializableExtra("submenu_array");
        assertEquals("MMWATELAPP", subMenus.get(1).getOBJID());
    }

    @Test
    public void messagesOpensTheMessageBoxes() throws Exception {
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Messages");
        MessagesActivity boxes = Robolectric.buildActivity(MessagesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Messages", ((TextView) boxes.findViewById(R.id.header)).getText().toString());
        assertEquals(3, ((ListView) boxes.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aMagazineIssueOpensItsFile() throws Exception {
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Health Magazine");
        WebMDHealthMagazine magazine = Robolectric.buildActivity(WebMDHealthMagazine.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppHost.waitForTasks();
        RecyclerView list = magazine.findViewById(R.id.rvHealthMagazine);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.llHealthMagazine).performClick();
        HttpURLConnection file = (HttpURLConnection) new URL(shadowOf(magazine).getNextStartedActivity().getDataString()).openConnection();
        assertEquals("application/pdf", file.getContentType());
        assertTrue(new String(file.getInputStream().readAllBytes(), "ISO-8859-1").contains("(November 2026: Heart health)"));
    }
}
