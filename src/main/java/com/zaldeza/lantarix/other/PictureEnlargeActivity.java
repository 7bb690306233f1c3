/*
 * Shows the stored profile picture in a circular image view, or a default user picture when none
 * is stored, with a back button that closes the screen.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.R;

import app.lantarix.util.AppUtils;

import androidx.core.content.ContextCompat;

import de.hdodenhof.circleimageview.CircleImageView;

public class PictureEnlargeActivity extends AppCompatActivity {

	public CircleImageView imageview;

	public Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setStatusBarGradiant(this);
		this.setContentView(R.layout.photo_enlarge_layout);

		mActivity = this;

		ImageButton backBtn = (ImageButton) findViewById(R.id.menuback);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs after setContentView, since it looks up the image view in that layout.
		initResource();
	}

	/**
	 * An empty ProfileImageUrl preference shows the default picture; any other value is decoded to
	 * bytes and then to a bitmap.
	 */
	private void initResource() {

		imageview = (CircleImageView) findViewById(R.id.imageview);

		// The profile image is stored in preferences as a Base64 string
		String ImageUrl = AppUtils.getStringPref(this, "ProfileImageUrl");
		if (ImageUrl.equalsIgnoreCase("")) {
			imageview.setImageDrawable(getResources().getDrawable(R.drawable.user_p3));
		} else {
			byte[] decodedString = Base64.decode(ImageUrl, Base64.DEFAULT);
			// BitmapFactory.decodeByteArray returns null for bytes it cannot decode as an image.
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			imageview.setImageBitmap(decodedByte);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		int colorId = R.color.black;
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, colorId);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));

		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}
}
