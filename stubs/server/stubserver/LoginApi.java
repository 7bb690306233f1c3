package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Logging in (user ID and password, PIN), the token, the forgotten-password questions and the
 * device a member's pushes go to.
 */
final class LoginApi {
    /** The key and IV the app encrypts the stored credentials with (PinRegistartion.encrypt). */
    private static final String KEY = "SECRET_KEY_PLACEHOLDER_32_CHARS_";
    private static final String IV = "IV_PLACEHOLDER16";

    private LoginApi() {
    }

    static void register(StubServer server) {
        // The token endpoint takes the encrypted user id and password.
        server.on("GetToken", false, request -> {
            JSONObject member = server.member(decrypt(request.param("pstUsrID")));
            if (member == null || !member.optString("Password").equals(decrypt(request.param("pstPassword")))) {
                return new JSONObject().put("Message", "Invalid Username/password");
            }
            return new JSONObject().put("StatusCode", "OK").put("Token", server.issueToken(member.getString("UserID")))
                    .put("Token_type", "Bearer");
        });
        // ApiHelper's form login; the reply carries the member record its listener and
        // UpdateUserInfo read. MemberType is the user type ("1" member) the screens compare.
        server.on(StubServer.OPTIMAL + "PostAuthenticateMember", false, request -> {
            JSONObject member = server.member(request.param("pstUsrID"));
            if (member == null || !member.getString("Password").equals(request.param("pstPassword"))) {
                return new JSONObject().put("status", 0).put("message", "Invalid User ID or Password.");
            }
            JSONObject reply = new JSONObject(member.toString()).put("status", 1).put("message", "Successfully logged in")
                    .put("MemberType", member.getString("Type"));
            reply.remove("Pin");
            reply.remove("SecurityQuestions");
            JSONObject policies = server.data.optJSONObject("policies");
            JSONArray list = policies == null ? null : policies.optJSONArray(member.getString("UserID"));
            return reply.put("PolicyDetails", list == null ? new JSONArray() : list);
        });
        // The PIN of the member the token was issued to; the answer gives the credentials to log in with.
        server.on(StubServer.OPTIMAL + "PostTouchidLogin", true, request -> {
            if (!request.member.has("Pin") || !request.member.getString("Pin").equals(request.param("pstPin"))) {
                return new JSONObject().put("Status", "0").put("Message", "Invalid PIN.");
            }
            return new JSONObject().put("Status", "1").put("Message", "Login successful.").put("TouchIDList",
                    new JSONArray().put(new JSONObject().put("pstUsrID", request.member.getString("UserID"))
                            .put("pstPassword", request.member.getString("Password"))));
        });
        // The logged-in member's device: its push token is kept under "devices" by user id.
        server.on(StubServer.SECURE + "UpdateDeviceInfo2", false, request -> {
            JSONObject member = server.member(request.param("pstUsrID"));
            if (member == null || !member.getString("Password").equals(request.param("pstPassword"))) {
                return new JSONObject().put("Status", "0").put("Message", "Invalid Username/password");
            }
            if (!server.data.has("devices")) {
                server.data.put("devices", new JSONObject());
            }
            server.data.getJSONObject("devices").put(member.getString("UserID"), new JSONObject()
                    .put("DeviceName", request.param("DeviceName")).put("DeviceId", request.param("DeviceId")));
            return new JSONObject().put("Status", "1").put("Message", "Device registered.");
        });
        // The member's security questions (an empty list when none are set yet).
        server.on(StubServer.OPTIMAL + "PostVerifyForgotPassword", false, request -> {
            JSONObject member = server.member(request.param("pstEmailId"));
            if (member == null) {
                return new JSONObject().put("Status", "0").put("Message", "User ID not found.");
            }
            JSONArray questions = member.optJSONArray("SecurityQuestions");
            JSONArray list = new JSONArray();
            if (questions != null) {
                JSONObject set = new JSONObject();
                for (int i = 0; i < questions.length(); i++) {
                    set.put("Question" + (i + 1), questions.getJSONObject(i).getString("Question"));
                }
                list.put(set);
            }
            return new JSONObject().put("Status", "1").put("QuestionList", list).put("Message",
                    list.length() > 0 ? "Please answer your security questions." : "Please set your security questions.");
        });
    }

    /** Decrypts a value the app encrypted; an unreadable value gives "". */
    static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
