package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The home and settings screens: the menus, the profile, the PIN (Touch ID)
 * registration, about us and logging off.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) {
        String o = StubServer.OPTIMAL;
        server.on(o + "PostMemberMenu", true, request -> menu(server, "memberMenus", request));
        server.on(o + "PostSettingsMenu", true, request -> menu(server, "settingsMenus", request));
        server.on(o + "PostDisplayName", true, request -> {
            if (!request.member.getString("MemId").equals(request.param("pstMemId"))) {
                return status("0", "Member not found");
            }
            request.member.put("DisplayName", request.param("pstDisplayName"));
            return status("1", "Display name updated successfully.");
        });
        server.on(o + "PostProfilePic", false, request -> {
            JSONObject member = byMemId(server, request.param("pstMemId"));
            if (member == null || request.param("pstUploadFileData").isEmpty()) {
                return status("0", "Profile picture not uploaded.");
            }
            member.put("ProfileImage", request.param("pstUploadFileData").replaceAll("\\s", ""));
            return status("1", "Profile picture uploaded successfully.");
        });
        server.on(o + "PostRemoveProfilePic", true, request -> {
            if (!request.member.getString("MemId").equals(request.param("pstMemId"))) {
                return status("0", "Member not found");
            }
            request.member.put("ProfileImage", "");
            return status("1", "Profile picture removed successfully.");
        });
        // PIN registration sends the encrypted user id and password, no token.
        server.on(o + "PostTouchidRegistration", false, request -> {
            JSONObject member = server.member(LoginApi.decrypt(request.param("pstUsrID")));
            if (member == null || !member.getString("Password").equals(LoginApi.decrypt(request.param("pstPassword")))) {
                return status("0", "Invalid User ID or Password.");
            }
            member.put("Pin", request.param("pstPin"));
            return status("1", "Pin registered successfully.").put("TouchIDList", new JSONArray().put(new JSONObject()
                    .put("pstUsrID", request.param("pstUsrID")).put("pstPassword", request.param("pstPassword"))));
        });
        server.on(o + "PostUpdateTouchID", true, request -> {
            if (!request.member.optString("Pin").equals(request.param("pstoldPin"))) {
                return status("0", "Old Pin is incorrect.");
            }
            request.member.put("Pin", request.param("pstNewPin"));
            return status("1", "Pin changed successfully. Please login again.");
        });
        server.on(o + "GetRemoveTouchID", true, request -> {
            request.member.remove("Pin");
            return status("1", "Touch ID / Pin removed successfully.");
        });
        server.on(o + "InValidateToken", true, request -> {
            server.tokens.remove(request.authorization.substring(request.authorization.lastIndexOf(' ') + 1));
            return status("1", "Logged out.");
        });
        server.on(o + "GetAboutus", false, request -> status("1", "").put("FullPath", server.baseUrl() + "pages/aboutus"));
        server.on("pages/aboutus", false, request -> new StubServer.Reply(200, "text/html",
                ("<html><body><h2>About us</h2><p>" + server.data.getString("aboutUs") + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static Object menu(StubServer server, String key, StubServer.Request request) throws Exception {
        JSONArray menu = server.data.getJSONObject(key).optJSONArray(request.param("pstRole"));
        if (menu == null) {
            return status("0", "No menu for role " + request.param("pstRole"));
        }
        return status("1", "").put("Menudetails", menu);
    }

    private static JSONObject byMemId(StubServer server, String memId) throws Exception {
        JSONArray members = server.data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("MemId").equals(memId)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("Status", status).put("Message", message);
    }
}
