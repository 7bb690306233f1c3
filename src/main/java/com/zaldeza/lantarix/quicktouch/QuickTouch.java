/*
 * Offers the quick-touch PIN option behind a switch. Turning the switch on swaps the first agree
 * button for the second, and only the second button has a click listener, which opens
 * PinRegistartion. The terms link's handler is empty, and the back link closes this screen.
 */
package com.zaldeza.lantarix.quicktouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

public class QuickTouch extends AppCompatActivity {
    public Switch simpleSwitch_;
    public Button btn_agreed1_,btn_agreed2_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_touch);
        simpleSwitch_ = (Switch) findViewById(R.id.simpleSwitch);
        btn_agreed1_ = (Button)findViewById(R.id.btn_agreed1);
        btn_agreed2_ = (Button)findViewById(R.id.btn_agreed2);

        // The two buttons share one slot, and after each toggle exactly one is visible. Turning
        // the switch on shows btn_agreed2 and hides btn_agreed1, and turning it off reverses this.
        simpleSwitch_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (isChecked) {
                        btn_agreed1_.setVisibility(View.GONE);
                        btn_agreed2_.setVisibility(View.VISIBLE);
                    } else {
                        btn_agreed1_.setVisibility(View.VISIBLE);
                        btn_agreed2_.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView terms = (TextView) findViewById(R.id.terms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btn_agreed2_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuickTouch.this, PinRegistartion.class);
                // This activity is not finished, so it stays below PinRegistartion, whose back
                // link returns here.
                startActivity(intent);
            }
        });
    }
}
