/*
 * Shows the contact details from a string resource under a "Contact us" toolbar, with the settings
 * button hidden.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

/**
 * "Contact us" from the settings menu: shows the insurer's contact details.
 */
public class ContactUsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText("Contact us");
        findViewById(R.id.menuSetting).setVisibility(View.GONE);
        ImageButton menuHome = findViewById(R.id.menuHome);
        // The home button here only closes this screen, returning to whichever screen opened it,
        // rather than starting the home activity.
        menuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView details = findViewById(R.id.txtContactDetails);
        // The details come wholly from the contact_us_details string, so changing them needs no
        // code change.
        details.setText(getString(R.string.contact_us_details));
    }
}
