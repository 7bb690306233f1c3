/*
 * Parses the "mainJson" extra as one coverage object, shows its NAME and CODE, and hands the whole
 * object to CategoryListViewAdapter for the list. If parsing or either field lookup fails, the
 * no-data text is shown instead.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the benefits of one coverage (the "mainJson" extra, a COVERAGE object, or "" when there
 * is none) through CategoryListViewAdapter.
 */
public class ViewBenifitsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_benifits);
        ((TextView) findViewById(R.id.toolbar_title)).setText("View Benefit");
        ((ImageView) findViewById(R.id.toolbar_image)).setImageResource(R.drawable.my_employee_enmt_bnft);
        findViewById(R.id.menuBack).setOnClickListener(v -> finish());
        findViewById(R.id.menuHome).setOnClickListener(v -> AppUtils.openHomeActivity(this));
        TextView nodataTv = (TextView) findViewById(R.id.nodataTv);
        String mainJson = getIntent().getStringExtra("mainJson");
        try {
            // An empty string, sent when there is no coverage, cannot be parsed and throws
            // JSONException, which shows the no-data text. A missing NAME or CODE throws the same
            // way, after any earlier field has already been set.
            JSONObject coverage = new JSONObject(mainJson);
            ((TextView) findViewById(R.id.entitlementName)).setText(coverage.getString("NAME"));
            ((TextView) findViewById(R.id.entitlementCode)).setText(coverage.getString("CODE"));
            ((ListView) findViewById(R.id.listview)).setAdapter(new CategoryListViewAdapter(this, coverage));
            nodataTv.setVisibility(View.GONE);
        } catch (JSONException e) {
            nodataTv.setVisibility(View.VISIBLE);
        }
    }
}
