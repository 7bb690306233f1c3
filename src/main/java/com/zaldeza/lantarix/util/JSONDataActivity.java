/*
 * Shows a list of entries fetched from a server as JSON and opens a detail screen for the tapped
 * row. onCreate picks the request URL from the "type" extra, and DownloadTask fetches the text,
 * POSTing stored credentials for types "1" to "9". For those types it first checks a "status"
 * field, then hands the text to ListViewLoaderTask, which parses it through the shared JSONParser
 * into the list and originalList fields and builds a SimpleAdapter. After that adapter is set on
 * the ListView, an ImageLoaderTask runs for each row that has a "flag_path"; it downloads the
 * image to the cache directory and writes the file path back into that row. For other types, a
 * nearest/all toggle refetches with the device location, and a keyword search filters originalList
 * in memory without a network call.
 */
package com.zaldeza.lantarix.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldeza.lantarix.BaseActivity;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.other.ClinicDetails;
import com.zaldeza.lantarix.other.ClinicMoreView;

import app.lantarix.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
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
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataActivity extends BaseActivity {
	public GPSTracker gps;
	/**
	 * Selects the URL, the request method, the parser call, the row bindings and the detail
	 * screen. It is always compared with equalsIgnoreCase, and it stays "" when the activity
	 * starts without extras.
	 */
	public String type = "";	
	public String userid = "";	
	public String strUrl = "";
	/**
	 * Set only in the provider-search branch of onCreate. The nearest/all requests append their
	 * query parameters to it, so for types "1" to "9" it stays "".
	 */
	public String rawUrl = "";
	public String name = "";
	/**
	 * Lowercased search text. The nearest toggle resets it to "", and every ListViewLoaderTask run
	 * receives it as its second argument.
	 */
	public String keyword = "";
	public String code = "";
	public double latitude;
	public double longitude;
	/**
	 * originalList holds the unfiltered rows from the latest parse, and the search filters it.
	 * list holds the rows currently shown, and item taps index into it; after a non-empty search
	 * it points to tempList.
	 */
	public List<HashMap<String, Object>> originalList = new ArrayList<HashMap<String, Object>>();
	public List<HashMap<String, Object>> tempList;
	public List<HashMap<String, Object>> list;
	/**
	 * Shown in DownloadTask.onPreExecute and dismissed on each exit path of the download and parse
	 * chain.
	 */
	public ProgressDialog pDialog;
	public JSONDataActivity activity = null;
	/**
	 * Shared by every request, so the nearest_ flag set by the toggle button is still in effect
	 * when the following parse runs.
	 */
	public JSONParser jsonParser_ = new JSONParser();
	public SimpleAdapter adapter = null;
	public ListView mListView;	
	public String specialistdesc = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.json_activity_main);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.lantarix_logo_top);	
		final Drawable headerBackground = getResources().getDrawable(R.drawable.headerbanner_normal);	
		getSupportActionBar().setBackgroundDrawable(headerBackground);
		
		RelativeLayout bottombar = (RelativeLayout) findViewById(R.id.mainid1);
		final Drawable bottomBackground = getResources().getDrawable(R.drawable.home);
		bottombar.setBackgroundDrawable(bottomBackground);

		activity = this;
		// Extras are read once. "specialistdesc" is only read when type is "specialist_list".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {	
		    type = extras.getString("type");  
		    code = extras.getString("code");  
		    userid = extras.getString("userid");  
		    name = extras.getString("name");  
		    getSupportActionBar().setTitle(name);	
		    if(type.equalsIgnoreCase("specialist_list"))
		    	specialistdesc = extras.getString("specialistdesc");
	
		}
		
		final TextView nearestBtn = (TextView) findViewById(R.id.nearest);	
		final TextView searchBtn = (TextView) findViewById(R.id.search_btn);
		EditText search_field = (EditText) findViewById(R.id.keyword_field);
		
		// Type "1" uses webTemplatePhpUrl, and types "2" to "9" use webTemplateUrl; both hide the
		// search and nearest controls. Any other type builds a provider search URL, for example
		// code "7" gives searchProviderUrl + "?pstProviderType=7", and keeps it in rawUrl for the
		// nearest/all toggle.
		if (type.equalsIgnoreCase("1")) {
			nearestBtn.setVisibility(View.GONE);	
			searchBtn.setVisibility(View.GONE);
			search_field.setVisibility(View.GONE);
			strUrl =AppUtils.webTemplatePhpUrl ;
			
		}else if (type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")||type.equalsIgnoreCase("4")||type.equalsIgnoreCase("5")||type.equalsIgnoreCase("6")||type.equalsIgnoreCase("7")||type.equalsIgnoreCase("8")||type.equalsIgnoreCase("9")) {			
			nearestBtn.setVisibility(View.GONE);	
			searchBtn.setVisibility(View.GONE);
			search_field.setVisibility(View.GONE);
			strUrl = AppUtils.webTemplateUrl;
		} else {
			rawUrl = AppUtils.searchProviderUrl + "?pstProviderType=" + code;
			strUrl = rawUrl;
		}
		// execute runs onPreExecute at once, so the progress dialog shows right away.
		// onPostExecute runs later on the UI thread, after onCreate returns, so mListView is
		// assigned by then.
		new DownloadTask().execute(strUrl);
		mListView = (ListView) findViewById(R.id.lv_juices); 

		nearestBtn.setOnClickListener(new View.OnClickListener() {		 
		   @Override
			public void onClick(View view) {
				// Clears the search text so the refetch passes an empty keyword to the parser and
				// the field matches it.
				keyword = "";
			    ((EditText) findViewById(R.id.keyword_field)).setText(keyword);
				// The button label doubles as the toggle state. "Get Nearest" requests nearest=1
				// and flips the label to "View All"; any other label requests nearest=0 and flips
				// it back.
				if (nearestBtn.getText().toString().equalsIgnoreCase("Get Nearest")) {
				    gps = new GPSTracker(JSONDataActivity.this);
				    
				    // check if GPS enabled     
				    if(gps.canGetLocation()){
				         
				        latitude = gps.getLatitude();
				        longitude = gps.getLongitude();
				        
				        // For example, latitude 1.5 and longitude 103.8 give rawUrl +
				        // "&latitude=1.5&longitude=103.8&nearest=1".
				        String nearestUrl = rawUrl + "&latitude=" + latitude +"&longitude=" + longitude+"&nearest=1";
						jsonParser_.nearest_ = true;
				    	nearestBtn.setText("View All");
				    	
				    	new DownloadTask().execute(nearestUrl);
				    }else {
				        // can't get location
				        // GPS or Network is not enabled
				        // Ask user to enable GPS/network in settings
				        gps.showSettingsAlert();
				    }
				} else {
					// Without a fix this branch shows the settings alert but still refetches. It
					// then uses the coordinates from the last successful fix, or 0.0 if there was
					// none.
					gps = new GPSTracker(JSONDataActivity.this);
					if(gps.canGetLocation()){
					       latitude = gps.getLatitude();
					       longitude = gps.getLongitude();
				    } else {
				        // can't get location
				        // GPS or Network is not enabled
				        // Ask user to enable GPS/network in settings
				        gps.showSettingsAlert();
				    }
					String allUrl = rawUrl + "&latitude=" + latitude +"&longitude=" + longitude+"&nearest=0";	
					jsonParser_.nearest_ = false;
				    nearestBtn.setText("Get Nearest");
					new DownloadTask().execute(allUrl);
				}
				 
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {		 
			   @Override
				public void onClick(View view) {
				    EditText search_field = (EditText) findViewById(R.id.keyword_field);
					// Lowercased so the match below is case-insensitive against lowercased name
					// and desc.
					keyword =  search_field.getText().toString().toLowerCase();
					if(keyword.length() > 0)
					{
						tempList = new ArrayList<HashMap<String, Object>>();
						// Linear scan of originalList, where each row is read as a String "name"
						// and "desc". For example, keyword "dent" keeps a row named "Dental Care".
						for (int i = 0; i < originalList.size(); i++) {
							HashMap<String, Object> item = originalList.get(i);
							String name_ =  (String) item.get("name");
							String desc_ =  (String) item.get("desc");
							
							if(name_.toLowerCase().contains(keyword) || desc_.toLowerCase().contains(keyword) ) {
								tempList.add(originalList.get(i));
							}
						}
						
						// list is repointed so item taps index into the filtered rows; otherwise a
						// tap on position 0 would open the first unfiltered row.
						list = tempList;
						System.out.println("tempList====" + tempList);
						mListView.invalidate();

						String[] from = {"name", "desc", "image", "distance"};
						int[] to = {R.id.tv_title, R.id.sub_title, R.id.iv_image, R.id.distance};
							
						// A fresh adapter is built with the same four keys the clinic types use,
						// so the distance column stays bound.
						adapter = new SimpleAdapter(getBaseContext(), tempList, R.layout.lv_layout, from, to);		
						
						mListView.setAdapter(adapter);
					    adapter.notifyDataSetChanged();
					} else {
						// An empty keyword restores the full parsed list.
						list = originalList;
						
						mListView.invalidate();

						String[] from = {"name", "desc", "image", "distance"};
						int[] to = {R.id.tv_title, R.id.sub_title, R.id.iv_image, R.id.distance};
							
						adapter = new SimpleAdapter(getBaseContext(), list, R.layout.lv_layout, from, to);		
						
						mListView.setAdapter(adapter);
					    adapter.notifyDataSetChanged();
					}
							    
				}
		});
		
	}

	//Download and load images operation of listview 
	public class ImageLoaderTask extends AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> {

		private ImageLoaderTask() {}

		/** doInBackground gets an array of hash maps, containing a flag_path **/
		@Override
		public HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {

			// Get the image URL and list position from the first item in the
			// array
			String pathToImage = (String) params[0].get("flag_path");
			// The position was stored by ListViewLoaderTask.onPostExecute. It identifies the row
			// to update and also names the cache file.
			int currPosition = (Integer) params[0].get("position");

			HashMap<String, Object> retData = new HashMap<String, Object>();

			try {
				// Fetch the image using the HTTP stack
				URL url = new URL(pathToImage);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();

				// Write the image to a temporary local file
				File wallpaperDirectory = getBaseContext().getCacheDir();
				// One file per row position, so row 3 writes wpta_3.png, and a later load for the
				// same position overwrites it.
				File outputFile = new File(wallpaperDirectory.getPath() + "/wpta_" + currPosition + ".png");
				FileOutputStream fos = new FileOutputStream(outputFile);
				// The downloaded bytes are decoded, then re-encoded as PNG at quality 100. If the
				// bytes are not an image, decodeStream gives null, the compress call throws, and
				// the catch returns null.
				Bitmap b = BitmapFactory.decodeStream(is);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();

				// Add additional data to return to onPostExecute
				retData.put("image", outputFile.getPath());
				retData.put("position", currPosition);

			} catch (Exception e) {
				e.printStackTrace();
				// A null result tells onPostExecute to leave the row unchanged.
				return null;
			}
			return retData;
		}

		/**
		 * onPostExecute gets called at the end of the asyncTask, update the UI
		 * and set the image on the appropriate list position
		 **/
		@Override
		public void onPostExecute(HashMap<String, Object> retData) {

			if (retData != null) {

				// SimpleAdapter.getItem returns the same HashMap the adapter binds. Putting
				// "image" into it changes what the row shows once notifyDataSetChanged redraws.
				String pathToImage = (String) retData.get("image");
				int currPosition = (Integer) retData.get("position");

				// Get the adapter currently set on the list
				SimpleAdapter adapter = (SimpleAdapter) mListView.getAdapter();
				// get the item that the listview has stored in it's list that
				// needs to be updated with the image
				HashMap<String, Object> dataItem = (HashMap<String, Object>) adapter.getItem(currPosition);

				// update that item with the temp file image path
				dataItem.put("image", pathToImage);
				// notify the adapter that the object/dataset has changed
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Parses the response off the UI thread. strJson[0] is the response text and strJson[1] is the
	 * keyword.
	 */
	public class ListViewLoaderTask extends AsyncTask<String, Void, SimpleAdapter> {
		public JSONObject jObject;

		private ListViewLoaderTask() {}

		// Doing the parsing of the JSON in the background
		@Override
		public SimpleAdapter doInBackground(String... strJson) {
			// For types "1" to "9" the response is an object whose "data" array goes to
			// parseArray. Its rows are bound by "title", "desc" and "image".
			if (type.equalsIgnoreCase("1") ||type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")||type.equalsIgnoreCase("4")||type.equalsIgnoreCase("5")||type.equalsIgnoreCase("6")||type.equalsIgnoreCase("7")||type.equalsIgnoreCase("8")||type.equalsIgnoreCase("9")) {
				try {
					// Nulled first so that a parse failure leaves list null, which onPostExecute
					// treats as failure.
					list = null;
					jObject = new JSONObject(strJson[0]);
					JSONArray dataArray = jObject.getJSONArray("data");
					list = jsonParser_.parseArray(dataArray);
					// originalList becomes the same list object, not a copy.
					originalList = list;
				} catch (Exception e) {
					Log.d("JSON Exception1", e.toString());
				}	
		
				String[] from = {"title", "desc", "image"};
				int[] to = {R.id.tv_title, R.id.sub_title, R.id.iv_image};
					
				adapter = new SimpleAdapter(getBaseContext(), list, R.layout.lv_layout, from, to);	
				
			} else {		
				try {
					list = null;
					jObject = new JSONObject(strJson[0]);
					// For other types the whole object goes to parse, along with the type and the
					// keyword.
					list = jsonParser_.parse(jObject, type, strJson[1]);
					originalList = list;
				} catch (Exception e) {
					Log.d("JSON Exception1", e.toString());
				}
				
				// Only these four types get a new adapter. Any other type returns whatever adapter
				// the field already holds, which is null on the first run.
				if (type.equalsIgnoreCase("gpclinics") || type.equalsIgnoreCase("dentalclinics")||type.equalsIgnoreCase("specialist_list")||type.equalsIgnoreCase("hospitals")) {
					String[] from = {"name", "desc", "image", "distance"};
					int[] to = {R.id.tv_title, R.id.sub_title, R.id.iv_image, R.id.distance};
						
					adapter = new SimpleAdapter(getBaseContext(), list, R.layout.lv_layout, from, to);	
				}
			}
			return adapter;
		}

		@Override
		public void onPostExecute(SimpleAdapter adapter) {	
			// Dismissed before the null check so the dialog closes on both outcomes.
			pDialog.dismiss();
			if (list == null) {
				Toast.makeText(JSONDataActivity.this,	"Please try again later",	Toast.LENGTH_LONG).show();
				return;
			}
			// Setting adapter for the listview
			mListView.setAdapter(adapter);
			
			// The listener reads list at tap time, so after a search the positions resolve against
			// the filtered rows.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			    	HashMap<String, Object> map = list.get(position);
					// Types "1" to "9" open ClinicMoreView with the row's "weburl", and the screen
					// name is passed as "pagename".
					if (type.equalsIgnoreCase("1") ||type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")||type.equalsIgnoreCase("4")||type.equalsIgnoreCase("5")||type.equalsIgnoreCase("6")||type.equalsIgnoreCase("7")||type.equalsIgnoreCase("8")||type.equalsIgnoreCase("9")) {
			    		String title =  (String) map.get("title");
			    		String desc =  (String) map.get("weburl");
			    				    		
						Bundle bundle = new Bundle();
						Intent intent = new Intent(JSONDataActivity.this, ClinicMoreView.class);
						bundle.putString("pagename", name);
						bundle.putString("title", title);
						bundle.putString("weburl", desc);					
						intent.putExtras(bundle);			
						startActivity(intent);
					} else {    				
		    			String id = (String) map.get("id");	    			
	    				String cName = (String) map.get("name");	    			
		    			String address = (String) map.get("address");	    			
		    			String email = (String) map.get("email");	    			
	    				String phone = (String) map.get("phone");	    			
		    			String website = (String) map.get("weburl");
		    			String imageurl = (String) map.get("flag_path");	    			
		    			String latitude = (String) map.get("latitude");	    			
		    			String longitude = (String) map.get("longitude");	 
	
		    			// The four clinic types open ClinicDetails; a tap under any other type
		    			// does nothing. "phone" is passed as "phone1" and "flag_path" as "image".
		    			if (type.equalsIgnoreCase("gpclinics") || type.equalsIgnoreCase("dentalclinics")||type.equalsIgnoreCase("specialist_list")||type.equalsIgnoreCase("hospitals")) {
		    				Intent intent = new Intent(JSONDataActivity.this, ClinicDetails.class);
							Bundle bundle = new Bundle();
							bundle.putString("provider", name);
							bundle.putString("id", id);
							bundle.putString("name", cName);
							bundle.putString("address", address);
							bundle.putString("email", email);
							bundle.putString("phone1", phone);
							bundle.putString("weburl", website);
							bundle.putString("image", imageurl);
							bundle.putString("latitude", latitude);
							bundle.putString("longitude", longitude);
							
							intent.putExtras(bundle);
							
							startActivity(intent);
		    			} 
					}
			    }          
			});

			// Loading images operation of listview 
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row with a non-null "flag_path" gets its own ImageLoaderTask. Its index i
				// is stored in the map so the task can find the row again.
				HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(i);
				String imgUrl = (String) item.get("flag_path");
				if (imgUrl != null) {
					AsyncTask<HashMap<String, Object>, Void, HashMap<String, Object>> imgLoader = new ImageLoaderTask();
					item.put("flag_path", imgUrl);
					item.put("position", i);
					imgLoader.execute(item);

				}
			}
		}
	}

	/**
	 * Fetches the response text for one URL. It returns null when the download throws.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, String> {
		public String data = null;

		private DownloadTask() {}

		//Background operation to get JSON Data
		@Override
		public String doInBackground(String... url) {
			try {
				// The exception is only logged. data stays null, so onPostExecute shows the retry
				// toast.
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}
		
		//Launch the ListViewLoaderTask after getting JSON Data
		@Override
		public void onPostExecute(String result) {
			if(result != null) {
				System.out.println("result==" + result);

				// For types "1" to "9" the response must carry an integer "status". A status of 0
				// shows the server's "message" in an alert; any other value goes on to parsing. If
				// "status" is missing or the text is not JSON, the catch dismisses the dialog and
				// shows a toast.
				if (type.equalsIgnoreCase("1") ||type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")||type.equalsIgnoreCase("4")||type.equalsIgnoreCase("5")||type.equalsIgnoreCase("6")||type.equalsIgnoreCase("7")||type.equalsIgnoreCase("8")||type.equalsIgnoreCase("9")) {
					try {

						JSONObject m_jObj = new JSONObject(result);						
						int statusVal = m_jObj.getInt("status");
						if (statusVal == 0) {
							pDialog.dismiss();
							String stMessage = m_jObj.getString("message");
							AlertDialog alert = new AlertDialog.Builder(JSONDataActivity.this).create();
							alert.setIcon(R.drawable.alert);
							 alert.setTitle("Alert");
							 alert.setMessage(stMessage); 
							 alert.setButton("OK", new DialogInterface.OnClickListener() {
							  @Override
							  public void onClick(DialogInterface dialog, int which) {
								  return;
							  } }); 
							 alert.show();
			
						} else {
							new ListViewLoaderTask().execute(result, keyword);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pDialog.dismiss();
						Toast.makeText(JSONDataActivity.this,	"Please try again later",	Toast.LENGTH_LONG).show();
					}							
					
				} else {
					// Other types skip the status check and go straight to parsing.
					new ListViewLoaderTask().execute(result, keyword);
				}
				
			} else {
				 pDialog.dismiss();
				Toast.makeText(JSONDataActivity.this,	"Please try again later",	Toast.LENGTH_LONG).show(); 

			}
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// A new non-cancelable dialog is created for each download, built on activity, which
			// onCreate sets before the first execute.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Processing..., Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		/* Downloading data in non-ui thread */
		private String downloadUrl(String strUrl) throws Exception {
			String data = "";
			InputStream iStream = null;
			HttpURLConnection urlConnection = null;
			try {	
				URL url = new URL(strUrl);
				System.out.println("strUrl" + strUrl);
				System.out.println("code" + code);


				// Creating an http connection to communicate with url
				urlConnection = (HttpURLConnection) url.openConnection();	
				
				// Types "1" to "9" POST a form body with pstTemplateCatg=code plus the user id and
				// password saved in shared preferences, each "" if not saved. Other types use the
				// default GET. The body is written before connect(), which is ignored once
				// getOutputStream has connected.
				if (type.equalsIgnoreCase("1") ||type.equalsIgnoreCase("2") || type.equalsIgnoreCase("3")||type.equalsIgnoreCase("4")||type.equalsIgnoreCase("5")||type.equalsIgnoreCase("6")||type.equalsIgnoreCase("7")||type.equalsIgnoreCase("8")||type.equalsIgnoreCase("9")) {
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
									
					SharedPreferences userDetails = getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE); 
					String pstUserID = userDetails.getString("com.zaldeza.lantarix.userid", "");
					String pstPassword = userDetails.getString("com.zaldeza.lantarix.passwd", "");
														
					params.add(new BasicNameValuePair("pstTemplateCatg", code));
					params.add(new BasicNameValuePair("pstUserID", pstUserID));
					params.add(new BasicNameValuePair("pstPassword", pstPassword));	
	
					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
	
					// getQuery form-encodes the three pairs in the order they were added.
					writer.write(getQuery(params));
					writer.flush();
					writer.close();
					os.close();
				}
				// Connecting to url
				urlConnection.connect();
				// Reading data from url
				iStream = urlConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
				StringBuffer sb = new StringBuffer();
				String line = "";
				
				// readLine drops line terminators, so the lines are joined with no separator. JSON
				// parsing is not affected.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				data = sb.toString();
				br.close();

			} catch (Exception e) {
				Log.d("Exception url", e.toString());
				throw e;
			} finally {
				iStream.close();
			}
			return data;
		}
	}
	
	/**
	 * Joins the pairs as name=value separated by "&", with both sides URL-encoded as UTF-8. For
	 * example, ("a","x y") and ("b","1") give "a=x+y&b=1", and an empty list gives "".
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
	{
	    StringBuilder result = new StringBuilder();
	    boolean first = true;

	    for (NameValuePair pair : params)
	    {
	        if (first)
	            first = false;
	        else
	            result.append("&");

	        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
	        result.append("=");
	        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
	    }

	    return result.toString();
	}
	
	/**
	 * Logs the intent's "message" extra and changes no state.
	 */
	public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {		
	    // Extract data included in the Intent
	    String message = intent.getStringExtra("message");
	    System.out.println("yes.....");
	    Log.d("receiver", "Got local notification message: " + message);
	}
	};
	
	/**
	 * Only prints to standard output.
	 */
	@Override
	public void displayAlert() {
		 System.out.println("yes.....");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The action bar home button closes this screen.
	    if (item.getItemId()==android.R.id.home) {
	        finish();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	}
}
