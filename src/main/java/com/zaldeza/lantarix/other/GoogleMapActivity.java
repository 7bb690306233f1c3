/*
 * Opens a map page for one provider location in an embedded WebView, titled with the provider
 * name. The coordinates go into the query as "latitude,longitude", and the name and address follow
 * in parentheses, URI-encoded.
 */
package com.zaldeza.lantarix.other;

import android.os.Bundle;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

/**
 * Shows a provider's place (the latitude, longitude, name and address extras) on a map page in
 * a WebView.
 */
public class GoogleMapActivity extends AppCompatActivity {
	public WebView webview;
	public String latitude, longitude, name, address = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waze_layout);
		((ImageButton) findViewById(R.id.menuback)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			latitude = extras.getString("latitude");
			longitude = extras.getString("longitude");
			name = extras.getString("name");
			address = extras.getString("address");
		}
		((TextView) findViewById(R.id.toolbar_title)).setText(name);
		webview = findViewById(R.id.webview);
		// The map page runs scripts, and a plain WebViewClient keeps link navigation inside this
		// WebView rather than handing it to another app.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		// Example: name "Clinic A" and address "Main St" encode to "Clinic%20A%2C%20Main%20St",
		// placed after the coordinates.
		webview.loadUrl("https://maps.google.com/maps?z=15&q=" + latitude + "," + longitude
				+ "(" + Uri.encode(name + ", " + address) + ")");
	}
}
