/*
 * Shows a member's virtual card: it requests the card details for the number passed in the
 * launching intent, fills the card's text fields, loads its background image and draws a QR code
 * from the card's first info field. onCreate shows a non-cancellable progress dialog, reads the
 * extras, sizes the card through initResouceIds and starts an ApiTask whose reply goes to
 * myCardDetailsListener. That listener either retries after a token refresh, shows an error, or
 * fills the card and ends in setQRcode, which dismisses the dialog and saves the QR bitmap to
 * external storage. OrientationManager callbacks and the rotate icon switch between one upright
 * and two sideways card layouts, and rotateIsVisible records which one is showing.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.lantarix.home.OrientationManager;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;
import app.lantarix.util.NetworkChecker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualCardActivity extends AppCompatActivity implements OrientationManager.OrientationListener {
    public NetworkChecker connectionDetector;
    public Typeface typeFaceBold,typeFaceLight;
    public TextView header;
    /**
     * True while the card is upright; the rotate icon reads it to choose which way to turn the
     * card next.
     */
    public boolean rotateIsVisible = true;
    /**
     * Side length in pixels of the square matrix requested from the QR encoder; TextToImageEncode
     * also uses it as the row stride.
     */
    public static final int QRcodeWidth = 500;
    /**
     * Holds the most recent QR code bitmap produced by setQRcode.
     */
    public Bitmap bitmap;
    public int SCREEN_WIDTH, SCREEN_HEIGHT;
    /**
     * Screen size in dp, filled in by initResouceIds; every card size is derived from dpWidth.
     */
    public float dpWidth, dpHeight;
    public LinearLayout cardview_lay_vertical;
    public GetToken getToken;
    public ProgressDialog dialog;
    public TextView emptyTv,txtQRCode,txtCardName,txtPolicyNumber, txtLantarixGlobal, txtmemberSince,txtMember;
    public String cardNumber_,title_,from;
    public FrameLayout cardview_lay;
    public RelativeLayout card_details_view;
    public int cardview_lay_vertical_width, cardview_lay_vertical_height;
    public OrientationManager orientationManager;
    public ImageView ivQrCode,lantarixImg;
    public static final String IMAGE_DIRECTORY = "/CareCard";
    /**
     * Width-to-height ratio of the card: upright it is laid out at width / 1.57 tall, sideways at
     * width * 1.57 long.
     */
    public float aspectRatio = 1.57f;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window's bar flags and colours are in place when the
        // layout is attached.
        setStatusBarGradiant(this);
        setContentView(R.layout.activity_virtual_card_fr);
        connectionDetector = new NetworkChecker(this);
        getToken = new GetToken(this);
        typeFaceBold = Typeface.createFromAsset(getAssets(),  "fonts/Poppins-SemiBold.ttf");
        typeFaceLight = Typeface.createFromAsset(getAssets(),  "fonts/Poppins-Regular.ttf");
        dialog = new ProgressDialog(VirtualCardActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setCancelable(false);
        dialog.setTitle("");
        dialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so it stays until the card reply has been handled.
        dialog.show();
        // Any extra that is missing stays null; header gets title_ as is, and cardNumber_ is
        // passed unchanged to the request.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cardNumber_ = extras.getString("cardNumber");
            title_ = extras.getString("title_");
            from = extras.getString("from");
        }

        // Must run after the typefaces above are created, because it applies them to the card's
        // text views, and it computes dpWidth before any rotate method can use it.
        initResouceIds();
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ImageView toolbar_image = (ImageView) findViewById(R.id.toolbar_image);

        toolbar_title.setText("My Virtual Card");
        toolbar_image.setImageResource(R.drawable.ic_virtual_card_new);
        ImageView rotateIcon = (ImageView) findViewById(R.id.rotateIcon);
        ImageView menuBack = (ImageView) findViewById(R.id.menuBack);
        ImageButton menuHome = (ImageButton) findViewById(R.id.menuHome);
        connectionDetector = new NetworkChecker(VirtualCardActivity.this);
        header = (TextView) findViewById(R.id.header);
        header.setText(title_);
        // Launched from home, the back arrow is hidden and the home button just finishes this
        // screen; from anywhere else, back finishes and home opens the home activity through
        // AppUtils.
        if (from.equalsIgnoreCase("home")){
            menuBack.setVisibility(View.GONE);
        } else{
            menuBack.setOnClickListener( v -> {
                finish();
            });

        }
        menuHome.setOnClickListener( v -> {
            if (from.equalsIgnoreCase("home")){
                finish();
            }else{
                AppUtils.openHomeActivity(this);
            }
        });

        // Tapping toggles between sideways (90 degrees) and upright, based on the flag the rotate
        // methods last set.
        rotateIcon.setOnClickListener( v -> {
            if (rotateIsVisible) {
                rotateLandscape();
            }else{
                rotatePortrait();
            }
        });
        // Offline, the dialog is dismissed at once and only an alert is shown; no request is made.
        if (connectionDetector.isConnected()) {
            new ApiTask("getVirtualCardDetails2", VirtualCardActivity.this,cardNumber_,myCardDetailsListener).execute();
        } else {
            dialog.dismiss();
            AppUtils.showNonCancelableAlert(VirtualCardActivity.this, "Internet Error", "Please check your internet connection and try again later.");
        }
        // Sensor updates arrive through onOrientationChange; the manager is disabled again in
        // onDestroy.
        orientationManager = new OrientationManager(getApplicationContext(), SensorManager.SENSOR_DELAY_NORMAL, this);
        orientationManager.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orientationManager.disable();
    }

    @Override
    public void onOrientationChange(final OrientationManager.ScreenOrientation orientation) {

        // Both portrait cases use the same upright layout, so a phone held upside down still shows
        // the card at 0 degrees.
        switch (orientation) {
            case LANDSCAPE:
                rotateLandscape();
                break;
            case REVERSE_LANDSCAPE:
                rotateReverseLandscape();
                break;
            case REVERSE_PORTRAIT:
            case PORTRAIT:
                rotatePortrait();
                break;
        }

    }

    /**
     * Every path through this method dismisses the progress dialog, which makes it the last step
     * of a successful card load; an empty string skips encoding and saving.
     */
    public void setQRcode(String details) {
        if (!details.isEmpty()) {
            try {
                bitmap = TextToImageEncode(details);
                ivQrCode.setImageBitmap(bitmap);
                // The absolute path of the saved JPEG is stored under "QR_Code_Img"; if saving
                // failed the stored value is the empty string that saveImage returns.
                AppUtils.saveStringPref(VirtualCardActivity.this,"QR_Code_Img",saveImage(bitmap));
                dialog.dismiss();
                return;
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }

    // Renders the given text as a black-on-white QR code bitmap
    private Bitmap TextToImageEncode(String value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            // A margin hint of 1 keeps the quiet zone around the code to one module instead of the
            // encoder's default.
            HashMap<EncodeHintType, Integer> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN,1);
            bitMatrix = new MultiFormatWriter().encode(
                    value,
                    BarcodeFormat.QR_CODE,
                    QRcodeWidth, QRcodeWidth, hints
            );

        } catch (IllegalArgumentException e) {

            return null;
        }
        // The encoder scales the code to fill the requested 500 x 500, so in the usual case both
        // dimensions equal QRcodeWidth.
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Pixels are filled row by row: the module at column x of row y goes to index y *
                // width + x, black when the matrix bit is set and white otherwise.
                pixels[offset + x] = bitMatrix.get(x, y) ? getResources().getColor(R.color.black) :
                        getResources().getColor(R.color.white);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);

        // The stride is QRcodeWidth, so each row starts at y * QRcodeWidth in the pixel array.
        // The rows line up only while the encoded matrix is exactly QRcodeWidth wide.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Converts using the system display density, e.g. 300 px at density 2.0 gives 150.0 dp.
     */
    public static float pixelToDp(final float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    // pixels to device dp

    public static int pxToDp(final int px) {
        // The cast truncates, e.g. 301 px at density 2.0 gives 150 dp rather than 150.5.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    // dp to pixels
    public static int dpToPx(final int dp) {
        // Rounds to the nearest pixel, e.g. 70 dp at density 2.625 gives 183.75, which becomes 184
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // Lets the window draw the system bars and colours them
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With the bar-background flag set, the transparent status bar lets the black window
        // background show through behind it.
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.black)));
    }

    /**
     * Lays the card out sideways: it is given a long width and short height, then rotated 90
     * degrees so the long side runs down the screen.
     */
    public void rotateLandscape() {
        rotateIsVisible = false;

        cardview_lay_vertical.animate().rotation(90f).start();
        // Example: dpWidth 360 gives 290 dp for the short side and 290 * 1.57 = 455.3, rounded to
        // 455 dp, for the long side; the params below are 455 dp wide and 290 dp high before
        // rotation.
        int dpWidthInPx = Math.round(dpWidth) - 70;
        float ratio = dpWidthInPx * aspectRatio;
        int dpHeightInPx = Math.round(ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(dpHeightInPx), dpToPx(dpWidthInPx));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Each assignment replaces the one before it, so the gravity that takes effect is CENTER.
        params.gravity = Gravity.CENTER;
        cardview_lay_vertical.setLayoutParams(params);

        // All six text views, including the "member" label, switch to the larger rotated size
        // here.
        txtQRCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtCardName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtPolicyNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtLantarixGlobal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtmemberSince.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtMember.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        // The QR text is anchored to the top-left of its parent with a 65 dp top margin.
        float px = 65;
        int px_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams.setMargins(0, px_left, 0, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        txtQRCode.setLayoutParams(relativeParams);

        int px_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
        int px_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams2.setMargins(0, 0, px_right, px_bottom);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The QR image is pinned to the bottom-end corner with 43 dp right and 65 dp bottom
        // margins, then enlarged to a 70 dp square; requestLayout applies the edited width and
        // height.
        ivQrCode.setLayoutParams(relativeParams2);
        ivQrCode.getLayoutParams().width = dpToPx(70);
        ivQrCode.getLayoutParams().height = dpToPx(70);
        ivQrCode.setAdjustViewBounds(true);
        ivQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        ivQrCode.requestLayout();

        // The logo is enlarged to 110 x 36 dp and stretched with FIT_XY to fill exactly that box.
        lantarixImg.getLayoutParams().width = dpToPx(110);
        lantarixImg.getLayoutParams().height = dpToPx(36);
        lantarixImg.setAdjustViewBounds(true);
        lantarixImg.setScaleType(ImageView.ScaleType.FIT_XY);
        lantarixImg.requestLayout();
    }

    /**
     * Restores the upright card; initResouceIds uses the same sizes for the first layout.
     */
    public void rotatePortrait() {
        cardview_lay_vertical.animate().rotation(0f).start();
        rotateIsVisible = true;
        // Example: dpWidth 360 gives a 330 dp wide card and 330 / 1.57 = 210.2, rounded to 210 dp,
        // high, i.e. 990 x 630 px at density 3.
        int dpWidthInPx = Math.round(dpWidth) - 30;
        float ratio = dpWidthInPx / aspectRatio;
        int dpHeightInPx = Math.round(ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(dpWidthInPx), dpToPx(dpHeightInPx));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.CENTER;
        cardview_lay_vertical.setLayoutParams(params);

        float px = 46;
        int px_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams.setMargins(0, px_left, 0, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        txtQRCode.setLayoutParams(relativeParams);

        txtQRCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large));
        txtCardName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large));
        txtPolicyNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large));
        txtLantarixGlobal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large));
        txtmemberSince.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large));
        // In the upright layout the "member" label uses the small size, while the other five text
        // views use the large size.
        txtMember.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_small));

        int px_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        int px_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams2.setMargins(0, 0, px_right, px_bottom);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        ivQrCode.setLayoutParams(relativeParams2);
        ivQrCode.getLayoutParams().width = dpToPx(52);
        ivQrCode.getLayoutParams().height = dpToPx(52);
        ivQrCode.setAdjustViewBounds(true);
        ivQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        ivQrCode.requestLayout();

        // Only the size is reset here; the adjustViewBounds and FIT_XY settings made by an earlier
        // sideways layout stay in effect.
        lantarixImg.getLayoutParams().width = dpToPx(82);
        lantarixImg.getLayoutParams().height = dpToPx(26);
        lantarixImg.requestLayout();
    }

    /**
     * Same sizes, margins and fonts as rotateLandscape, with the card turned -90 degrees instead,
     * so its top faces the other long edge of the screen.
     */
    public void rotateReverseLandscape() {
        rotateIsVisible = false;

        cardview_lay_vertical.animate().rotation(-90f).start();

        int dpWidthInPx = Math.round(dpWidth) - 70;
        float ratio = dpWidthInPx * aspectRatio;
        int dpHeightInPx = Math.round(ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(dpHeightInPx), dpToPx(dpWidthInPx));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.CENTER;
        cardview_lay_vertical.setLayoutParams(params);

        txtQRCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtCardName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtPolicyNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtLantarixGlobal.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtmemberSince.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        txtMember.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_font_size_large_rotate));
        float px = 65;
        int px_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams.setMargins(0, px_left, 0, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        txtQRCode.setLayoutParams(relativeParams);

        int px_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics());
        int px_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams2.setMargins(0, 0, px_right, px_bottom);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        ivQrCode.setLayoutParams(relativeParams2);
        ivQrCode.getLayoutParams().width = dpToPx(70);
        ivQrCode.getLayoutParams().height = dpToPx(70);
        ivQrCode.setAdjustViewBounds(true);
        ivQrCode.setScaleType(ImageView.ScaleType.FIT_XY);
        ivQrCode.requestLayout();

        lantarixImg.getLayoutParams().width = dpToPx(110);
        lantarixImg.getLayoutParams().height = dpToPx(36);
        lantarixImg.setAdjustViewBounds(true);
        lantarixImg.setScaleType(ImageView.ScaleType.FIT_XY);
        lantarixImg.requestLayout();
    }

    /**
     * Encodes the bitmap as a full-quality JPEG in memory, writes it to a fixed file in the
     * CareCard folder under the external storage root and returns that file's absolute path, or an
     * empty string if writing fails.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The folder is created, along with any missing parents, only when it does not exist yet.
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            Log.d("dirrrrrr", "" +imageDirectory.mkdirs());
            imageDirectory.mkdirs();
        }

        try {
            // The file name never changes, so each save replaces the previous image; opening the
            // output stream truncates an existing file.
            File f = new File(imageDirectory, "virtualcard" + ".jpg");
            f.createNewFile();

            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            // The media scanner is told about the file as a JPEG so that it is indexed in the
            // device's media store.
            MediaScannerConnection.scanFile(this, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
            fo.close();
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Handles the single reply of the card request: it decides between a token refresh with a
     * retry, a connection error, an empty-card message and a filled card.
     */
    public ApiTask.TaskListener myCardDetailsListener = new ApiTask.TaskListener() {
        @Override
        public void onTaskFisnishGettingData(Object result) {
            // Added below the text of each connection-error alert so the message shows which
            // request failed.
            String errorDetails = AppUtils.virtualCardUrl + "-";
            try {
                // The token status is read from preferences, not from result; a stored 401 sends
                // the flow into a token refresh before anything in the reply is used.
                int tokenStatusCode = AppUtils.getIntPref(VirtualCardActivity.this, "tokenStatusCode");
                System.out.println("tokenStatusCode_-------" + tokenStatusCode);
                if (tokenStatusCode == 401) {
                    if (connectionDetector.isConnected()) {
                        new  SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
                            @Override
                            public void processFinish(String output) {
                                // Only an output of "1" starts the retry, which reuses this
                                // listener; the dialog is not dismissed on this path, so it stays
                                // up across the repeated request.
                                if (output.equals("1")) {
                                    System.out.println("Success== " + output);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            new ApiTask("getVirtualCardDetails2", VirtualCardActivity.this,cardNumber_,myCardDetailsListener).execute();
                                        }
                                    });
                                }
                            }
                        }, VirtualCardActivity.this).execute();
                    } else {
                        dialog.dismiss();
                        AppUtils.showNonCancelableAlert(VirtualCardActivity.this, "Internet Error", "Please check your internet connection and try again later.");
                    }
                } else if (result.toString().contains("Sorry")) {
                    dialog.dismiss();
                    AppUtils.showNonCancelableAlert(VirtualCardActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorDetails);
                } else {
                    // A reply that is not a JSONObject throws ClassCastException here and ends in
                    // the connection-error alert; a missing "Status" or "Message" key reaches the
                    // general catch.
                    JSONObject jsonObject = (JSONObject) result;
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    // Only a status of exactly "1" fills the card; any other value shows the
                    // server's message in emptyTv and hides the card.
                    if (status.equals("1")) {
                        {
                            System.out.println("result=="+result.toString());
                            emptyTv.setVisibility(View.GONE);
                            cardview_lay_vertical.setVisibility(View.VISIBLE);
                            // Only the first entry of CardInfoList is used.
                            JSONArray jsonArray = jsonObject.getJSONArray("CardInfoList");
                            JSONObject object = jsonArray.getJSONObject(0);
                            String CardInfo = object.getString("CardInfo");
                            String CardImage = object.getString("CardImage");
                            String FontColor = object.getString("FontColor");
                            // CardInfo is expected to carry at least five "<br/>"-separated parts,
                            // in the order QR text, holder name, policy number, global label,
                            // member-since; fewer parts throw an index exception that ends in the
                            // connection-error alert.
                            String[] split = CardInfo.split("<br/>");
                            String QR_Code = split[0];
                            String holderName = split[1];
                            String policyNo = split[2];
                            String lantarixGlobal = split[3];
                            String memberSince = split[4];
                            // The background image loads asynchronously; the text and QR code
                            // below are filled without waiting for it, and a failed load shows an
                            // alert without touching the dialog.
                            Picasso.with(VirtualCardActivity.this).load(CardImage).into(new Target() {
                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    AppUtils.showNonCancelableAlert(VirtualCardActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorDetails);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    card_details_view.setBackground(new BitmapDrawable(getResources(), bitmap));
                                }
                            });

                            txtQRCode.setText(QR_Code);
                            txtCardName.setText(holderName);
                            txtPolicyNumber.setText(policyNo);
                            txtLantarixGlobal.setText(lantarixGlobal);
                            txtmemberSince.setText(memberSince);
                            // FontColor is parsed by Color.parseColor, e.g. "#FFFFFF"; an
                            // unparseable value throws IllegalArgumentException, which the general
                            // catch turns into the connection-error alert.
                            txtQRCode.setTextColor(Color.parseColor(FontColor));
                            txtCardName.setTextColor(Color.parseColor(FontColor));
                            txtPolicyNumber.setTextColor(Color.parseColor(FontColor));
                            txtLantarixGlobal.setTextColor(Color.parseColor(FontColor));
                            txtmemberSince.setTextColor(Color.parseColor(FontColor));
                            // Called after the text is set so the QR image and txtQRCode carry the
                            // same value, and last because it dismisses the progress dialog.
                            setQRcode(QR_Code);

                        }
                    }else{
                        dialog.dismiss();
                        emptyTv.setVisibility(View.VISIBLE);
                        cardview_lay_vertical.setVisibility(View.GONE);
                        emptyTv.setText(message);
                    }


                }
            } catch (ClassCastException e) {
                // Every error path in this listener dismisses the dialog before showing its
                // non-cancellable alert.
                dialog.dismiss();
                AppUtils.showNonCancelableAlert(VirtualCardActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorDetails);
            } catch (Exception ex) {
                ex.printStackTrace();
                dialog.dismiss();
                AppUtils.showNonCancelableAlert(VirtualCardActivity.this, "Connection Error", getResources().getString(R.string.err_msg)+"\n"+errorDetails);
            }
        }
    };


    /**
     * Looks up the card views, applies the fonts, wires the QR image tap, works out the screen
     * size in dp and gives the card its first upright size; it must run after setContentView.
     */
    public void initResouceIds() {
        emptyTv = (TextView) findViewById(R.id.emptyTv);
        emptyTv.setVisibility(View.GONE);
        cardview_lay = (FrameLayout) findViewById(R.id.cardview_lay);
        cardview_lay_vertical = (LinearLayout) findViewById(R.id.cardview_lay_vertical);
        card_details_view = (RelativeLayout) findViewById(R.id.card_details_view);
        txtQRCode = (TextView) findViewById(R.id.qrCode);
        ivQrCode = (ImageView) findViewById(R.id.QrCode);
        txtCardName = (TextView) findViewById(R.id.txtCardName);
        txtPolicyNumber= (TextView) findViewById(R.id.txtPolicyNumber);
        txtLantarixGlobal = (TextView) findViewById(R.id.lantarix_global);
        txtmemberSince = (TextView) findViewById(R.id.txtmemberSince);
        txtMember= (TextView) findViewById(R.id.txt);
        lantarixImg= (ImageView) findViewById(R.id.lantarixImg);
        // The "member" label alone uses the light font; the five data fields use the semi-bold
        // one.
        txtQRCode.setTypeface(typeFaceBold);
        txtCardName.setTypeface(typeFaceBold);
        txtPolicyNumber.setTypeface(typeFaceBold);
        txtLantarixGlobal.setTypeface(typeFaceBold);
        txtmemberSince.setTypeface(typeFaceBold);
        txtMember.setTypeface(typeFaceLight);
        // Tapping the QR image opens ViewQRcodeActivity with whatever QR text, holder name and
        // title are shown at that moment.
        ivQrCode.setOnClickListener(view -> {
            Intent i=new Intent(VirtualCardActivity.this,ViewQRcodeActivity.class);
            i.putExtra("Qr_code",txtQRCode.getText().toString());
            i.putExtra("holder_name",txtCardName.getText().toString());
            i.putExtra("title",title_);
            startActivity(i);
        });
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // Dividing by density turns pixels into dp, e.g. 1080 px wide at density 3.0 gives dpWidth
        // 360.
        dpHeight = outMetrics.heightPixels / density;
        dpWidth = outMetrics.widthPixels / density;

        cardview_lay.measure(0, 0);
        cardview_lay_vertical.measure(0, 0);
        // Same sizing as rotatePortrait: 15 dp are left on each side and the height comes from the
        // 1.57 ratio, e.g. 330 x 210 dp for a 360 dp screen.
        int dpWidthInPx = Math.round(dpWidth) - 30;
        float ratio = dpWidthInPx / aspectRatio;
        int dpHeightInPx = Math.round(ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(dpWidthInPx), dpToPx(dpHeightInPx));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.CENTER;
        cardview_lay_vertical.setLayoutParams(params);
    }

}
