/*
 * Runs the settings screen. On creation it reads a card number and plan code from the launching
 * intent, requests the role's settings menu, and after that reply arrives it requests the virtual
 * card details unless the card number is "0". Each menu row either opens another screen or runs an
 * in-place flow for pins, touch ID removal, claim forms, logout or profile editing. Most ApiTask
 * listeners check a stored token status code first; on 401 they run SyncTokenRefresh and repeat
 * their call when it reports "1". Public fields carry state from a dialog to its request and on to
 * its listener.
 */
package com.zaldeza.lantarix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.login.DashboardActivity;
import com.zaldeza.lantarix.login.LoginActivity;
import com.zaldeza.lantarix.model.DynamicMenuWithIcons;
import com.zaldeza.lantarix.model.RealPathUtil;
import com.zaldeza.lantarix.model.SubMenu;
import com.zaldeza.lantarix.other.ChangePasswordActivity;
import com.zaldeza.lantarix.other.ChangePinActivity;
import com.zaldeza.lantarix.other.ContactUsActivity;
import com.zaldeza.lantarix.other.DisclaimerActivity;
import com.zaldeza.lantarix.other.DownloadClaimFormsActivity;
import com.zaldeza.lantarix.other.FileVo;
import com.zaldeza.lantarix.other.GLGuide;
import com.zaldeza.lantarix.other.PictureEnlargeActivity;
import com.zaldeza.lantarix.other.TabMainActivity;
import com.zaldeza.lantarix.other.TermConditionActivity;
import com.zaldeza.lantarix.quicktouch.PinSuccessActivity;
import com.zaldeza.lantarix.quicktouch.QuickTouch;
import com.zaldeza.lantarix.util.ImageUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import app.lantarix.util.AlertTask;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivityP3 extends AppCompatActivity {
    /**
     * Vertical list of settings rows. initResourceIds gives it a layout manager, and it receives
     * an adapter only after getSettingsMenuListener has parsed a successful menu reply.
     */
    public RecyclerView rvSettingsMenu;
    public ImageView ivQrCode, ivEdit, lantarixImg;
    /**
     * profile_image is the avatar in the screen header. profileImageDialog is assigned only when
     * editDialog runs, so it stays null until that dialog has been opened once. fileSubmitListener
     * writes to it whenever pictureFrom is not "setting".
     */
    public CircleImageView profile_image, profileImageDialog;
    public RelativeLayout card_details_view, mainView;
    /**
     * Name of the preference file that successRemoveDialog wipes completely when touch ID or pin
     * removal succeeds.
     */
    public static final String MyPREFERENCES = "com.zaldeza.lantarix";
    public NetworkChecker connectionDetector;
    public TextView txtQRCode, btnSave;
    public TextView txtCardName, txtmemberSince, txtPolicyNumber, txtLantarixGlobal, txtMember;
    public TextView tvName;
    public ArrayList<DynamicMenuWithIcons> menuItemWithIconsArray;
    /**
     * CARD_NO comes from the "cardNumber" extra. The value "0" hides mainView and skips the card
     * details request. Any other value triggers that request once the menu reply arrives.
     * member_id is read from the "MemId" preference and sent with the display name, picture
     * removal and upload requests.
     */
    public String CARD_NO, imagePath_, ROLE_DESC, member_id, PLAN_CODE;
    /**
     * Progress dialog is created and shown only in onCreate, and only when the device is
     * connected. getSettingsMenuListener cancels it. onDestroy cancels it again if it is still
     * showing, so no dialog window outlives the activity.
     */
    public ProgressDialog dialog = null;
    public GetToken getToken;
    public SharedPreferences sharedpreferences = null;
    /**
     * Status value that marks success for touch ID removal and pin registration. Both listeners
     * compare it without regard to case, while the other listeners compare their status to "1"
     * exactly.
     */
    public static final String ACCEPTED = "1";
    public static final String NAME_TC = "com.zaldeza.lantarix.tc";
    public static final String NAME_USER_LOGIN = "com.zaldeza.lantarix.login";
    /**
     * Logout choice: 1 signs out through the server, 2 sends the user to the home screen and ends
     * the process. It starts at 1 and keeps the last radio choice across openings of the exit
     * dialog.
     */
    public int choicevalue = 1;
    /**
     * The gallery flow never reads these. The camera option resets imageId, thumbnailImageId and
     * selectedImage before it launches the camera.
     */
    public long thumbnailImageId = 0;
    public long imageId = 0;
    public Uri selectedImage = null;
    /**
     * Request code for the gallery picker. onActivityResult tells it apart from PICK_FROM_CAMERA
     * (2) by value, so the two codes must stay different.
     */
    public static int RESULT_LOAD_IMG = 1;
    public File mPath = null;
    public String imgDecodableString = null;
    /**
     * Folder name that saveImage appends to the external storage root. It includes the leading
     * separator, so plain string concatenation builds the path.
     */
    public static final String IMAGE_DIRECTORY = "/OptimalHealth";
    /**
     * Requested width and height, in pixels, of the QR matrix that TextToImageEncode builds.
     */
    public static final int QRcodeWidth = 500;
    public Bitmap bitmap;
    public Bitmap testbitmap;
    public Typeface typeFaceBold, typeFaceLight;
    /**
     * Holds whichever pin or touch ID dialog was opened last. Each dialog method replaces it, and
     * pinsubmitListener dismisses it after a successful pin change.
     */
    public AlertDialog builder;
    /**
     * A single dialog, created in onCreate and shared by every validation and offline message.
     * Callers overwrite its message and OK button before each show, so only the latest message is
     * ever visible.
     */
    public static AlertDialog alertDialog;
    /**
     * Profile edit dialog. The display name and picture removal listeners dismiss it when their
     * request succeeds.
     */
    public Dialog Editdialog;
    /**
     * PIN values are copied from the dialog inputs on submit. Keeping them in fields lets the
     * listeners resend the same request after a token refresh. errorstr mirrors the latest
     * validation message.
     */
    public String getoldpin, getnewpin, getcofpin, errorstr = "";
    public static final int PICK_FROM_CAMERA = 2;
    /**
     * newDisplayName is kept so the display name retry can resend it. createImageFile fills the
     * two file fields for the gallery flow.
     */
    public String newDisplayName, currentFileChoosed_FilePath, currentFileChoosed_FileName;
    /**
     * A one-element list that is rebuilt for each chosen picture. uploadImageToServer sends its
     * first entry, and fileSubmitListener reads that entry back on success.
     */
    public ArrayList<FileVo> allFiles;
    public File currentFileChoosed = null;
    /**
     * pictureFrom is "setting" when the picker was opened from the header avatar and "dialog" when
     * it was opened from the edit dialog. It decides which image views show the uploaded picture.
     */
    public String pictureFrom, imageName;
    /**
     * FileProvider URI handed to the camera app as its output target. onActivityResult reads it
     * back into selectedImage.
     */
    public Uri photoURI;
    /**
     * Absolute path of the camera output file. getOutputMediaFile sets it, and compressImage
     * decodes from it after the camera returns.
     */
    public String currentPhotoPath;
    /**
     * Loaded from preferences when a pin is registered. They are kept in fields so a token refresh
     * retry can resend them, and they are saved under the pin preferences on success.
     */
    public String encUsrIdData, encPwdData;

    /**
     * Makes the status bar transparent and paints the navigation bar and window background black.
     * The FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag must be set before the bar colours take effect,
     * and setStatusBarColor needs Lollipop, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        window.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(activity, R.color.black)));
    }

    /**
     * Sets up views, fonts and the shared alert, reads the card extras, then sends the settings
     * menu request. Without a network connection it only shows a non-cancelable alert: no request
     * is made and the progress dialog is never created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_p3);
        connectionDetector = new NetworkChecker(this);
        // Created empty here and reused by every pin validation message in the dialogs below.
        alertDialog = new AlertDialog.Builder(this)
                .create();
        // Both typefaces must exist before initResourceIds runs, because that method applies them
        // to the card text views.
        typeFaceBold = Typeface.createFromAsset(SettingsActivityP3.this.getAssets(),
                "fonts/Poppins-SemiBold.ttf");
        typeFaceLight = Typeface.createFromAsset(SettingsActivityP3.this.getAssets(),
                "fonts/Poppins-Regular.ttf");
        getToken = new GetToken(SettingsActivityP3.this);
        member_id = AppUtils.getStringPref(SettingsActivityP3.this, "MemId");
        ImageButton menuHome = findViewById(R.id.menuHome);
        ImageButton menuSetting = findViewById(R.id.menuSetting);
        TextView titleText = findViewById(R.id.toolbar_title);
        menuSetting.setVisibility(View.GONE);
        titleText.setText("Settings");
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Binding views here, before the extras are read, means mainView is available for the card
        // number "0" branch just below.
        initResourceIds();
        Bundle extras;
        // When there are no extras, CARD_NO and PLAN_CODE stay null.
        if ((extras = getIntent().getExtras()) != null) {
            CARD_NO = extras.getString("cardNumber");
            PLAN_CODE = extras.getString("plan_code");
        }
        ROLE_DESC = AppUtils.getStringPref(getApplicationContext(), "RoleDesc");
        // Both card number branches send the same menu request. The "0" case differs only in
        // hiding mainView; the card details request is decided later, in the menu listener.
        if (connectionDetector.isConnected()) {
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setCancelable(false);
            dialog.setTitle("");
            dialog.setMessage("Please wait...");
            dialog.show();
            if (CARD_NO.equalsIgnoreCase("0")) {
                System.out.println("CARD_NO===" + CARD_NO);
                mainView.setVisibility(View.GONE);
                new ApiTask("getSettingsMenu", this, ROLE_DESC, getSettingsMenuListener).execute();
            } else {
                new ApiTask("getSettingsMenu", this, ROLE_DESC, getSettingsMenuListener).execute();
            }
        } else {
            // Non-cancelable alert, so the screen stays blocked until the user acts on it.
            AppUtils.showNonCancelableAlert(this, getResources().getString(R.string.internet_error_title),
                    getResources().getString(R.string.internet_error_message));
        }
    }

    /**
     * Binds the header and card views, applies the fonts, shows the stored avatar, and wires the
     * avatar and edit icon. The avatar comes from the "ProfileImageUrl" preference, which holds
     * Base64 image bytes rather than a URL; an empty string falls back to the placeholder
     * drawable.
     */
    public void initResourceIds() {
        tvName = findViewById(R.id.tvName);
        rvSettingsMenu = findViewById(R.id.rvSettingsMenu);
        mainView = findViewById(R.id.mainView);
        ivEdit = findViewById(R.id.ivEdit);
        profile_image = findViewById(R.id.profile_image);
        card_details_view = findViewById(R.id.card_details_view);
        txtQRCode = findViewById(R.id.qrCode);
        ivQrCode = findViewById(R.id.QrCode);
        txtCardName = findViewById(R.id.txtCardName);
        txtPolicyNumber = findViewById(R.id.txtPolicyNumber);
        txtLantarixGlobal = findViewById(R.id.lantarix_global);
        txtmemberSince = findViewById(R.id.txtmemberSince);
        txtMember = findViewById(R.id.txt);
        lantarixImg = findViewById(R.id.lantarixImg);
        txtQRCode.setTypeface(typeFaceBold);
        txtCardName.setTypeface(typeFaceBold);
        txtPolicyNumber.setTypeface(typeFaceBold);
        txtLantarixGlobal.setTypeface(typeFaceBold);
        txtmemberSince.setTypeface(typeFaceBold);
        txtMember.setTypeface(typeFaceLight);
        // Read once here for the first display. The click handler below reads the preference again
        // so it sees later uploads and removals.
        imagePath_ = AppUtils.getStringPref(SettingsActivityP3.this, "ProfileImageUrl");
        if (imagePath_.equalsIgnoreCase("")) {
            profile_image.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
        } else {
            // BitmapFactory returns null when the decoded bytes are not an image, and
            // setImageBitmap(null) then leaves the header avatar empty.
            byte[] decodedString = Base64.decode(imagePath_, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            profile_image.setImageBitmap(decodedByte);
        }

        tvName.setText(AppUtils.getStringPref(getApplicationContext(), "DisplayName"));
        // The layout manager must be set before the adapter arrives, or RecyclerView lays out
        // nothing.
        rvSettingsMenu.setLayoutManager(new LinearLayoutManager(SettingsActivityP3.this, LinearLayoutManager.VERTICAL, false));
        // With no stored picture, a tap opens the picker and marks the source as "setting". With a
        // stored picture, the tap opens PictureEnlargeActivity instead. As a result, the picker's
        // remove option can only appear when it is opened from the edit dialog.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local variable shadows the field of the same name and re-reads the
                // preference, so the choice reflects the current stored picture.
                String imagePath_ = AppUtils.getStringPref(SettingsActivityP3.this, "ProfileImageUrl");
                if (imagePath_.equalsIgnoreCase("")) {
                    pictureFrom = "setting";
                    browseDialog();
                } else {
                    Intent intent = new Intent(SettingsActivityP3.this, PictureEnlargeActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The edit icon opens the dialog used to change the display name and the picture.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog();
            }
        });
    }

    /**
     * Handles the settings menu reply. It cancels the progress dialog first, so the spinner closes
     * on every path. It then reads "Message" before the token check, so a result that is not a
     * JSONObject fails the cast and lands in the connection error alert.
     */
    public ApiTask.TaskListener getSettingsMenuListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.settingsMenuUrl + "-";
            try {
                // Cancelling an already closed ProgressDialog has no effect, so the repeated call
                // and the later cancel are harmless.
                dialog.cancel();
                dialog.cancel();
                JSONObject jObj = (JSONObject) result;
                // The token status is read from a stored int preference, not from this reply, so
                // it reflects whatever was recorded for the last request.
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");

                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                // Reading "Message" here also means a reply without that key throws JSONException
                // and shows the connection error alert.
                String message = jObj.getString("Message");
                // On 401 with a connection, the token is refreshed and the whole menu request is
                // repeated. Without a connection, only an alert appears and the menu stays empty.
                if (tokenStatusCode == 401) {
                    if (connectionDetector.isConnected()) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                // Only the output "1" counts as a successful refresh. Any other
                                // value ends the flow silently.
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    // This listener posts its retry to the main thread. The other
                                    // listeners start their retries directly inside processFinish.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ApiTask("getSettingsMenu", SettingsActivityP3.this, ROLE_DESC, getSettingsMenuListener).execute();
                                        }
                                    });
                                }
                            }
                        }, SettingsActivityP3.this);

                        syncTokenRefresh.execute();
                    } else {
                        AlertTask.showAlert(SettingsActivityP3.this, "No Internet Connection",
                                "Please check your internet connection.");
                    }

                } else {
                    // Fired before the menu reply is checked, so the card details load even when
                    // the menu status is not "1" or the reply contains "Sorry".
                    if (!CARD_NO.equalsIgnoreCase("0")) {
                        new ApiTask("getVirtualCardDetails2", SettingsActivityP3.this, CARD_NO, myCardDetailsListener).execute();
                    }
                    // Checks the whole reply text, values included, for the substring "Sorry", and
                    // shows the connection alert with the menu URL appended.
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                    } else {
                        String status = jObj.getString("Status");
                        message = jObj.getString("Message");
                        if (status.equals("1")) {
                            // Each entry supplies FDESC as the label, IMAGE as the icon name,
                            // OBJID, ORDSEQ and an optional SUBMENU array. The list keeps the
                            // reply's order; ORDSEQ is stored but never used for sorting.
                            JSONArray jsonArray = jObj.getJSONArray("Menudetails");
                            System.out.println("MenuDetails==" + jsonArray.toString());
                            menuItemWithIconsArray = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String FDESC, IMAGE, OBJID, ORDSEQ;
                                FDESC = jsonObject.getString("FDESC");
                                IMAGE = jsonObject.getString("IMAGE");
                                OBJID = jsonObject.getString("OBJID");
                                ORDSEQ = jsonObject.getString("ORDSEQ");
                                Log.e("Actual image=", IMAGE + "");
                                ArrayList<SubMenu> myList = new ArrayList<>();
                                // Sub-entries also need APINAME. A missing key throws
                                // JSONException and discards the whole menu.
                                if (jsonObject.has("SUBMENU")) {
                                    JSONArray jsonArraySubMenu = jsonObject.getJSONArray("SUBMENU");
                                    for (int j = 0; j < jsonArraySubMenu.length(); j++) {
                                        JSONObject jsonObjectSubMenu = jsonArraySubMenu.getJSONObject(j);
                                        String subMenuFDESC, subMenuIMAGE, subMenuOBJID, subMenuORDSEQ, APINAME;
                                        subMenuFDESC = jsonObjectSubMenu.getString("FDESC");
                                        subMenuIMAGE = jsonObjectSubMenu.getString("IMAGE");
                                        subMenuOBJID = jsonObjectSubMenu.getString("OBJID");
                                        subMenuORDSEQ = jsonObjectSubMenu.getString("ORDSEQ");
                                        APINAME = jsonObjectSubMenu.getString("APINAME");
                                        SubMenu subMenu = null;
                                        // The literal text "null" (what a JSON null becomes
                                        // through getString) and the empty string both fall back
                                        // to ic_no_image.
                                        if (subMenuIMAGE.equals("null") || subMenuIMAGE.equals("")) {
                                            subMenu = new SubMenu(subMenuOBJID, subMenuFDESC, subMenuORDSEQ, APINAME, R.drawable.ic_no_image);
                                        } else {
                                            // Strips only the last extension, and only when the
                                            // dot is not the first character. For example,
                                            // "ic_help.png" becomes "ic_help", "a.b.png" becomes
                                            // "a.b", and ".png" stays as it is.
                                            if (subMenuIMAGE.indexOf(".") > 0) {
                                                subMenuIMAGE = subMenuIMAGE.substring(0, subMenuIMAGE.lastIndexOf("."));
                                            }
                                            // getIdentifier returns 0 when no drawable has that
                                            // name. That 0 is stored as the icon without any
                                            // fallback.
                                            int resID1 = getResources().getIdentifier(subMenuIMAGE, "drawable", getPackageName());
                                            subMenu = new SubMenu(subMenuOBJID, subMenuFDESC, subMenuORDSEQ, APINAME, resID1);
                                        }
                                        myList.add(subMenu);
                                    }
                                }

                                DynamicMenuWithIcons dynamicMenuWithIcons = null;
                                // Same icon mapping as for sub-entries. Every top-level entry is
                                // also tagged with the current ROLE_DESC.
                                if (IMAGE.equals("null") || IMAGE.equals("")) {
                                    dynamicMenuWithIcons = new DynamicMenuWithIcons(FDESC, R.drawable.ic_no_image, OBJID, ORDSEQ, ROLE_DESC, myList);
                                } else {
                                    if (IMAGE.indexOf(".") > 0) {
                                        IMAGE = IMAGE.substring(0, IMAGE.lastIndexOf("."));
                                    }
                                    int resID = getResources().getIdentifier(IMAGE, "drawable", getPackageName());
                                    dynamicMenuWithIcons = new DynamicMenuWithIcons(FDESC, resID, OBJID, ORDSEQ, ROLE_DESC, myList);
                                }
                                menuItemWithIconsArray.add(dynamicMenuWithIcons);
                            }
                            // A new adapter is built for every successful reply, so a retry after
                            // a token refresh replaces the list rather than appending to it.
                            SettingsMenuAdapter settingsMenuAdapter = new SettingsMenuAdapter(SettingsActivityP3.this, menuItemWithIconsArray);
                            rvSettingsMenu.setAdapter(settingsMenuAdapter);
                            dialog.cancel();
                        } else {
                            AppUtils.showErrorDialog(SettingsActivityP3.this, message);
                        }
                    }
                }
            } catch (ClassCastException | JSONException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Fills the virtual card panel from the first CardInfoList entry. There is no progress dialog
     * on this path. JSONException is not caught separately here, so a malformed reply is only
     * printed instead of raising the connection alert.
     */
    public ApiTask.TaskListener myCardDetailsListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.virtualCardUrl + "-";
            try {
                // The cast of the result happens later than in the menu listener, so a 401 is
                // handled even when the reply is not JSON.
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");

                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                if (tokenStatusCode == 401) {
                    if (connectionDetector.isConnected()) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    new ApiTask("getVirtualCardDetails2", SettingsActivityP3.this, CARD_NO, myCardDetailsListener).execute();
                                }

                            }
                        }, SettingsActivityP3.this);

                        syncTokenRefresh.execute();
                    } else {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Internet Error", "Please check your internet connection and try again later.");
                    }
                } else {
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                    } else {
                        // A non-JSONObject result fails here and shows the connection alert with
                        // the card URL appended.
                        JSONObject jObj = (JSONObject) result;
                        String status = jObj.getString("Status");
                        String message = jObj.getString("Message");
                        if (status.equals("1")) {
                            System.out.println("result==" + result.toString());
                            JSONArray jsonArray = jObj.getJSONArray("CardInfoList");
                            // Only index 0 is read. An empty list throws JSONException, which
                            // reaches the generic catch and is printed.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String cardInfo = jsonObject.getString("CardInfo");
                            String cardImage = jsonObject.getString("CardImage");
                            String fontColor = jsonObject.getString("FontColor");
                            // CardInfo must hold at least five parts separated by "<br/>": QR
                            // text, card name, policy number, the global line and the member-since
                            // line. For example, "Q1<br/>A B<br/>P9<br/>G<br/>S" yields "Q1" for
                            // the QR code and "S" for member since. With fewer parts, the index
                            // throws, the generic catch prints it, and the remaining fields stay
                            // unset.
                            String[] arr = cardInfo.split("<br/>");
                            String qr = arr[0];
                            System.out.println("QRcode==" + qr);
                            String cardName = arr[1];
                            String policyNo = arr[2];
                            String lantarixGlobal = arr[3];
                            String memberSince = arr[4];
                            txtQRCode.setText(qr);
                            txtCardName.setText(cardName);
                            txtPolicyNumber.setText(policyNo);
                            txtLantarixGlobal.setText(lantarixGlobal);
                            txtmemberSince.setText(memberSince);
                            // Color.parseColor accepts forms such as "#RRGGBB" and throws
                            // IllegalArgumentException on anything else. In that case the texts
                            // are already set, but the background and QR code are skipped.
                            txtQRCode.setTextColor(Color.parseColor(fontColor));
                            txtCardName.setTextColor(Color.parseColor(fontColor));
                            txtPolicyNumber.setTextColor(Color.parseColor(fontColor));
                            txtLantarixGlobal.setTextColor(Color.parseColor(fontColor));
                            txtmemberSince.setTextColor(Color.parseColor(fontColor));
                            // Glide fetches CardImage as a bitmap in the background and sets it as
                            // the card panel background when it arrives. If the load fails, the
                            // background is never changed.
                            Glide.with(SettingsActivityP3.this).load(cardImage).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                    card_details_view.setBackground(bitmapDrawable);
                                }
                            });
                            // The QR image is drawn from the first CardInfo part by setQRcode1,
                            // without saving it to storage.
                            setQRcode1(qr);
                        } else {
                            AppUtils.showErrorDialog(SettingsActivityP3.this, message);
                        }
                    }
                }
            } catch (ClassCastException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Handles touch ID removal. Remove Pin, Remove Touch ID and the touch ID dialog all send this
     * request to the same listener. Unlike the other refresh paths, it starts the token refresh
     * without checking connectivity.
     */
    public ApiTask.TaskListener removeTouchListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.removeTouchIdUrl + "-";
            try {
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");
                // On 401 the refresh runs and the removal is repeated when it reports "1".
                if (tokenStatusCode == 401) {
                    SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                new ApiTask("removeTouchId", SettingsActivityP3.this, removeTouchListener).execute();
                            }
                        }
                    }, SettingsActivityP3.this);

                    syncTokenRefresh.execute();
                } else {
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                    } else {
                        JSONObject jObj = (JSONObject) result;
                        String status = jObj.getString("Status");
                        String message = jObj.getString("Message");
                        // A success status leads to successRemoveDialog, which wipes local
                        // preferences. Any other status shows the server message under the "Remove
                        // Touch ID" title, even when the user chose Remove Pin.
                        if (status.equalsIgnoreCase(ACCEPTED)) {
                            successRemoveDialog(message);
                        } else {
                            // The dialog cannot be cancelled, so the user must acknowledge the
                            // message.
                            AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Remove Touch ID", message);
                        }
                    }
                }
            } catch (ClassCastException | JSONException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles the claim form list. It opens DownloadClaimFormsActivity with the first form's file
     * name and description. This listener has no "Sorry" check, and every failure here shows the
     * connection alert.
     */
    public ApiTask.TaskListener getClaimFormsListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.downloadClaimFormsUrl + "-";
            try {
                // The cast comes before the token check, so a non-JSONObject result shows the
                // alert even when the token status is 401.
                JSONObject jObj = (JSONObject) result;
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");

                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                // The refresh here runs without a connectivity check. Connectivity is checked only
                // afterwards, before the repeated request.
                if (tokenStatusCode == 401) {
                    SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                // The retry runs only when the refresh reported "1" and the device
                                // is still connected.
                                if (connectionDetector.isConnected()) {
                                    new ApiTask("getClaimForms", SettingsActivityP3.this, getClaimFormsListener).execute();
                                } else {
                                    AppUtils.showNonCancelableAlert(SettingsActivityP3.this, getResources().getString(R.string.internet_error_title),
                                            getResources().getString(R.string.internet_error_message));
                                }
                            }
                        }
                    }, SettingsActivityP3.this);

                    syncTokenRefresh.execute();
                } else {
                    // Status "1" means success. Any other value shows the server message through
                    // showErrorDialog.
                    String status = jObj.getString("Status");
                    String message = jObj.getString("Message");
                    if (status.equals("1")) {
                        // Only the first DownloadList entry is forwarded. An empty array throws
                        // JSONException and shows the generic alert.
                        JSONArray jsonArray = jObj.getJSONArray("DownloadList");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String fileName = jsonObject.getString("FileName");
                        String fileDesc = jsonObject.getString("Desc");
                        Intent intent = new Intent(SettingsActivityP3.this, DownloadClaimFormsActivity.class);
                        intent.putExtra("fileName", fileName);
                        intent.putExtra("fileDesc", fileDesc);
                        startActivity(intent);
                    } else {
                        AppUtils.showErrorDialog(SettingsActivityP3.this, message);
                    }
                }
            } catch (ClassCastException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                ex.printStackTrace();
            }
        }
    };

    /**
     * Adapter for the settings rows. As an inner class it calls the activity's dialogs and
     * listeners directly. Each row tap is routed by exact, case-sensitive comparison of the label
     * the server sent, so a label that differs in any character does nothing. Submenu lists are
     * built but never rendered here.
     */
    public class SettingsMenuAdapter extends RecyclerView.Adapter<SettingsMenuAdapter.ViewHolder> {
        public List<DynamicMenuWithIcons> list;
        public Context mContext;

        public SettingsMenuAdapter(Context context, List<DynamicMenuWithIcons> itemsData) {
            this.list = itemsData;
            mContext = context;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            DynamicMenuWithIcons dynamicMenuWithIcons = this.list.get(position);
            final String settingName = dynamicMenuWithIcons.getMenuItem();
            viewHolder.txt_menu_name.setText(settingName);
            viewHolder.img_menu.setImageResource(dynamicMenuWithIcons.getMenuIcon());
            // The divider view is shown only under the "Rate App" and "Contact us" rows.
            if (settingName.equals("Rate App") || settingName.equals("Contact us")) {
                viewHolder.view_settings.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_settings.setVisibility(View.GONE);
            }
            // Each branch either sets intent for the shared startActivity at the end, or returns
            // after handling the tap itself.
            viewHolder.llSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // intent stays null until a screen-opening branch assigns it. Every branch
                    // that leaves it null returns early.
                    Intent intent = null;
                    System.out.println("settingName===" + settingName);
                    if (settingName.equals("Hospital Admission Guide")) {
                        intent = new Intent(mContext, GLGuide.class);
                        intent.putExtra("title", settingName);
                    } else if (settingName.equals("Download Claim Forms")) {
                        // The claim form screen is opened later by getClaimFormsListener, after
                        // the list arrives.
                        if (connectionDetector.isConnected()) {
                            new ApiTask("getClaimForms", mContext, getClaimFormsListener).execute();
                        } else {
                            AppUtils.showNonCancelableAlert(mContext, getResources().getString(R.string.internet_error_title),
                                    getResources().getString(R.string.internet_error_message));
                        }
                        // Returning here skips startActivity, whose intent would still be null.
                        return;
                    } else if (settingName.equals("Contact us")) {
                        intent = new Intent(mContext, ContactUsActivity.class);
                    } else if (settingName.equals("Change Password")) {
                        intent = new Intent(mContext, ChangePasswordActivity.class);
                    } else if (settingName.equals("Register Touch ID")) {
                        // Touch ID and pin share the single "isPinRegister" flag. The
                        // case-insensitive value "yes" means registered, and null or any other
                        // value means not registered.
                        String isPinRegister = AppUtils.getStringPref(mContext, "isPinRegister");
                        if (isPinRegister != null && isPinRegister.equalsIgnoreCase("yes")) {
                            alreadyTouchIdRegistered("Touch ID", "Touch ID is already registered with us.");
                            return;
                        } else {
                            intent = new Intent(mContext, QuickTouch.class);
                        }
                    } else if (settingName.equals("Register Pin")) {
                        String isPinRegister = AppUtils.getStringPref(mContext, "isPinRegister");
                        if (isPinRegister != null && isPinRegister.equalsIgnoreCase("yes")) {
                            alreadyTouchIdRegistered("Register Pin", "Pin is already registered with us.");
                            return;
                        } else {
                            registerPinDialog();
                            return;
                        }
                    } else if (settingName.equals("Change Pin for Touch ID")) {
                        String isPinRegister = AppUtils.getStringPref(mContext, "isPinRegister");
                        if (isPinRegister != null && isPinRegister.equalsIgnoreCase("yes")) {
                            intent = new Intent(mContext, ChangePinActivity.class);
                        } else {
                            checkTouchIdRegistered("Change Pin", "Touch ID is not registered with us.");
                            return;
                        }
                    } else if (settingName.equals("Remove Touch ID")) {
                        String isPinRegister = AppUtils.getStringPref(mContext, "isPinRegister");
                        if (isPinRegister != null && isPinRegister.equalsIgnoreCase("yes")) {
                            showTouchRemoveDialog();
                        } else
                            checkTouchIdRegistered("Remove Touch ID", "Touch ID is not registered with us.");
                        return;
                    } else if (settingName.equals("Remove Pin")) {
                        String isPinRegister = AppUtils.getStringPref(mContext, "isPinRegister");
                        if (isPinRegister != null && isPinRegister.equalsIgnoreCase("yes")) {
                            removePinDialog();
                        } else
                            checkTouchIdRegistered("Remove Pin", "Pin is not registered with us.");
                        return;
                    } else if (settingName.equals("Disclaimer")) {
                        intent = new Intent(SettingsActivityP3.this, DisclaimerActivity.class);
                    } else if (settingName.equals("Terms")) {
                        intent = new Intent(SettingsActivityP3.this, TermConditionActivity.class);
                    } else if (settingName.equals("Rate App")) {
                        // Opens the store page for this app's own package name through an
                        // ACTION_VIEW intent.
                        String app_packagename = getPackageName();
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_packagename));
                        startActivity(rateIntent);
                        return;
                    } else if (settingName.equals("About us")) {
                        intent = new Intent(SettingsActivityP3.this, TabMainActivity.class);
                    } else if (settingName.equals("Log Off")) {
                        displayExitDialog();
                        return;
                    } else {
                        // Labels not listed above do nothing.
                        return;
                    }
                    startActivity(intent);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The parent is passed so the row layout's parameters apply. attachToRoot stays false
            // because RecyclerView adds the row itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_menu_rowlayout, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return this.list.size();
        }

        /**
         * Looks up the row views once per holder so binding avoids repeated findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public DynamicMenuWithIcons dynamicMenuWithIcons_;
            public ImageView img_menu;
            public LinearLayout llSettings;
            public View mRootView;
            public TextView txt_menu_name;
            public View view_settings;

            /**
             * All four lookups assume settings_menu_rowlayout defines these ids. A missing id
             * would leave the field null and fail at bind time.
             */
            public ViewHolder(View view) {
                super(view);
                this.mRootView = view;
                this.txt_menu_name = (TextView) this.mRootView.findViewById(R.id.txt_menu_name);
                this.img_menu = (ImageView) this.mRootView.findViewById(R.id.img_menu);
                this.llSettings = (LinearLayout) this.mRootView.findViewById(R.id.llSettings);
                this.view_settings = this.mRootView.findViewById(R.id.view_settings);
            }
        }
    }

    /**
     * Cancels the progress dialog if it is still on screen when the activity is destroyed, so its
     * window is not leaked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (dialog != null && dialog.isShowing())
                dialog.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Encodes value as a QR code of QRcodeWidth by QRcodeWidth pixels, painting set modules black
     * and others white from the colour resources. It returns null when the encoder rejects the
     * input with IllegalArgumentException, which ZXing throws for empty contents.
     */
    private Bitmap TextToImageEncode(String value) throws WriterException {
        com.google.zxing.common.BitMatrix bitMatrix;
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            // A margin of 1 module keeps only a thin quiet zone around the code inside the
            // requested square.
            hintMap.put(EncodeHintType.MARGIN, 1);
            bitMatrix = new com.google.zxing.MultiFormatWriter().encode(value, com.google.zxing.BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth, hintMap);

        } catch (IllegalArgumentException e) {
            return null;
        }

        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // The pixel array is row-major: pixel (x, y) sits at y * width + x. With a width of 500,
        // pixel (3, 2) is at index 1003.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                // Both colours are read from resources for every module.
                pixels[offset + x] = bitMatrix.get(x, y) ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 500, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Draws a large QR code into ivQrCode and writes it to storage through saveImage. Empty text
     * is skipped, so nothing is drawn or saved in that case.
     */
    public void setQRcode(String qr) {
        if (!qr.isEmpty()) {
            try {
                bitmap = TextToImageEncode(qr);
                ivQrCode.setImageBitmap(bitmap);
                saveImage(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws a small QR code for the card panel without saving it. A 28 by 28 size is requested
     * with default hints.
     */
    public void setQRcode1(String value) {
        try {
            com.google.zxing.qrcode.QRCodeWriter barcodeEncoder = new com.google.zxing.qrcode.QRCodeWriter();
            // QRCodeWriter never makes the matrix smaller than the code plus its quiet zone. The
            // smallest code, 21 modules with the default margin of 4 on each side, therefore comes
            // back as 29 by 29. At this size, one bitmap pixel equals one module.
            com.google.zxing.common.BitMatrix bitMatrix = barcodeEncoder.encode(value, com.google.zxing.BarcodeFormat.QR_CODE, 28, 28, null);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            //创建彩图
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            //画色
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Each pixel is set one by one; RGB_565 is enough for pure black and white.
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            if (bitmap != null) {
                ivQrCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes myBitmap as a full-quality JPEG named "virtualcard.jpg" under IMAGE_DIRECTORY on
     * external storage. It asks the media scanner to index the file and returns the file's
     * absolute path, or "" if writing fails.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The directory is the external storage root joined with IMAGE_DIRECTORY.
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            Log.d("dirrrrrr", String.valueOf(wallpaperDirectory.mkdirs()));
            wallpaperDirectory.mkdirs();
        }
        try {
            File f = new File(wallpaperDirectory, "virtualcard.jpg");
            // createNewFile returns false when the file already exists. Opening the
            // FileOutputStream then truncates it, so each save replaces the previous card image.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // The scan request makes the saved JPEG visible to gallery apps through MediaStore.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            // The returned path is usable only when the write succeeded; the IOException branch
            // falls through to "".
            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Shows a message whose OK button closes the whole activity. pinsubmitListener uses it when a
     * pin change is rejected.
     */
    public void showDialog(Context mContext, String title, String message) {

        AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
        mDialog.show();
    }

    /**
     * After a pin change, OK marks the user as logged out and restarts the app at LoginActivity.
     * The new-task and clear-task flags remove every earlier screen from the back stack.
     */
    public void pinSuccessDialog(Context mContext, String title, String message) {

        AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        mDialog.setButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The login flag is cleared before leaving, so the next launch asks for
                // credentials again.
                AppUtils.saveStringPref(SettingsActivityP3.this, "isLoggedIn", "no");
                Intent intent = new Intent(SettingsActivityP3.this, LoginActivity.class);
                // Calling finish before startActivity is fine here, because the activity stays a
                // valid Context until it is destroyed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }
        });
        mDialog.show();
    }

    /**
     * Builds the change pin dialog. Submission runs four checks in order, and only the first
     * failure is reported: old pin empty, new pin empty, confirmation empty, then new and
     * confirmation different. For example, old "1234", new "5678" and confirmation "5679" produce
     * only the mismatch message. No request is sent until all checks pass and the device is
     * online.
     */
    public void changePinDialog() {
        builder = new AlertDialog.Builder(this).create();
        View alertView = LayoutInflater.from(this).inflate(R.layout.change_pin_dialog, null);
        // A transparent window lets the rounded background drawn by the layout itself show
        // through.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivClose = (ImageView) alertView.findViewById(R.id.ivClose);
        final EditText et_oldpin = (EditText) alertView.findViewById(R.id.et_chgpinold);
        final EditText et_newpin = (EditText) alertView.findViewById(R.id.et_chgpinnew);
        final EditText et_cpin = (EditText) alertView.findViewById(R.id.et_chgRepin);
        Button btnSubmit = (Button) alertView.findViewById(R.id.pinsubmit);

        builder.setView(alertView);
        // Taps outside are ignored so typed pins are not lost. Only the close icon cancels the
        // dialog.
        builder.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getoldpin = et_oldpin.getText().toString();
                getnewpin = et_newpin.getText().toString();
                getcofpin = et_cpin.getText().toString();
                // Only emptiness is checked; no length or digit rule is applied to the pins.
                if (getoldpin.length() == 0) {
                    errorstr = "Enter Old Pin...";
                    alertDialog.setMessage("Enter Old Pin...");
                    // The listener is empty because AlertDialog buttons already dismiss the dialog
                    // on click.
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else if (getnewpin.length() == 0) {
                    errorstr = "Enter New Pin...";
                    alertDialog.setMessage("Enter New Pin...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else if (getcofpin.length() == 0) {
                    errorstr = "Enter Verify New Pin...";
                    alertDialog.setMessage("Enter Verify New Pin...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();

                } else if (!getnewpin.equals(getcofpin)) {
                    errorstr = "Pin and Verify pin doesn't match...";
                    alertDialog.setMessage("Pin and Verify pin doesn't match...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else {
                    // Connectivity is checked at submit time. Offline, the shared alert reports it
                    // and the pin dialog stays open.
                    if (connectionDetector.isConnected()) {
                        new ApiTask("changepin", SettingsActivityP3.this, getoldpin, getnewpin, pinsubmitListener).execute();
                    } else {
                        alertDialog.setMessage("Internet error, Please check your internet connection and try again later.");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Handles the change pin reply. A null or String result is dropped without any message. On
     * success it dismisses the pin dialog, saves the new pin locally and forces a new login. A
     * rejection shows the server message, and its OK button closes the settings screen.
     */
    public ApiTask.TaskListener pinsubmitListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            try {
                Log.e("werwee", "" + result);
                // A String result, which the other listeners check for "Sorry", is ignored here
                // entirely.
                if (result != null && !(result instanceof String)) {
                    int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");
                    if (tokenStatusCode == 401) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    new ApiTask("changepin", SettingsActivityP3.this, getoldpin, getnewpin, pinsubmitListener).execute();
                                }
                            }
                        }, SettingsActivityP3.this);

                        syncTokenRefresh.execute();
                    } else {
                        JSONObject jObj = (JSONObject) result;
                        String status = jObj.getString("Status");
                        String message = jObj.getString("Message");

                        if (status.equals("1")) {
                            // builder still points to the change pin dialog only if no other pin
                            // dialog was opened in between.
                            builder.dismiss();
                            // The local copy of the pin is updated so removePinDialog compares
                            // against the new value.
                            AppUtils.saveStringPref(SettingsActivityP3.this,"pinOfUser",getnewpin);
                            pinSuccessDialog(SettingsActivityP3.this,"Change Pin",message);
                        } else {
                            showDialog(SettingsActivityP3.this, "Change Pin", message);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds the register pin dialog. Submission checks that the new pin and its confirmation are
     * both filled and equal, then sends them with the stored encrypted user id and password. Only
     * emptiness and equality are checked.
     */
    public void registerPinDialog() {
        builder = new AlertDialog.Builder(this).create();
        View alertView = LayoutInflater.from(this).inflate(R.layout.register_pin_dialog, null);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivClose = (ImageView) alertView.findViewById(R.id.ivClose);
        final EditText et_newpin = (EditText) alertView.findViewById(R.id.et_chgpinnew);
        final EditText et_cpin = (EditText) alertView.findViewById(R.id.et_chgRepin);
        Button btnSubmit = (Button) alertView.findViewById(R.id.pinsubmit);

        builder.setView(alertView);
        builder.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getnewpin = et_newpin.getText().toString();
                getcofpin = et_cpin.getText().toString();
                // Same empty, empty, mismatch order as in the change pin dialog, minus the old pin
                // step.
                if (getnewpin.length() == 0) {
                    errorstr = "Enter New Pin...";
                    alertDialog.setMessage("Enter New Pin...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else if (getcofpin.length() == 0) {
                    errorstr = "Enter Verify New Pin...";
                    alertDialog.setMessage("Enter Verify New Pin...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();

                } else if (!getnewpin.equals(getcofpin)) {
                    errorstr = "Pin and Verify pin doesn't match...";
                    alertDialog.setMessage("Pin and Verify pin doesn't match...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else {
                    // The credentials are read at submit time and kept in fields, so a token
                    // refresh retry resends exactly the same values.
                    if (connectionDetector.isConnected()) {
                        encUsrIdData = AppUtils.getStringPref(getApplicationContext(), "encUsrIdData");
                        encPwdData = AppUtils.getStringPref(getApplicationContext(), "encPwdData");
                        new ApiTask("pinRegister", encUsrIdData, encPwdData, getnewpin, SettingsActivityP3.this, pinRegisterListener).execute();
                    } else {
                        alertDialog.setMessage("Internet error, Please check your internet connection and try again later.");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Handles the pin registration reply. On success it stores the returned credentials, the
     * encrypted values that were sent, and the new pin, marks the pin as registered, then replaces
     * the whole task with PinSuccessActivity.
     */
    public ApiTask.TaskListener pinRegisterListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.touchidRegistrationUrl + "-";
            try {
                // The keyboard is hidden first, so it does not stay over the alert or the next
                // screen.
                hideSoftKeyboard();
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                if (tokenStatusCode == 401) {
                    SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                new ApiTask("pinRegister", encUsrIdData, encPwdData, getnewpin, SettingsActivityP3.this, pinRegisterListener).execute();
                            }
                        }
                    }, SettingsActivityP3.this);

                    syncTokenRefresh.execute();
                } else {
                    // A reply containing "Sorry" shows the connection alert with the registration
                    // URL appended.
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                    } else {
                        JSONObject jObj = (JSONObject) result;
                        String status = jObj.getString("Status");
                        // A success status is compared without regard to case against ACCEPTED
                        // ("1").
                        if (status.equalsIgnoreCase(ACCEPTED)) {
                            JSONArray jsonArray = jObj.getJSONArray("TouchIDList");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // Only the first TouchIDList entry is used. An empty list throws
                            // JSONException and shows the connection alert.
                            String pstUsrID = jsonObject.getString("pstUsrID");
                            String pstPassword = jsonObject.getString("pstPassword");
                            AppUtils.saveStringPref(SettingsActivityP3.this, "pinPassword", pstPassword);
                            AppUtils.saveStringPref(SettingsActivityP3.this, "pinUserName", pstUsrID);
                            // Both the server-returned pair and the encrypted pair that was sent
                            // are kept, under separate preference keys.
                            AppUtils.saveStringPref(SettingsActivityP3.this, "pinEnPassword", encPwdData);
                            AppUtils.saveStringPref(SettingsActivityP3.this, "pinEnUserName", encUsrIdData);
                            AppUtils.saveStringPref(SettingsActivityP3.this, "pinOfUser", getnewpin);
                            AppUtils.saveStringPref(SettingsActivityP3.this, "isPinRegister", "yes");
                            Intent intent = new Intent(SettingsActivityP3.this, PinSuccessActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            finish();
                            startActivity(intent);
                        } else {
                            // "Message" is read only on failure, so a success reply does not need
                            // that key.
                            String message = jObj.getString("Message");
                            AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Register Pin", message);
                        }
                    }
                }
            } catch (ClassCastException | JSONException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error", getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds the remove pin dialog. The entered pin is compared with the locally stored
     * "pinOfUser" before any request. For example, with "4321" stored, entering "4312" shows
     * "Incorrect Pin..." and nothing is sent. Only an exact match sends the same removeTouchId
     * request used for touch ID.
     */
    public void removePinDialog() {
        builder = new AlertDialog.Builder(this).create();
        View alertView = LayoutInflater.from(this).inflate(R.layout.remove_pin_dialog, null);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivClose = (ImageView) alertView.findViewById(R.id.ivClose);
        final EditText et_newpin = (EditText) alertView.findViewById(R.id.etPin);
        Button btnRemove = (Button) alertView.findViewById(R.id.btnRemove);

        builder.setView(alertView);
        builder.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getnewpin = et_newpin.getText().toString();
                // The stored pin is read at submit time, so a change made by the change pin flow
                // is taken into account.
                String pinOfUSer = AppUtils.getStringPref(SettingsActivityP3.this, "pinOfUser");
                if (getnewpin.length() == 0) {
                    errorstr = "Enter Pin...";
                    alertDialog.setMessage("Enter Pin...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else if (!getnewpin.equals(pinOfUSer)) {
                    errorstr = "Incorrect Pin...";
                    alertDialog.setMessage("Incorrect Pin...");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                } else {
                    // Offline, the shared alert reports it and the dialog stays open for another
                    // try.
                    if (connectionDetector.isConnected()) {
                        new ApiTask("removeTouchId", SettingsActivityP3.this, removeTouchListener).execute();
                    } else {
                        alertDialog.setMessage("Internet error, Please check your internet connection and try again later.");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a touch ID removal dialog with no input field. Its remove button sends the request at
     * once, without a connectivity check.
     */
    public void removeTouchIdDialog() {
        builder = new AlertDialog.Builder(this).create();
        View alertView = LayoutInflater.from(this).inflate(R.layout.remove_touch_id_dialog, null);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView ivClose = (ImageView) alertView.findViewById(R.id.ivClose);
        Button btnRemove = (Button) alertView.findViewById(R.id.btnRemove);

        builder.setView(alertView);
        builder.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.cancel();
            }
        });
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply goes to removeTouchListener, as for the other removal paths.
                new ApiTask("removeTouchId", SettingsActivityP3.this, removeTouchListener).execute();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before touch ID removal. Only OK sends the request. The dialog cannot
     * be cancelled, so only its two buttons close it.
     */
    private void showTouchRemoveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);

        // Html.fromHtml colours the button captions red without a custom layout.
        builder.setMessage("Do you want to remove Touch Id?").setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#CC0000'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                new ApiTask("removeTouchId", SettingsActivityP3.this, removeTouchListener).execute();
            }
        }).setNegativeButton(Html.fromHtml("<font color='#CC0000'>CANCEL</font>"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
            }
        });

        builder.show();

    }

    /**
     * The title is ignored; only the message is shown, as a snackbar.
     */
    private void alreadyTouchIdRegistered(String title, String message) {
        AppUtils.showSnackbar(this, message);
    }

    /**
     * Same as alreadyTouchIdRegistered: the title is ignored and only the message appears as a
     * snackbar.
     */
    private void checkTouchIdRegistered(String title, String message) {
        AppUtils.showSnackbar(this, message);
    }

    /**
     * Shows the removal result. OK wipes the main preference file and "ActivityPREF", records the
     * user as logged out with no pin, then restarts at DashboardActivity with the back stack
     * cleared.
     */
    private void successRemoveDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);

        builder.setTitle("Remove Touch ID").setMessage(msg).setCancelable(false).setPositiveButton(Html.fromHtml("<font color='#CC0000'>OK</font>"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // clear() drops every key in the file, including stored pins, credentials and
                // profile data, not only the touch ID entries.
                SharedPreferences settings = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.apply();
                //========Activity Preference=============
                SharedPreferences activitySettings = getSharedPreferences("ActivityPREF", MODE_PRIVATE);
                // The second preference file is cleared the same way, so no saved screen state
                // survives the logout.
                SharedPreferences.Editor activityEditor = activitySettings.edit();
                activityEditor.clear();
                activityEditor.apply();
                // These flags are saved after both clears, so the clears cannot wipe them.
                AppUtils.saveStringPref(SettingsActivityP3.this, "isLoggedIn", "no");
                AppUtils.saveStringPref(SettingsActivityP3.this, "isPinRegister", "no");
                Intent intent = new Intent(SettingsActivityP3.this, DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);

            }
        }).show();
    }

    /**
     * Shows the exit dialog. Choice 1 signs out through getLogout. Choice 2 opens the home screen,
     * finishes this activity and kills the app process. The dialog cannot be cancelled from
     * outside, only through its buttons.
     */
    public void displayExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        //Inflating the layout file
        final View promptsView = li.inflate(R.layout.exitdialog, null);

        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        // The radio group writes the choice into choicevalue, which the OK handler reads.
        RadioGroup rg = (RadioGroup) promptsView.findViewById(R.id.radioGp);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Both buttons are looked up once, when the listener is created. Checking them
            // explicitly mirrors the group's own single-choice behaviour.
            RadioButton rb1 = (RadioButton) promptsView.findViewById(R.id.radio0);
            RadioButton rb2 = (RadioButton) promptsView.findViewById(R.id.radio1);

            // Ids other than the two buttons leave choicevalue unchanged.
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radio0:
                        choicevalue = 1;
                        rb1.setChecked(true);
                        rb2.setChecked(false);
                        break;

                    case R.id.radio1:
                        choicevalue = 2;
                        rb1.setChecked(false);
                        rb2.setChecked(true);
                        break;
                }
            }
        });

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The logout request is sent without a connectivity check. Nothing
                                // changes locally until its listener runs.
                                if (choicevalue == 1) {
                                    new ApiTask("getLogout", SettingsActivityP3.this, getLogoutListener).execute();

                                } else {
                                    // The home intent sends the user to the launcher before this
                                    // activity finishes.
                                    Intent i = new Intent(Intent.ACTION_MAIN);
                                    i.addCategory(Intent.CATEGORY_HOME);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                    // killProcess ends the app's process immediately, so no later
                                    // callbacks of this activity run.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.setTitle(Html.fromHtml("<font color='#CC0000' size='10' >Are you sure you want to Exit?</font>"));
        // This local alertDialog shadows the static field, so the shared validation dialog is left
        // untouched.
        alertDialog.setIcon(R.drawable.logout_red);
        alertDialog.show();
    }

    /**
     * Handles the logout reply. Any non-null JSONObject reply counts as success: no status or
     * token check is made. It clears "ActivityPREF" and restarts at DashboardActivity as a new
     * task. A null result leaves the screen as it is.
     */
    public ApiTask.TaskListener getLogoutListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                // A null result skips everything, so the user stays on the settings screen with no
                // message.
                if (result != null) {
                    // The cast's only effect is to reject non-JSON results: a ClassCastException
                    // is printed and the user stays on this screen.
                    JSONObject jObj = (JSONObject) result;
                    SharedPreferences activitySettings = getSharedPreferences("ActivityPREF",
                            MODE_PRIVATE);
                    SharedPreferences.Editor edit = activitySettings.edit();
                    edit.clear();
                    edit.apply();
                    Intent intent = new Intent(SettingsActivityP3.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Handles the display name reply. On success it closes the edit dialog, saves the new name to
     * "DisplayName", updates the header text and shows the server message.
     */
    public ApiTask.TaskListener getUpdateDisplayNameListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.displayNameUrl + "-";
            try {
                JSONObject jObj = (JSONObject) result;
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                // "Message" is read before the token check, so a reply without it fails into the
                // connection alert, even on 401.
                String message = jObj.getString("Message");
                if (tokenStatusCode == 401) {
                    if (connectionDetector.isConnected()) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    new ApiTask("updateDisplayName", SettingsActivityP3.this, member_id, newDisplayName, getUpdateDisplayNameListener).execute();
                                }
                            }
                        }, SettingsActivityP3.this);

                        syncTokenRefresh.execute();
                    } else {
                        AlertTask.showAlert(SettingsActivityP3.this, "No Internet Connection",
                                "Please check your internet connection.");
                    }
                } else {
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error",
                                getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                    } else {
                        String status = jObj.getString("Status");
                        message = jObj.getString("Message");
                        // Editdialog is set here, because this request is sent only from its own
                        // save button.
                        if (status.equals("1")) {
                            Editdialog.dismiss();
                            AppUtils.saveStringPref(SettingsActivityP3.this,
                                    "DisplayName", newDisplayName);
                            tvName.setText(newDisplayName);
                            AppUtils.showNonCancelableAlert(SettingsActivityP3.this,
                                    "Display Name", message);
                        } else {
                            AppUtils.showErrorDialog(SettingsActivityP3.this, message);
                        }

                    }

                }

            } catch (ClassCastException | JSONException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds the profile edit dialog: a name field prefilled from "DisplayName", the current
     * avatar, a close icon and a save button. Save sends whatever was typed, including an empty
     * name. Tapping the avatar opens the picker marked as "dialog".
     */
    public void editDialog() {

        Editdialog = new Dialog(this);
        // The title feature must be requested before setContentView, otherwise Dialog throws.
        Editdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Editdialog.setCancelable(false);
        Editdialog.setContentView(R.layout.profile_edit_dialog);
        // The window size is set after the content, so the dialog spans the screen width and wraps
        // its height.
        Editdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        EditText etName = (EditText) Editdialog.findViewById(R.id.etName);
        ImageView ivClose = (ImageView) Editdialog.findViewById(R.id.ivClose);
        profileImageDialog = (CircleImageView) Editdialog.findViewById(R.id.profileImageDialog);
        btnSave = (TextView) Editdialog.findViewById(R.id.btnSave);
        etName.setText(AppUtils.getStringPref(getApplicationContext(), "DisplayName"));
        // The cursor is placed after the prefilled name so typing appends to it.
        etName.setSelection(etName.getText().length());
        String imagePath = AppUtils.getStringPref(SettingsActivityP3.this, "ProfileImageUrl");
        if (imagePath.equalsIgnoreCase("")) {
            profileImageDialog.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
        } else {
            byte[] decodedString = Base64.decode(imagePath, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            profileImageDialog.setImageBitmap(decodedByte);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editdialog.dismiss();
            }
        });

        // Opening the picker from here means a stored picture can be removed and the new picture
        // also appears in this dialog.
        profileImageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureFrom = "dialog";
                browseDialog();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is copied into a field so a token refresh retry resends the same value.
                newDisplayName = etName.getText().toString();
                if (connectionDetector.isConnected()) {
                    new ApiTask("updateDisplayName", SettingsActivityP3.this, member_id, newDisplayName, getUpdateDisplayNameListener).execute();
                } else {
                    AppUtils.showNonCancelableAlert(SettingsActivityP3.this, getResources().getString(R.string.internet_error_title),
                            getResources().getString(R.string.internet_error_message));
                }
            }
        });

        Editdialog.show();

    }

    /**
     * Shows the gallery, camera and remove choices. Remove appears only when a picture is stored
     * in "ProfileImageUrl". Each choice closes the chooser before starting its action.
     */
    public void browseDialog() {
        final Dialog dialog = new Dialog(SettingsActivityP3.this);
        dialog.setContentView(R.layout.settings_attachment_layout);
        LinearLayout llRemove = (LinearLayout) dialog.findViewById(R.id.llRemove);
        LinearLayout llGallery = (LinearLayout) dialog.findViewById(R.id.llGallery);
        LinearLayout llCamera = (LinearLayout) dialog.findViewById(R.id.llCamera);
        // With no stored picture, the remove row is hidden.
        if (AppUtils.getStringPref(SettingsActivityP3.this, "ProfileImageUrl").equalsIgnoreCase("")) {
            llRemove.setVisibility(View.GONE);
        } else {
            llRemove.setVisibility(View.VISIBLE);
        }

        // if button is clicked, close the custom dialog
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                galleryIntent();
            }
        });

        // The camera path clears the leftover image state before it launches the camera app.
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                imageId = 0;
                thumbnailImageId = 0;
                selectedImage = null;
                testbitmap = null;
                cameraIntent();
            }
        });

        // Removal requires a connection; offline, only the non-cancelable alert appears.
        llRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
                if (connectionDetector.isConnected()) {
                    new ApiTask("removeProfilePic", SettingsActivityP3.this, member_id, getRemoveProfilePicListener).execute();
                } else {
                    AppUtils.showNonCancelableAlert(SettingsActivityP3.this, getResources().getString(R.string.internet_error_title),
                            getResources().getString(R.string.internet_error_message));
                }

            }
        });

        dialog.show();
    }

    /**
     * Handles the picture removal reply. The remove option is shown only when a picture is stored,
     * and the header avatar opens the picker only when none is stored. Removal therefore always
     * starts from the edit dialog, which this listener closes on success.
     */
    public ApiTask.TaskListener getRemoveProfilePicListener = new ApiTask.TaskListener() {
        public void onTaskFisnishGettingData(Object result) {
            String errorMsg = AppUtils.removeProfilePicUrl + "-";
            try {
                // A non-JSONObject result fails this cast and shows the connection alert.
                JSONObject jObj = (JSONObject) result;
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                String message = jObj.getString("Message");
                if (tokenStatusCode == 401) {
                    if (connectionDetector.isConnected()) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    new ApiTask("removeProfilePic", SettingsActivityP3.this, member_id, getRemoveProfilePicListener).execute();
                                }
                            }
                        }, SettingsActivityP3.this);

                        syncTokenRefresh.execute();
                    } else {
                        AlertTask.showAlert(SettingsActivityP3.this, "No Internet Connection",
                                "Please check your internet connection.");
                    }
                } else {
                    if (result.toString().contains("Sorry")) {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error",
                                getResources().getString(R.string.err_msg) + "\n" + errorMsg);
                    } else {
                        String status = jObj.getString("Status");
                        message = jObj.getString("Message");
                        if (status.equals("1")) {
                            // The dialog closes before the alert, so the alert appears over the
                            // settings screen.
                            Editdialog.dismiss();
                            profile_image.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
                            // Storing "" makes the header, the edit dialog and the picker all
                            // treat the user as having no picture.
                            AppUtils.saveStringPref(SettingsActivityP3.this, "ProfileImageUrl", "");
                            AppUtils.showNonCancelableAlert(SettingsActivityP3.this,
                                    "Remove Profile Pic", message);
                        } else {
                            AppUtils.showErrorDialog(SettingsActivityP3.this, message);
                        }

                    }

                }

            } catch (ClassCastException | JSONException ex) {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Connection Error",
                        getResources().getString(R.string.err_msg) + "\n" + errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    //  create an image file name
    private File createImageFile() throws IOException {
        // Creates a new JPEG file in the public Pictures folder, named from "Avatar_", a
        // yyyyMMdd_HHmmss stamp and the digits createTempFile adds to keep names unique. The path
        // and bare file name are recorded for the upload record.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Avatar_" + timeStamp + "_";

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "");
        File imageFile = File.createTempFile(imageFileName,
                ".jpg",
                storageDir
        );

        currentFileChoosed_FilePath = imageFile.getAbsolutePath();
        // The text after the last "/" is the bare file name that the upload record carries.
        currentFileChoosed_FileName = currentFileChoosed_FilePath.substring(currentFileChoosed_FilePath.lastIndexOf("/") + 1);

        return imageFile;
    }

    /**
     * Starts the camera app, which writes the full-size photo to a file created by
     * getOutputMediaFile. Nothing happens if no camera app resolves or the file cannot be created.
     * The result arrives in onActivityResult under PICK_FROM_CAMERA.
     */
    public void cameraIntent() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = getOutputMediaFile(1);
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority must match a FileProvider declared in the manifest; otherwise
                    // getUriForFile throws, and the catch below only prints it.
                    photoURI = FileProvider.getUriForFile(this,
                            "com.zaldeza.lantarix.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // select photo from gallery
    public void galleryIntent() {
        try {
            // Opens the system picker over external images. The resolveActivity check avoids
            // starting an intent that no app can handle. The result arrives under RESULT_LOAD_IMG.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // resolve activity should not be null
            if (photoPickerIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(photoPickerIntent, RESULT_LOAD_IMG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Inserts the bitmap into MediaStore with the title "Title" and returns the URI it reports.
     */
    public Uri getImageUricameranew(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Builds a path of the form external root / millis.jpg / millis.jpg. mkdirs creates the outer
     * name as a directory, and the returned file sits inside it. The two timestamps are read
     * separately, so they may differ.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            file.mkdirs();
        }
        String uriSting = (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
        return uriSting;

    }

    /**
     * Returns the file system path stored in the DATA column of the first row the query returns
     * for contentUri.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Decodes the picked image from its content URI. It uses ImageDecoder on Android 9 (API 28)
     * and later and MediaStore.getBitmap before that. It returns null on IOException.
     */
    public Bitmap loadFromUri(Uri photoUri) {

        Bitmap bitmap = null;
        // A null return later makes createScaledBitmap throw in onActivityResult, where the inner
        // catch prints it and nothing is uploaded.
        try {
            // check version of Android on device
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                // on newer versions of Android, use the new decodeBitmap method
                ImageDecoder.Source source = ImageDecoder.createSource(this.getContentResolver(), photoUri);
                // decodeBitmap applies the image's own orientation while decoding.
                bitmap = ImageDecoder.decodeBitmap(source);
            } else {
                // support older versions of Android by using getBitmap
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Receives the gallery or camera result. The camera path compresses the saved photo before
     * uploading it. The gallery path scales the picked image to 300 by 300, writes it to a new
     * file and uploads it. A cancel or any other request code shows a toast instead.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        try {

            // True only for RESULT_OK with one of the two picture request codes. Cancelling either
            // picker reaches the toast branch.
            if ((requestCode == RESULT_LOAD_IMG) && (resultCode == RESULT_OK) || (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK)) {
                try {

                    // The camera app returns no data here. The photo is already at
                    // currentPhotoPath, written through photoURI.
                    if (requestCode == PICK_FROM_CAMERA) {

                        selectedImage = photoURI;
                        RealPathUtil.getFileSize(currentPhotoPath);
                        compressImage();
                    } else {
                        // The bitmap is scaled next to exactly 300 by 300 without keeping its
                        // proportions, so a 1200 by 800 picture ends up stretched into a square.
                        Bitmap bitmap = loadFromUri(data.getData());
                        //=================for reducing the wiidth and height of the file===============================
                        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,
                                300, 300, false);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                        // The scaled JPEG bytes, at quality 100, replace whatever the new temp
                        // file held.
                        File file = createImageFile();
                        //write the bytes in file
                        FileOutputStream fo = new FileOutputStream(file);
                        fo.write(bytes.toByteArray());
                        fo.close();
                        currentFileChoosed = file;

                        // A fresh list, so only this picture is uploaded. A token retry resends
                        // the same entry.
                        allFiles = new ArrayList<>();
                        FileVo fileVo = new FileVo();
                        fileVo.setFile(currentFileChoosed);
                        fileVo.file = currentFileChoosed;
                        fileVo.setImg(currentFileChoosed_FilePath);
                        fileVo.setName(currentFileChoosed_FileName);
                        fileVo.isUploadFailed = false;
                        fileVo.isUploaded = false;
                        allFiles.add(fileVo);


                        // Offline, the file stays on disk, but nothing is uploaded and no picture
                        // is shown.
                        if (connectionDetector.isConnected()) {
                            uploadImageToServer();
                        } else {
                            AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Internet Error", "Please check your internet connection and try again later.");
                        }
                        Log.e("sssssss", fileVo.getFile().toString() + "\n" + fileVo.file);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Also shown when the user backs out of the camera or gallery.
                Toast.makeText(SettingsActivityP3.this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Catches failures outside the inner try, such as an exception thrown by
            // super.onActivityResult.
            Toast.makeText(SettingsActivityP3.this, "Something went wrong, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the first queued file with member_id. With an empty list, nothing is sent and no
     * listener runs.
     */
    private void uploadImageToServer() {
        if (allFiles.size() > 0) {
            FileVo fileVo = allFiles.get(0);
            new ApiTask("uploadPhoto", "", member_id, fileVo.getFile(), this, fileSubmitListener).execute();
        }
    }

    /**
     * Handles the upload reply. On success it shows the compressed picture in the header, and also
     * in the edit dialog when the picker was opened there. It then stores the picture as a Base64
     * PNG in "ProfileImageUrl" and marks the profile as updated. Both outcomes show the server
     * message under "Upload Photo".
     */
    public ApiTask.TaskListener fileSubmitListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            try {
                int tokenStatusCode = AppUtils.getIntPref(SettingsActivityP3.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                // On 401, uploadImageToServer runs again after the refresh, so allFiles must still
                // hold the same entry.
                if (tokenStatusCode == 401) {
                    if (connectionDetector.isConnected()) {
                        SyncTokenRefresh syncTokenRefresh = new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    uploadImageToServer();
                                }
                            }
                        }, SettingsActivityP3.this);

                        syncTokenRefresh.execute();
                    } else {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Internet Error", "Please check your internet connection and try again later.");
                    }
                } else {
                    Log.e("imageResult===", result + "");
                    // A non-JSONObject result throws here and is only printed, without any message
                    // to the user.
                    JSONObject jObj = (JSONObject) result;
                    String status = jObj.getString("Status");
                    String message = jObj.getString("Message");
                    if (status.equals("1")) {
                        FileVo fileVo = allFiles.get(0);
                        // The picture is reloaded from the uploaded file's path, not from the
                        // bitmap already in memory.
                        currentFileChoosed_FilePath = fileVo.getImage();
                        Bitmap bitmap = ImageUtils.getInstant().getCompressedBitmap(currentFileChoosed_FilePath);
                        // pictureFrom "setting" updates only the header. Any other value also
                        // updates profileImageDialog, which exists only once editDialog has run.
                        if (pictureFrom.equalsIgnoreCase("setting")) {
                            profile_image.setImageBitmap(bitmap);
                        } else {
                            profileImageDialog.setImageBitmap(bitmap);
                            profile_image.setImageBitmap(bitmap);
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality argument of 100 has no effect. The
                        // Base64 text can therefore be larger than the uploaded JPEG.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        String imageInBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        AppUtils.saveStringPref(SettingsActivityP3.this, "ProfileImageUrl", imageInBase64);
                        AppUtils.saveStringPref(SettingsActivityP3.this, "isProfileUpdated", "yes");
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Upload Photo", message);
                    } else {
                        AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Upload Photo", message);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Shrinks the camera photo to fit within 612 wide by 816 high, keeping its proportions. It
     * applies the EXIF rotation, saves the result as a JPEG at quality 80 through getFilename, and
     * uploads that file. Any failure, including a decode that yielded no bitmap, ends in the outer
     * catch: it is printed and nothing is uploaded.
     */
    public void compressImage() {
        try {
            String filePath = currentPhotoPath;
            Bitmap bitmap = null;
            Bitmap scaledBitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
            options.inJustDecodeBounds = true;
            // Reads only the dimensions. When the file cannot be decoded, both outWidth and
            // outHeight are -1, and the later createBitmap with those sizes throws into the outer
            // catch.
            BitmapFactory.decodeFile(filePath, options);

            // The names are kept as they stand: actualHeight and actualWidth become the target
            // size below.
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            // imgRatio is width over height; maxRatio is 612/816 = 0.75.
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                // Portrait example, 3000 wide by 4000 high: the ratio is 0.75, equal to maxRatio,
                // so the target becomes 612 by 816. Landscape example, 4000 by 3000: the ratio is
                // 1.33, greater than 0.75, so the scale is 612/4000 = 0.153 and the target becomes
                // 612 by 459.
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    // Width-bound case: width goes to 612 and height shrinks by the same factor.
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    // Equal ratios need no computation: the target is exactly 612 by 816.
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//      setting inSampleSize value allows to load a scaled down version of the original image

            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A 16 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[16 * 1024];

            try {
//          load the bitmap from its path
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();

            }
            try {
                // The canvas target has the exact target size. Drawing then scales the sampled
                // bitmap into it.
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }

            // After the full decode, outWidth and outHeight hold the sampled size. For the 4000 by
            // 3000 example, sampling by 4 gives 1000 by 750, so both ratios are 612/1000 = 0.612.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling about the centre while drawing the bitmap centred on that point makes the
            // sampled image fill the target exactly.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // FILTER_BITMAP_FLAG smooths the downscale. Without it, the scaled picture would show
            // blocky edges.
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);

                // The orientation is read from the original file, because the scaled copy carries
                // no EXIF data.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Log.d("EXIF", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + orientation);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + orientation);
                }
                // Rotating by 90 or 270 swaps the sides, so a 612 by 459 result becomes 459 by
                // 612. Orientations other than the three rotations keep the identity matrix.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

//      save the compressed image on phone physical memory
            FileOutputStream out = null;
            // Output goes to the nested path built by getFilename.
            String filename = getFilename();
            try {
                out = new FileOutputStream(filename);

                //write the compressed bitmap at the destination specified by filename.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // A fresh single-entry list, so the upload sends only this compressed file.
            allFiles = new ArrayList<>();
            imageName = filename.substring(filename.lastIndexOf("/") + 1);
            mPath = new File(filename);
            imgDecodableString = mPath.toString();
            Log.e("file path", mPath.toString());
            FileVo fileVo = new FileVo();
            fileVo.setFile(mPath);
            fileVo.file = mPath;
            fileVo.setImg(imgDecodableString);
            fileVo.setName(imageName);
            fileVo.isUploadFailed = false;
            fileVo.isUploaded = false;
            allFiles.add(fileVo);
            if (connectionDetector.isConnected()) {
                uploadImageToServer();
            } else {
                AppUtils.showNonCancelableAlert(SettingsActivityP3.this, "Internet Error", "Please check your internet connection and try again later.");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Picks a decode sample size. It starts at the smaller rounded ratio of actual to requested
     * size, then increases it while the sampled pixel count exceeds twice the requested count. For
     * 4000 by 3000 into 612 by 459, both ratios round to 7. Since 12,000,000 / 49 is about
     * 244,898, below the cap of 561,816, the result is 7. The decoder rounds that down to the
     * power of two 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
// Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

//          calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//             choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // The product is computed in int and then stored in a float.
        final float totalPixels = width * height;

//      Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = (reqWidth * reqHeight * 2);

        // Each pass adds 1 to the sample size, and the sampled pixel count falls with its square.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Returns a file in the app's own Pictures/Lantarix folder, named "IMG_" plus a
     * yyyyMMdd_HHmmss stamp, and records its path in currentPhotoPath. It returns null when the
     * folder cannot be created or the type is not 1. Two captures in the same second share a name.
     */
    private File getOutputMediaFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Lantarix");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A null return makes cameraIntent skip launching the camera.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        // Type 1 is the only type handled; every other type returns null.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            currentPhotoPath = mediaFile.getAbsolutePath();
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Hides the keyboard through the focused view's window token. Nothing happens when no view has
     * focus.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }
}
