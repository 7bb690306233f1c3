/*
 * Sends one form-encoded HTTP request with Apache HttpClient and turns the reply body into a
 * JSONObject. executeForm builds either a POST with a URL-encoded body or a GET with the pairs
 * appended as a query string. It adds an Authorization header only when the URL matches one of the
 * AppUtils addresses listed for that method, and records the status code through AppUtils. It then
 * reads the body as UTF-8 text and parses it, keeping the stream, text and parsed object of the
 * latest call in public fields. Network, encoding, read and parse errors reach the caller as a
 * plain Exception with a short message.
 */
package app.lantarix.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class FormRequester {
	/**
	 * Holds the entity stream of the latest response; it is not reset between calls.
	 */
	public InputStream responseStream;
	/**
	 * Text of the latest response body, with each line ended by a newline; it keeps its previous
	 * value when a later read fails.
	 */
	public String responseText = "";
	/**
	 * Result of the latest successful parse, the same object executeForm returns.
	 */
	public JSONObject responseJson;
	/**
	 * Used for the AppUtils preference reads and writes in executeForm.
	 */
	public Context context;

	/**
	 * Both values go to HttpConnectionParams, which reads them as milliseconds, so 4000000 is
	 * about 66.7 minutes. They are read on each call, so changing them affects only later
	 * requests.
	 */
	public int connectTimeout = 4000000;
	public int socketTimeout  = 4000000;

	public FormRequester(Context context){
		this.context=context;
	}

	/**
	 * method must be POST or GET in any letter case, since only those two branches set response.
	 * parameterList supplies the form body for POST or the query string for GET.
	 */
	public JSONObject executeForm(String sUrl, String method, List<NameValuePair> parameterList,String token) throws Exception {

		System.out.println("URL ==" + sUrl);

		// Read on every call and placed before the token with a space between, so a stored type T
		// and token x give the header value "T x".
		String tokenType=AppUtils.getStringPref(context,"Token_type");

		try{
		HttpResponse response = null;
		if(method.equalsIgnoreCase("POST")){
				
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(sUrl);


			// Matching uses the bare URL without parameters. Most entries compare ignoring case,
			// but the last five use equals and must match letter for letter. A URL not on the list
			// is sent with no Authorization header.
			if(sUrl.equalsIgnoreCase(AppUtils.authenticateMemberUrl)|| sUrl.equalsIgnoreCase(AppUtils.policyDetailsUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.memberMenuUrl)|| sUrl.equalsIgnoreCase(AppUtils.dashboardDataUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.memberDependentDetailsUrl)|| sUrl.equalsIgnoreCase(AppUtils.policyInfoUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.medicalVisitGlUrl)|| sUrl.equalsIgnoreCase(AppUtils.medicalVisitIpUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.medicalVisitGpUrl)|| sUrl.equalsIgnoreCase(AppUtils.medicalVisitPharmacyUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.medicalVisitOpspUrl)||sUrl.equalsIgnoreCase(AppUtils.medicalVisitClaimsGoldmemberUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.medicalVisitClaimsUrl)|| sUrl.equalsIgnoreCase(AppUtils.onlineGlRequestUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.reimbursementClaimUrl)|| sUrl.equalsIgnoreCase(AppUtils.pharmacyClaimUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.virtualCardUrl)|| sUrl.equalsIgnoreCase(AppUtils.userCardUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.physicianUrl)|| sUrl.equalsIgnoreCase(AppUtils.coverageUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.pharmacyUrl)|| sUrl.equalsIgnoreCase(AppUtils.hospitalUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.qrMobileRegistrationUrl)|| sUrl.equalsIgnoreCase(AppUtils.qrMobileInquiryUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.memberEntitlementUrl)|| sUrl.equalsIgnoreCase(AppUtils.dependentListForGlRequestUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.updateTouchIdUrl)|| sUrl.equalsIgnoreCase(AppUtils.updatePasswordUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.deviceInfoUrl)|| sUrl.equalsIgnoreCase(AppUtils.touchidLoginUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.glDocumentOnClaimsIdUrl)|| sUrl.equalsIgnoreCase(AppUtils.glLetterUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.coverageRelatedClaimsUrl)|| sUrl.equalsIgnoreCase(AppUtils.claimListForMedicalChitUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.virtualCardDashboardUrl)|| sUrl.equalsIgnoreCase(AppUtils.secureApiBaseUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.diagnosisUrl)||sUrl.equalsIgnoreCase(AppUtils.diagnosisFromSpUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.diagnosisByCoverageUrl) || sUrl.equalsIgnoreCase(AppUtils.deactivateIclaimUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.userProviderRatingUrl)|| sUrl.equalsIgnoreCase(AppUtils.planCodeUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.displayNameUrl)|| sUrl.equalsIgnoreCase(AppUtils.teleHealthRequestUrl)
					|| sUrl.equals(AppUtils.teleAppointmentsUrl)|| sUrl.equals(AppUtils.telePrescriptionUrl)|| sUrl.equals(AppUtils.teleLabUrl)
					|| sUrl.equals(AppUtils.teleReferralUrl)|| sUrl.equals(AppUtils.diagnosesUrl))
			{
				httpPost.setHeader("Authorization", tokenType + " " + token);
			}
			else
			{
				Log.e("","no header");
			}

			// The pairs are URL-encoded as UTF-8, so the pair (name, "a b") becomes name=a+b in
			// the body.
			httpPost.setEntity(new UrlEncodedFormEntity(parameterList, HTTP.UTF_8));
			
			//Set the Timeout Parameters for http connection and socket timeout
			HttpParams params = httpPost.getParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			
			response = httpclient.execute(httpPost);
			// The body is not read here; the stream stays open until the read loop below consumes
			// it.
			responseStream = response.getEntity().getContent();
		}
		else if(method.equalsIgnoreCase("GET")){
			// Pairs (a,1) and (b,"x y") give sUrl?a=1&b=x+y; an empty list still leaves a trailing
			// '?'.
			String getUrl = sUrl + "?" + URLEncodedUtils.format(parameterList, HTTP.UTF_8);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(getUrl);

			// Compared against sUrl rather than getUrl, so the query string has no effect on which
			// GET URLs receive the token.
			if(sUrl.equalsIgnoreCase(AppUtils.hospitalGuideUrl)|| sUrl.equalsIgnoreCase(AppUtils.downloadClaimFormsUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.healthTipsUrl)|| sUrl.equalsIgnoreCase(AppUtils.deliveryTypeUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.providerForReimbursementClaimUrl)|| sUrl.equalsIgnoreCase(AppUtils.removeTouchIdUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.admissionTypeUrl)|| sUrl.equalsIgnoreCase(AppUtils.invalidateTokenUrl)
					|| sUrl.equalsIgnoreCase(AppUtils.webMdHealthMagazineUrl)|| sUrl.equalsIgnoreCase(AppUtils.ageGroupUrl))
			{
				httpget.setHeader("Authorization", tokenType + " " + token);
			}
			else
			{
				Log.e("","no header");
			}

			//Set the Timeout Parameters for http connection and socket timeout
			HttpParams params = httpget.getParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);

			response = httpclient.execute(httpget);
			responseStream = response.getEntity().getContent();
		}
		// Stored for every status, including error codes. The body is still read and parsed below
		// whatever the status was.
		AppUtils.saveIntPref(context,"tokenStatusCode",response.getStatusLine().getStatusCode());
		System.out.println("Header response-------" + response.getStatusLine().getStatusCode());
		} catch (UnsupportedEncodingException e) {
			// Each catch discards the original exception and its stack trace; only the IOException
			// branch keeps the underlying message.
			throw new Exception("Sorry,Unsupported encoding error.");
		} catch (ClientProtocolException e) {
			throw new Exception("Sorry,Client protocol error.");
		} 
		catch (SocketTimeoutException  e) {
			throw new Exception("Sorry, socket timeout.");
		}
		catch (ConnectTimeoutException e) {
			throw new Exception("Sorry, connection timeout.");
		}catch (IOException e) {
			throw new Exception("Sorry,I/O error "+e.getLocalizedMessage());
		}
		try {
				
			// The buffer size of 8 chars only affects read granularity.
			BufferedReader bReader = new BufferedReader(new InputStreamReader(responseStream,"UTF-8"), 8);
			
			StringBuilder sb = new StringBuilder();

			String line = null;

			// readLine drops line terminators, so each line gets a newline back. CRLF replies end
			// up with plain LF, and a final newline is added even if the body lacked one.
			while ((line = bReader.readLine()) != null) {
				sb.append(line + "\n");
			}

			responseStream.close();

			responseText = sb.toString();
		} catch (Exception e) {
			// Any read or decode failure is rethrown with only its message, so its type is lost to
			// the caller.
			throw new Exception(e.getMessage());
		}
		
		try {
			
			// An empty body, or a reply whose top level is not a JSON object (an array or an HTML
			// error page, for example), makes this constructor throw.
			responseJson = new JSONObject(responseText);
		} catch (JSONException e) {
			throw new Exception(e.getMessage());
		} 
		return responseJson;
	}

}
