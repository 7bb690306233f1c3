package com.zaldeza.lantarix;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The member's home screen.
 */
public class HomeActivityP3 extends AppCompatActivity {
    public String CardNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        CardNo = getIntent().getStringExtra("cardNumber");
    }
}
