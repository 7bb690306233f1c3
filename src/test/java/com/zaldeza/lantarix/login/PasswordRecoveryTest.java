package com.zaldeza.lantarix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void anOtpSentToTheMobileLetsTheMemberSetANewPassword() throws Exception {
        SendOTP send = Robolectric.buildActivity(SendOTP.class).setup().get();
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
        assertEquals("Enter OTP...", dialogMessage());
        type(verify, R.id.et_otp, server.data.getJSONObject("otps").getJSONObject("0198765432").getString("OTP"));
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        AppHost.waitForTasks();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your password has been reset. Please log in with your new password.", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
        assertEquals(DashboardActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Sunrise88", server.member("ravi@example.com").getString("Password"));
    }

    @Test
    public void anUnknownNumberOrAWrongOtpIsRefused() throws Exception {
        SendOTP send = Robolectric.buildActivity(SendOTP.class).setup().get();
        type(send, R.id.et_mobile, "0170000000");
        send.findViewById(R.id.btnForgotPasswordSendOTP).performClick();
        AppHost.waitForTasks();
        assertEquals("Mobile number 0170000000 is not registered", dialogMessage());
        assertNull(shadowOf(send).getNextStartedActivity());

        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class,
                new Intent(send, VerifyOTP.class).putExtra("mobile", "0123456789")).setup().get();
        type(verify, R.id.et_otp, "000000");
        type(verify, R.id.et_otp_newpwd, "Sunrise88");
        type(verify, R.id.et_otp_Repwd, "Sunrise88");
        verify.findViewById(R.id.btnVerifyOTP).performClick();
        AppHost.waitForTasks();
        assertEquals("Invalid OTP", dialogMessage());
        assertEquals("Secret123", server.member("aina@example.com").getString("Password"));
    }

    @Test
    public void theThreeStoredAnswersRecoverThePassword() throws Exception {
        String questions = "[{\"Question1\":\"What is the name of your first school?\","
                + "\"Question2\":\"What is your mother's maiden name?\",\"Question3\":\"What was the name of your first pet?\"}]";
        PasswordRecoveryQuestions screen = Robolectric.buildActivity(PasswordRecoveryQuestions.class,
                new Intent().putExtra("emailId", "aina@example.com").putExtra("qstArray", questions)).setup().get();
        assertEquals("What is your mother's maiden name?", screen.txt_securityquestion2.getText().toString());
        type(screen, R.id.sec_answer1, "SK Bukit Jelutong");
        type(screen, R.id.sec_answer2, "Rahim");
        type(screen, R.id.sec_answer3, "Comel");
        screen.btnPwdSubmit.performClick();
        AppHost.waitForTasks();
        assertEquals("The answer to question 2 is incorrect", dialogMessage());
        type(screen, R.id.sec_answer2, "rahman");
        screen.btnPwdSubmit.performClick();
        AppHost.waitForTasks();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A temporary password has been sent to aina@example.com.", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
        assertTrue(screen.isFinishing());
        assertFalse("Secret123".equals(server.member("aina@example.com").getString("Password")));
    }

    @Test
    public void withNoQuestionsSetTheMemberPicksThreeDifferentOnes() throws Exception {
        PasswordRecoveryQuestions screen = Robolectric.buildActivity(PasswordRecoveryQuestions.class,
                new Intent().putExtra("emailId", "ravi@example.com").putExtra("qstArray", "[]")).setup().get();
        AppHost.waitForTasks();
        Spinner[] spinners = {screen.spinner_securityquestion1, screen.spinner_securityquestion2, screen.spinner_securityquestion3};
        assertEquals(6, spinners[0].getCount());
        assertEquals("In which city were you born?", spinners[0].getItemAtPosition(4).toString());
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
        spinners[2].setSelection(5);
        AppHost.waitForTasks();
        type(screen, R.id.sec_answer3, "Nasi lemak");
        screen.btnPwdSubmit.performClick();
        AppHost.waitForTasks();
        assertEquals("A temporary password has been sent to ravi@example.com.", dialogMessage());
        assertEquals("What is your mother's maiden name?",
                server.member("ravi@example.com").getJSONArray("SecurityQuestions").getJSONObject(1).getString("Question"));
        assertFalse("Pass4567".equals(server.member("ravi@example.com").getString("Password")));
    }
}
