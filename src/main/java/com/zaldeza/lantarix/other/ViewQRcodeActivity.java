/*
 * Renders the "Qr_code" extra as a 600 by 600 pixel QR image and also shows it as text, with the
 * title and holder name taken from the same extras.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

/**
 * Shows the member's card QR code large, with the holder's name, as opened from the virtual card.
 */
public class ViewQRcodeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_qrcode);
        Bundle extras = getIntent().getExtras();
        // The value defaults to an empty string when the extra is absent or null, so the text view
        // and the encoder always receive a non-null value.
        String qrCode = extras.getString("Qr_code", "");
        ((TextView) findViewById(R.id.toolbar_title)).setText(extras.getString("title"));
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.qr_icon_new);
        ((TextView) findViewById(R.id.holderName)).setText(extras.getString("holder_name"));
        ((TextView) findViewById(R.id.qrText)).setText(qrCode);
        findViewById(R.id.menuBack).setOnClickListener(v -> finish());
        findViewById(R.id.menuHome).setOnClickListener(v -> AppUtils.openHomeActivity(this));
        // Encoding failures are only logged, leaving the image view as the layout defines it while
        // the text view still shows the code.
        try {
            ((ImageView) findViewById(R.id.ivQrCode))
                    .setImageBitmap(new BarcodeEncoder().encodeBitmap(qrCode, BarcodeFormat.QR_CODE, 600, 600));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
