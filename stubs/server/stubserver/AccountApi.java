/*
 * Registers account handlers on the stub server that read form parameters and change the shared
 * server.data in place. Registration appends a member to "members", the forgotten-password flow
 * keeps one six-digit code per user under "otps", and the two question-based recovery modes and
 * the password change overwrite the member's stored Password. The OTP steps only work in order:
 * PostForgotPasswordWithMobile refuses until PostVerifyOTPForForgotPassword has marked that user's
 * code verified, and a successful reset deletes the code.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;

/**
 * Stands in for the insurer's account endpoints: registering with a mobile number, the
 * forgotten-password OTP (send, verify, set the new password), the security questions (list,
 * recovery by answers, setting questions and answers) and changing the password. A recovered or
 * changed password replaces the member's password in server.data, so it is the one that logs in.
 */
final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(StubServer server) {
        // ApiHelper activityId_ 2: a form; the reply's "status" is read as an int.
        server.on(StubServer.OPTIMAL + "PostRegistrationWithMobile", false, request -> {
            String mobile = request.param("MobileNo");
            String email = request.param("Email");
            String error = null;
            if (!mobile.matches("[0-9]{6,15}")) {
                error = "Invalid mobile number";
            } else if (server.member(mobile) != null || (!email.isEmpty() && server.member(email) != null)) {
                error = "This mobile number or e-mail is already registered";
            } else if (request.param("Password").isEmpty() || !request.param("Password").equals(request.param("ConfirmPassword"))) {
                error = "Password and confirm password doesn't match";
            } else if (request.param("Name").isEmpty() || request.param("NationalId").isEmpty()) {
                error = "Name and IC/Passport number are required";
            }
            if (error != null) {
                return new JSONObject().put("status", 0).put("Message", error);
            }
            JSONArray members = server.data.getJSONArray("members");
            String name = request.param("Name");
            members.put(new JSONObject().put("UserID", mobile).put("Password", request.param("Password")).put("Pin", "")
                    .put("MemId", String.format("M%04d", 1000 + members.length() + 1)).put("CardNo", "")
                    .put("MemberType", request.param("MemberType")).put("RoleDesc", "Member")
                    .put("NationalID", request.param("NationalId")).put("Name", name).put("DisplayName", name)
                    .put("Email", email).put("MobileNo", mobile).put("Mobile", mobile).put("Gender", request.param("Gender"))
                    .put("DateofBirth", request.param("DateofBirth")).put("State", "").put("PostCode", "")
                    .put("MemberSince", LocalDate.now().toString()).put("KeyId", "").put("Type", "1").put("PlanCode", "")
                    .put("ProfileImage", ""));
            return new JSONObject().put("status", 1)
                    .put("Message", "Registration successful. You may now log in with your mobile number " + mobile + ".");
        });

        // SendOTP: the OTP goes to the member's phone; "otps" in server.data is that outbox.
        server.on(StubServer.OPTIMAL + "PostMemberVerifyForgotPassword", false, request -> {
            String userId = request.param("pstUsrid");
            JSONObject member = server.member(userId);
            if (member == null) {
                return new JSONObject().put("Status", "FAIL").put("Message", "Mobile number " + userId + " is not registered");
            }
            // The code is not delivered anywhere; it is only stored in server.data. %06d pads the
            // random value below one million to six digits, so 4217 becomes 004217, and a new
            // request replaces any earlier code for the same user.
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            otps(server).put(userId, new JSONObject().put("OTP", otp).put("Verified", false));
            String phone = member.optString("Mobile");
            return new JSONObject().put("Status", "OK")
                    .put("Message", "OTP sent to your mobile number ending " + phone.substring(Math.max(0, phone.length() - 4)));
        });

        server.on(StubServer.OPTIMAL + "PostVerifyOTPForForgotPassword", false, request -> {
            JSONObject sent = otps(server).optJSONObject(request.param("pstUsrid"));
            if (sent == null || !sent.getString("OTP").equals(request.param("pstOTP"))) {
                return new JSONObject().put("Status", "FAIL").put("Message", "Invalid OTP");
            }
            sent.put("Verified", true);
            return new JSONObject().put("Status", "OK").put("Message", "OTP verified");
        });

        server.on(StubServer.OPTIMAL + "PostForgotPasswordWithMobile", false, request -> {
            String userId = request.param("pstUsrid");
            JSONObject sent = otps(server).optJSONObject(userId);
            String password = request.param("pstNewPassword");
            if (sent == null || !sent.getBoolean("Verified")) {
                return new JSONObject().put("Status", "FAIL").put("Message", "Please verify the OTP first");
            }
            if (password.isEmpty() || !password.equals(request.param("pstNewVerifypass"))) {
                return new JSONObject().put("Status", "FAIL").put("Message", "Password and confirm password doesn't match");
            }
            server.member(userId).put("Password", password);
            otps(server).remove(userId);
            return new JSONObject().put("Status", "OK").put("Message", "Your password has been reset. Please log in with your new password.");
        });

        server.on(StubServer.OPTIMAL + "GetSecurityQuestion", false, request ->
                new JSONObject().put("Status", "1").put("Message", "")
                        .put("SecurityquestionList", server.data.getJSONArray("securityQuestions")));

        // Mode (a) of PasswordRecoveryQuestions: the answers to the member's three questions
        // (member "SecurityQuestions", as PostVerifyForgotPassword lists them) reset the password.
        server.on(StubServer.OPTIMAL + "PostPasswordRecovery", false, request -> {
            JSONObject member = server.member(request.param("pstEmailId"));
            JSONArray set = member == null ? null : member.optJSONArray("SecurityQuestions");
            if (set == null || set.length() < 3) {
                return new JSONObject().put("Status", "0").put("Message", "No security questions are set for this user");
            }
            for (int i = 1; i <= 3; i++) {
                if (!set.getJSONObject(i - 1).getString("Answer").equalsIgnoreCase(request.param("pstAnswer" + i).trim())) {
                    return new JSONObject().put("Status", "0").put("Message", "The answer to question " + i + " is incorrect");
                }
            }
            return resetPassword(member);
        });

        // Mode (b): the member sets three questions (codes of the list) and answers, then the
        // password is reset.
        server.on(StubServer.OPTIMAL + "PostUpdateQAandPasswordRecovery", false, request -> {
            JSONObject member = server.member(request.param("pstEmailId"));
            if (member == null) {
                return new JSONObject().put("Status", "0").put("Message", "User " + request.param("pstEmailId") + " is not registered");
            }
            JSONArray set = new JSONArray();
            java.util.Set<String> codes = new java.util.HashSet<>();
            for (int i = 1; i <= 3; i++) {
                String code = request.param("pstQuestion" + i);
                String answer = request.param("pstAnswer" + i).trim();
                if (question(server, code) == null || !codes.add(code) || answer.isEmpty()) {
                    return new JSONObject().put("Status", "0").put("Message", "Please choose 3 different questions and answer each");
                }
                set.put(new JSONObject().put("Question", question(server, code)).put("Answer", answer));
            }
            member.put("SecurityQuestions", set);
            return resetPassword(member);
        });

        server.on(StubServer.OPTIMAL + "PostUpdatePassword", true, request -> {
            if (!request.member.getString("Password").equals(request.param("OldPassword"))) {
                return new JSONObject().put("Status", "0").put("Message", "Old password is incorrect");
            }
            if (request.param("NewPassword").isEmpty()) {
                return new JSONObject().put("Status", "0").put("Message", "Enter New Password");
            }
            request.member.put("Password", request.param("NewPassword"));
            return new JSONObject().put("Status", "1").put("Message", "Your password has been changed. Please log in again with the new password.");
        });
    }

    private static JSONObject otps(StubServer server) throws Exception {
        if (!server.data.has("otps")) {
            server.data.put("otps", new JSONObject());
        }
        return server.data.getJSONObject("otps");
    }

    /** The text of the question with this code, or null. */
    private static String question(StubServer server, String code) throws Exception {
        JSONArray questions = server.data.getJSONArray("securityQuestions");
        for (int i = 0; i < questions.length(); i++) {
            if (questions.getJSONObject(i).getString("REFCD").equals(code)) {
                return questions.getJSONObject(i).getString("FDESC");
            }
        }
        return null;
    }

    /** Gives the member a new temporary password, as the mail to the member would carry it. */
    private static JSONObject resetPassword(JSONObject member) throws Exception {
        // Nothing is mailed here: the temporary password, "Tmp" plus six digits (4217 gives
        // Tmp004217), is only written into the member in server.data and appears in no reply, so
        // it can be read only from the stored data.
        member.put("Password", "Tmp" + String.format("%06d", RANDOM.nextInt(1000000)));
        return new JSONObject().put("Status", "1")
                .put("Message", "A temporary password has been sent to " + member.optString("Email") + ".");
    }
}
