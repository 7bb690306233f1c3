/*
 * Tests the three request helpers directly against the stub backend: a transport failure, when the
 * bearer token is attached, and UTF-8 handling. On a failed connection, FormRequester is expected
 * to throw an exception whose message starts with Sorry. TokenJsonRequester is expected to return
 * null instead.
 */
package com.zaldeza.lantarix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaldeza.lantarix.AppHost;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.lantarix.util.AppUtils;
import app.lantarix.util.FormRequester;
import app.lantarix.util.JsonRequester;
import app.lantarix.util.TokenJsonRequester;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RequestersTest {
    /** A port nothing listens on. */
    private static final String DEAD = "http://127.0.0.1:1/api/x";

    @Test
    public void formRequesterReportsATransportErrorAsSorry() throws Exception {
        AppHost.start();
        try {
            new FormRequester(RuntimeEnvironment.getApplication()).executeForm(DEAD, "POST", new ArrayList<>(), "");
            // AssertionError is an Error rather than an Exception, so the catch below does not
            // swallow it.
            throw new AssertionError("no exception");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Sorry"));
        }
    }

    @Test
    public void tokenJsonRequesterSendsTheTokenOnlyToItsListedUrlsAndGivesNullOnFailure() throws Exception {
        StubServer server = AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // The token type saved here is the prefix the Authorization header should carry.
        AppUtils.saveStringPref(app, "Token_type", "Bearer");
        TokenJsonRequester requester = new TokenJsonRequester(app);
        JSONObject body = new JSONObject().put("pstPin", "1234");

        // touchidLoginUrl must get the header as type plus token, while tokenUrl must get none;
        // lastAuthorization is read after each call.
        requester.requestJson(AppUtils.touchidLoginUrl, "POST", body, "abc");
        assertEquals("Bearer abc", server.lastAuthorization);
        requester.requestJson(AppUtils.tokenUrl, "POST", body, "abc");
        assertNull(server.lastAuthorization);

        // Nothing listens on DEAD, and this helper gives null rather than throwing.
        assertNull(requester.requestJson(DEAD, "POST", body, "abc"));
    }

    @Test
    public void eachRequesterSendsAndReadsNonLatinTextAsUtf8() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        // The server echoes the e-mail back in its message, so each helper must encode the ë on
        // the way out and decode it on the way back.
        String email = "zo\u00eb@example.com", refused = "User " + email + " is not registered";
        JSONObject body = new JSONObject().put("pstEmailId", email);
        assertEquals(refused, new TokenJsonRequester(app).requestJson(AppUtils.updateQaAndPasswordRecoveryUrl, "POST", body, "").getString("Message"));
        assertEquals(refused, new JsonRequester(app).requestJson(AppUtils.updateQaAndPasswordRecoveryUrl, "POST", body, "").getString("Message"));
        assertEquals(refused, new FormRequester(app).executeForm(AppUtils.updateQaAndPasswordRecoveryUrl, "POST",
                new ArrayList<>(List.of(new BasicNameValuePair("pstEmailId", email))), "").getString("Message"));
    }
}
