/*
 * Shows the confirmation after PIN registration. Its button sets isLoggedIn to "no" and opens
 * LoginActivity as the root of a new task, so back cannot reach the registration screens.
 */
package com.zaldeza.lantarix.quicktouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.login.LoginActivity;

import app.lantarix.util.AppUtils;

public class PinSuccessActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_confirm);

        Button finishButton = (Button) findViewById(R.id.btn_agreed_perfect);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.saveStringPref(PinSuccessActivity.this, "isLoggedIn", "no");
                Intent intent = new Intent(PinSuccessActivity.this,
                        LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // finish runs before startActivity, and CLEAR_TASK removes the rest of the old
                // task as well.
                finish();
                startActivity(intent);

            }
        });

    }
}
