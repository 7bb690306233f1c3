package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Logging in and the token.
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
