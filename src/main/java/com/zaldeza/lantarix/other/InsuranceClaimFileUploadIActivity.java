/*
 * Collects the files the member attaches, submits the request form carried in the extras, then
 * uploads the files one at a time against the new request. claimtxt chooses the submit call; a
 * successful reply sets claimId and message, which the upload chain shares with allFiles and
 * uploadIndex. The uploads run strictly in sequence: each successful reply advances uploadIndex
 * and starts the next one. The final dialog shows the submit message only after the last file
 * succeeds. When the stored token status is 401, the token is refreshed and the step that was
 * running is retried.
 */
package com.zaldeza.lantarix.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.model.RealPathUtil;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The last step of a request form (Iclaimsubmit): the member attaches files, then the request
 * is submitted with the call of its kind, each file is uploaded to the new request with
 * submitFile1, and the server's answer is shown. A failed upload is reported with
 * getFileUploadError.
 */
public class InsuranceClaimFileUploadIActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult tell the file picker's result apart from others.
     */
    public static final int PICK_FILE = 401;

    public Bundle extras;
    /**
     * claimId and message are filled from the submit reply and read later by the upload chain and
     * the final dialog.
     */
    public String claimtxt, title, from, planCode, claimId, message;
    /**
     * Attached files in pick order; uploadIndex points at the file being uploaded, or at the one
     * just reported as failed.
     */
    public ArrayList<FileVo> allFiles = new ArrayList<>();
    public int uploadIndex;
    public NetworkChecker connectionDetector;
    public ListView fileList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_claim_file_upload);
        // Falls back to an empty Bundle so the getString calls here and in submitRequest never run
        // on a null object; claimtxt defaults to "" so equalsIgnoreCase has a non-null receiver.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        claimtxt = extras.getString("claimtxt", "");
        title = extras.getString("title");
        from = extras.getString("from");
        planCode = extras.getString("planCode");
        connectionDetector = new NetworkChecker(this);

        ((ImageButton) findViewById(R.id.menuBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageButton) findViewById(R.id.menuHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(InsuranceClaimFileUploadIActivity.this);
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(claimtxt.equalsIgnoreCase("teleconsult") ? R.drawable.tele_consult : R.drawable.depreqgl_new);
        ((TextView) findViewById(R.id.header)).setText(from);
        fileList = (ListView) findViewById(R.id.fileList);

        ((Button) findViewById(R.id.btnAttach)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type is accepted; CATEGORY_OPENABLE limits the picker to items that can
                // be opened as a stream.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("*/*");
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(pick, "Attach Document"), PICK_FILE);
            }
        });
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests, a cancelled picker, or a reply without a content
        // URI.
        if (requestCode != PICK_FILE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // The picked content is copied to a local File because the upload call takes a File;
            // if the copy throws, nothing is added and an alert is shown.
            File file = RealPathUtil.copyToCache(this, data.getData());
            String name = file.getName();
            FileVo fileVo = new FileVo();
            fileVo.setFile(file);
            fileVo.setImg(file.getAbsolutePath());
            fileVo.setName(name);
            allFiles.add(fileVo);
            // The adapter is rebuilt from every attached name on each pick, so the list always
            // matches allFiles in order.
            ArrayList<String> names = new ArrayList<>();
            for (FileVo f : allFiles) {
                names.add(f.getName());
            }
            fileList.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_custom_item_layout, names));
        } catch (Exception e) {
            AppUtils.showNonCancelableAlert(this, title, "The file could not be read.");
        }
    }

    /** Submits the form with the call of its kind; the answer carries the new request's ID. */
    public void submitRequest() {
        // Nothing is sent while offline; the attached files stay in allFiles for a later tap.
        if (!connectionDetector.isConnected()) {
            AppUtils.showNonCancelableAlert(this, "Internet Error", "Please check your internet connection and try again later.");
            return;
        }
        // The submit calls read the plan from this preference.
        AppUtils.saveStringPref(this, "planCode", planCode);
        // A missing extra yields null, which is passed to ApiTask unchanged.
        String card = extras.getString("cardnumber"), policy = extras.getString("policynumber"), date = extras.getString("dtconsultation");
        String mobile = extras.getString("mobilenumber"), remarks = extras.getString("remarks");
        // Matching ignores case: "GL" sends submitglrequest and "Hospital_GL" sends
        // submitadmissionglrequest. Any value other than the gl, claim and teleconsult kinds,
        // including "", falls to the pharmacy call.
        if (claimtxt.equalsIgnoreCase("gl") || claimtxt.equalsIgnoreCase("hospital_gl")) {
            new ApiTask(claimtxt.equalsIgnoreCase("gl") ? "submitglrequest" : "submitadmissionglrequest", card, policy, date,
                    extras.getString("providerCode"), extras.getString("physicianID"), extras.getString("pDiagnosisID"),
                    extras.getString("sDiagnosisID"), extras.getString("tDiagnosisID"), mobile, remarks,
                    extras.getString("admissionType", ""), this, submitListener).execute();
        } else if (claimtxt.equalsIgnoreCase("claim")) {
            // For claims the physician slot is sent empty, and the invoice, amount, consultation,
            // medication, other and first-coverage fields follow the remarks.
            new ApiTask("submitclaimrequest", card, policy, date, extras.getString("providerCode"), "",
                    extras.getString("pDiagnosisID"), extras.getString("sDiagnosisID"), extras.getString("tDiagnosisID"), mobile, remarks,
                    extras.getString("invoicevalue"), extras.getString("amountvalue"), extras.getString("consultationvalue"),
                    extras.getString("medicationvalue"), extras.getString("othersvalue"), extras.getString("fstCoverageCode"),
                    extras.getString("fstprovidername"), this, submitListener).execute();
        } else if (claimtxt.equalsIgnoreCase("teleconsult")) {
            // The tele request sends its fields through the form constructor's slots, in the
            // order submitTeleConsultRequest reads them.
            new ApiTask("submitTeleConsultRequest", card, planCode, date, extras.getString("valModeOfConsult"),
                    extras.getString("valSymptoms"), extras.getString("valBloodPressure"), extras.getString("valTemp"),
                    extras.getString("valHeartRate"), extras.getString("valPastMedicalHistory"), mobile,
                    extras.getString("valDrugAllergies"), this, submitListener).execute();
        } else {
            // Pharmacy requests send the pharmacy code in the provider slot and the delivery
            // address in the last form slot.
            new ApiTask("submitpharmacyrequest", card, policy, date, extras.getString("pharmacyCode"), "",
                    extras.getString("pDiagnosisID"), extras.getString("sDiagnosisID"), extras.getString("tDiagnosisID"), mobile, remarks,
                    extras.getString("deliveryAddress"), this, submitListener).execute();
        }
    }

    /**
     * First called with uploadIndex 0 after a successful submit, then again after each successful
     * upload. With no files attached it goes straight to the answer dialog; after the last file it
     * shows the submit reply's message. Every upload targets claimId and the member ID stored in
     * preferences.
     */
    public void uploadNextFile() {
        if (uploadIndex < allFiles.size()) {
            new ApiTask("submitFile1", claimId, AppUtils.getStringPref(this, "MemId"), allFiles.get(uploadIndex).getFile(),
                    this, fileSubmitListener).execute();
        } else {
            showAnswer(message);
        }
    }

    public ApiTask.TaskListener submitListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                // The token status is checked before the result; when the refresh reports "1" the
                // whole form is submitted again, and otherwise nothing further happens.
                if (AppUtils.getIntPref(InsuranceClaimFileUploadIActivity.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                submitRequest();
                            }
                        }
                    }, InsuranceClaimFileUploadIActivity.this).execute();
                } else if (!(result instanceof JSONObject)) {
                    AppUtils.showNonCancelableAlert(InsuranceClaimFileUploadIActivity.this, "Connection Error",
                            getResources().getString(R.string.err_msg));
                } else {
                    JSONObject jso = (JSONObject) result;
                    message = jso.getString("Message");
                    // Only Status "1" starts the uploads; claimId must be stored and uploadIndex
                    // reset before uploadNextFile, which reads both.
                    if (jso.getString("Status").equals("1")) {
                        claimId = jso.getString("ClaimID");
                        uploadIndex = 0;
                        uploadNextFile();
                    } else {
                        // Any other status shows the server message and leaves the form open with
                        // its files, so the member can submit again.
                        AppUtils.showErrorDialog(InsuranceClaimFileUploadIActivity.this, message);
                    }
                }
            } catch (Exception e) {
                AppUtils.showNonCancelableAlert(InsuranceClaimFileUploadIActivity.this, "Connection Error",
                        getResources().getString(R.string.err_msg));
            }
        }
    };

    public ApiTask.TaskListener fileSubmitListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                // After a refreshed token, uploadNextFile resends the same file because
                // uploadIndex has not moved.
                if (AppUtils.getIntPref(InsuranceClaimFileUploadIActivity.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                uploadNextFile();
                            }
                        }
                    }, InsuranceClaimFileUploadIActivity.this).execute();
                    return;
                }
                JSONObject jso = result instanceof JSONObject ? (JSONObject) result : null;
                // A missing or non-JSON reply counts as a failure, as does any status other than
                // "1".
                if (jso != null && jso.getString("Status").equals("1")) {
                    allFiles.get(uploadIndex).setUploaded(true);
                    uploadIndex++;
                    uploadNextFile();
                } else {
                    // On failure the chain stops: uploadIndex stays on the failed file, later
                    // files are not sent and the answer dialog is not shown. The server's message,
                    // or the generic error text, goes to getFileUploadError with claimId.
                    allFiles.get(uploadIndex).setUploadFailed(true);
                    String error = jso != null ? jso.getString("Message") : getResources().getString(R.string.err_msg);
                    new ApiTask("getFileUploadError", claimId, error, InsuranceClaimFileUploadIActivity.this, uploadErrorListener).execute();
                }
            } catch (Exception e) {
                // Exceptions here are only logged; no dialog is shown.
                e.printStackTrace();
            }
        }
    };

    public ApiTask.TaskListener uploadErrorListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // The alert always appears. It uses the reply's Message when there is one, else the
            // generic error, and it names the file at uploadIndex, which is still the one that
            // failed.
            String answer = getResources().getString(R.string.err_msg);
            if (result instanceof JSONObject) {
                answer = ((JSONObject) result).optString("Message", answer);
            }
            AppUtils.showNonCancelableAlert(InsuranceClaimFileUploadIActivity.this, title,
                    "File upload failed: " + allFiles.get(uploadIndex).getName() + "\n" + answer);
        }
    };

    /** Shows the server's answer; OK closes the form. */
    public void showAnswer(String answer) {
        // The dialog cannot be dismissed with back or an outside tap, so OK is the only way on,
        // and it closes this screen.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(title);
        dialog.setMessage(answer);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                finish();
            }
        });
        dialog.show();
    }
}
