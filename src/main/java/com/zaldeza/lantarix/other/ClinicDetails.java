/*
 * Shows the details of one panel provider, taken from the launching intent's extras, and wires up
 * calling, mapping, e-mail, web page and like/dislike rating actions. A like or dislike opens a
 * rating dialog whose result goes through ApiTask to getUserProviderRating. On success,
 * DownloadTask reruns the original search through callApi and repaints the counts for the entry at
 * position. callApi chooses an endpoint from searchMode and the stored member type, and records
 * the HTTP status so onPostExecute can refresh the token and retry after a 401. A call-state
 * listener is registered in onCreate and removed in onDestroy; the back button returns RESULT_OK
 * only after a successful rating.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one panel provider. Its content comes entirely from intent extros, and it lets
 * the user call, map, email, open the web page, and like or dislike the provider.
 */
public class ClinicDetails extends AppCompatActivity {
	public final Context context = this;
	public TextView tvLike, tvDislike;
	public HttpPost httppost;
	/**
	 * Set anew by callApi on each request; CancelRequest reads httpclient to shut down its
	 * connection manager while a request is in flight.
	 */
	public HttpClient httpclient;
	public ProgressDialog pDialog;
	public LinearLayout llDisLike, llLike;
	public ScrollView sv;
	/**
	 * "1" means the list was found by name and address, "2" by location; it picks both the extras
	 * kept in onCreate and the endpoint in callApi.
	 */
	public String searchMode;
	/**
	 * Index of this provider in the list that launched the screen; DownloadTask reads the same
	 * index from the refreshed PanelProviderList.
	 */
	public int position;

	/**
	 * Search criteria passed in by the caller and sent back unchanged by callApi, so the refresh
	 * repeats the same search; which group is filled depends on searchMode.
	 */
	public String pstName;
	public String pstAddress;
	public String pstCity;
	public String pstState;
	public String pstPostalCode;

	public String pstLatitude;
	public String pstLongitude;
	public String pstKMRadius;
	public String pstSearchCriteria;
	public String pstProviderType;
	public String policyCardNumber;
	public String pstPlanCode;

	public String page_name = "";
	public String name = "";
	public String imageURL = "";
	public String email_id = "";
	public String weburl = "";
	public String phone1 = "";
	public String phone2 = "";
	public String address = "";
	public String latitude = "";
	public String longitude = "";
	public String city = "";
	public String ohrs = "";
	public String state = "";
	public String postcode = "";
	public String fax = "";
	public String open_time = "";
	/**
	 * Counts are kept as text and shown as given, both from the extras and from a refresh.
	 */
	public String likeCount = "";
	public String disappointCount = "";
	/**
	 * "0" fills the dislike icon, "1" fills the like icon, "2" leaves both empty; any other value
	 * leaves the layout's own icons.
	 */
	public String like = "";
	public ImageView ivLike, ivUnhappy;
	public String providerCode = "";
	public TextView viewmore_button;
	public TextView viewmap;
	public ClinicDetails activity = null;
	public GetToken getToken;
	public RadioButton radioChoice1, radioChoice2;
	/**
	 * Which number the call dialog dials: 1 or 2. It is a field, so it keeps the last selection
	 * between openings of the dialog.
	 */
	public int choicevalue = 1;
	/**
	 * Set to "1" by the like dialog and "0" by the dislike dialog when they open.
	 */
	public String count;
	/**
	 * Becomes "1" after a rating is accepted by the server; the back button turns it into
	 * RESULT_OK so the caller can tell the data changed.
	 */
	public String dataUpdate = "0";
	/**
	 * Kept so onDestroy can unregister the same instance it registered.
	 */
	public PhoneCallListener phoneListener;

	/**
	 * Reads every displayed value from the extras, hides rows that have no data, and attaches all
	 * click handlers. Nothing is fetched from the network here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(ClinicDetails.this);
		setContentView(R.layout.clinicdetails);
		ImageButton imageButton = (ImageButton) findViewById(R.id.menuBack);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result tells the calling screen whether a rating was saved while this screen
				// was open.
				if (dataUpdate.equalsIgnoreCase("1")) {
					setResult(Activity.RESULT_OK);

				} else {
					setResult(Activity.RESULT_CANCELED);

				}
				finish();
			}
		});
		TextView tvHeader = (TextView) findViewById(R.id.toolbar_title);
		ImageView ivHeader = (ImageView) findViewById(R.id.toolbar_image);
		tvHeader.setText("Panel Providers");
		ivHeader.setImageResource(R.drawable.ic_etiqapanel_new);

		ImageButton imgHome = (ImageButton) findViewById(R.id.menuHome);
		imgHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openHomeActivity(ClinicDetails.this);
			}
		});
		getToken = new GetToken(this);
		activity = this;

		// Each getString replaces the "" default. A key missing from the extros leaves null, and
		// the checks below call methods on weburl, latitude, longitude and like.
		Bundle extros = getIntent().getExtras();
		if (extros != null) {
			name = extros.getString("name");
			address = extros.getString("address");
			city = extros.getString("city");
			state = extros.getString("state");
			open_time = extros.getString("open_time");
			postcode = extros.getString("postcode");
			phone1 = extros.getString("phone1");
			phone2 = extros.getString("phone2");
			fax = extros.getString("fax");
			imageURL = extros.getString("image");
			weburl = extros.getString("weburl");
			latitude = extros.getString("latitude");
			longitude = extros.getString("longitude");
			page_name = extros.getString("provider");
			likeCount = extros.getString("likeCount");
			disappointCount = extros.getString("disappointCount");
			like = extros.getString("like");
			providerCode = extros.getString("providerCode");
			position = extros.getInt("position");
			policyCardNumber = extros.getString("policyCardNumber");
			pstPlanCode = extros.getString("pstPlanCode");
			searchMode = extros.getString("searchMode");

			// searchMode decides which set of search fields is kept for the refresh request. "1"
			// keeps the name and address fields, any other value keeps the location fields.
			if ("1".equals(searchMode)) {
				pstName = extros.getString("pstName");
				pstAddress = extros.getString("pstAddress");
				pstCity = extros.getString("pstCity");
				pstState = extros.getString("pstState");
				pstPostalCode = extros.getString("pstPostalCode");
			} else {
				pstLatitude = extros.getString("pstLatitude");
				pstLongitude = extros.getString("pstLongitude");
				pstKMRadius = extros.getString("pstKMRadius");
				pstSearchCriteria = extros.getString("pstSearchCriteria");
			}

			// Read in both modes because both request branches in callApi send it.
			pstProviderType = extros.getString("pstProviderType");

		}
		System.out.println("Phone==" + phone1 + "====" + phone2);
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		ImageView ivHeader1 = (ImageView) findViewById(R.id.ivHeader);
		txtHeader.setText(page_name);
		ivHeader1.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_etiqapanel_grey));
		// Registration lives until onDestroy passes LISTEN_NONE for this listener.
		phoneListener = new PhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		TextView txtTitle = (TextView) findViewById(R.id.title);
		viewmore_button = (TextView) findViewById(R.id.view_more);
		viewmap = (TextView) findViewById(R.id.view_map);

		TextView address_detail = (TextView) findViewById(R.id.address);
		TextView city_detail = (TextView) findViewById(R.id.city);
		TextView Ohrs_pharmacy = (TextView) findViewById(R.id.operating_hours);
		TextView txtstate = (TextView) findViewById(R.id.state);
		TextView phone = (TextView) findViewById(R.id.menu_phone);
		// An empty URL hides the link, and its click handler repeats the same length check.
		if (weburl.length() == 0) {
			viewmore_button.setVisibility(View.GONE);
		}
		// The map link stays visible only when both coordinates are non-empty and neither is the
		// literal text "null"; for example latitude "3.15" with longitude "null" hides it.
		if (latitude.length() > 0 && longitude.length() > 0) {
			if (latitude.equals("null") || longitude.equals("null")) {
				viewmap.setVisibility(View.GONE);
			}
		} else {
			viewmap.setVisibility(View.GONE);
		}

		txtTitle.setText(name);
		address_detail.setText(address);
		city_detail.setText(city);
		Ohrs_pharmacy.setText(open_time);
		txtstate.setText(state);
		// The phone row stays hidden only when both numbers are missing or both are empty;
		// otherwise it is shown with a click handler.
		if (phone1 == null && phone2 == null) {
			phone.setVisibility(View.GONE);
		} else if (phone1.equals("") && phone2.equals("")) {
			phone.setVisibility(View.GONE);
		} else
		{
			TableRow mobiledetail = (TableRow) findViewById(R.id.phonetableRow1);
			mobiledetail.setVisibility(View.VISIBLE);

			TextView phoneNo = (TextView) findViewById(R.id.phoneno);
			// With both numbers they are joined, so "111" and "222" show as "111 / 222"; with one
			// number only that number shows.
			if (!phone1.equals("") && !phone2.equals("")) {
				phoneNo.setText(phone1 + " / " + phone2);
			} else if (!phone1.equals("")) {
				phoneNo.setText(phone1);
			} else if (!phone2.equals("")) {
				phoneNo.setText(phone2);
			} else {
				phoneNo.setText("");
			}

			mobiledetail.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					LayoutInflater li = LayoutInflater.from(activity
							.getApplicationContext());
					// A fresh dialog view is inflated on every tap, so the radio fields always
					// refer to the latest dialog.
					View calldialog = li.inflate(R.layout.calldialog, null);

					AlertDialog.Builder calldialog_builder = new AlertDialog.Builder(
							ClinicDetails.this.activity);
					calldialog_builder.setView(calldialog);

					radioChoice1 = calldialog.findViewById(R.id.radio0);
					radioChoice2 = calldialog.findViewById(R.id.radio1);

					// Two numbers give two choices; when only phone2 exists it is shown in the
					// first slot.
					if (!phone1.equals("") && !phone2.equals("")) {
						radioChoice1.setVisibility(View.VISIBLE);
						radioChoice2.setVisibility(View.VISIBLE);
						radioChoice1.setText(phone1);
						radioChoice2.setText(phone2);
					} else if (phone1.equals("")) {
						if (!phone2.equals("")) {
							radioChoice1.setVisibility(View.VISIBLE);
							radioChoice1.setText(phone2);
							// Copying phone2 into phone1 lets choice 1 in the Call handler dial
							// the only number shown. The field keeps the new value for the rest of
							// the screen's life.
							phone1 = phone2;
						}
					} else {
						radioChoice1.setVisibility(View.VISIBLE);
						radioChoice1.setText(phone1);

					}
					RadioGroup radiochoice = (RadioGroup) calldialog
							.findViewById(R.id.radioGp);

					radiochoice
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									// Each case sets both buttons explicitly and records the
									// choice that the Call handler reads.
									switch (checkedId) {
									case R.id.radio0:
										choicevalue = 1;
										radioChoice1.setChecked(true);
										radioChoice2.setChecked(false);
										break;
									case R.id.radio1:
										choicevalue = 2;
										radioChoice1.setChecked(false);
										radioChoice2.setChecked(true);
										break;
									}
								}
							});

					calldialog_builder
							.setCancelable(false)
							.setPositiveButton("Call",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// The permission is checked only when Call is pressed;
											// if it is missing, no runtime request is made and the
											// user is offered the settings screen instead.
											int permissionCheck = ContextCompat.checkSelfPermission(
													ClinicDetails.this,
													"android.permission.CALL_PHONE");
											if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
												if (choicevalue == 1) {

													// Only the text before the first "/" is dialed, so
													// "0311112222/0333334444" dials "0311112222"; a
													// value without "/" is dialed whole.
													StringTokenizer st = new StringTokenizer(
															phone1, "/");
													String phonenumber = st
															.nextToken();
													Intent intentcall1 = new Intent(
															Intent.ACTION_CALL,
															Uri.parse("tel:"
																	+ phonenumber));
													startActivity(intentcall1);
												} else {

													// The second number is dialed as stored, with no
													// splitting.
													Intent intentcall2 = new Intent(
															Intent.ACTION_CALL,
															Uri.parse("tel:"
																	+ phone2));
													startActivity(intentcall2);
												}
											} else {
												showSettingsAlert();
											}
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					AlertDialog calldialog_alert = calldialog_builder.create();

					// The title is built as HTML so the provider name appears on its own line in
					// red.
					calldialog_alert.setTitle(Html
							.fromHtml("Are you sure to call_new?</font><br><font color='#CC0000' size='9' >\""
									+ name + "\"</font>"));
					calldialog_alert.show();

				}
			});
		}
		// The fax label and table start hidden in the layout and are shown only for a non-empty
		// fax.
		if ((fax != null && !fax.equals(""))) {
			TextView faxlebel = (TextView) findViewById(R.id.faxlebel);
			faxlebel.setVisibility(View.VISIBLE);
			TableLayout faxdetail = (TableLayout) findViewById(R.id.faxdetail);
			faxdetail.setVisibility(View.VISIBLE);
			TextView fax_detail = (TextView) findViewById(R.id.fax);

			fax_detail.setText(fax);
		}
		// email_id starts as "" and onCreate reads no extra into it, so this block only runs if a
		// value is assigned elsewhere before it.
		if ((email_id != null && !email_id.equals(""))) {
			TextView emaillabel = (TextView) findViewById(R.id.emaillabel);
			emaillabel.setVisibility(View.VISIBLE);
			TableLayout emaildetail = (TableLayout) findViewById(R.id.emaildetail);
			emaildetail.setVisibility(View.VISIBLE);
			TextView email_detail = (TextView) findViewById(R.id.email);
			email_detail.setText(email_id);
			email_detail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.i("Send email", "");
					String[] TO = { email_id };
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
					emailIntent.putExtra(Intent.EXTRA_TEXT, "");

					// The screen is finished once the chooser starts; when no app can take the
					// intent the exception is caught, a toast is shown and the screen stays open.
					try {
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));
						finish();

					} catch (ActivityNotFoundException ex) {
						Toast.makeText(
								ClinicDetails.this,
								"There is no email client installed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// Opens ClinicMoreView with the page name, provider name and URL; an empty URL shows an
		// error dialog instead.
		viewmore_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(ClinicDetails.this,
						ClinicMoreView.class);
				if (weburl.length() > 0) {
					Bundle nameData = new Bundle();
					nameData.putString("pagename", page_name);
					nameData.putString("name", name);
					nameData.putString("weburl", weburl);
					intent.putExtras(nameData);
					startActivity(intent);
				} else {
					showMessage("Details Not Available");
				}
			}
		});

		viewmap.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Repeats the visibility test from above, so the map chooser opens only with two
				// usable coordinates.
				if (latitude.length() > 0
						&& longitude.length() > 0
						&& !latitude.equals("null")
						&& !longitude.equals("null")) {
					popupMapOpenOption();
				} else {
					showMessage("Map Not Available ");
				}

			}
		});
		ImageView clinicImage = (ImageView) findViewById(R.id.image);
		llDisLike = (LinearLayout) findViewById(R.id.llDisLike);
		llLike = (LinearLayout) findViewById(R.id.llLike);
		ivLike = (ImageView) findViewById(R.id.ivLike);
		ivUnhappy = (ImageView) findViewById(R.id.ivUnhappy);
		tvLike = (TextView) findViewById(R.id.tvLike);
		tvDislike = (TextView) findViewById(R.id.tvDislike);
		tvLike.setText(likeCount);
		tvDislike.setText(disappointCount);

		// Same mapping as the refresh in DownloadTask.onPostExecute, so both places must change
		// together.
		if (like.equalsIgnoreCase("0")) {
			ivLike.setImageResource(R.drawable.like_empty);
			ivUnhappy.setImageResource(R.drawable.unhappy_filled);
		} else if (like.equalsIgnoreCase("1")) {
			ivLike.setImageResource(R.drawable.like_filled);
			ivUnhappy.setImageResource(R.drawable.unhappy_empty);
		} else if (like.equalsIgnoreCase("2")) {
			ivLike.setImageResource(R.drawable.like_empty);
			ivUnhappy.setImageResource(R.drawable.unhappy_empty);
		}

		// A null or empty image URL skips loading and shows the same drawable used as the
		// placeholder.
		if (imageURL != null && !imageURL.equals("")) {
			RequestCreator imageRequest = Picasso.with(context).load(imageURL);
			// placeholder shown while the image loads
			imageRequest.placeholder(R.drawable.tablet);
			imageRequest.into(clinicImage, null);
		} else {
			clinicImage.setImageResource(R.drawable.tablet);
		}

		// Opens the rating dialog for a like; the dislike dialog below differs only in count and
		// in the value passed to ApiTask.
		llLike.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				count = "1";
				final Dialog feedbackDialog = new Dialog(context);
				feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				feedbackDialog.setContentView(R.layout.rating_dialog);
				feedbackDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				final Button btnSend = (Button) feedbackDialog
						.findViewById(R.id.btnSend);
				final RatingBar ratingBar = (RatingBar) feedbackDialog
						.findViewById(R.id.ratingBar);

				final EditText etComment = (EditText) feedbackDialog
						.findViewById(R.id.etComment);
				// Send stays disabled until a non-zero rating is chosen.
				btnSend.setEnabled(false);
				ratingBar
						.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {
								// The rating is compared as text: 0 becomes "0.0" and disables
								// Send, while 3.5 becomes "3.5" and enables it with the active
								// background.
								if (String.valueOf(ratingBar.getRating())
										.equalsIgnoreCase("0.0")) {
									btnSend.setBackgroundResource(R.drawable.diagonal_button_grey);
									btnSend.setEnabled(false);
								} else {
									btnSend.setBackgroundResource(R.drawable.diagonal_button);
									btnSend.setEnabled(true);
								}
							}

						});

				btnSend.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Sent as text, for example "4.0"; the comment may be empty.
						String recommendRate = String.valueOf(ratingBar
								.getRating());

						String feedback = etComment.getText().toString();

						// The dialog is dismissed before the request starts, so the result is
						// reported only through getUserProviderRating.
						feedbackDialog.dismiss();
						// Passes the provider code, "1" for a like, the rating text and the
						// comment, with getUserProviderRating receiving the result.
						ApiTask getUserProviderRatingTask = new ApiTask(
								"getUserProviderRating",
								ClinicDetails.this.context, providerCode, "1",
								recommendRate, feedback, getUserProviderRating);
						getUserProviderRatingTask.execute();
					}
				});
				feedbackDialog.setCanceledOnTouchOutside(true);

				// Keeps the keyboard closed when the dialog opens, until the comment field is
				// touched.
				feedbackDialog
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				// Full width, with height taken from the content.
				feedbackDialog.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

				feedbackDialog.show();
			}
		});
		// Same dialog as the like handler, but ApiTask receives "0" to record a dislike.
		llDisLike.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				count = "0";
				final Dialog feedbackDialog = new Dialog(context);
				feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				feedbackDialog.setContentView(R.layout.rating_dialog);
				feedbackDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				final Button btnSend = (Button) feedbackDialog
						.findViewById(R.id.btnSend);
				final RatingBar ratingBar = (RatingBar) feedbackDialog
						.findViewById(R.id.ratingBar);
				final EditText etComment = (EditText) feedbackDialog
						.findViewById(R.id.etComment);
				btnSend.setEnabled(false);
				ratingBar
						.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

							@Override
							public void onRatingChanged(RatingBar ratingBar,
									float rating, boolean fromUser) {
								if (String.valueOf(ratingBar.getRating())
										.equalsIgnoreCase("0.0")) {
									btnSend.setBackgroundResource(R.drawable.diagonal_button_grey);
									btnSend.setEnabled(false);
								} else {
									btnSend.setBackgroundResource(R.drawable.diagonal_button);
									btnSend.setEnabled(true);
								}
							}

						});

				btnSend.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String recommendRate = String.valueOf(ratingBar
								.getRating());

						String feedback = etComment.getText().toString();

						feedbackDialog.dismiss();
						// "0" here is what separates a dislike from the like request above.
						ApiTask getUserProviderRatingTask = new ApiTask(
								"getUserProviderRating",
								ClinicDetails.this.context, providerCode, "0",
								recommendRate, feedback, getUserProviderRating);
						getUserProviderRatingTask.execute();
					}
				});
				feedbackDialog.setCanceledOnTouchOutside(true);

				feedbackDialog
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				feedbackDialog.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

				feedbackDialog.show();
			}

		});
	}

	/**
	 * Refreshes the provider list after a rating and repaints this provider's counts and icons.
	 * The network work runs in doInBackground and the UI work in onPostExecute.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {
		public String data = null;

		private DownloadTask() {
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public String doInBackground(String... params) {
			try {

				// The request itself is built by callApi from the fields set in onCreate; any
				// failure leaves data null.
				data = callApi(params[0]);
				System.out.println("Download Data1::" + data);

			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}
	
		@Override
		public void onPostExecute(String result) {
			try {
				// callApi stores the last HTTP status in a preference. A 401 starts a token
				// refresh, and only the output "1" reruns this task with the new token.
				if (AppUtils.getIntPref(ClinicDetails.this,"tokenStatusCode") == 401) {
					new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {
						@Override
						public void processFinish(String output) {
							if (output.equals("1")) {
								System.out.println("Success== " + output);

								new DownloadTask().execute("");
							}
						}
					}, ClinicDetails.this).execute();
				} else {
					// An empty or non-JSON response throws here and ends in the outer catch,
					// leaving the screen unchanged.
					JSONObject jobj = new JSONObject(result);
					String status = jobj.getString("Status");
					if (status.equals("1")) {
	
						try {
							JSONArray jsonArray = jobj
									.getJSONArray("PanelProviderList");
							// Assumes the refreshed list has the same order as the list that
							// supplied position; an index past the end throws and is only logged.
							JSONObject provider = jsonArray.getJSONObject(position);
							System.out.println("jarray==" + provider);
							String likeCount = provider.getString("likeCount");
							String disappointCount = provider.getString("DisappointCount");
							String like = provider.getString("Like");
	
							tvLike.setText(likeCount);
							tvDislike.setText(disappointCount);
							if (like.equalsIgnoreCase("0")) {
								ivLike.setImageResource(R.drawable.like_empty);
								ivUnhappy
										.setImageResource(R.drawable.unhappy_filled);
							} else if (like.equalsIgnoreCase("1")) {
								ivLike.setImageResource(R.drawable.like_filled);
								ivUnhappy
										.setImageResource(R.drawable.unhappy_empty);
							} else if (like.equalsIgnoreCase("2")) {
								ivLike.setImageResource(R.drawable.like_empty);
								ivUnhappy
										.setImageResource(R.drawable.unhappy_empty);
							}
	
						} catch (Exception e) {
							Log.d("Background Task", e.toString());
						}
	
					} else {
						// The failure branch reads "message" in lower case; the rating response
						// handler reads "Message".
						String message = jobj.getString("message");
						final AlertDialog alert1 = new AlertDialog.Builder(
								ClinicDetails.this).create();
						alert1.setTitle(Html.fromHtml("<font color='#000'><b>"
								+ "Status" + "</B></font>"));
						alert1.setMessage(message);
	
						alert1.setButton(Html
								.fromHtml("<font color='#CC0000'>" + "OK"
										+ "</font>"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming the error closes the details screen.
										finish();
									}
								});
						alert1.show();
						// The alert is shown before the divider lookup, so an exception in the
						// lookup is caught by the outer catch and leaves the alert on screen.
						int titleDividerId = alert1.getContext().getResources()
								.getIdentifier("android:id/titleDivider", null,
										null);
						View titleDivider = alert1
								.findViewById(titleDividerId);
						titleDivider.setBackgroundColor(getResources().getColor(
								R.color.black));
	
					}
				}

			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}

		}

	}

	/**
	 * Rebuilds the original search request and returns the response body as text, or "" when no
	 * body can be read. It runs on DownloadTask's background thread.
	 */
	private String callApi(String url) {
		String token_type = AppUtils.getStringPref(ClinicDetails.this, "Token_type");
		String token = AppUtils.getStringPref(ClinicDetails.this, "Token");
		String Url = null;
		InputStream is = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Every request carries the card number and plan code; the other parameters depend on
		// searchMode.
		nameValuePairs.add(new BasicNameValuePair("pstCardNo", ""
				+ policyCardNumber));
		nameValuePairs.add(new BasicNameValuePair("pstplan", pstPlanCode));
		String userType = AppUtils.getStringPref(ClinicDetails.this, "memberType");
		System.out.println("userType====" + userType);
		if (searchMode.equals("1")) {
			// Member type "1" and "3" each pick their own URL, and any other value falls to the
			// third; the same pattern repeats for the location search.
			if (userType.equalsIgnoreCase("1"))
				Url = AppUtils.panelProviderForMemberUrl;
			else if (userType.equalsIgnoreCase("3"))
				Url = AppUtils.panelProviderForAgentUrl;
			else
				Url = AppUtils.panelProviderForMemberSecondaryUrl;

			nameValuePairs.add(new BasicNameValuePair("pstProviderName",
					pstName));
			nameValuePairs.add(new BasicNameValuePair("pstAddress",
					pstAddress));
			nameValuePairs.add(new BasicNameValuePair("pstCity", pstCity));
			nameValuePairs.add(new BasicNameValuePair("pstState", pstState));
			nameValuePairs.add(new BasicNameValuePair("pstPostalCode",
					pstPostalCode));
			nameValuePairs.add(new BasicNameValuePair("pstProviderType", ""
					+ pstProviderType));

		} else if (searchMode.equals("2")) {
			// Location search sends coordinates, radius and criteria; a searchMode other than "1"
			// or "2" adds no search fields and leaves Url null.
			if (userType.equalsIgnoreCase("1"))
				Url = AppUtils.nearestPanelProviderForMemberUrl;
			else if (userType.equalsIgnoreCase("3"))
				Url = AppUtils.nearestPanelProviderForAgentUrl;
			else
				Url = AppUtils.searchNearestProvider5Url;
			nameValuePairs.add(new BasicNameValuePair("pstLatitude",
					pstLatitude));
			nameValuePairs.add(new BasicNameValuePair("pstLongitude",
					pstLongitude));
			nameValuePairs.add(new BasicNameValuePair("pstKMRadius",
					pstKMRadius));

			nameValuePairs.add(new BasicNameValuePair("pstSearchCriteria",
					"" + pstSearchCriteria));

			nameValuePairs.add(new BasicNameValuePair("pstProviderType",
					pstProviderType));
		}
		System.out.println("api_url==" + Url);
		System.out.println("nameValuePairs===" + nameValuePairs);

		try {
			httpclient = new DefaultHttpClient();

			httppost = new HttpPost(Url);
			// Only the three member URLs get the Authorization header, built as token type, a
			// space, then the token; the agent URLs and searchNearestProvider5Url are sent without
			// it.
			if (Url.equalsIgnoreCase(AppUtils.nearestPanelProviderForMemberUrl)
					|| Url.equalsIgnoreCase(AppUtils.panelProviderForMemberUrl)
					|| Url.equalsIgnoreCase(AppUtils.panelProviderForMemberSecondaryUrl)) {
				String auth= token_type+" "+token;
				httppost.setHeader("Authorization", auth);
			}

			// Parameters are sent as a form-encoded POST body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse responses = httpclient.execute(httppost);

			HttpEntity entity = responses.getEntity();
			is = entity.getContent();
			// Saving the status code is what lets onPostExecute detect a 401 and refresh the
			// token.
			AppUtils.saveIntPref(ClinicDetails.this,"tokenStatusCode",
					responses.getStatusLine().getStatusCode());
			System.out.println("Header response-------"
					+ responses.getStatusLine().getStatusCode());
		} catch (Exception e) {
			System.out.println(e);

			// The toast is posted to the main looper because this method runs off the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(ClinicDetails.this,
							"Error in connectivity...\nTry again later...",
							Toast.LENGTH_LONG).show();

				}
			});

		}

		// If the request failed, is is still null, the reader throws, and the method returns "".
		try {
			// The body is decoded as ISO-8859-1 through an 8-character buffer, and every line gets
			// a trailing newline appended.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Closes the connections of the client last created by callApi; when no request has been made
	 * yet it does nothing.
	 */
	public class CancelRequest extends AsyncTask<String, Void, String> {

		@Override
		public String doInBackground(String... strings) {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}
	}

	/**
	 * Downloads one image URL and puts the decoded bitmap into the image view.
	 */
	public class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {
		public ImageLoaderTask() {
		}

		@Override
		public Bitmap doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				return myBitmap;
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure null is returned, and onPostExecute then clears the image view.
				return null;
			}
		}

		@Override
		public void onPostExecute(Bitmap bitmap) {
			ImageView image = (ImageView) findViewById(R.id.image);
			image.setImageBitmap(bitmap);
		}
	}

	/**
	 * Unregistering matters because the listener is an inner class holding this activity, which
	 * would otherwise stay referenced by the telephony service.
	 */
	@Override
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button just finishes, with no result set, unlike the custom back
		// button.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return (super.onOptionsItemSelected(item));
	}

	/**
	 * Modal error dialog with an error icon; OK only dismisses it.
	 */
	public void showMessage(String message) {
		final AlertDialog alert1 = new AlertDialog.Builder(this).create();
		alert1.setIcon(R.drawable.error);
		alert1.setTitle("Error");
		alert1.setMessage(message);
		alert1.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alert1.dismiss();
			}
		});
		alert1.show();
	}

	/**
	 * Receives the result of the like or dislike request. Status "1" marks data as updated and
	 * starts a refresh; the server's Message is shown for any status.
	 */
	public ApiTask.TaskListener getUserProviderRating = new ApiTask.TaskListener() {
		@Override
		public void onTaskFisnishGettingData(Object result) {
			// A null result shows nothing. A result that is not a JSONObject or lacks Status or
			// Message is dropped without an alert.
			if (result != null) {
				try {
					JSONObject jobj = (JSONObject) result;
					String status = jobj.getString("Status");
					String message = jobj.getString("Message");
					if (status.equals("1")) {

						dataUpdate = "1";
						DownloadTask getDownloadTask = new DownloadTask();
						getDownloadTask.execute("");

					}
					ApiTask.showAlert(ClinicDetails.this,
							"", message);

				} catch (ClassCastException e) {
				} catch (JSONException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Makes the status bar transparent and the navigation bar and window background black. It uses
	 * API 21 window calls and is called before setContentView.
	 */
	@TargetApi(21)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity,
				R.color.black);
		// This flag must be set for the status and navigation bar colors below to take effect.
		window.setFlags(
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(
				android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(
				R.color.black));
		window.setBackgroundDrawable(background);
	}

	/**
	 * Lets the user choose how to open the coordinates: the in-app GoogleMapActivity, or an
	 * external navigation app with WazeActivity as the fallback. Every button dismisses the dialog
	 * first.
	 */
	private void popupMapOpenOption() {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Material_Light_Dialog_Alert);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back does not close it; only one of its three buttons does.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.popup_map_option_dialog);

		Button btnGoogle = (Button) dialog.findViewById(R.id.btnGoogle);
		Button btnWaze = (Button) dialog.findViewById(R.id.btnWaze);
		Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnGoogle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent openActivity = new Intent(ClinicDetails.this,
						GoogleMapActivity.class);
				Bundle data = new Bundle();
				data.putString("latitude", latitude);
				data.putString("longitude", longitude);
				data.putString("name", name);
				data.putString("address", address);
				openActivity.putExtras(data);
				startActivity(openActivity);
			}
		});

		btnWaze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With the app installed, a deep link asks it to navigate to the coordinates;
				// without it, the same four values go to WazeActivity.
				if (isAppInstalled()) {
					String url = "https://waze.com/ul?ll=" + latitude + ",";
					url += longitude + "&navigate=yes&pin=1";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					Intent openActivity = new Intent(ClinicDetails.this,
							WazeActivity.class);
					Bundle data = new Bundle();
					data.putString("latitude", latitude);
					data.putString("longitude", longitude);
					data.putString("name", name);
					data.putString("address", address);
					openActivity.putExtras(data);
					startActivity(openActivity);
				}
			}
		});
		dialog.show();
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, so reaching the
	 * next line means it is installed.
	 */
	public boolean isAppInstalled() {
		boolean installed = false;
		try {
			getApplicationContext()
					.getPackageManager()
					.getApplicationInfo("com.waze",
							0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	/**
	 * Offers to open this app's details page in system settings, where the call permission can be
	 * granted; Cancel just closes the dialog.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Permission Denied");
		alertDialogBuilder
				.setMessage("Please allow Wellbeing Plus to access your phone call_new. Do you want to go to settings_new menu?");
		alertDialogBuilder.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialogBuilder.show();
	}

	/**
	 * Registered for call-state changes from onCreate to onDestroy. phoneCalling is true from
	 * OFFHOOK until the next IDLE.
	 */
	public class PhoneCallListener extends PhoneStateListener {
		/**
		 * Set on OFFHOOK and cleared on the following IDLE, so an IDLE without a call before it
		 * changes nothing.
		 */
		public boolean phoneCalling = false;

		public String TAG = "LOGGING PHONE CALL";

		private PhoneCallListener() {
		}

		/**
		 * Each call state is handled by its own check; RINGING is only logged.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (TelephonyManager.CALL_STATE_RINGING == state) {
				Log.i(TAG, "RINGING, number: " + incomingNumber);
			}

			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				Log.i(TAG, "OFFHOOK");

				phoneCalling = true;

				// bring this screen back once the call is active
				Intent intent = getIntent();
				// The flag is added to the activity's own launch intent before that intent is
				// started again while the call is active.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

			if (TelephonyManager.CALL_STATE_IDLE == state) {
				Log.i(TAG, "IDLE");

				// Only an IDLE that ends a call seen by this listener resets the flag.
				if (phoneCalling) {

					Log.i(TAG, "restart app");

					phoneCalling = false;

				}
			}
		}
	}

}
