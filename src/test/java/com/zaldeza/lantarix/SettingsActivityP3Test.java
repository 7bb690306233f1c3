/*
 * Exercises the settings screen for a logged-in member: the card header, the screen each menu row
 * starts, editing the display name, removing and registering a PIN, logging off, and setting or
 * removing the profile photo. Each test opens Settings with the extras home sends and waits for
 * its calls. It then acts through the real views and dialogs and checks three places: the started
 * intents, the StubServer's member record and the app's shared preferences. Some tests seed
 * preferences before the screen opens, because the screen reads them when it starts.
 */
package com.zaldeza.lantarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.lantarix.login.DashboardActivity;
import com.zaldeza.lantarix.other.ChangePasswordActivity;
import com.zaldeza.lantarix.other.ChangePinActivity;
import com.zaldeza.lantarix.other.ContactUsActivity;
import com.zaldeza.lantarix.other.DisclaimerActivity;
import com.zaldeza.lantarix.other.DownloadClaimFormsActivity;
import com.zaldeza.lantarix.other.GLGuide;
import com.zaldeza.lantarix.other.PictureEnlargeActivity;
import com.zaldeza.lantarix.other.TabMainActivity;
import com.zaldeza.lantarix.other.TermConditionActivity;
import com.zaldeza.lantarix.quicktouch.PinSuccessActivity;
import com.zaldeza.lantarix.quicktouch.QuickTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityP3Test {
    private StubServer server;
    /**
     * These are the app's preferences; tests seed isPinRegister and pinOfUser here and read
     * ProfileImageUrl back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login("aina@example.com");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0);
    }

    /** Opens Settings as the home screen does (cardNumber, plan_code) and waits for menu and card. */
    private SettingsActivityP3 startSettings() throws Exception {
        // The extras use the same card number and plan code that HomeActivityP3Test expects home
        // to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivityP3.class)
                .putExtra("cardNumber", "OHM0001001").putExtra("plan_code", "GOLD01");
        SettingsActivityP3 settings = Robolectric.buildActivity(SettingsActivityP3.class, intent).setup().get();
        AppHost.waitForTasks();
        return settings;
    }

    private static String opened(Activity activity, String item) throws Exception {
        HomeActivityP3Test.clickRow(activity.findViewById(R.id.rvSettingsMenu), item);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An implicit intent has no component, so its data string is returned instead of a class
        // name, as for Rate App.
        return next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    @Test
    public void theCardShowsAndEachMenuItemOpensItsScreen() throws Exception {
        SettingsActivityP3 settings = startSettings();
        assertEquals("AINA BINTI AHMAD", ((TextView) settings.findViewById(R.id.txtCardName)).getText().toString());
        assertEquals("POL-7001", ((TextView) settings.findViewById(R.id.txtPolicyNumber)).getText().toString());
        assertEquals(GLGuide.class.getName(), opened(settings, "Hospital Admission Guide"));
        assertEquals(ContactUsActivity.class.getName(), opened(settings, "Contact us"));
        assertEquals(ChangePasswordActivity.class.getName(), opened(settings, "Change Password"));
        assertEquals(QuickTouch.class.getName(), opened(settings, "Register Touch ID"));
        assertEquals(DisclaimerActivity.class.getName(), opened(settings, "Disclaimer"));
        assertEquals(TermConditionActivity.class.getName(), opened(settings, "Terms"));
        assertEquals("https://play.google.com/store/apps/details?id=com.zaldeza.lantarix", opened(settings, "Rate App"));
        assertEquals(TabMainActivity.class.getName(), opened(settings, "About us"));
        HomeActivityP3Test.clickRow(settings.findViewById(R.id.rvSettingsMenu), "Download Claim Forms");
        Intent forms = shadowOf(settings).getNextStartedActivity();
        assertEquals(DownloadClaimFormsActivity.class.getName(), forms.getComponent().getClassName());
        // fileName is a full URL built on the server's base URL, not a bare file name.
        assertEquals(server.baseUrl() + "forms/ReimbursementClaimsForm.pdf", forms.getStringExtra("fileName"));
        // The preference is set just before the last click, so the pin row is handled as it is for
        // a member who already has a PIN.
        prefs.edit().putString("isPinRegister", "yes").commit();
        assertEquals(ChangePinActivity.class.getName(), opened(settings, "Change Pin for Touch ID"));
    }

    @Test
    public void aChangedDisplayNameShowsOnReturn() throws Exception {
        SettingsActivityP3 settings = startSettings();
        settings.findViewById(R.id.ivEdit).performClick();
        // The edit dialog is the latest dialog shown, right after the edit icon is clicked.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etName)).setText("Aina A.");
        edit.findViewById(R.id.btnSave).performClick();
        AppHost.waitForTasks();
        // The dialog stays open until the save call has finished, so it is checked only after
        // waitForTasks.
        assertFalse(edit.isShowing());
        assertEquals("Aina A.", server.member("aina@example.com").getString("DisplayName"));
        // A fresh Settings screen loads the name again, which shows that the new value comes back
        // from the server.
        assertEquals("Aina A.", ((TextView) startSettings().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void removingThePinNeedsTheRightPin() throws Exception {
        // A PIN of 1234 is registered locally before the screen opens, since the screen reads
        // these preferences when it starts.
        prefs.edit().putString("isPinRegister", "yes").putString("pinOfUser", "1234").commit();
        SettingsActivityP3 settings = startSettings();
        HomeActivityP3Test.clickRow(settings.findViewById(R.id.rvSettingsMenu), "Remove Pin");
        // builder is the activity's field holding the PIN dialog it showed; it is reused for both
        // attempts.
        AlertDialog pinDialog = settings.builder;
        ((EditText) pinDialog.findViewById(R.id.etPin)).setText("9999");
        pinDialog.findViewById(R.id.btnRemove).performClick();
        AppHost.waitForTasks();
        // The wrong PIN must show this alert and leave the PIN on the server record.
        assertEquals("Incorrect Pin...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.member("aina@example.com").has("Pin"));
        ((EditText) pinDialog.findViewById(R.id.etPin)).setText("1234");
        pinDialog.findViewById(R.id.btnRemove).performClick();
        AppHost.waitForTasks();
        assertFalse(server.member("aina@example.com").has("Pin"));
        // The success alert's positive button sends the member to the dashboard. Idling runs that
        // click's work first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DashboardActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // assertNotEquals accepts the preference being either removed or set to another value.
        assertNotEquals("yes", prefs.getString("isPinRegister", null));
    }

    @Test
    public void logOffClearsTheLoginAndTheNextStartShowsTheLoggedOutScreen() throws Exception {
        SettingsActivityP3 settings = startSettings();
        HomeActivityP3Test.clickRow(settings.findViewById(R.id.rvSettingsMenu), "Log Off");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForTasks();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard must start with FLAG_ACTIVITY_CLEAR_TASK, so the earlier screens are
        // dropped from the task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // activity_executed must be false or absent afterwards; false is also the default used
        // here.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ActivityPREF", 0).getBoolean("activity_executed", false));
        // Log off must also leave the server holding no tokens.
        assertTrue(server.tokens.isEmpty());
    }

    /** A gallery or camera app that answers the intent. */
    private static void installAppFor(String action, Uri data) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        // Registering this ResolveInfo makes the shadow package manager resolve the intent, so the
        // app finds a handler for the pick or capture request.
        app.activityInfo.packageName = app.activityInfo.name = "com.example.pictures";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action, data), app);
    }

    private static void writeRedPng(OutputStream out) throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The result is a 40x40 PNG whose every pixel is pure red.
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Whether the view shows the red picture (saved as JPEG on the way, so nearly red). */
    private static boolean showsRed(ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is checked, with loose thresholds. A JPEG-shifted pixel such as
        // 250,5,3 passes, while the placeholder shown after removal does not.
        int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Color.red(c) > 240 && Color.green(c) < 16 && Color.blue(c) < 16;
    }

    @Test
    public void aPhotoFromTheGalleryOrCameraUploadsShowsEnlargesAndIsRemoved() throws Exception {
        installAppFor(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        installAppFor(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // FileProvider caches its roots statically, but each test has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SettingsActivityP3 settings = startSettings();
        ImageView picture = settings.findViewById(R.id.profile_image);
        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llGallery).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        writeRedPng(png);
        Uri picked = Uri.parse("content://com.example.pictures/picked/7");
        // The content resolver now returns the PNG bytes for the picked URI, as a gallery app's
        // provider would.
        shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // This delivers RESULT_OK, with the picked URI as data, to the pick request the gallery
        // option started.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.waitForTasks();
        assertEquals("Profile picture uploaded successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A non-empty ProfileImage shows that the upload reached the member's server record.
        assertFalse(server.member("aina@example.com").getString("ProfileImage").isEmpty());
        assertTrue(showsRed(picture));

        // Once a picture is set, tapping it starts PictureEnlargeActivity, which must show the
        // same red picture.
        picture.performClick();
        Intent enlarge = shadowOf(settings).getNextStartedActivity();
        assertEquals(PictureEnlargeActivity.class.getName(), enlarge.getComponent().getClassName());
        assertTrue(showsRed(Robolectric.buildActivity(PictureEnlargeActivity.class, enlarge).setup().get().findViewById(R.id.imageview)));

        settings.findViewById(R.id.ivEdit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.profileImageDialog).performClick();
        // Removal is reached through the edit icon, then the profile picture entry, then llRemove.
        ShadowDialog.getLatestDialog().findViewById(R.id.llRemove).performClick();
        AppHost.waitForTasks();
        assertEquals("", server.member("aina@example.com").getString("ProfileImage"));
        // Both the server field and the ProfileImageUrl preference must end up as empty strings.
        assertEquals("", prefs.getString("ProfileImageUrl", null));
        assertFalse(showsRed(picture));

        picture.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llCamera).performClick();
        // The capture intent carries the EXTRA_OUTPUT Uri. Its last segment names the file the
        // test must write under the app's Pictures/Lantarix folder.
        Intent capture = shadowOf(settings).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(settings.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Lantarix/" + output.getLastPathSegment());
        writeRedPng(new FileOutputStream(shot));
        // A camera returns no data when it writes to EXTRA_OUTPUT, so the result intent is null.
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, null);
        AppHost.waitForTasks();
        assertFalse(server.member("aina@example.com").getString("ProfileImage").isEmpty());
        assertTrue(showsRed(picture));
    }

    @Test
    public void registerPinFromTheMenuRefusesMismatchedPinsThenRegisters() throws Exception {
        SettingsActivityP3 settings = startSettings();
        HomeActivityP3Test.clickRow(settings.findViewById(R.id.rvSettingsMenu), "Register Pin");
        AlertDialog pinDialog = settings.builder;
        ((EditText) pinDialog.findViewById(R.id.et_chgpinnew)).setText("2468");
        ((EditText) pinDialog.findViewById(R.id.et_chgRepin)).setText("2469");
        pinDialog.findViewById(R.id.pinsubmit).performClick();
        // A mismatch is refused at once with this alert; no background work is awaited before the
        // check.
        assertEquals("Pin and Verify pin doesn't match...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) pinDialog.findViewById(R.id.et_chgRepin)).setText("2468");
        pinDialog.findViewById(R.id.pinsubmit).performClick();
        AppHost.waitForTasks();
        assertEquals("2468", server.member("aina@example.com").getString("Pin"));
        assertEquals(PinSuccessActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A successful registration stores the PIN on the server, opens PinSuccessActivity and
        // sets isPinRegister to yes.
        assertEquals("yes", prefs.getString("isPinRegister", null));
    }
}
