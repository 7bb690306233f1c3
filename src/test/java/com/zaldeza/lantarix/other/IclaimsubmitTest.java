/*
 * Drives the Iclaimsubmit request form under Robolectric with the extras DependentList sends,
 * fills its fields through the helpers, and follows the submit button into
 * InsuranceClaimFileUploadIActivity, where a file is handed back and submitted. Each test starts
 * the StubServer through AppHost and logs in one member. It then checks the alert dialogs the form
 * shows, the messages ClaimsLettersTest collects, or the claim record the server stored in
 * server.data. The helpers depend on their order: form waits for the form's lookups, pickDate and
 * choose fill what the submit checks read, and upload only works once every check passes.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** The request forms as DependentList opens them, through the upload step. */
@RunWith(RobolectricTestRunner.class)
public class IclaimsubmitTest {
    /**
     * Kept so a test can change the server's data before a form loads, as the admission type test
     * does, and read the stored claim records after a submission.
     */
    private StubServer server;

    /**
     * Runs before each test, so every test gets a fresh server and the same logged-in principal; a
     * test that needs another member logs in again before building its next form.
     */
    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        AppHost.login("aina@example.com");
    }

    /**
     * Uses the principal's own card and the GOLD01 plan, the card whose records lastRecord reads
     * back.
     */
    private static Iclaimsubmit form(String glreq, String title) throws Exception {
        return form(glreq, title, "OHM0001001", "GOLD01");
    }

    private static Iclaimsubmit form(String glreq, String title, String card, String plan) throws Exception {
        // The jsonArray extra carries one plan object; its PLANCODE is what the form stores as
        // fstPlan, e.g. GOLD01 in glRequestIsSubmittedWithItsDocument.
        Intent intent = new Intent().putExtra("title", title).putExtra("CardNo", card).putExtra("PolicyNo", "POL1001")
                .putExtra("from", "Principal").putExtra("Employeename", "AINA BINTI AHMAD").putExtra("Employeeno", "E1001")
                .putExtra("glreq", glreq).putExtra("jsonArray", "[{\"PLANCODE\":\"" + plan + "\",\"FDESC\":\"Plan\"}]");
        // setup runs the activity through create, start and resume, so its views and listeners
        // exist before any field is touched.
        Iclaimsubmit activity = Robolectric.buildActivity(Iclaimsubmit.class, intent).setup().get();
        // Lets the server lookups the form starts on creation finish before the suggestions and
        // lists are used.
        AppHost.waitForTasks();
        return activity;
    }

    private static void pickDate(Iclaimsubmit form) throws Exception {
        form.findViewById(R.id.tvDateConsultation).performClick();
        // The click shows a DatePickerDialog, and getLatestDialog returns it because it is the
        // dialog shown last.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as the platform's date picker does.
        date.updateDate(2024, 5, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets whatever the date listener started finish before the time field is opened.
        AppHost.waitForTasks();
        form.findViewById(R.id.visittime_et).performClick();
        // The visit time field opens its own TimePickerDialog, again the latest dialog shown.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour and minute are given in 24-hour form.
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types into an autocomplete field and picks the first suggestion, as the user does. */
    private static void choose(Iclaimsubmit form, int id, String typed) throws Exception {
        // The field is found by the id the caller passes, so this works for hospital, physician
        // and diagnosis alike.
        AutoCompleteTextView field = form.findViewById(id);
        // Focus comes first so that setText filters the suggestions as typing would.
        field.requestFocus();
        field.setText(typed);
        // Waits for the suggestions for the typed prefix to arrive before the adapter is read.
        AppHost.waitForTasks();
        // What a tap on the first suggestion of the drop-down does (Robolectric shows no popup).
        android.widget.ListView dropDown = new android.widget.ListView(form);
        // The throwaway ListView only gives onItemClick a parent whose adapter is the field's own,
        // so the listener can read position 0 through it.
        dropDown.setAdapter(field.getAdapter());
        // Passing false puts the chosen text in without filtering again, as a real selection does.
        field.setText(field.getAdapter().getItem(0).toString(), false);
        // A null view and id 0 are passed, so the listener has only the parent and the position to
        // work from.
        field.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Lets any lookup the selection starts finish before the next field is filled.
        AppHost.waitForTasks();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The file holds size zero bytes in the app's files directory; a size of 0 gives the empty
     * file that makes the upload fail in the claim test.
     */
    private static File file(Activity activity, String name, int size) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static InsuranceClaimFileUploadIActivity upload(Iclaimsubmit form, File attachment) throws Exception {
        // Clicking submit runs the form's checks first; getNextStartedActivity is null if any
        // check refused, so callers fill every field before calling this.
        form.findViewById(R.id.btn_icalim).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        // The upload screen is started from the intent the form sent, with all its extras.
        InsuranceClaimFileUploadIActivity upload = Robolectric.buildActivity(InsuranceClaimFileUploadIActivity.class, next).setup().get();
        upload.findViewById(R.id.btnAttach).performClick();
        // btnAttach starts a picker for a result, and receiveResult hands back the file's URI as a
        // chooser would.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(attachment)));
        // Submitting sends the request and its file; waiting lets the server reply before the
        // caller reads messages or records.
        upload.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitForTasks();
        return upload;
    }

    /** Fills what a GL request asks: date, hospital, physician, primary diagnosis and mobile. */
    private static void fillGlFields(Iclaimsubmit form) throws Exception {
        pickDate(form);
        // Each typed prefix narrows the suggestions so the first is the intended entry; "Sun"
        // gives the hospital later asserted as Sunway Medical Centre.
        choose(form, R.id.spinner_hospital, "Sun");
        choose(form, R.id.spinner_physician, "Dr. N");
        choose(form, R.id.spinner_primary_diag, "Ess");
        type(form, R.id.etmobile, "0123456789");
    }

    private JSONObject lastRecord() throws Exception {
        // Records are kept per card number; only the principal's card is read here.
        JSONArray records = server.data.getJSONObject("claimRecords").getJSONArray("OHM0001001");
        // The last element is the record the test just submitted.
        return records.getJSONObject(records.length() - 1);
    }

    @Test
    public void glRequestIsSubmittedWithItsDocument() throws Exception {
        Iclaimsubmit form = form("gl", "Out-Patient Specialist GL Request");
        fillGlFields(form);
        upload(form, file(form, "referral.pdf", 300));

        // The message carries the reference the server gave to this request.
        assertTrue(ClaimsLettersTest.messages().contains("Your request GLR0017 has been submitted."));
        JSONObject stored = lastRecord();
        assertEquals("Sunway Medical Centre", stored.getString("HospitalName"));
        assertEquals("Dr. Nurul Huda", stored.getString("PhysicianName"));
        // The form stores the diagnosis code of the chosen suggestion, not the typed prefix.
        assertEquals("I10", stored.getJSONObject("Form").getString("fstPrimaryDiagnosis"));
        assertEquals("GOLD01", stored.getJSONObject("Form").getString("fstPlan"));
        assertEquals("referral.pdf", stored.getJSONArray("Files").getJSONObject(0).getString("FileName"));
    }

    @Test
    public void hospitalGlFormAsksForTheAdmissionTypeItsListDidNotLoad() throws Exception {
        // The server fails the admission type lookup, so the form has no list to pick from.
        server.data.remove("admissionTypes");
        // The form still builds, and fillGlFields still succeeds, because none of its fields is
        // the admission type.
        Iclaimsubmit form = form("hospital_gl", "Hospital Admission GL Request");
        fillGlFields(form);
        // The checks stop at the admission type, shown in an AlertDialog, so no upload screen is
        // started.
        form.findViewById(R.id.btn_icalim).performClick();
        assertEquals("Please select admission type", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void teleconsultFormHidesTheFieldsItDoesNotAsk() throws Exception {
        // The framework's clock under Robolectric starts far behind the app's and then stands still;
        // on a device they agree. It is set a minute ahead, so that the form's minimum date, taken
        // from the app's clock once the form is built, never passes the date picker's own today.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        // Built only after the clock is moved, since the form reads its minimum date when it is
        // built.
        Iclaimsubmit form = form("teleconsult", "Teleconsult Request");
        // The header text follows the glreq extra.
        assertEquals("Teleconsult Details", ((android.widget.TextView) form.findViewById(R.id.txtRegClaim)).getText().toString());
        for (int label : new int[]{R.id.txtHospital, R.id.txtphysician, R.id.txt_diagnosis}) {
            // isShown is false when the view or any of its ancestors is not visible, so this holds
            // whichever of them the form hides.
            assertFalse(form.findViewById(label).isShown());
        }
    }

    @Test
    public void pharmacyRequestOffersThePharmacyOfTheMembersPlan() throws Exception {
        Iclaimsubmit gold = form("pharmacy", "Pharmacy Request");
        // The pharmacy field is filled from the principal's GOLD01 plan.
        assertEquals("Alpro Pharmacy Subang", ((EditText) gold.findViewById(R.id.etPharmacy)).getText().toString());
        // A second login switches member before the next form is built; its card and STD02 plan
        // lead to another pharmacy.
        AppHost.login("ravi@example.com");
        Iclaimsubmit standard = form("pharmacy", "Pharmacy Request", "OHM0001002", "STD02");
        assertEquals("Caring Pharmacy Shah Alam", ((EditText) standard.findViewById(R.id.etPharmacy)).getText().toString());
    }

    @Test
    public void claimFormChecksAndAFailedUploadCancelsTheRequest() throws Exception {
        Iclaimsubmit form = form("claim", "Submit Reimbursement Claim");
        // With nothing filled, the first refusal is the event date.
        form.findViewById(R.id.btn_icalim).performClick();
        assertEquals("Please enter event date", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        pickDate(form);
        choose(form, R.id.spinner_hospital, "Klinik");
        ((android.widget.Spinner) form.findViewById(R.id.spinner_coverage)).setSelection(1);
        // Lets the work started by the coverage choice finish before the diagnosis is chosen.
        AppHost.waitForTasks();
        choose(form, R.id.spinner_primary_diag, "Upper");
        type(form, R.id.etInvoiceNo, "INV-77");
        type(form, R.id.etmobile, "0123456789");
        form.findViewById(R.id.btn_icalim).performClick();
        // The earlier fields now pass, so the check reached is the total amount, the one field
        // left empty.
        assertEquals("Please enter total amount", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        type(form, R.id.etTotAmount, "80.00");
        // A zero-byte file makes the upload fail after the request exists.
        upload(form, file(form, "empty-bill.pdf", 0));
        JSONObject stored = lastRecord();
        // The stored request is then marked Cancelled rather than removed.
        assertEquals("Cancelled", stored.getString("Status"));
        assertEquals("GP", stored.getJSONObject("Form").getString("fstCoverageCode"));
        assertTrue(ClaimsLettersTest.messages().contains("File upload failed: empty-bill.pdf\nRequest ICR0017 cancelled."));
    }
}
