package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

/**
 * Web pages, health news and magazines, and the member's own activity measurements.
 */
final class ContentApi {
    private ContentApi() {
    }

    static void register(StubServer server) throws Exception {
        server.on(StubServer.OPTIMAL + "GetDisclaimer", false, request -> page(server, "disclaimer"));
        server.on(StubServer.OPTIMAL + "GetTerms", false, request -> page(server, "terms"));
        JSONObject pages = server.data.getJSONObject("pages");
        for (java.util.Iterator<String> names = pages.keys(); names.hasNext(); ) {
            String name = names.next();
            server.on("pages/" + name, false, request -> new StubServer.Reply(200, "text/html",
                    server.data.getJSONObject("pages").getString(name).getBytes("UTF-8")));
        }
        server.on(StubServer.OPTIMAL + "GetWebMDHealthMagazine", true, request -> {
            JSONArray list = new JSONArray();
            JSONArray magazines = server.data.getJSONArray("healthMagazines");
            for (int i = 0; i < magazines.length(); i++) {
                JSONObject magazine = magazines.getJSONObject(i);
                list.put(new JSONObject().put("FileName", server.baseUrl() + "magazines/" + magazine.getString("File"))
                        .put("Desc", magazine.getString("Desc")));
            }
            return new JSONObject().put("Status", "1").put("Message", list.length() + " issues").put("DownloadList", list);
        });
        // Each issue's file, under the address its FileName gives.
        JSONArray magazines = server.data.getJSONArray("healthMagazines");
        for (int i = 0; i < magazines.length(); i++) {
            JSONObject magazine = magazines.getJSONObject(i);
            server.on("magazines/" + magazine.getString("File"), false, request -> new StubServer.Reply(200,
                    "application/pdf", Base64.getMimeDecoder().decode(magazine.getString("Data"))));
        }
        // Health news: only for a member whose user id and password match.
        server.on(StubServer.SECURE + "GetWebTemplate2", false, request -> {
            JSONObject member = server.member(request.param("pstUserID"));
            if (member == null || !member.getString("Password").equals(request.param("pstPassword"))) {
                return new JSONObject().put("status", 0).put("message", "Invalid user");
            }
            JSONArray data = new JSONArray();
            JSONArray news = server.data.getJSONArray("healthNews");
            for (int i = 0; i < news.length(); i++) {
                JSONObject item = news.getJSONObject(i);
                if (item.getString("Category").equals(request.param("pstTemplateCatg"))) {
                    data.put(new JSONObject().put("Title", item.getString("Title")).put("TemplateDesc", item.getString("Desc"))
                            .put("ImageUrl", server.baseUrl() + "news/image/" + i)
                            .put("ContentUrl", server.baseUrl() + "pages/" + item.getString("Page")));
                }
            }
            if (data.length() == 0) {
                return new JSONObject().put("status", 0).put("message", "No news at the moment");
            }
            return new JSONObject().put("status", 1).put("data", data).put("message", "");
        });
        JSONArray news = server.data.getJSONArray("healthNews");
        for (int i = 0; i < news.length(); i++) {
            int index = i;
            server.on("news/image/" + i, false, request -> new StubServer.Reply(200, "image/png",
                    Base64.getDecoder().decode(server.data.getJSONArray("healthNews").getJSONObject(index).getString("Image"))));
        }
        // Activity measurements are kept per member; the answer counts what the member has sent.
        server.on(StubServer.OPTIMAL + "PostDashboardData", true, request -> {
            if (!request.member.getString("UserID").equals(LoginApi.decrypt(request.param("pstUsrID")))) {
                return new JSONObject().put("Status", "0").put("Message", "Unknown member");
            }
            JSONObject all = server.data.optJSONObject("activityMeasurements");
            if (all == null) {
                all = new JSONObject();
                server.data.put("activityMeasurements", all);
            }
            JSONArray mine = all.optJSONArray(request.member.getString("UserID"));
            if (mine == null) {
                mine = new JSONArray();
                all.put(request.member.getString("UserID"), mine);
            }
            mine.put(request.json);
            return new JSONObject().put("Status", "1").put("Message", "Measurements of " + request.param("pdtDataCaptureDt")
                    + " saved. You have sent " + mine.length() + " record(s).");
        });
    }

    private static JSONObject page(StubServer server, String name) throws Exception {
        return new JSONObject().put("Status", "1").put("Message", "").put("FullPath", server.baseUrl() + "pages/" + name);
    }
}
