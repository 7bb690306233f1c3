/*
 * Tests PIN registration and PIN change against the StubServer that AppHost starts. They check
 * both what the screens show and the PIN stored for the member on the server. Registration goes
 * from QuickTouch through PinRegistartion and PinSuccessActivity to LoginActivity. Changing the
 * PIN goes from ChangePinActivity to LoginActivity. The member starts each test with the stored
 * PIN 1234, which is why a mismatch leaves it as it was and why 1234 is the correct old PIN.
 */
package com.zaldeza.lantarix.quicktouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.login.LoginActivity;
import com.zaldeza.lantarix.other.ChangePinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so that tests can read the member's stored PIN directly, apart from
        // what the screens report.
        server = AppHost.start();
        AppHost.login("aina@example.com");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String snackbar(Activity activity) {
        // Runs pending main-thread work first, because the snackbar's view is not in the layout
        // until its show is processed.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void registeringAPinRefusesMismatchedPinsThenRegistersAndAsksForLogin() throws Exception {
        QuickTouch quickTouch = Robolectric.buildActivity(QuickTouch.class).setup().get();
        ((Switch) quickTouch.findViewById(R.id.simpleSwitch)).setChecked(true);
        quickTouch.findViewById(R.id.btn_agreed2).performClick();
        Intent next = shadowOf(quickTouch).getNextStartedActivity();
        assertEquals(PinRegistartion.class.getName(), next.getComponent().getClassName());

        PinRegistartion registration = Robolectric.buildActivity(PinRegistartion.class, next).setup().get();
        type(registration, R.id.etUser, "aina@example.com");
        type(registration, R.id.etPass, "Secret123");
        type(registration, R.id.etPin, "2468");
        type(registration, R.id.etConfirmPin, "2469");
        ((CheckBox) registration.findViewById(R.id.chkAccept)).setChecked(true);
        registration.findViewById(R.id.btnPinRegisterActive).performClick();
        assertEquals("Pin and confirm pin doesn't match ", snackbar(registration));
        // A mismatch is caught before anything is sent, so the stored PIN stays 1234.
        assertEquals("1234", server.member("aina@example.com").getString("Pin"));

        type(registration, R.id.etConfirmPin, "2468");
        registration.findViewById(R.id.btnPinRegisterActive).performClick();
        AppHost.waitForTasks();
        assertEquals("2468", server.member("aina@example.com").getString("Pin"));
        next = shadowOf(registration).getNextStartedActivity();
        assertEquals(PinSuccessActivity.class.getName(), next.getComponent().getClassName());
        // Registration also records in the app's shared preferences that a PIN now exists.
        assertEquals("yes", RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0).getString("isPinRegister", null));

        PinSuccessActivity success = Robolectric.buildActivity(PinSuccessActivity.class, next).setup().get();
        success.findViewById(R.id.btn_agreed_perfect).performClick();
        // After the success screen the member is sent to log in again.
        assertEquals(LoginActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePinNeedsTheOldOneThenAsksForLogin() throws Exception {
        ChangePinActivity change = Robolectric.buildActivity(ChangePinActivity.class).setup().get();
        type(change, R.id.et_chgpinold, "0000");
        type(change, R.id.et_chgpinnew, "4321");
        type(change, R.id.et_chgRepin, "4321");
        change.findViewById(R.id.pinsubmit).performClick();
        AppHost.waitForTasks();
        // 0000 is not the stored 1234, so the server refuses the change and the new PIN is not
        // saved.
        assertEquals("Old Pin is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(change, R.id.et_chgpinold, "1234");
        change.findViewById(R.id.pinsubmit).performClick();
        AppHost.waitForTasks();
        // The PIN is already changed on the server before the user dismisses the dialog.
        assertEquals("4321", server.member("aina@example.com").getString("Pin"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start of LoginActivity is queued by the button's handler, so the main looper must
        // run before it is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }
}
