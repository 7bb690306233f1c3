/*
 * Splits the "conditions" extra into lines and lists each non-blank one, trimmed; the no-data text
 * is shown only when no line is left.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

import java.util.ArrayList;

/**
 * Lists a gold member's room entitlement conditions (the "conditions" extra, one per line).
 */
public class ViewRoomEntitlementBenefitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_room_entitlement);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Room Entitlement");
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.my_employee_enmt_bnft);
        findViewById(R.id.menuBack).setOnClickListener(v -> finish());
        findViewById(R.id.menuHome).setOnClickListener(v -> AppUtils.openHomeActivity(this));
        ArrayList<String> conditions = new ArrayList<>();
        // Blank and whitespace-only lines are dropped and the rest trimmed, so "A\n\n  B  \n"
        // becomes the two items "A" and "B".
        for (String line : getIntent().getStringExtra("conditions").split("\n")) {
            if (!line.trim().isEmpty()) {
                conditions.add(line.trim());
            }
        }
        // Visibility follows the filtered list, so an extra holding only blank lines still shows
        // the no-data text over an empty list.
        findViewById(R.id.nodataTv).setVisibility(conditions.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.listview)).setAdapter(
                new ArrayAdapter<>(this, R.layout.spinner_custom_item_layout, conditions));
    }
}
