/*
 * Drives the splash screen under Robolectric and checks which screen it sends the member to next.
 * Each test starts the stub backend through AppHost, may seed a logged-in member, and grants or
 * refuses permissions. It then builds SplashScreen and reads the first activity that screen
 * starts. A fresh install should land on DashboardActivity, and a logged-in member on
 * HomeActivityP3 with their details as extras. A refused permission should bring up a rationale
 * dialog whose OK still leads on to DashboardActivity.
 */
package com.zaldeza.lantarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import androidx.appcompat.app.AlertDialog;

import com.zaldeza.lantarix.login.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * All nine permissions are granted together, so that the first two tests exercise only the
     * navigation.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.BODY_SENSORS};

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Builds and fully sets up the splash, lets 300 ms of main-looper time pass so delayed posts
     * run, then returns the first activity it started, or null if it started none.
     */
    private Intent startSplash() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensTheLoggedOutScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent next = startSplash();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLoggedInMemberGoesStraightHome() throws Exception {
        AppHost.login("aina@example.com");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent next = startSplash();
        assertEquals(HomeActivityP3.class.getName(), next.getComponent().getClassName());
        // The extras carry the stored member: the e-mail, the card number and a showpasscode of
        // yes, and no agentID is passed.
        assertEquals("aina@example.com", next.getStringExtra("emailid"));
        assertEquals("OHM0001001", next.getStringExtra("cardNumber"));
        assertEquals("yes", next.getStringExtra("showpasscode"));
        assertNull(next.getStringExtra("agentID"));
        // The splash is expected to have left the token type Bearer in the app's shared
        // preferences.
        assertEquals("Bearer", RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0).getString("Token_type", null));
    }

    @Test
    public void aRefusedPermissionShowsTheRationaleAndOkGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // Reads back the exact array the splash asked for, so the results line up index for index
        // with its request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only CAMERA comes back
        // denied; with its rationale flag set true, the splash must answer with a dialog.
        results[Arrays.asList(asked).indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(10, asked, results);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK, idling 300 ms lets the splash carry on to the logged-out screen despite the
        // refusal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
