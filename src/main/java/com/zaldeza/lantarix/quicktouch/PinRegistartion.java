/*
 * Collects a user name, password and a four-digit PIN with its confirmation, validates them and
 * registers the PIN with a server through ApiTask. onCreate wires back navigation and calls
 * initIds, which binds the views, gives each secret field a show/hide toggle and lets the checkbox
 * swap the active and inactive submit buttons. pinInfoSubmit checks the input in a fixed order,
 * AES-encrypts the user name and password with encrypt and starts the "pinRegister" task.
 * pinRegisterListener then handles the reply: it resends the request after a successful token
 * refresh, or it stores the credentials in preferences and opens PinSuccessActivity. The encrypted
 * values and pin_ are kept in fields so that the resend and the success path can reuse them.
 */
package com.zaldeza.lantarix.quicktouch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinRegistartion extends AppCompatActivity {
    /**
     * Bound in initIds. etUser gets an all-caps filter, so letters are upper-cased as they are
     * typed.
     */
    public EditText etUser, etPass,etPin,etConfirmPin;
    public ImageButton etPass_showhide,etPin_showhide,etConfirmPin_showhide;
    public Button btnPinRegisterActive,btnPinRegisterDeactive;
    public CheckBox chkAccept;
    /**
     * The PIN as read at the last submit. The token-refresh resend and the success handler reuse
     * it.
     */
    public String pin_;
    public NetworkChecker network;
    /**
     * These flags record whether each secret field shows plain text. They start false, so the
     * first tap on a toggle reveals the text and each later tap flips only its own flag.
     */
    public boolean isPasswordVisible;
    public boolean isPinVisible;
    public boolean isPinConfirmVisible;
    public GetToken getToken;
    /**
     * encrypt uses the first 16 characters as the CBC initialization vector, which AES requires to
     * be 16 bytes. A shorter string makes substring throw.
     */
    public static String IV = "IV_PLACEHOLDER16";
    /**
     * encrypt uses the first 32 characters as the raw AES key. With single-byte characters that
     * gives a 32-byte, AES-256 key, and a shorter string makes substring throw.
     */
    public static String SecretKey = "SECRET_KEY_PLACEHOLDER_32_CHARS_";
    /**
     * Filled by pinInfoSubmit. encUsrIdData and encPwdData hold the Base64 ciphertexts with their
     * line breaks removed.
     */
    public String name_,pass_,cfPin_,encUsrIdData,encPwdData;
    /**
     * Replaced by a new instance on every pinInfoSubmit call.
     */
    public static AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_registration);
        // pinInfoSubmit checks this before starting the network request.
        network = new NetworkChecker(PinRegistartion.this);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the form and returns to the activity below it in the stack.
                finish();
            }
        });
        TextView terms = (TextView) findViewById(R.id.terms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
        getToken = new GetToken(this);
        // Must run after setContentView, because it looks up views in the layout just set.
        initIds();
    }


    /**
     * Encrypts value with AES in CBC mode with PKCS7 padding under the static key and IV, and
     * returns the ciphertext as Base64. The key and IV are fixed, so the same input always yields
     * the same output: encrypting one user name twice gives identical strings.
     */
    public static String encrypt(String value)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyArray = null;
        //SHA-256 of the value; the AES key below is taken from SecretKey directly
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(value.getBytes("UTF-8"));
        keyArray = new byte[32];
        System.arraycopy(digest.digest(), 0, keyArray, 0, keyArray.length);
        // The key bytes come from the platform default charset. A 32-byte key selects AES-256.
        SecretKeySpec keySpec = new SecretKeySpec(SecretKey.substring(0, 32).getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(IV.substring(0, 16).getBytes());
        // PKCS7 pads the plaintext to whole 16-byte blocks. For example, a 5-byte name becomes one
        // block and a 16-byte name becomes two.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] plaintext = value.getBytes("UTF-8");

        byte[] cipherText = cipher.doFinal(plaintext);
        // DEFAULT wraps the output with line breaks and ends it with one, so pinInfoSubmit strips
        // them.
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }
    /**
     * Binds every view and installs the listeners. Each show/hide handler notes the cursor, swaps
     * the icon and transformation method, flips its flag and then restores the cursor.
     */
    private void initIds() {
        etUser = (EditText) findViewById(R.id.etUser);
        etPass = (EditText)findViewById(R.id.etPass);
        etPass_showhide=(ImageButton) findViewById(R.id.etPass_showhide);
        etPass_showhide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int cursorPosition = etPass.getSelectionEnd();
                if (isPasswordVisible) {
                    etPass_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);
                    //Hide password
                    etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPasswordVisible = false;
                } else {
                    etPass_showhide.setImageResource(R.drawable.ic_outline_visibility_24);
                    // HideReturnsTransformationMethod shows the characters as typed, so the
                    // password becomes readable.
                    etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPasswordVisible = true;
                }
                //set cursor to same position before the ImageView tapped
                etPass.setSelection(cursorPosition);
            }
        });
        // The PIN and confirm-PIN toggles below follow the password toggle, each with its own
        // visibility flag.
        etPin = findViewById(R.id.etPin);
        etPin_showhide=(ImageButton) findViewById(R.id.etPin_showhide);
        etPin_showhide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int cursorPosition = etPin.getSelectionEnd();
                if (isPinVisible) {
                    etPin_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);
                    //Hide pin
                    etPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPinVisible = false;
                } else {
                    etPin_showhide.setImageResource(R.drawable.ic_outline_visibility_24);
                    etPin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPinVisible = true;
                }
                //set cursor to same position before the ImageView tapped
                etPin.setSelection(cursorPosition);
            }
        });
        etConfirmPin = (EditText) findViewById(R.id.etConfirmPin);
        etConfirmPin_showhide=(ImageButton) findViewById(R.id.etConfirmPin_showhide);
        etConfirmPin_showhide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int cursorPosition = etConfirmPin.getSelectionEnd();
                if (isPinConfirmVisible) {
                    etConfirmPin_showhide.setImageResource(R.drawable.ic_outline_visibility_off_24);
                    //Hide pin
                    etConfirmPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPinConfirmVisible = false;
                } else {
                    etConfirmPin_showhide.setImageResource(R.drawable.ic_outline_visibility_24);
                    etConfirmPin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPinConfirmVisible = true;
                }
                //set cursor to same position before the ImageView tapped
                etConfirmPin.setSelection(cursorPosition);
            }
        });
        // Two buttons share one slot. Only the active button gets a click listener here, and the
        // inactive button is the one shown while the terms box is unchecked.
        btnPinRegisterActive = (Button) findViewById(R.id.btnPinRegisterActive);
        btnPinRegisterDeactive = (Button)findViewById(R.id.btnPinRegisterDeactive);
        chkAccept = (CheckBox)findViewById(R.id.chkAccept);
        // AllCaps upper-cases letters as they are typed or pasted. For example, "abc" is read as
        // "ABC", and that form is saved and encrypted.
        etUser.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        btnPinRegisterActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pinInfoSubmit();
            }
        });
        chkAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
               // Only while the box is checked is the submitting button visible, so a submit
               // requires accepting the terms.
               if(isChecked==true){
                btnPinRegisterActive.setVisibility(View.VISIBLE);
                btnPinRegisterDeactive.setVisibility(View.GONE);
               }else{
                   btnPinRegisterDeactive.setVisibility(View.VISIBLE);
                   btnPinRegisterActive.setVisibility(View.GONE);

               }
            }
        });
    }
    /**
     * Reads the four fields and checks them in order, stopping at the first failure: user name,
     * password, empty PIN, PIN format, PIN match, then connectivity. Only when every check passes
     * are both credentials encrypted and the "pinRegister" task started, and its reply arrives in
     * pinRegisterListener.
     */
    private void pinInfoSubmit() {
        String error="";
        name_=etUser.getText().toString();
        pass_=etPass.getText().toString();
        pin_=etPin.getText().toString();
        cfPin_=etConfirmPin.getText().toString();
        // Saved before any check, so the typed name is stored even when a later check rejects the
        // form.
        AppUtils.saveStringPref(PinRegistartion.this, "pinUserId", name_);
        // The pattern must match the whole string, and "+" requires at least one digit. For
        // example, "12a4" and "" both give false.
        boolean isNumeric= pin_.matches("[0-9]+");

        alertDialog = new AlertDialog.Builder(PinRegistartion.this).create();
        // Only this check goes through the error string. The checks below show their messages
        // directly.
        if (etUser.length() == 0)  error="Enter Your User Name";
                if (error.length()>0) {
                    AppUtils.showSnackbar(PinRegistartion.this, error);

                } else if (pass_.length() == 0) {
                    etPass.requestFocus();
                    AppUtils.showSnackbar(PinRegistartion.this, "Invalid password...\n" +
                            "Please retype password again...");
                } else if (pin_.length() == 0) {
                    etPin.requestFocus();
                    AppUtils.showSnackbar(PinRegistartion.this, "Invalid Pin...\n" +
                            "Please retype pin again...");
                } else if (pin_.length() != 4 || !isNumeric) {
                    etPin.requestFocus();
                    AppUtils.showSnackbar(PinRegistartion.this, "Invalid Pin...\n" +
                            "Pin must be 4 digits only.");
                }
                //Data Validation
                else if (pin_.equals(cfPin_)) {
                    if (network.isConnected()) {
                        try {
                            // The line breaks added by Base64.DEFAULT are removed before the value
                            // is sent, and this stripped form is what the success path stores.
                            encUsrIdData = PinRegistartion.encrypt(name_).replaceAll("\n", "");
                            encPwdData= PinRegistartion.encrypt(pass_).replaceAll("\n", "");
                            // Runs asynchronously. The reply is handled by pinRegisterListener,
                            // which reads the fields set just above.
                            new ApiTask("pinRegister", encUsrIdData, encPwdData, pin_, PinRegistartion.this, pinRegisterListener).execute();
                        } catch (Exception e) {
                            // An exception from encrypt or from starting the task is printed to
                            // the log, and no message is shown to the user.
                            e.printStackTrace();
                        }
                    }//network if
                    else {
                        // The alert cannot be dismissed by tapping outside it, and no request is
                        // started.
                        AppUtils.showNonCancelableAlert(PinRegistartion.this, "No Internet Connection", "Please check your internet connection.");
                    }
                } else {
                    etPin.requestFocus();
                    AppUtils.showSnackbar(PinRegistartion.this, "Pin and confirm pin doesn't match ");
                }

    }
    /**
     * Hides the soft keyboard using the focused view's window token. It does nothing when no view
     * has focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Callback for the pinRegister task. A stored token status of 401 is handled first. Otherwise
     * a result whose text contains "Sorry" is treated as a connection failure, and any other
     * result must be a JSONObject with a Status field.
     */
    public ApiTask.TaskListener pinRegisterListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {

            // This suffix is appended to every connection-error alert in this callback.
            String message = AppUtils.touchidRegistrationUrl + "-";
            try {
                hideSoftKeyboard();

                // The status comes from a preference, not from result, and a value of 401 means
                // the token must be refreshed before anything else.
                int tokenStatusCode = AppUtils.getIntPref(PinRegistartion.this,"tokenStatusCode");
                System.out.println("tokenStatusCode_-------"+tokenStatusCode);
                if (tokenStatusCode == 401) {
                    SyncTokenRefresh tokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {

                            // Only an output of "1" resends the request, with the same encrypted
                            // values and PIN. Any other output ends the flow with no message.
                            if (output.equals("1")) {
                                // Call API again
                                System.out.println("Success== " + output);
                                // The resend reuses this listener, so another 401 starts another
                                // refresh.
                                new ApiTask("pinRegister", encUsrIdData, encPwdData, pin_, PinRegistartion.this, pinRegisterListener).execute();
                            }

                        }
                    }, PinRegistartion.this);
                    tokenRefresh.execute();
                } else if (result.toString().contains("Sorry")) {
                    AppUtils.showNonCancelableAlert(PinRegistartion.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + message);
                } else {
                    // A result that is not a JSONObject throws ClassCastException, which the catch
                    // below reports as a connection error.
                    JSONObject jsonData = (JSONObject) result;
                    String resultCode = jsonData.getString("Status");
                    if (resultCode.equalsIgnoreCase("1")) {
                        JSONArray arrayTouch = jsonData.getJSONArray("TouchIDList");
                        // Only the first entry of TouchIDList is read. An empty array throws
                        // JSONException, which is also reported as a connection error.
                        JSONObject objectTouch = arrayTouch.getJSONObject(0);
                        String userNamePin = objectTouch.getString("pstUsrID");
                        String passwordPin = objectTouch.getString("pstPassword");

                        // The locally encrypted credentials are saved under several keys, together
                        // with the server's returned values and the PIN. isPinRegister is then set
                        // to "yes".
                        AppUtils.saveStringPref(PinRegistartion.this, "encUsrIdData", encUsrIdData);
                        AppUtils.saveStringPref(PinRegistartion.this, "UserID", encUsrIdData);
                        AppUtils.saveStringPref(PinRegistartion.this, "encPwdData", encPwdData);

                        AppUtils.saveStringPref(PinRegistartion.this, "pinPassword", passwordPin);
                        AppUtils.saveStringPref(PinRegistartion.this, "pinUserName", userNamePin);
                        AppUtils.saveStringPref(PinRegistartion.this, "pinEnPassword", encPwdData);
                        AppUtils.saveStringPref(PinRegistartion.this, "pinEnUserName", encUsrIdData);
                        AppUtils.saveStringPref(PinRegistartion.this, "pinOfUser", pin_);
                        AppUtils.saveStringPref(PinRegistartion.this, "isPinRegister", "yes");
                        // Removes every entry in the ActivityPREF file. apply writes the change
                        // asynchronously.
                        SharedPreferences preferences = getSharedPreferences("ActivityPREF",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(PinRegistartion.this, PinSuccessActivity.class);
                        // CLEAR_TASK with NEW_TASK makes the success screen the root of a fresh
                        // task, so back cannot return to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(intent);
                    } else {
                        // A missing Message field throws JSONException, which ends in the
                        // connection-error alert.
                        String resultMsg = jsonData.getString("Message");
                        AppUtils.showSnackbar(PinRegistartion.this, resultMsg);
                    }
                }

            } catch (ClassCastException | JSONException e) {
                AppUtils.showNonCancelableAlert(PinRegistartion.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + message);
            } catch (Exception e) {
                // Any other exception is only printed to the log.
                e.printStackTrace();
            }
        }
    };
}
