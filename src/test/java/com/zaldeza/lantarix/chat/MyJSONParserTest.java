/*
 * Calls MyJSONParser.makeHttpRequest against the stub backend with the stored encrypted
 * credentials of a logged-in member. It checks a token grant, a refused login and a round trip of
 * non-Latin text.
 */
package com.zaldeza.lantarix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.zaldeza.lantarix.AppHost;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.lantarix.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MyJSONParserTest {
    @Test
    public void postsAndGetsAForm() throws Throwable {
        AppHost.start();
        AppHost.login("aina@example.com");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldeza.lantarix", 0);
        String user = prefs.getString("encUsrIdData", ""), password = prefs.getString("encPwdData", "");
        MyJSONParser parser = new MyJSONParser();

        // A new String instance is passed rather than the literal, so the request works only if
        // the parser compares the method by content.
        JSONObject token = parser.makeHttpRequest(AppUtils.tokenUrl, new String("POST"),
                List.<NameValuePair>of(new BasicNameValuePair("pstUsrID", user), new BasicNameValuePair("pstPassword", password)));
        assertEquals("OK", token.getString("StatusCode"));
        assertFalse(token.getString("Token").isEmpty());

        // Sending the user value as the password makes the credentials wrong, and this call also
        // goes by GET.
        JSONObject refused = parser.makeHttpRequest(AppUtils.tokenUrl, "GET",
                List.<NameValuePair>of(new BasicNameValuePair("pstUsrID", user), new BasicNameValuePair("pstPassword", user)));
        assertEquals("Invalid Username/password", refused.getString("Message"));

        // The address holds a non-Latin letter and the server echoes it back, so the assertion
        // fails unless it is encoded the same way in both directions.
        JSONObject unknown = parser.makeHttpRequest(AppUtils.updateQaAndPasswordRecoveryUrl, "POST",
                List.<NameValuePair>of(new BasicNameValuePair("pstEmailId", "zo\u00eb@example.com")));
        assertEquals("User zo\u00eb@example.com is not registered", unknown.getString("Message"));
    }
}
