/*
 * Exercises the logged-out screen's password login and its forgotten-password link against the
 * stub server that AppHost.start returns. Each test types into the activity's fields, taps a
 * button and waits for AppHost's background tasks before reading the next started activity. It
 * then checks the intent extras, the shared preferences the screen wrote and the server's own
 * records. A successful login must open HomeActivityP3 and finish the screen, while a wrong
 * password must keep the screen open and store no token.
 */
package com.zaldeza.lantarix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;
import com.zaldeza.pushnotification.MyFirebaseMessagingService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * Kept so that tests can read what the stub backend recorded, such as the tokens it issued and
     * the devices it registered.
     */
    private StubServer server;
    private DashboardActivity screen;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Fills both fields, taps login and waits for the background work before looking; returns null
     * when the screen started nothing.
     */
    private Intent logIn(String userId, String password) throws Exception {
        screen.etUser.setText(userId);
        screen.etPass.setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        AppHost.waitForTasks();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void passwordLoginStoresTheMemberAndOpensHome() throws Exception {
        Intent home = logIn("aina@example.com", "Secret123");
        assertEquals(HomeActivityP3.class.getName(), home.getComponent().getClassName());
        assertEquals("aina@example.com", home.getStringExtra("emailid"));
        assertEquals("1", home.getStringExtra("type"));
        assertEquals("OHM0001001", home.getStringExtra("cardNumber"));
        assertTrue(screen.isFinishing());

        SharedPreferences prefs = screen.getSharedPreferences("com.zaldeza.lantarix", 0);
        assertEquals("M1001", prefs.getString("MemId", null));
        assertEquals("GOLD01", prefs.getString("plan_code", null));
        assertEquals("1", prefs.getString("memberType", null));
        assertEquals("1", prefs.getString("com.zaldeza.lantarix.login", null));
        assertEquals("", prefs.getString("ProfileImageUrl", null));
        // Parsing the stored policy details throws unless they were saved as a JSON array.
        new JSONArray(prefs.getString("policydetails", null));
        // The stored token must be one that the server issued for this member, so it maps back to
        // the e-mail.
        assertEquals("aina@example.com", server.tokens.get(prefs.getString("Token", "")));
        // The separate ActivityPREF file must carry the activity_executed flag once the login
        // completes.
        assertTrue(screen.getSharedPreferences("ActivityPREF", 0).getBoolean("activity_executed", false));
    }

    @Test
    public void loginRegistersTheDevicesPushToken() throws Exception {
        // The push token is reported before login, so the login has to pick it up and send it to
        // the server as DeviceId.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-7");
        logIn("aina@example.com", "Secret123");
        assertEquals("fcm-token-7", server.data.getJSONObject("devices").getJSONObject("aina@example.com").getString("DeviceId"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        assertNull(logIn("aina@example.com", "Wrong999"));
        assertEquals("Invalid User ID or Password.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(screen.isFinishing());
        assertNull(screen.getSharedPreferences("com.zaldeza.lantarix", 0).getString("Token", null));
    }

    @Test
    public void forgotPasswordByQuestionsOpensTheMembersQuestions() throws Exception {
        screen.etUser.setText("aina@example.com");
        screen.findViewById(R.id.tvForgotByQuestions).performClick();
        AppHost.waitForTasks();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Checked by class name: recovery must open PasswordRecoveryQuestions with the typed
        // e-mail and the member's stored questions as a JSON array string.
        assertEquals("com.zaldeza.lantarix.login.PasswordRecoveryQuestions", next.getComponent().getClassName());
        assertEquals("aina@example.com", next.getStringExtra("emailId"));
        assertEquals("What is the name of your first school?",
                new JSONArray(next.getStringExtra("qstArray")).getJSONObject(0).getString("Question1"));
    }
}
