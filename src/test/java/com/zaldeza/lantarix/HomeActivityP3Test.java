/*
 * Drives the home screen from its menu into the screens each menu item opens, checking the extras
 * those screens receive against the StubServer's data. Before each test, AppHost.start resets the
 * server and AppHost.login signs in a member. startHome opens home the way the login does. opened
 * pops the last started intent, builds that screen and waits for its background calls. clickRow
 * finds a menu row by its text and clicks it. Tests chain these helpers, so each screen is reached
 * only through the intent the previous one actually started.
 */
package com.zaldeza.lantarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.model.SubMenu;
import com.zaldeza.lantarix.other.ClaimDetail;
import com.zaldeza.lantarix.other.ClaimsHealthHistory;
import com.zaldeza.lantarix.other.HealthHistory;
import com.zaldeza.lantarix.other.Iclaimsubmit;
import com.zaldeza.lantarix.other.PoliciesTest;
import com.zaldeza.lantarix.other.PolicyDetails;
import com.zaldeza.lantarix.other.CovidActivity;
import com.zaldeza.lantarix.other.MessagesActivity;
import com.zaldeza.lantarix.other.SearchProvider;
import com.zaldeza.lantarix.other.TeleConsultDetailsActivity;
import com.zaldeza.lantarix.other.WebMDHealthMagazine;

import app.lantarix.util.AppUtils;

import org.json.JSONArray;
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
    /**
     * This is the server AppHost.start reset for this test; tests read its data, member records
     * and token list.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Every test begins logged in as the same member; one test logs in again as a member with
        // two policies.
        AppHost.login("aina@example.com");
    }

    /** Starts home as the login does (AppUtils.openHomeActivity) and waits for the menu. */
    private HomeActivityP3 startHome() throws Exception {
        // A plain Activity acts as the caller, so the intent AppUtils starts can be read back from
        // its shadow.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openHomeActivity(login);
        return opened(login, HomeActivityP3.class);
    }

    /** Creates the screen that from started last, as Android does, and waits for its calls. */
    static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // consumed only once. The class-name check fails clearly when a different screen was
        // started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume with the real intent and its extras. waitForTasks
        // then lets the screen's AsyncTasks finish and deliver their results before any assertion.
        T screen = Robolectric.buildActivity(type, next).setup().get();
        AppHost.waitForTasks();
        return screen;
    }

    /** The date column of a visit list's first row. */
    private static String firstDate(Activity list) {
        ListView rows = list.findViewById(R.id.listview);
        // Passing a null convertView makes the adapter inflate and bind a fresh row, so the first
        // row can be read without laying out the ListView.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_date)).getText().toString();
    }

    /** Scrolls to the menu row showing text, clicks it and waits. */
    static void clickRow(RecyclerView rv, String text) throws Exception {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // RecyclerView binds only the rows that are laid out. Scrolling and then idling the
            // main looper lays out position i, so findViewHolderForAdapterPosition returns a
            // holder for it.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            TextView name = holder.itemView.findViewById(R.id.txt_menu_name);
            if (name.getText().toString().equals(text)) {
                // The click listener sits on the llSettings child, not on the row's item view, so
                // that child is clicked.
                holder.itemView.findViewById(R.id.llSettings).performClick();
                AppHost.waitForTasks();
                return;
            }
        }
        // Reached only when no row's name equals the text, after every position has been scrolled
        // to.
        throw new AssertionError("no menu row " + text);
    }

    @Test
    public void theMenuListsTheMembersItemsAndAnItemOpensItsScreen() throws Exception {
        HomeActivityP3 home = startHome();
        RecyclerView rv = home.findViewById(R.id.rvHomeMenu);
        // There should be one menu row per entry in the member's menu array in the server data.
        assertEquals(server.data.getJSONObject("memberMenus").getJSONArray("Member").length(), rv.getAdapter().getItemCount());
        clickRow(rv, "Covid - 19");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CovidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("covid", next.getStringExtra("from"));
    }

    @Test
    public void eachRequestKindOnTheMenuOpensItsFormWithThePlansThatAllowIt() throws Exception {
        // Each pair is the menu text and the glreq value the claim form must receive. The same
        // text is also expected as the form's toolbar title.
        for (String[] kind : new String[][]{{"Submit Claim", "claim"}, {"Pharmacy Request", "pharmacy"}, {"Hospital Admission GL", "hospital_gl"}}) {
            HomeActivityP3 home = startHome();
            clickRow(home.findViewById(R.id.rvHomeMenu), kind[0]);
            DependentList list = opened(home, DependentList.class);
            // On the dependent list, depstatus leads to the request form, whereas depndsdata in
            // the next test leads to the visit history.
            list.findViewById(R.id.depstatus).performClick();
            AppHost.waitForTasks();
            Iclaimsubmit form = opened(list, Iclaimsubmit.class);
            assertEquals(kind[1], form.getIntent().getStringExtra("glreq"));
            assertEquals(kind[0], ((TextView) form.findViewById(R.id.toolbar_title)).getText().toString());
            // The jsonArray extra is a JSON array string of the plans that allow the request, so
            // it is parsed before its first plan code is checked.
            assertEquals("GOLD01", new JSONArray(form.getIntent().getStringExtra("jsonArray")).getJSONObject(0).getString("PLANCODE"));
        }
    }

    @Test
    public void eachVisitKindOnTheMenuListsItsVisitsAndAReimbursementOpensTheClaim() throws Exception {
        // Each pair is the menu text and the date column expected on the first visit row. Two of
        // the kinds show a from-to range, and the rest show a single date.
        String[][] kinds = {{"In-Patient", "2024-02-11 - 2024-02-13"}, {"GP", "2024-02-11"}, {"OPSP", "2024-04-02"},
                {"Pharmacy", "2024-04-10"}, {"Reimbursement Claims", "2024-02-11 - 2024-02-13"}};
        // The variable keeps the history from the last loop pass, the reimbursement claims list,
        // for the claim check after the loop.
        ClaimsHealthHistory history = null;
        for (String[] kind : kinds) {
            HomeActivityP3 home = startHome();
            clickRow(home.findViewById(R.id.rvHomeMenu), kind[0]);
            DependentList list = opened(home, DependentList.class);
            list.findViewById(R.id.depndsdata).performClick();
            history = opened(list, ClaimsHealthHistory.class);
            assertEquals(kind[1], firstDate(history));
        }
        ListView claims = history.findViewById(R.id.listview);
        // performItemClick passes a freshly built row view and position 0 to the list's
        // OnItemClickListener, as a tap on the first claim would.
        claims.performItemClick(claims.getAdapter().getView(0, null, claims), 0, 0);
        ClaimDetail claim = opened(history, ClaimDetail.class);
        assertEquals("CLAIM", claim.getIntent().getStringExtra("type"));
        assertEquals("EFT", ((TextView) claim.findViewById(R.id.tv_pay_mode)).getText().toString());
    }

    @Test
    public void aMemberWithTwoPoliciesPicksOneBeforeTheMedicalHistory() throws Exception {
        // Logging in again replaces the login from setUp with a member who holds two policies, so
        // the menu shows a policy picker first.
        AppHost.login("mei@example.com");
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Medical History");
        PolicyDetails policies = opened(home, PolicyDetails.class);
        RecyclerView rv = policies.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        PoliciesTest.tapRow(rv, 0);
        HealthHistory history = opened(policies, HealthHistory.class);
        assertEquals("2024-08-05 - 2024-08-07", firstDate(history));
        // The second tap is on the same PolicyDetails list; opened reads the new intent, because
        // the first one was already consumed.
        PoliciesTest.tapRow(rv, 1);
        assertEquals("OHM0001004", opened(policies, HealthHistory.class).getIntent().getStringExtra("policyCardNumber"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheMenuCallRetried() throws Exception {
        // With every existing token rejected, the menu still loads only if the app fetches a new
        // token and retries. Afterwards the server holds exactly that one token.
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
        // Settings receives the same card and plan under the keys cardNumber and plan_code, not
        // the policyCardNumber and planCode keys used for Search Provider.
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
        // The Telehealth row first shows an alert, and its positive button confirms. Idling the
        // main looper runs the click handling before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TeleConsultDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Telehealth", next.getStringExtra("headerName"));
        assertEquals("OHM0001001", next.getStringExtra("policyCardNumber"));
        // submenu_array carries the submenu list as a Serializable ArrayList, so the cast is
        // unchecked.
        ArrayList<SubMenu> subMenus = (ArrayList<SubMenu>) next.getSerializableExtra("submenu_array");
        assertEquals("MMWATELAPP", subMenus.get(1).getOBJID());
    }

    @Test
    public void messagesOpensTheMessageBoxes() throws Exception {
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Messages");
        MessagesActivity boxes = opened(home, MessagesActivity.class);
        assertEquals("Messages", ((TextView) boxes.findViewById(R.id.header)).getText().toString());
        // The list adapter should hold three message boxes.
        assertEquals(3, ((ListView) boxes.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aMagazineIssueOpensItsFile() throws Exception {
        HomeActivityP3 home = startHome();
        clickRow(home.findViewById(R.id.rvHomeMenu), "Health Magazine");
        WebMDHealthMagazine magazine = opened(home, WebMDHealthMagazine.class);
        RecyclerView list = magazine.findViewById(R.id.rvHealthMagazine);
        // measure(0, 0) passes UNSPECIFIED specs. The explicit layout then creates child views, so
        // getChildAt(0) returns the first issue.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.llHealthMagazine).performClick();
        // The started intent's data string is the issue's URL on the server, and it is fetched
        // directly to check what the app points to.
        HttpURLConnection file = (HttpURLConnection) new URL(shadowOf(magazine).getNextStartedActivity().getDataString()).openConnection();
        assertEquals("application/pdf", file.getContentType());
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched for the
        // issue title as it appears in the file.
        assertTrue(new String(file.getInputStream().readAllBytes(), "ISO-8859-1").contains("(November 2026: Heart health)"));
    }
}
