/*
 * Loads a list of panel providers from a web service and shows it, then lets the user open a
 * provider's details or rate it. The search inputs arrive as Intent extras; searchMode "1" means a
 * search by name, address, city, state and postcode, and the other modes mean a search by latitude
 * and longitude. onCreate stores the extras in fields and starts DownloadTask. DownloadTask's
 * background step calls callApi, which POSTs those fields with the stored token and saves the HTTP
 * status in a preference; onPostExecute reads that status back to refresh the token or to build
 * ProviderListViewAdapter from the JSON. The httpclient and httppost fields are shared between
 * callApi and the Cancel button so that CancelRequest can shut down the request in progress. A new
 * DownloadTask reloads the list after a rating succeeds or after ClinicDetails returns RESULT_OK.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.lantarix.text.StringBuilderUtils;
import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;

import com.zaldeza.lantarix.GetToken;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.SyncTokenRefresh;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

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
 * Activity whose fields carry the search inputs and the current HTTP objects between onCreate, the
 * background download, the cancel path and the list adapter.
 */
public class SearchProviderList extends AppCompatActivity {
    public ProgressDialog pDialog;
    public ListView mListView;
    /**
     * callApi replaces both objects on each request; the progress dialog's Cancel button and
     * CancelRequest read them to stop the request.
     */
    public HttpPost httppost;
    public HttpClient httpclient;
    public ProviderListViewAdapter adapter;
    public GetToken getToken;


    /**
     * onCreate reads no extra for pstKMRadius or pstSearchCriteria, so unless they are assigned
     * elsewhere the nearest search sends a radius of "5" and empty criteria.
     */
    public String pstProviderType, pstName, pstAddress, pstCity, pstState, pstPostalCode, pstLatitude, pstLongitude,
            pstPlanCode, policyCardNumber, pstKMRadius = "5", pstSearchCriteria = "", searchMode, actionbartitle;

    /**
     * Runs on DownloadTask's background thread. It builds the form fields for the current
     * searchMode, POSTs them to that mode's URL and stores the response status in the
     * "tokenStatusCode" preference. It returns the response body, or "" when the request or the
     * read fails.
     */
    private String callApi(String params) {

        String token_type, Access_token;
        // Both values come from preferences written elsewhere; they are joined with one space to
        // form the Authorization header value below.
        token_type = AppUtils.getStringPref(SearchProviderList.this, "Token_type");
        Access_token = AppUtils.getStringPref(SearchProviderList.this, "Token");

        InputStream is = null;
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // The card number and plan code are sent in every mode; the mode-specific fields follow.
        nameValuePairs.add(new BasicNameValuePair("pstCardNo", StringBuilderUtils.newBuilder("")
                .append(policyCardNumber)
                .toString()));

        nameValuePairs.add(new BasicNameValuePair("pstplan", pstPlanCode));

        StringBuilderUtils.logValue("userType====", AppUtils.getStringPref(this, "memberType"), System.out);

        String api_url = null;
        // Mode "1" sends the typed search fields to the provider-search URL. Mode "2" sends
        // coordinates, radius and criteria to the nearest-provider URL.
        if (searchMode.equals("1")) {
            api_url = AppUtils.panelProviderForMemberUrl;

            nameValuePairs.add(new BasicNameValuePair("pstProviderName", pstName));
            nameValuePairs.add(new BasicNameValuePair("pstAddress", pstAddress));
            nameValuePairs.add(new BasicNameValuePair("pstCity", pstCity));
            nameValuePairs.add(new BasicNameValuePair("pstState", pstState));
            nameValuePairs.add(new BasicNameValuePair("pstPostalCode", pstPostalCode));
            nameValuePairs.add(new BasicNameValuePair("pstProviderType", StringBuilderUtils.newBuilder("")
                    .append(pstProviderType)
                    .toString()));
        } else if (searchMode.equals("2")) {
            api_url = AppUtils.nearestPanelProviderForMemberUrl;
            nameValuePairs.add(new BasicNameValuePair("pstLatitude", pstLatitude));
            nameValuePairs.add(new BasicNameValuePair("pstLongitude", pstLongitude));
            nameValuePairs.add(new BasicNameValuePair("pstKMRadius", pstKMRadius));
            nameValuePairs.add(new BasicNameValuePair("pstSearchCriteria", StringBuilderUtils.newBuilder("")
                    .append(pstSearchCriteria)
                    .toString()));
            nameValuePairs.add(new BasicNameValuePair("pstProviderType", pstProviderType));
        }

        StringBuilderUtils.logValue("api_url==", api_url, System.out);

        System.out.println("nameValuePairs===" + nameValuePairs);

        String result = "";

        // http post
        try {
            httpclient = new DefaultHttpClient();
            httppost = new HttpPost(api_url);

            // The header is added only when the URL matches one of the three known endpoints,
            // compared case-insensitively, so the token goes only to those services.
            if (api_url.equalsIgnoreCase(AppUtils.nearestPanelProviderForMemberUrl) || api_url.equalsIgnoreCase(AppUtils.panelProviderForMemberUrl) || api_url.equalsIgnoreCase(AppUtils.panelProviderForMemberSecondaryUrl))
                httppost.setHeader("Authorization", token_type + " " + Access_token);

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));


            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();


            // The status is stored as a preference rather than returned, because onPostExecute
            // receives only the body string and needs the code to detect a 401.
            AppUtils.saveIntPref(this, "tokenStatusCode", response.getStatusLine().getStatusCode());
            System.out.println("Header response-------" + response.getStatusLine().getStatusCode());

        } catch (Exception e) {
            System.out.println(e);
            // Runs on a background thread, so post the toast to the main looper
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {

                    Toast toast = Toast.makeText(
                            SearchProviderList.this,
                            "Error in connectivity...\nTry again later...",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            });

        }
        // Reads the body line by line as ISO-8859-1 with an 8-character buffer and ends each line
        // with "\n". If anything here throws, result stays "".
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();

            result = sb.toString();
        } catch (Exception e) {

        }

        return result;


    }

    /**
     * Performs one load of the list. onPreExecute shows a blocking progress dialog, doInBackground
     * fetches the body, and onPostExecute refreshes the token or fills the list. An AsyncTask
     * instance runs only once, so every reload creates a new DownloadTask.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds the body returned by callApi; it stays null if callApi throws.
         */
        public String data = null;

        private DownloadTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Exceptions are logged and the current data value is returned, so onPostExecute still
            // runs and dismisses the dialog.
            try {
                data = callApi(params[0]);
                System.out.println("Download Data1::" + data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SearchProviderList.this);
            pDialog.setMessage("Processing..., Please wait...");
            pDialog.setIndeterminate(false);
            // The dialog ignores back presses and outside touches, so while loading the only way
            // out is the Cancel button below.
            pDialog.setCancelable(false);
            pDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            // The connection is shut down through CancelRequest so that the
                            // network call stays off the main thread; the activity then finishes
                            // whether or not a request was in flight.
                            if (httppost != null) {
                                new CancelRequest().execute();
                            }
                            finish();
                        }
                    });
            pDialog.show();
        }

        @Override
        public void onPostExecute(String result) {

            pDialog.dismiss();

            try {

                // Reads the status that callApi saved. On 401, SyncTokenRefresh runs, and only
                // when it outputs "1" does a new DownloadTask retry the load, which writes a fresh
                // status. Any other output leaves the screen without a list.
                if (AppUtils.getIntPref(SearchProviderList.this, "tokenStatusCode") == 401) {
                    new SyncTokenRefresh(new SyncTokenRefresh.AsyncResponse() {

                        @Override
                        public void processFinish(String output) {
                            if (output.equals("1")) {
                                System.out.println("Success== " + output);
                                new DownloadTask().execute("");
                            }
                        }
                    }, SearchProviderList.this).execute();
                } else {

                    mListView = (ListView) findViewById(R.id.lv_provider);

                    // A body that is not valid JSON, such as the "" from a failed request, throws
                    // here; the catch at the end logs it and no list or alert appears.
                    final JSONObject jsonMainObject = new JSONObject(result);


                    // Status "1" means success. Any other status shows the server's Message in an
                    // alert whose OK button finishes the activity.
                    if ((jsonMainObject.getString("Status")).equals("1")) {


                        // The adapter receives the whole response and takes the PanelProviderList
                        // array from it.
                        adapter = new ProviderListViewAdapter(SearchProviderList.this, jsonMainObject, searchMode);

                        mListView.setAdapter(adapter);

                        // The row position indexes the same PanelProviderList array that the
                        // adapter renders one element per row, so position 0 opens the first
                        // provider.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                try {
                                    JSONArray jarray = jsonMainObject.getJSONArray("PanelProviderList");
                                    JSONObject jsonObject = jarray.getJSONObject(position);
                                    System.out.println("jarray==" + jsonObject);

                                    Intent i = new Intent(SearchProviderList.this, ClinicDetails.class);
                                    Bundle b = new Bundle();

                                    // getString throws if a key is missing, so every key read here
                                    // must be present in the element. Otherwise the catch below
                                    // logs the error and no screen opens.
                                    String name = jsonObject.getString("Name");
                                    String address = jsonObject.getString("Address");
                                    String city = jsonObject.getString("City");
                                    String state = jsonObject.getString("State");
                                    String postcode = jsonObject.getString("Postcode");
                                    String distance = jsonObject.getString("Distance");

                                    String latitude = jsonObject.getString("Latitude");

                                    String longitude = jsonObject.getString("Longitude");
                                    String img_url = jsonObject.getString("Logo_Url");
                                    String category = jsonObject.getString("Operating_Hours");
                                    String weburl = jsonObject.getString("Provider_Url");
                                    String phone1 = jsonObject.getString("Tel_No1");
                                    String phone2 = jsonObject.getString("Tel_No2");
                                    String fax = jsonObject.getString("Fax_No");
                                    String providerTypeDesc = jsonObject.getString("Provider_Type_Desc");

                                    String likeCount = jsonObject.getString("likeCount");
                                    String disappointCount = jsonObject.getString("DisappointCount");
                                    String like = jsonObject.getString("Like");
                                    String provider_code = jsonObject.getString("provider_code");


                                    // An empty city becomes "City: NA", and "X" becomes "City: X".
                                    // State gets the same treatment below.
                                    if (city.length() == 0) {
                                        city = "City: NA";
                                    } else city = "City: " + city;

                                    // Operating_Hours is passed on under the key open_time; an
                                    // empty value becomes "NA".
                                    if (category.length() == 0)
                                        category = "NA";

                                    if (state.length() == 0) {
                                        state = "State: NA";
                                    } else state = "State: " + state;


                                    if (distance == null || distance.length() == 0 || distance.equals("null")) {

                                    }


                                    b.putString("name", name);
                                    b.putString("address", address);
                                    b.putString("city", city);
                                    b.putString("state", state);
                                    b.putString("postcode", postcode);
                                    b.putString("latitude", latitude);
                                    b.putString("longitude", longitude);
                                    b.putString("open_time", category);
                                    b.putString("phone1", phone1);
                                    b.putString("phone2", phone2);
                                    b.putString("fax", fax);
                                    b.putString("image", img_url);
                                    b.putString("weburl", weburl);
                                    b.putString("provider", providerTypeDesc);

                                    b.putString("likeCount", likeCount);
                                    b.putString("disappointCount", disappointCount);
                                    b.putString("like", like);
                                    b.putString("providerCode", provider_code);
                                    b.putInt("position", position);

                                    // The card, plan, mode and search inputs go along with the
                                    // provider, using the same mode split as callApi, so the next
                                    // screen gets the inputs that produced this list.
                                    b.putString("policyCardNumber", policyCardNumber);
                                    b.putString("pstPlanCode", pstPlanCode);
                                    b.putString("searchMode", searchMode);


                                    if (searchMode.equals("1")) {
                                        b.putString("pstName", pstName);
                                        b.putString("pstAddress", pstAddress);
                                        b.putString("pstCity", pstCity);
                                        b.putString("pstState", pstState);
                                        b.putString("pstPostalCode", pstPostalCode);
                                        b.putString("pstProviderType", pstProviderType);
                                    } else {
                                        b.putString("pstLatitude", pstLatitude);
                                        b.putString("pstLongitude", pstLongitude);
                                        b.putString("pstKMRadius", pstKMRadius);
                                        b.putString("pstSearchCriteria", pstSearchCriteria);
                                        b.putString("pstProviderType", pstProviderType);
                                    }

                                    i.putExtras(b);
                                    // Request code 2. onActivityResult reloads on RESULT_OK
                                    // without checking the request code.
                                    startActivityForResult(i, 2);

                                } catch (Exception e) {

                                    Log.d("Background Task", e.toString());

                                }

                            }

                        });
                    } else {

                        String Msg = jsonMainObject.getString("Message");
                        AlertDialog alertDialog = new AlertDialog.Builder(SearchProviderList.this).create();
                        alertDialog.setTitle(Html.fromHtml("<font color='#000'><b>Status</B></font>"));
                        alertDialog.setMessage(Msg);

                        alertDialog.setButton(Html.fromHtml("<font color='#CC0000'>OK</font>"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDialog.show();
                        // This runs after show(), because the dialog's views exist only once it is
                        // shown. The divider is looked up by its platform resource name and
                        // painted black.
                        int titleDividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View titleDivider = alertDialog.findViewById(titleDividerId);
                        titleDivider.setBackgroundColor(getResources().getColor(R.color.black));
                    }
                }
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }

        }
    }

    /**
     * Shuts down the connection manager of the client that callApi created, which closes its
     * connections. This runs as a task so the shutdown stays off the main thread.
     */
    public class CancelRequest extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }

            return null;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the black status bar styling before the layout is set.
        setStatusBarGradiant(this);
        setContentView(R.layout.provider_activity_main);

        ImageButton ibHome = findViewById(R.id.menuBack);
        ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton ibMenu = findViewById(R.id.menuHome);
        ibMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHomeActivity(SearchProviderList.this);
            }
        });

        TextView tvTitle = findViewById(R.id.toolbar_title);
        ImageView ivIcon = findViewById(R.id.toolbar_image);
        tvTitle.setText("Panel Providers");
        ivIcon.setImageResource(R.drawable.ic_etiqapanel_new);


        getToken = new GetToken(this);

        Bundle extras = getIntent().getExtras();
        // With no extras no load starts, so the list stays empty and the header text is set to
        // null.
        if (extras != null) {

            policyCardNumber = extras.getString("policyCardNumber");
            searchMode = extras.getString("searchMode");
            pstProviderType = extras.getString("pstProviderType");

            actionbartitle = extras.getString("actionbartitle");


            //Provider Search
            if (searchMode.equals("1")) {
                pstAddress = extras.getString("pstAddress");
                pstCity = extras.getString("pstCity");
                pstState = extras.getString("pstState");
                pstPostalCode = extras.getString("pstPostalCode");
                pstName = extras.getString("pstName");

            }
            // Nearest Provider Search
            else {
                pstLatitude = extras.getString("pstLatitude");
                pstLongitude = extras.getString("pstLongitude");


            }

            // The plan code arrives under "policyPlanCode" and is sent to the server as "pstplan".
            pstPlanCode = extras.getString("policyPlanCode");
            // The load starts only after every field has been assigned, because callApi reads
            // these fields on the background thread.
            new DownloadTask().execute("");

        }

        TextView txtHeader = findViewById(R.id.txtHeader);
        ImageView ivHeader = findViewById(R.id.ivHeader);
        txtHeader.setText(actionbartitle);
        ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_etiqapanel_grey));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item closes the screen; all other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Renders one row per element of PanelProviderList and attaches like and dislike rating
     * dialogs to each row. tvLike, tvDislike, likeCount and DisappointCount are shared fields that
     * each getView call overwrites with the row it is building.
     */
    public class ProviderListViewAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public JSONObject jsonMainObject;
        public Context context;
        public JSONArray providerList = null;
        public TextView tvLike, tvDislike;
        public String likeCount = "", DisappointCount = "", count, searchmode;

        public ProviderListViewAdapter(Context context, JSONObject jsonMainObject, String searchmode) {
            this.context = context;
            this.searchmode = searchmode;
            this.jsonMainObject = jsonMainObject;
            try {
                // If the key is missing, the stack trace is printed and providerList stays null.
                providerList = jsonMainObject.getJSONArray("PanelProviderList");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getCount() {
            // The row count is the length of the provider array.
            return providerList.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.provider_layout, parent, false);

            final TextView txt_title = itemView.findViewById(R.id.tv_title);
            final TextView txt_subtitle = itemView.findViewById(R.id.sub_title);
            final TextView txt_subtitle2 = itemView.findViewById(R.id.sub_title2);
            final TextView txt_subtitle3 = itemView.findViewById(R.id.sub_title3);
            final TextView txt_subtitle_distance = itemView.findViewById(R.id.distance);

            final ImageView iv_image = itemView.findViewById(R.id.iv_image);
            LinearLayout llDislike = itemView.findViewById(R.id.llDisLike);
            LinearLayout llLike = itemView.findViewById(R.id.llLike);
            ImageView ivLike = itemView.findViewById(R.id.ivLike);
            ImageView ivDislike = itemView.findViewById(R.id.ivUnhappy);
            tvLike = itemView.findViewById(R.id.tvLike);
            tvDislike = itemView.findViewById(R.id.tvDislike);

            try {
                // Any missing key in this element stops the rest of the binding; the catch at the
                // end prints the error and returns the partly filled row.
                JSONObject provider = providerList.getJSONObject(position);

                final String name = provider.getString("Name");
                String address = provider.getString("Address");
                String City = provider.getString("City");
                String state = provider.getString("State");
                likeCount = provider.getString("likeCount");
                DisappointCount = provider.getString("DisappointCount");
                final String like = provider.getString("Like");
                final String provider_code = provider.getString("provider_code");
                String img_url = provider.getString("Logo_Url");


                // Distance is read only in mode "2". JSON null comes back from getString as the
                // text "null", and that, like an empty or null value, is shown as "NA". In other
                // modes the distance view keeps its layout text.
                if (searchmode.equalsIgnoreCase("2"))

                {
                    String distance = provider.getString("Distance");

                    if (distance == null || distance.length() == 0 || distance.equals("null")) {
                        distance = "NA";

                    }
                    txt_subtitle_distance.setText(distance);

                }

                // An empty city becomes "City: NA", and "X" becomes "City: X"; state is handled
                // the same way.
                if (City.length() == 0) {
                    City = "NA";

                }
                City = "City: " + City;


                if (state.length() == 0) {
                    state = "NA";

                }
                state = "State: " + state;


                txt_title.setText(name);
                txt_subtitle.setText(address);
                txt_subtitle2.setText(state);
                txt_subtitle3.setText(City);
                tvLike.setText(likeCount);
                tvDislike.setText(DisappointCount);

                // Like "1" fills the like icon, "0" fills the unhappy icon, and "2" shows both
                // empty. Any other value leaves the layout's default icons.
                if (like.equalsIgnoreCase("0")) {
                    ivLike.setImageResource(R.drawable.like_empty);
                    ivDislike.setImageResource(R.drawable.unhappy_filled);
                } else if (like.equalsIgnoreCase("1")) {
                    ivLike.setImageResource(R.drawable.like_filled);
                    ivDislike.setImageResource(R.drawable.unhappy_empty);
                } else if (like.equalsIgnoreCase("2")) {
                    ivLike.setImageResource(R.drawable.like_empty);
                    ivDislike.setImageResource(R.drawable.unhappy_empty);
                }
                // Picasso shows the placeholder and loads the logo asynchronously into this row's
                // image; no load starts when the URL is empty.
                if (img_url != null && img_url.length() != 0) {
                    RequestCreator instance = Picasso.with(context).load(img_url);
                    instance.placeholder(R.drawable.tablet);
                    instance.into(iv_image, null);
                }


                // Opens a rating dialog for this row's provider. Send starts disabled and becomes
                // enabled only when a non-zero rating is chosen; pressing it submits a like ("1")
                // with the rating and comment.
                llLike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        count = "1";
                        {


                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.rating_dialog);
                            // A transparent window background lets the dialog layout's own shape
                            // show through.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            final Button btnSend = dialog.findViewById(R.id.btnSend);
                            final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
                            final EditText etComment = dialog.findViewById(R.id.etComment);

                            btnSend.setEnabled(false);
                            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating,
                                                            boolean fromUser) {


                                    // String.valueOf(0.0f) is "0.0", so only a zero rating
                                    // matches. For example, 3 stars give "3.0", which turns the
                                    // button to its active style and enables it.
                                    if (String.valueOf(ratingBar.getRating()).equalsIgnoreCase("0.0")) {
                                        btnSend.setBackgroundResource(R.drawable.diagonal_button_grey);
                                        btnSend.setEnabled(false);
                                    } else {
                                        btnSend.setBackgroundResource(R.drawable.diagonal_button);
                                        btnSend.setEnabled(true);
                                    }


                                }
                            });


                            btnSend.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String rating_value = String.valueOf(ratingBar.getRating());
                                    String comments = StringBuilderUtils.getEditTextValue(etComment);
                                    dialog.dismiss();
                                    // provider_code is captured per row, so the request rates the
                                    // tapped provider. The "1" marks a like, and the dislike path
                                    // sends "0"; the result goes to getUserProviderRating.
                                    new ApiTask("getUserProviderRating", context,
                                            provider_code,
                                            "1", rating_value, comments, getUserProviderRating).execute();
                                }
                            });

                            dialog.setCanceledOnTouchOutside(true);
                            // Keeps the soft keyboard hidden when the dialog opens. The layout
                            // call then stretches the dialog to full width and wraps its height.
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        }

                    }
                });

                // Same dialog as the like path, but Send submits "0" to mark a dislike.
                llDislike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        count = "0";
                        {


                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.rating_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            final Button btnSend = dialog.findViewById(R.id.btnSend);
                            final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
                            final EditText etComment = dialog.findViewById(R.id.etComment);

                            btnSend.setEnabled(false);
                            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                                @Override
                                public void onRatingChanged(RatingBar ratingBar, float rating,
                                                            boolean fromUser) {


                                    // Same rule as in the like dialog: a rating of "0.0" keeps
                                    // Send grey and disabled.
                                    if (String.valueOf(ratingBar.getRating()).equalsIgnoreCase("0.0")) {
                                        btnSend.setBackgroundResource(R.drawable.diagonal_button_grey);
                                        btnSend.setEnabled(false);
                                    } else {
                                        btnSend.setBackgroundResource(R.drawable.diagonal_button);
                                        btnSend.setEnabled(true);
                                    }


                                }
                            });


                            btnSend.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    String rating_value = String.valueOf(ratingBar.getRating());
                                    String comments = StringBuilderUtils.getEditTextValue(etComment);
                                    dialog.dismiss();
                                    // The "0" marks a dislike for this row's provider code; the
                                    // result goes to the same listener.
                                    new ApiTask("getUserProviderRating", context,
                                            provider_code,
                                            "0", rating_value, comments, getUserProviderRating).execute();
                                }
                            });

                            dialog.setCanceledOnTouchOutside(true);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            dialog.show();
                        }

                    }
                });


            } // try ends
            catch (Exception e) {
                e.printStackTrace();
            }

            return itemView;
        }

        /**
         * Handles the result of a rating request. A null result is ignored. Status "1" shows the
         * message and starts a new DownloadTask so the counts and icons refresh; any other status
         * only shows the message. Cast and JSON errors are swallowed silently.
         */
        public ApiTask.TaskListener getUserProviderRating = new ApiTask.TaskListener() {

            @Override
            public void onTaskFisnishGettingData(Object result) {
                if (result != null) {
                    try {
                        JSONObject response = (JSONObject) result;
                        String status = response.getString("Status");
                        String message = response.getString("Message");
                        if (status.equals("1")) {

                            AppUtils.showNonCancelableAlert(context,
                                    "", message);

                            new DownloadTask().execute("");

                        } else {
                            AppUtils.showNonCancelableAlert(context,
                                    "", message);
                        }
                    } catch (ClassCastException e) {
                    } catch (JSONException e) {

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }


    /**
     * ClinicDetails is the only activity this class starts for a result, so RESULT_OK from it
     * triggers a fresh load of the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            new DownloadTask().execute("");
        }
    }

    /**
     * Resolves black as the status bar color and passes it, together with a transparent color and
     * the system-bar-background window flag, to the shared helper. The flag exists from API 21,
     * hence the TargetApi annotation.
     */
    @TargetApi(21)
    public static void setStatusBarGradiant(Activity activity) {

        int statusBarColor = ContextCompat.getColor(activity, R.color.black);
        StringBuilderUtils.applyStatusBarGradient(activity.getWindow(), WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, activity, android.R.color.transparent, activity, R.color.black, statusBarColor);

    }
}
