package com.zaldeza.lantarix.login;

import android.os.Bundle;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;

/**
 * The logged-out screen.
 */
public class DashboardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }
}
