/*
 * Exercises the change-password screen against the stub server. setUp starts the server and logs
 * Aina in before the activity is built. submit fills the three fields, sends them, waits for the
 * background request and returns the snackbar text, and logIn takes the dashboard intent the
 * screen started into a real login. One test shows that a mismatch is refused without touching the
 * stored password, and that a successful change logs the member out and the new password then
 * works. The other shows that a wrong old password is refused even after a token refresh.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.login.DashboardActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * Kept so tests can read stored member records and expire tokens.
     */
    private StubServer server;
    private ChangePasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login("aina@example.com");
        // Settings' "Change Password" starts it with no extras.
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    /** Types the three passwords, submits, and returns the snackbar's text after tapping its OK. */
    private String submit(String old, String password, String confirm) throws Exception {
        ((EditText) screen.findViewById(R.id.et_chgpwdold)).setText(old);
        ((EditText) screen.findViewById(R.id.et_chgpwdnew)).setText(password);
        ((EditText) screen.findViewById(R.id.et_chgRepwd)).setText(confirm);
        screen.findViewById(R.id.pwdsubmit).performClick();
        AppHost.waitForTasks();
        // Idles for a second so the snackbar, shown after the request finishes, is on screen
        // before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
        // The action is tapped before returning, so any step the screen takes on OK has already
        // run when the caller checks started activities.
        screen.findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text;
    }

    @Test
    public void aChangedPasswordLogsTheMemberOut() throws Exception {
        assertEquals("Password and confirm password doesn't match...", submit("Secret123", "Harbour77", "Harbour78"));
        // The mismatch is caught before any request: the server still holds Secret123.
        assertEquals("Secret123", server.member("aina@example.com").getString("Password"));
        assertEquals("Your password has been changed. Please log in again with the new password.",
                submit("Secret123", "Harbour77", "Harbour77"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Exactly NEW_TASK and CLEAR_TASK, so the dashboard replaces the whole back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        SharedPreferences prefs = screen.getSharedPreferences("com.zaldeza.lantarix", 0);
        // Both login markers are reset in the app's preferences: isLoggedIn is "no" and the login
        // key is "0".
        assertEquals("no", prefs.getString("isLoggedIn", null));
        assertEquals("0", prefs.getString("com.zaldeza.lantarix.login", null));
        // Logging in with the new password reaches HomeActivityP3, so the server stored it.
        assertEquals(HomeActivityP3.class.getName(), logIn(next, "Harbour77").getComponent().getClassName());
    }

    /** Logs in on the dashboard the screen opened; returns what the login starts. */
    private static Intent logIn(Intent dashboardIntent, String password) throws Exception {
        // Built from the intent the screen started, as the system would launch it.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, dashboardIntent).setup().get();
        dashboard.etUser.setText("aina@example.com");
        dashboard.etPass.setText(password);
        dashboard.findViewById(R.id.btnLogin).performClick();
        AppHost.waitForTasks();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void aStaleTokenIsRefreshedAndAWrongOldPasswordRefused() throws Exception {
        // With every token expired, the request must refresh first; the "incorrect" reply shows
        // the retried request reached the password check. Secret12 differs from the stored
        // Secret123.
        server.expireTokens();
        assertEquals("Old password is incorrect", submit("Secret12", "Harbour77", "Harbour77"));
        assertEquals("Secret123", server.member("aina@example.com").getString("Password"));
    }
}
