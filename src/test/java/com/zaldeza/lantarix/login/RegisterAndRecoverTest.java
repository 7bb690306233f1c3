/*
 * Walks through registration and both password-recovery flows end to end. Each test taps a link on
 * DashboardActivity and builds the started activity from that intent. It then fills in fields and
 * taps buttons, waiting on AppHost's background tasks before it reads dialogs, snackbars or the
 * next intent. Some local checks, such as an empty OTP or duplicate questions, are read straight
 * after the tap because they never reach the server. Server outcomes are checked both on screen
 * and in the StubServer member records, and recovery tests end with a dashboard login where the
 * old password must fail.
 */
package com.zaldeza.lantarix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SettingsActivityP3;
import com.zaldeza.lantarix.other.TermConditionActivity;

import org.json.JSONObject;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Registering, and the two ways back in after a forgotten password, from the logged-out screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverTest {
    /**
     * Returned by AppHost.start; tests read member records and the OTPs it sent from it.
     */
    private StubServer server;
    private DashboardActivity dashboard;
    /**
     * Holds the intent that logsIn last saw started, so a test can build the home screen from it.
     */
    private Intent home;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Taps a link of the logged-out screen and starts the screen it opens. */
    private <T extends Activity> T open(int link, Class<T> screen) throws Exception {
        // Reading getNextStartedActivity takes the intent off the queue, so each call sees only
        // what this tap started.
        dashboard.findViewById(link).performClick();
        AppHost.waitForTasks();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the new screen receives the extras the dashboard put
        // on it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * True only if the tap started HomeActivityP3; a refused login starts nothing, so home is null
     * and the result is false.
     */
    private boolean logsIn(String userId, String password) throws Exception {
        dashboard.etUser.setText(userId);
        dashboard.etPass.setText(password);
        dashboard.findViewById(R.id.btnLogin).performClick();
        AppHost.waitForTasks();
        home = shadowOf(dashboard).getNextStartedActivity();
        return home != null && home.getComponent().getClassName().equals(HomeActivityP3.class.getName());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void clickOk() throws Exception {
        // Taps the positive button, then waits for any work that the tap starts, such as leaving
        // the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
    }

    /** The snackbar's text; then taps its OK, as the member would. */
    private static String snackbar(Activity screen) {
        // Idling a second lets the snackbar show before its text view is looked up, and the second
        // idle after the tap lets it go away before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
        screen.findViewById(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text;
    }

    @Test
    public void aNewMemberRegistersWithAMobileNumberAndLogsIn() throws Exception {
        NewRegistrationActivity screen = open(R.id.tvRegister, NewRegistrationActivity.class);
        // Sign-in stays disabled until the terms checkbox is ticked.
        assertFalse(screen.mm_signin.isEnabled());
        screen.findViewById(R.id.tc_chkbox).performClick();
        assertTrue(screen.mm_signin.isEnabled());
        type(screen, R.id.et_reg_name, "Siti Zo\u00eb Aminah");
        type(screen, R.id.et_reg_nId, "900507-14-1234");
        screen.et_DOB.performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field must read 1990-05-07.
        dob.updateDate(1990, 4, 7);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
        assertEquals("1990-05-07", screen.et_DOB.getText().toString());
        // radio1 is the choice that the server must record as Gender F.
        screen.findViewById(R.id.radio1).performClick();
        // Five digits are too few, so the refusal appears as a snackbar and the server must keep
        // no record under that number.
        type(screen, R.id.et_reg_MobNo, "01612");
        type(screen, R.id.et_reg_userid, "siti@example.com");
        type(screen, R.id.et_reg_pwd, "Bunga2026");
        type(screen, R.id.et_reg_Repwd, "Bunga2026");
        screen.mm_signin.performClick();
        AppHost.waitForTasks();
        assertEquals("Invalid Mobile No ...\nPlease enter a Valid Number...", snackbar(screen));
        assertNull(server.member("01612"));
        type(screen, R.id.et_reg_MobNo, "0161234567");
        screen.mm_signin.performClick();
        AppHost.waitForTasks();
        assertEquals("Registration successful. You may now log in with your mobile number 0161234567.", snackbar(screen));
        JSONObject member = server.member("0161234567");
        // The server stores the name in capitals, so the ë must survive the trip as Ë.
        assertEquals("SITI ZO\u00cb AMINAH", member.getString("Name"));
        assertEquals("F", member.getString("Gender"));
        assertEquals("S", member.getString("MemberType"));
        assertTrue(screen.isFinishing());
        // The new member logs in with the mobile number as the user ID and the chosen password.
        assertTrue(logsIn("0161234567", "Bunga2026"));
        // No card yet: Settings shows its menu without a card.
        HomeActivityP3 homeScreen = Robolectric.buildActivity(HomeActivityP3.class, home).setup().get();
        AppHost.waitForTasks();
        homeScreen.findViewById(R.id.menuSetting).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivityP3.class, shadowOf(homeScreen).getNextStartedActivity()).setup().get();
        AppHost.waitForTasks();
        assertEquals(View.GONE, settings.findViewById(R.id.mainView).getVisibility());
    }

    @Test
    public void registrationShowsTheServersRefusalAndARetryAsNonMemberSendsThatTypeAndTheTermsLinkOpensTheTerms() throws Exception {
        NewRegistrationActivity screen = open(R.id.tvRegister, NewRegistrationActivity.class);
        // The terms link opens TermConditionActivity even before the checkbox is ticked.
        screen.tv_terms_cond.performClick();
        assertEquals(TermConditionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tc_chkbox).performClick();
        type(screen, R.id.et_reg_name, "Aina");
        type(screen, R.id.et_reg_nId, "850101-14-5566");
        // Here the date of birth is typed straight into its field instead of being picked.
        type(screen, R.id.et_DOB, "1985-01-01");
        type(screen, R.id.et_reg_MobNo, "0123456789");
        type(screen, R.id.et_reg_pwd, "Bunga2026");
        type(screen, R.id.et_reg_Repwd, "Bunga2026");
        // The stub already knows this number, so the screen must show the server's refusal and
        // stay open.
        screen.mm_signin.performClick();
        AppHost.waitForTasks();
        assertEquals("This mobile number or e-mail is already registered", snackbar(screen));
        assertFalse(screen.isFinishing());
        // Tried as a member; now as a non-member with another number.
        screen.radioNonMedMember.performClick();
        type(screen, R.id.et_reg_MobNo, "0123456700");
        screen.mm_signin.performClick();
        AppHost.waitForTasks();
        assertEquals("N", server.member("0123456700").getString("MemberType"));
    }

    @Test
    public void anOtpSentToTheMobileLetsTheMemberSetANewPassword() throws Exception {
        SendOTP send = open(R.id.tvForgotByMobile, SendOTP.class);
        // Five digits fail the local check, so the dialog is read at once, with no background
        // wait.
        type(send, R.id.et_mobile, "12345");
        send.findViewById(R.id.btnForgotPasswordSendOTP).performClick();
        assertEquals("Invalid Mobile No ...\nPlease enter a Valid Number...", dialogMessage());
        type(send, R.id.et_mobile, "0198765432");
        send.findViewById(R.id.btnForgotPasswordSendOTP).performClick();
        AppHost.waitForTasks();
        Intent next = shadowOf(send).getNextStartedActivity();
        assertEquals(VerifyOTP.class.getName(), next.getComponent().getClassName());
        assertEquals("0198765432", next.getStringExtra("mobile"));

        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, next).setup().get();
        type(verify, R.id.et_otp_newpwd, "Sunrise88");
        type(verify, R.id.et_otp_Repwd, "Sunrise88");
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        // An empty OTP is refused before any request is sent, and the dialog is again read without
        // waiting.
        assertEquals("Enter OTP...", dialogMessage());
        // Uses the OTP that the stub stored for this number when it sent one.
        type(verify, R.id.et_otp, server.data.getJSONObject("otps").getJSONObject("0198765432").getString("OTP"));
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        AppHost.waitForTasks();
        assertEquals("Your password has been reset. Please log in with your new password.", dialogMessage());
        clickOk();
        // OK on the success dialog returns to the logged-out screen.
        assertEquals(DashboardActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertFalse(logsIn("ravi@example.com", "Pass4567"));
        assertTrue(logsIn("ravi@example.com", "Sunrise88"));
    }

    @Test
    public void anUnknownNumberOrAWrongOtpIsRefused() throws Exception {
        SendOTP send = open(R.id.tvForgotByMobile, SendOTP.class);
        type(send, R.id.et_mobile, "0170000000");
        send.findViewById(R.id.btnForgotPasswordSendOTP).performClick();
        AppHost.waitForTasks();
        // An unregistered number gets the server's message and no VerifyOTP screen.
        assertEquals("Mobile number 0170000000 is not registered", dialogMessage());
        assertNull(shadowOf(send).getNextStartedActivity());

        type(send, R.id.et_mobile, "0123456789");
        send.findViewById(R.id.btnForgotPasswordSendOTP).performClick();
        AppHost.waitForTasks();
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class, shadowOf(send).getNextStartedActivity()).setup().get();
        // Appending a digit makes the OTP wrong while keeping the stored OTP as its prefix.
        type(verify, R.id.et_otp, server.data.getJSONObject("otps").getJSONObject("0123456789").getString("OTP") + "1");
        type(verify, R.id.et_otp_newpwd, "Sunrise88");
        type(verify, R.id.et_otp_Repwd, "Sunrise88");
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        AppHost.waitForTasks();
        assertEquals("Invalid OTP", dialogMessage());
        // The refused reset must leave the stored password untouched.
        assertEquals("Secret123", server.member("aina@example.com").getString("Password"));
    }

    @Test
    public void theThreeStoredAnswersRecoverThePassword() throws Exception {
        // The user ID is typed first because the questions link looks the member up by it.
        dashboard.etUser.setText("aina@example.com");
        PasswordRecoveryQuestions screen = open(R.id.tvForgotByQuestions, PasswordRecoveryQuestions.class);
        assertEquals("What is your mother's maiden name?", screen.txt_securityquestion2.getText().toString());
        type(screen, R.id.sec_answer1, "SK Bukit Jelutong");
        type(screen, R.id.sec_answer2, "Rahim");
        type(screen, R.id.sec_answer3, "Comel");
        screen.btnPwdSubmit.performClick();
        AppHost.waitForTasks();
        // The server names which answer is wrong, and only the second answer is changed below.
        assertEquals("The answer to question 2 is incorrect", dialogMessage());
        type(screen, R.id.sec_answer2, "rahman");
        screen.btnPwdSubmit.performClick();
        AppHost.waitForTasks();
        assertEquals("A temporary password has been sent to aina@example.com.", dialogMessage());
        clickOk();
        assertTrue(screen.isFinishing());
        assertFalse(logsIn("aina@example.com", "Secret123"));
        // The temporary password now on the server record works, where the old one failed.
        assertTrue(logsIn("aina@example.com", server.member("aina@example.com").getString("Password")));
    }

    @Test
    public void withNoQuestionsSetTheMemberPicksThreeDifferentOnes() throws Exception {
        dashboard.etUser.setText("ravi@example.com");
        PasswordRecoveryQuestions screen = open(R.id.tvForgotByQuestions, PasswordRecoveryQuestions.class);
        // Waits again so the spinners are filled before they are counted.
        AppHost.waitForTasks();
        Spinner[] spinners = {screen.spinner_securityquestion1, screen.spinner_securityquestion2, screen.spinner_securityquestion3};
        assertEquals(6, spinners[0].getCount());
        assertEquals("In which city were you born?", spinners[0].getItemAtPosition(4).toString());
        // Index 4 appears twice, so the third pick repeats the first, and the screen must refuse
        // that without a request.
        int[] picks = {4, 2, 4};
        for (int i = 0; i < 3; i++) {
            spinners[i].setSelection(picks[i]);
        }
        AppHost.waitForTasks();
        type(screen, R.id.sec_answer1, "Ipoh");
        type(screen, R.id.sec_answer2, "Devi");
        type(screen, R.id.sec_answer3, "Penang");
        screen.btnPwdSubmit.performClick();
        assertEquals("Please Select 3 Different Questions...", dialogMessage());
        // Index 5 makes all three picks differ, and the third answer is changed to fit its new
        // question.
        spinners[2].setSelection(5);
        AppHost.waitForTasks();
        type(screen, R.id.sec_answer3, "Nasi lemak");
        screen.btnPwdSubmit.performClick();
        AppHost.waitForTasks();
        assertEquals("A temporary password has been sent to ravi@example.com.", dialogMessage());
        clickOk();
        // The questions now set are the ones the recovery screen asks next time.
        PasswordRecoveryQuestions again = open(R.id.tvForgotByQuestions, PasswordRecoveryQuestions.class);
        // The second pick, index 2, is expected back as the stored second question.
        assertEquals("What is your mother's maiden name?", again.txt_securityquestion2.getText().toString());
        assertTrue(logsIn("ravi@example.com", server.member("ravi@example.com").getString("Password")));
    }
}
