/*
 * Sends a JSON POST or a plain GET with Apache HttpClient and returns the reply parsed as a
 * JSONObject. Every request carries an Authorization header built from the stored token type and
 * the given token. requestJson records the status code through AppUtils, then reads the body as
 * UTF-8 text and parses it. Transport, read and parse failures all turn into a null return.
 * Nothing from a call is kept in fields.
 */
package app.lantarix.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequester {

    public Context context;

    public JsonRequester(Context context){
        this.context=context;
    }

    /**
     * method is matched exactly, so "post" builds no request. rStream then stays null, building
     * the reader below throws inside its try, and the call returns null. jsonObject is used only
     * for POST and must then be non-null.
     */
    public JSONObject requestJson(String surl, String method, JSONObject jsonObject,String token) {

        InputStream rStream = null;
        String requestReply = "";
System.out.println("URL -------"+surl);

        // Combined as type, space, token for every URL, since there is no URL check here.
        String tokenType=AppUtils.getStringPref(context,"Token_type");

        try
        {
            if(method.equals("POST"))
            {
                // Prepares a request object
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(surl);

                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                httpPost.setHeader("Authorization", tokenType + " " + token);

                // The JSON text is encoded as UTF-8 bytes in the request body.
                StringEntity jsonPart = new StringEntity(jsonObject.toString(), "UTF-8");
                httpPost.setEntity(jsonPart);

                // Gets the reply
                HttpResponse httpResponse = httpclient.execute(httpPost);

                rStream = httpResponse.getEntity().getContent();
                // Recorded before the body is read and for any status, so a non-2xx reply with a
                // JSON body still parses and returns normally.
                AppUtils.saveIntPref(context,"tokenStatusCode",httpResponse.getStatusLine().getStatusCode());
            }
            else if(method.equals("GET"))
            {
                // Prepares a request object
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(surl);

                httpGet.setHeader("Accept", "application/json");
                httpGet.setHeader("Content-type", "application/json");
                httpGet.setHeader("Authorization", tokenType + " " + token);

                // Gets the reply
                HttpResponse httpResponse = httpclient.execute(httpGet);

                rStream = httpResponse.getEntity().getContent();
                AppUtils.saveIntPref(context,"tokenStatusCode",httpResponse.getStatusLine().getStatusCode());
            }
        }
        catch (ClientProtocolException e)
        {
            // Transport failures return null without logging, unlike the read and parse failures
            // below.
            return null;
        }
        catch (IOException e)
        {
            return null;
        }


        try {

            BufferedReader bReader = new BufferedReader(new InputStreamReader(rStream,"UTF-8"));

            String line = null;
            while ((line = bReader.readLine()) != null)
            {
                // Each line loses its terminator in readLine and gets a newline back.
                requestReply += line + "\n";
            }
            rStream.close();

        } catch (Exception e) {
            Log.e("JSONParser", "Error converting result "
                    + e.toString());
            return null;
        }

        // try parse the string to a JSON object
        JSONObject jObj;
        try {
            // An empty body or a reply that is not a JSON object fails here and yields null.
            jObj = new JSONObject(requestReply);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing data " + e.toString());
            return null;
        }

        // return JSON object
        return jObj;
	}
}
