/*
 * Screen that shows the card number, national id, location, email id and postcode from the
 * launching intent's extras as one block of labelled lines.
 */
package com.zaldeza.lantarix.util;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;

public class UserInfo extends BaseActivity {

	public String str_value = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info);
		
		Bundle extras = getIntent().getExtras();

		// Expects the extras keys "cardno", "nationalid", "location", "emailid" and "postcode". A
		// missing key returns null, which appears as "null" in the text.
		String cardnumber = extras.getString("cardno");
		String nationalcard = extras.getString("nationalid");
		String address = extras.getString("location");
		String email = extras.getString("emailid");
		String post_code = extras.getString("postcode");
		
		str_value = "User Card No :"+cardnumber+"\n";
		str_value += "User nationalid :"+nationalcard+"\n";
		str_value += "User location :"+address+"\n";
		str_value += "User emailid :"+email+"\n";
		str_value += "User postcode :"+post_code+"\n";
		
		TextView mmcardno = findViewById(R.id.mmcardno);
		mmcardno.setText(str_value);
		
		TextView signout = findViewById(R.id.sign_out);
		signout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
