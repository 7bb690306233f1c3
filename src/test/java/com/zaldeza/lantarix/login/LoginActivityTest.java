/*
 * Checks the PIN login screen for a member who has logged off. After seeding a logged-in member,
 * the test expires the server's tokens and clears the login flag, then tries a wrong PIN followed
 * by the right one. A wrong PIN must show the server's message and start nothing. The right one
 * must open HomeActivityP3 with the card number and set the flag again.
 */
package com.zaldeza.lantarix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void pinLoginAfterLogOffOpensHome() throws Exception {
        StubServer server = AppHost.start();
        AppHost.login("aina@example.com");
        // Logged off: the token is stale and the login flag gone, the stored credentials stay.
        server.expireTokens();
        // Clearing ActivityPREF removes activity_executed, the flag that the last assertion
        // expects to be set again.
        RuntimeEnvironment.getApplication().getSharedPreferences("ActivityPREF", 0).edit().clear().commit();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();

        screen.etPin.setText("9999");
        screen.findViewById(R.id.btnPinLogin).performClick();
        // Waits for the PIN request to finish before the dialog is read.
        AppHost.waitForTasks();
        assertEquals("Invalid PIN.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.etPin.setText("1234");
        screen.findViewById(R.id.btnPinLogin).performClick();
        AppHost.waitForTasks();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivityP3.class.getName(), home.getComponent().getClassName());
        assertEquals("OHM0001001", home.getStringExtra("cardNumber"));
        assertTrue(screen.getSharedPreferences("ActivityPREF", 0).getBoolean("activity_executed", false));
    }
}
