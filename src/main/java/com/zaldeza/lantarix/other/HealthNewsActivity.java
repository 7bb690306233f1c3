/*
 * Loads a list of health news items and shows them in a ListView. onCreate starts DownloadTask on
 * AppUtils.webTemplateUrl, whose background step posts a form with a fixed template category and
 * the stored user id and password through downloadUrl. Its UI step parses the JSON reply into
 * list, binds it with a SimpleAdapter, and opens ClinicMoreView with a tapped row's title and
 * weburl. ImageLoaderTask saves a row's image to the cache directory and writes the file path back
 * into that row's map so the adapter redraws it. pDialog is created in DownloadTask.onPreExecute
 * and dismissed in its onPostExecute.
 */
package com.zaldeza.lantarix.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.util.JSONParser;

import app.lantarix.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HealthNewsActivity extends Activity {

	public String url = "";
	public ListView mListView;
	public TextView emptyTv;
	/**
	 * Rows parsed from the reply's data array; the adapter and the click handler share it, and the
	 * handler indexes it by list position.
	 */
	public List<HashMap<String, Object>> list;

	public ProgressDialog pDialog;

	public JSONParser jsonParser_ = new JSONParser();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_listview);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Health News");
		
		getActionBar().setIcon(R.drawable.lantarix_logo_top);

		Drawable background = getResources().getDrawable(
				R.drawable.headerbanner_normal);
		getActionBar().setBackgroundDrawable(background);

		url = AppUtils.webTemplateUrl;

		emptyTv = (TextView)findViewById(R.id.list_empty);
		mListView = (ListView) findViewById(R.id.lv_juices);

		new DownloadTask().execute(url);

	}
	/**
	 * Posts the form-encoded credentials to strUrl and returns the whole response body. On any
	 * error the exception is logged and an empty string is returned, so the only IOException a
	 * caller can see comes from closing the stream.
	 */
	private String downloadUrl(String strUrl) throws IOException {

		String data = "";

		InputStream iStream = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(strUrl);
			System.out.println("HealthnewURL==" + strUrl);

			conn = (HttpURLConnection) url.openConnection();
			// setDoOutput(true) allows a request body; getOutputStream below already opens the
			// connection, so the later connect call adds nothing.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// adding data in list which is to be posted
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Credentials come from the app's private preferences; a missing value is sent as an
			// empty string.
			SharedPreferences mPref = getSharedPreferences(
					"com.zaldeza.lantarix", Context.MODE_PRIVATE);

			String usrid = mPref.getString("com.zaldeza.lantarix.userid", "");
			String usrPwd = mPref.getString("com.zaldeza.lantarix.passwd", "");

			pairs.add(new BasicNameValuePair("pstTemplateCatg", "1003"));
			pairs.add(new BasicNameValuePair("pstUserID", usrid));
			pairs.add(new BasicNameValuePair("pstPassword", usrPwd));

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(getQuery(pairs));

			writer.flush();
			writer.close();
			os.close();

			conn.connect();
			// for posting data end

			// reading data
			iStream = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));
			StringBuffer sb = new StringBuffer();

			String line = "";
			// readLine drops line terminators, so a multi-line reply is joined into one string.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			if (iStream != null) {
				iStream.close();
			}
		}

		return data;

	}
	/**
	 * Builds a form-urlencoded body: each name and value is URL-encoded in UTF-8 and the pairs are
	 * joined by &. For example, pairs (a, b c) and (d, e&f) give a=b+c&d=e%26f, and an empty list
	 * gives an empty string.
	 */
	private String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first) {
				first = false;
			} else {
				result.append("&");
			}

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * Stays null unless a reply with non-zero status was parsed; the image-loading loop checks for
	 * this.
	 */
	public SimpleAdapter adapter = null;

	public class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the downloaded body; it stays null only if downloadUrl throws.
		 */
		public String data = null;

		private DownloadTask() {
		}

		@Override
		public String doInBackground(String... url) {
			try {

				// Only the first URL passed to execute is fetched.
				data = downloadUrl(url[0]);
				System.out.println(data);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		public void onPostExecute(String result) {

			try {

				// An empty or non-JSON body throws here; the catch shows the err_msg text in
				// emptyTv instead.
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				// A non-zero status means data holds the rows; status 0 carries a message that is
				// shown in place of the list.
				if (status != 0) {
					JSONArray jsonArry = jsonObject.getJSONArray("data");
					list = jsonParser_.parseArray(jsonArry);
					// from and to pair up by index: title goes to tv_title, desc to sub_title and
					// image to iv_image. SimpleAdapter binds a String to an ImageView as a
					// resource id or a URI, so a file path later set by ImageLoaderTask can
					// display.
					String[] from = { "title", "desc", "image" };
					int[] to = { R.id.tv_title, R.id.sub_title, R.id.iv_image };

					// Instantiating an adapter to store each items
					// R.layout.lv_layout defines the layout of each item
					adapter = new SimpleAdapter(HealthNewsActivity.this, list,
							R.layout.lv_layout, from, to);

					pDialog.dismiss();

				} else {
					System.out.println("enters here....");
					pDialog.dismiss();
					String msg = jsonObject.getString("message");
					emptyTv.setText(msg);
					mListView.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				Log.d("Background Task", e.toString());
				emptyTv.setText(getResources().getString(R.string.err_msg));
			}
			
			// Dismissed here as well, so the dialog also closes when parsing threw.
			pDialog.dismiss();
			mListView.setAdapter(adapter);

			// Capture ListView item click
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// position indexes list directly, because it is the same List the adapter was
					// built from.
					HashMap<String, Object> map = list.get(position);

					Intent objIntent = new Intent(HealthNewsActivity.this,
							ClinicMoreView.class);
					Bundle args = new Bundle();
					String title = (String) map.get("title");
					String weburl = (String) map.get("weburl");

					args.putString("pagename", "Detail page");
					args.putString("title", title);
					args.putString("weburl", weburl);

					objIntent.putExtras(args);
					startActivity(objIntent);
				}

			});

			// Executes image download task for every item in adapter
			if (adapter != null) {
				// Only rows with a flag_path get an image task; the row's own map gets its
				// position so the result can be written back to that row.
				for (int i = 0; i < adapter.getCount(); i++) {
					HashMap<String, Object> hashItem = (HashMap<String, Object>) adapter
							.getItem(i);
					String flag_path = (String) hashItem.get("flag_path");
					if (flag_path != null) {
						AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> imageLoaderTask = new ImageLoaderTask();

						HashMap<String, Object> taskParams = new HashMap<String, Object>();

						hashItem.put("flag_path", flag_path);
						hashItem.put("position", i);

						// Executing ImageLoaderTask to download images from
						// flag_path and set it to
						// SimpleAdapter's ListView
						imageLoaderTask.execute(hashItem);
					}
				}
			}
		}

		/**
		 * Method gets executed before performing actual task in background
		 */
		@Override
		public void onPreExecute() {
			super.onPreExecute();

			// Display progress dialog
			pDialog = new ProgressDialog(HealthNewsActivity.this);
			pDialog.setMessage("Processing..., Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	/**
	 * Async task class to retrieve images from server
	 * */
	public class ImageLoaderTask
			extends
			AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> {

		private ImageLoaderTask() {
		}

		@Override
		public HashMap<String, Object> doInBackground(
				HashMap<String, Object>... params) {

			// The position names the cache file, for example position 3 writes wpta_3.png, so each
			// row gets its own file and a reload overwrites it.
			String imgPath = (String) params[0].get("flag_path");
			int position = (Integer) params[0].get("position");

			try {

				URL url = new URL(imgPath);

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.connect();
				InputStream iStream = connection.getInputStream();
				File cacheDirectory = getCacheDir();
				File tmpFile = new File(cacheDirectory.getPath() + "/wpta_"
						+ position + ".png");
				FileOutputStream fOutStream = new FileOutputStream(tmpFile);

				// If the stream cannot be decoded, bitmap is null and compress throws; the catch
				// then returns null and the row keeps its old image.
				Bitmap bitmap = BitmapFactory.decodeStream(iStream);

				// The image is re-encoded as PNG, which is lossless, so the quality value 100 has
				// no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);

				fOutStream.flush();
				fOutStream.close();

				HashMap<String, Object> imageobj = new HashMap<String, Object>();
				imageobj.put("image", tmpFile.getPath());
				imageobj.put("position", position);

				return imageobj;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		/** Invoked by the Android system on "doInBackground" is executed **/
		@Override
		public void onPostExecute(HashMap<String, Object> fileobjs) {
			// The download failed
			if (fileobjs == null) {
				return;
			}
			String filePath = (String) fileobjs.get("image");
			int position = (Integer) fileobjs.get("position");

			// The row map held by the adapter is updated in place, so notifyDataSetChanged redraws
			// that row with the new file path.
			SimpleAdapter adapter = (SimpleAdapter) mListView.getAdapter();
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashItem = (HashMap<String, Object>) adapter
					.getItem(position);

			hashItem.put("image", filePath);

			// Notify SimpleAdapter that underlying data is changed
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button, enabled in onCreate, closes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	

}
