/*
 * Collects provider search criteria and opens SearchProviderList in one of two modes. The two
 * spinner listeners store the chosen type position, type label and state label in fields from
 * BaseActivity, and the search button reads them together with four text fields to start mode "1".
 * The nearest button takes a fresh GPS fix and starts mode "2" with the coordinates. Both modes
 * forward the policy card number and plan code taken from the launching intent.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.util.ApiHelper;
import com.zaldeza.lantarix.util.GPSTracker;

import app.lantarix.util.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Activity that enables users to search for the providers either using their
 * location(latitude and longitude) or provide information in search fields.
 */
public class SearchProvider extends BaseActivity {
    /**
     * Created in onCreate and replaced by a new tracker on each nearest-button click.
     */
    public GPSTracker gps;
    /**
     * Both coordinates are read at startup and read again on each nearest-button click.
     */
    public double latitude;
    public double longitude;
    public String userid = "";
    public String strUrl = "";
    public String rawUrl = "";
    public String name = "";
    public String keyword = "";
    public String specialistdesc = "";
    public List<HashMap<String, Object>> list;
    public List<HashMap<String, Object>> tempList;
    public List<HashMap<String, Object>> originalList;
    public ListView mListView;
    public ProgressDialog pDialog;
    public ApiHelper task;
    public SearchProvider activity = null;
    public RelativeLayout seach_btn, nearest_btn;
    public Spinner sp_type = null;
    public Spinner sp_state = null;
    /**
     * Provider type code sent by the nearest search, set on each nearest-button click.
     */
    public String providerCode = "";
    /**
     * policyCardNumber and planCode are forwarded unchanged to the list screen, and pageTitle
     * becomes the toolbar title.
     */
    public String policyCardNumber;
    public String pageTitle;
    public String planCode;

    /**
     * Makes the status bar transparent and the navigation bar black, as in the policy details
     * screen.
     */
    @TargetApi(21)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	setStatusBarGradiant(this);
        setContentView(R.layout.search_provider_layout);
        activity = this;
        gps = new GPSTracker(this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            // These startup values are overwritten on each nearest-button click, so they matter
            // only until then.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        // Extras may be null, in which case the forwarded identifiers and the title stay null.
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            policyCardNumber = dataBundle.getString("policyCardNumber");
            pageTitle = dataBundle.getString("pageTitle");
            planCode = dataBundle.getString("planCode");
        }
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        ImageView toolbar_image = (ImageView) findViewById(R.id.toolbar_image);
        ImageButton imgBtnHome = (ImageButton) findViewById(R.id.menuHome);

        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button only closes this screen.
                finish();
            }
        });
        toolbar_title.setText(pageTitle);
        toolbar_image.setImageResource(R.drawable.ic_etiqapanel_new);
        sp_type = (Spinner) findViewById(R.id.spinner_type);
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(
                this, R.array.search_provider_type, R.layout.spinner_custom_item_layout);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type.setAdapter(typeAdapter);
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position is stored as text, so "0" means the first, placeholder entry;
                // choosing the third entry stores "2".
                searchType_ = "" + position;
                // The shown label is kept because getSearchType maps labels, not positions, to
                // codes.
                selectedTypeStr_ = String.valueOf(sp_type.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_state = (Spinner) findViewById(R.id.spinner_pro_state);
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(
                this, R.array.spinner_state, R.layout.spinner_custom_item_layout);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_state.setAdapter(stateAdapter);
        sp_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // The label is compared with "SELECT STATE" at search time to detect that no state
                // was chosen.
                state_ = String.valueOf(sp_state.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        seach_btn = (RelativeLayout) findViewById(R.id.btnSearch);
        nearest_btn = (RelativeLayout) findViewById(R.id.btnNearest);
        seach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are read at click time, so the latest edits are sent.
                EditText nameField = findViewById(R.id.et_pro_name);
                EditText addressField = findViewById(R.id.et_pro_addr);
                EditText cityField = findViewById(R.id.et_pro_city);
                EditText postcodeField = findViewById(R.id.et_pro_pc);
                SearchProvider.this.name_ = nameField.getText().toString();
                SearchProvider.this.address_ = addressField.getText().toString();
                SearchProvider.this.city_ = cityField.getText().toString();
                SearchProvider.this.postcode_ = postcodeField.getText().toString();

                // The type is checked before the state, so only one alert shows per click.
                if (searchType_.equalsIgnoreCase("0")) {
                    AppUtils.showNonCancelableAlert(SearchProvider.this, "", "Please select provider");
                } else if (state_.equalsIgnoreCase("SELECT STATE")) {
                    AppUtils.showNonCancelableAlert(SearchProvider.this, "", "Please select state");
                } else {
                    // After this line searchType_ holds the code from getSearchType rather than
                    // the position, until the type spinner fires again.
                    searchType_ = getSearchType(selectedTypeStr_);
                    // The state label is turned into a code with getStateCode before it is sent.
                    String state = getStateCode(state_);
                    Intent intent1 = new Intent(SearchProvider.this,
                            SearchProviderList.class);
                    Bundle dataBundle = new Bundle();
                    // Mode "1" is the field search; the list screen reads the criteria under the
                    // keys starting with "pst".
                    dataBundle.putString("searchMode", "1");
                    dataBundle.putString("pstAddress", SearchProvider.this.address_);
                    dataBundle.putString("pstCity", SearchProvider.this.city_);
                    dataBundle.putString("pstName", SearchProvider.this.name_);
                    dataBundle.putString("pstState", state);
                    dataBundle.putString("pstPostalCode", SearchProvider.this.postcode_);
                    dataBundle.putString("pstProviderType", searchType_);
                    dataBundle.putString("actionbartitle", selectedTypeStr_);
                    dataBundle.putString("policyCardNumber", policyCardNumber);
                    dataBundle.putString("policyPlanCode", planCode);
                    intent1.putExtras(dataBundle);
                    startActivity(intent1);
                }
            }
        });
        nearest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tracker is created so that a current position is read on each click.
                gps = new GPSTracker(SearchProvider.this);
                // check if GPS enabled
                if (gps.canGetLocation()) {

                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();

                    // The coordinates are sent as text; for example 3.15 becomes "3.15", and an
                    // unset fix becomes "0.0".
                    latitude_ = "" + latitude;
                    longitude_ = "" + longitude;

                    // With no type chosen (position "0"), the code for the label "Any" is sent
                    // instead.
                    if (searchType_.equalsIgnoreCase("0")) {
                        providerCode = getSearchType("Any");
                    } else {
                        providerCode = getSearchType(selectedTypeStr_);
                    }
                    // Both coordinates being exactly 0.0 is treated as having no fix, so the
                    // settings alert is shown instead of starting the search.
                    if (latitude_.equalsIgnoreCase("0.0") && longitude_.equalsIgnoreCase("0.0")) {
                        gps.showSettingsAlert();
                    } else {
                        Intent intent1 = new Intent(SearchProvider.this, SearchProviderList.class);
                        Bundle dataBundle = new Bundle();
                        // Mode "2" is the nearest search, which sends only the coordinates and the
                        // provider type code.
                        dataBundle.putString("searchMode", "2");
                        dataBundle.putString("pstLatitude", latitude_);
                        dataBundle.putString("pstLongitude", longitude_);
                        dataBundle.putString("actionbartitle", "Nearest providers");
                        dataBundle.putString("pstProviderType", providerCode);
                        dataBundle.putString("policyCardNumber", policyCardNumber);
                        dataBundle.putString("policyPlanCode", planCode);
                        intent1.putExtras(dataBundle);
                        startActivity(intent1);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up action closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
