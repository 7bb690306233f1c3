/*
 * Sends a JSON POST or a plain GET with Apache HttpClient and returns the reply parsed as a
 * JSONObject. It attaches the stored token type and the given token as an Authorization header
 * only for URLs on a per-method list of AppUtils addresses. requestJson records and prints the
 * status code, then reads the body as UTF-8 text and parses it. Transport, read and parse failures
 * all produce a null return, so callers must check for null. Only the read and parse failures are
 * logged.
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

public class TokenJsonRequester {
public Context context;

    public TokenJsonRequester(Context context){
        this.context=context;
    }

    /**
     * method must be exactly POST or GET; any other value leaves rStream null, the reader below
     * fails inside its try, and the call returns null. For GET, sUrl is sent unchanged, so any
     * query must already be in it. The list check then compares the whole string, query included.
     */
    public JSONObject requestJson(String sUrl, String method, JSONObject jsonObject,String token) {

        InputStream rStream = null;
        String requestReply = "";

        // Read on every call and combined as type, space, token, so a stored type T with token x
        // gives "T x".
        String tokenType=AppUtils.getStringPref(context,"Token_type");

        try
        {
            if(method.equals("POST"))
            {
                // Prepares a request object
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(sUrl);

                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");
                // The first six addresses compare ignoring case and the other nineteen use equals,
                // so those must match letter for letter. Any URL not listed goes out without an
                // Authorization header.
                if(sUrl.equalsIgnoreCase(AppUtils.onlineClaimFileUrl) || sUrl.equalsIgnoreCase(AppUtils.profilePicUrl) || sUrl.equalsIgnoreCase(AppUtils.onlineClaimRecordsUrl)|| sUrl.equalsIgnoreCase(AppUtils.glDocumentUrl)
                        || sUrl.equalsIgnoreCase(AppUtils.medicalChitUrl) || sUrl.equalsIgnoreCase(AppUtils.authenticateMemberUrl) || sUrl.equals(AppUtils.diagnosesUrl)
                        || sUrl.equals(AppUtils.verifyForgotPasswordUrl) || sUrl.equals(AppUtils.touchidLoginUrl)|| sUrl.equals(AppUtils.updateTouchIdUrl)
                        || sUrl.equals(AppUtils.policyDetailsUrl) || sUrl.equals(AppUtils.memberMenuUrl)|| sUrl.equals(AppUtils.policyInfoUrl)
                        || sUrl.equals(AppUtils.memberDependentDetailsUrl)|| sUrl.equals(AppUtils.dependentListForGlRequestUrl)
                        || sUrl.equals(AppUtils.glLetterUrl)|| sUrl.equals(AppUtils.dashboardDataUrl)|| sUrl.equals(AppUtils.memberEntitlementUrl)
                || sUrl.equals(AppUtils.settingsMenuUrl)|| sUrl.equals(AppUtils.planCodeSpglUrl)|| sUrl.equals(AppUtils.planCodeHospitalGlUrl)
                || sUrl.equals(AppUtils.planCodePharmacyUrl)|| sUrl.equals(AppUtils.removeProfilePicUrl) || sUrl.equals(AppUtils.dashboardListUrl)
                        || sUrl.equals(AppUtils.triageUrl))
                {
                    httpPost.setHeader("Authorization", tokenType + " " + token);
                }
                else
                {
                    Log.e("","no header");
                }

                // jsonObject must be non-null for POST.
                StringEntity jsonPart = new StringEntity(jsonObject.toString(), "UTF-8");
                httpPost.setEntity(jsonPart);

                // Gets the reply
                HttpResponse httpResponse = httpclient.execute(httpPost);
                // The entity stream stays open until the loop below has read it.
                rStream = httpResponse.getEntity().getContent();
                // Stored for any status and before the body is read, so error replies with a JSON
                // body still parse and return normally.
                AppUtils.saveIntPref(context,"tokenStatusCode",httpResponse.getStatusLine().getStatusCode());

                System.out.println("Header response-------" + httpResponse.getStatusLine().getStatusCode());
            }
            else if(method.equals("GET"))
            {

                // Prepares a request object
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(sUrl);

                httpget.setHeader("Accept", "application/json");
                httpget.setHeader("Content-type", "application/json");
                // All four GET entries compare ignoring case; other GET URLs carry no token.
                if(sUrl.equalsIgnoreCase(AppUtils.ageGroupUrl) || sUrl.equalsIgnoreCase(AppUtils.pregnancyUrl) ||sUrl.equalsIgnoreCase(AppUtils.countryUrl)
                        || sUrl.equalsIgnoreCase(AppUtils.predictiveTextUrl))
                {
                    httpget.setHeader("Authorization", tokenType + " " + token);
                }
                else
                {
                    Log.e("","no header");
                }

                // Gets the reply
                HttpResponse httpResponse = httpclient.execute(httpget);
                rStream = httpResponse.getEntity().getContent();
                AppUtils.saveIntPref(context, "tokenStatusCode",httpResponse.getStatusLine().getStatusCode());

                System.out.println("Header response-------" + httpResponse.getStatusLine().getStatusCode());
            }
        }
        catch (ClientProtocolException e)
        {
            // Transport failures give null with no log entry.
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
                // readLine strips terminators, so each line gets a newline back; CRLF bodies end
                // up with LF only.
                requestReply += line + "\n";
            }
            rStream.close();

        } catch (Exception e) {
            Log.e("JSONParser", "Error converting result "
                    + e.toString());
            // A read or decode failure is logged with its type and message and yields null.
            return null;
        }

        // try parse the string to a JSON object
        JSONObject jObj;
        try {
            // An empty reply, or one whose top level is not a JSON object (such as an array),
            // fails here and yields null.
            jObj = new JSONObject(requestReply);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing data " + e.toString());
            return null;
        }

        // return JSON object
        return jObj;
	}
}
