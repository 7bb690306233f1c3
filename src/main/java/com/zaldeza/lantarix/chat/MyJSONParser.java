/*
 * Sends a form-encoded HTTP POST or GET and parses the UTF-8 response body as JSON, as an object
 * in makeHttpRequest or as an array in makeHttpRequestArray. Both methods take the same path:
 * build the request, set connect and read timeouts, run it on a new DefaultHttpClient, read the
 * whole body into the json field, then parse it. Network and encoding failures are rethrown as
 * plain Exception objects that carry only a short fixed message. The fields is, json and the
 * parsed result are overwritten on every call, so they hold only the latest request's data.
 */
package com.zaldeza.lantarix.chat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONParser {
	/**
	 * Response stream of the latest request; it is closed once its body has been read.
	 */
	public InputStream is = null;
	public JSONObject jObj = null;
	public JSONArray jObject = null;
	/**
	 * Raw text of the latest response body, with a newline after each line.
	 */
	public String json = "";
	
	/**
	 * Returns the parsed object. The method argument must be exactly "POST" or "GET", and the
	 * match is case-sensitive; for POST, params becomes the request body, and for GET, it is
	 * appended to url.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws Throwable {
		// Each catch below maps one IOException subtype to a fixed message and drops the original
		// exception. The timeout and encoding subtypes must come before the IOException catch, or
		// the code would not compile.
		try {
			// Making HTTP request
			// check for request method
			if ("POST".equals(method)) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// Encodes params as application/x-www-form-urlencoded in UTF-8; for example,
				// [name=a b, id=7] becomes name=a+b&id=7.
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpParams httpParams = httpPost.getParams();
				
		    	// Timeouts are in milliseconds: POST allows 10 seconds to connect and 10 seconds
		    	// of socket inactivity.
		    	int timeoutConnection = 10000;		    	
		    	HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		    	int timeoutSocket = 10000;
		    	HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		    	
		    	HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} else if ("GET".equals(method)) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// A null params list leaves url unchanged; otherwise [page=2, q=x y] turns url
				// into url?page=2&q=x+y.
				if (params != null) {
					String paramString = URLEncodedUtils
							.format(params, "utf-8");
					url += "?" + paramString;
				}
				System.out.println("url" + url);
				HttpGet httpGet = new HttpGet(url);
				HttpParams httpParams = httpGet.getParams();
				
		    	// GET here waits up to 100 seconds both to connect and to read, ten times the POST
		    	// limits.
		    	int timeoutConnection = 100000;		    	
		    	HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		    	int timeoutSocket = 100000;
		    	HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);		    	
		    	HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			}

		} catch (UnsupportedEncodingException e) {
			throw new Exception("Unsupported encoding error.");
		}
		catch (ClientProtocolException e) {
            throw new Exception("Client protocol error.");
        }
        catch (SocketTimeoutException e) {
            throw new Exception("Sorry, socket timeout.");
        }
        catch (ConnectTimeoutException e) {
            throw new Exception("Sorry, connection timeout.");
        }
		
        catch (IOException e) {
            // Any other I/O failure, such as a refused connection or a broken stream, ends up
            // here.
            throw new Exception("I/O error(May be server down).");
        }


		try {
			// Reads the body as UTF-8 line by line with an 8-character buffer; readLine strips
			// line endings, so each line is joined back with "\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();

		}
		catch (Exception e) {
            // Only the message is kept, so callers cannot tell a read failure from a parse failure
            // by the exception's type.
            throw new Exception(e.getMessage());
        }

		// try parse the string to a JSON object
		try {
			System.out.println("json======="+json);
			// Throws if the body is not a JSON object, for example when it is a top-level array or
			// an HTML error page.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage());
		}

		return jObj;

	}
	
	/**
	 * Follows the same flow as makeHttpRequest, but the body must be a top-level JSON array, and
	 * both POST and GET use 10-second timeouts.
	 */
	public JSONArray makeHttpRequestArray(String url, String method, List<NameValuePair> params) throws Throwable {
		try{
			// Making HTTP request
			// check for request method
			if ("POST".equals(method)) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				
				
				HttpParams httpParams = httpPost.getParams();
		        
		        int timeoutConnection = 10000;		    	
		        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);	        
		        int timeoutSocket = 10000;
		        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
				
				
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();

			} else if ("GET".equals(method)) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				if (params != null) {
					String paramString = URLEncodedUtils
							.format(params, "utf-8");
					url += "?" + paramString;
				}

				HttpGet httpGet = new HttpGet(url);

				HttpParams httpParams = httpGet.getParams();
		        
		        int timeoutConnection = 10000;		    	
		        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);	        
		        int timeoutSocket = 10000;
		        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			}

		} catch (UnsupportedEncodingException e) {
			throw new Exception("Unsupported encoding error.");
		}
		catch (ClientProtocolException e) {
            throw new Exception("Client protocol error.");
        }
        catch (SocketTimeoutException e) {
            throw new Exception("Sorry, socket timeout.");
        }
        catch (ConnectTimeoutException e) {
            throw new Exception("Sorry, connection timeout.");
        }
		
        catch (IOException e) {
            throw new Exception("I/O error(May be server down).");
        }


		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();

		}
		catch (Exception e) {
            throw new Exception(e.getMessage());
        }

		// try parse the string to a JSON array
		try {
			// A body that starts with { instead of [ fails here and is rethrown as a plain
			// Exception.
			jObject = new JSONArray(json);
		} catch (JSONException e) {
			throw new Exception(e.getMessage());
		}

		return jObject;

	}
}
