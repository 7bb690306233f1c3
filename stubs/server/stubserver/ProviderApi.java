package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Panel providers: the searches (by fields and by distance from a position), the ratings, and
 * the web templates the list screen shows. Data: "providers" and "phpWebTemplates" of data.json.
 */
final class ProviderApi {
    private static final String[] TYPE_DESC = {"", "HOSPITAL", "CLINIC", "DENTAL", "SPECIALIST"};
    /** The list names the app's list screen reads, by provider type. */
    private static final String[] LIST_NAME = {"", "hospitals", "gpclinics", "dentalclinics", "specialist_list"};

    private ProviderApi() {
    }

    static void register(StubServer server) {
        server.on(StubServer.OPTIMAL + "PostPanelProviderForMember", true, r -> panelList(server, r, false));
        server.on(StubServer.SECURE + "PanelProviderForAgent", false, r -> panelList(server, r, false));
        server.on(StubServer.OPTIMAL + "PostNearestPanelProviderForMember", true, r -> panelList(server, r, true));
        server.on(StubServer.SECURE + "SearchNearestPanelProviderForAgent", false, r -> panelList(server, r, true));
        server.on(StubServer.SECURE + "SearchNearestProvider5", false, r -> panelList(server, r, true));
        server.on(StubServer.OPTIMAL + "PostUserProviderRating", true, r -> rate(server, r));
        server.on(StubServer.SECURE + "SearchProvider2", false, r -> searchList(server, r, false));
        server.on(StubServer.SECURE + "SearchNearestProvider2", false, r -> searchList(server, r, true));
        server.on("api/GetWebTemplate.php", false, r -> webTemplates(server, r));
    }

    /** The providers matching the sent fields; with a position, nearest first with "Distance". */
    private static List<JSONObject> find(StubServer server, StubServer.Request r, boolean nearest, String lat, String lng,
            String radius) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.data.getJSONArray("providers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (matches(p.getString("Type"), r.param("pstProviderType"), true)
                    && matches(p.getString("State"), r.param("pstState"), true)
                    && matches(p.getString("Name"), r.param("pstProviderName") + r.param("pstName"), false)
                    && matches(p.getString("Name"), r.param("pstSearchCriteria"), false)
                    && matches(p.getString("Address"), r.param("pstAddress"), false)
                    && matches(p.getString("City"), r.param("pstCity"), false)
                    && matches(p.getString("Postcode"), r.param("pstPostalCode"), true)) {
                p = new JSONObject(p.toString());
                if (!lat.isEmpty() && !lng.isEmpty()) {
                    double km = distance(Double.parseDouble(lat), Double.parseDouble(lng), p.getDouble("Latitude"), p.getDouble("Longitude"));
                    if (nearest && km > Double.parseDouble(radius.isEmpty() ? "5" : radius)) {
                        continue;
                    }
                    p.put("km", km);
                }
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(a.optDouble("km", 0), b.optDouble("km", 0)));
        return found;
    }

    private static boolean matches(String value, String sent, boolean exact) {
        return sent.isEmpty() || (exact ? value.equalsIgnoreCase(sent) : value.toLowerCase(Locale.ROOT).contains(sent.toLowerCase(Locale.ROOT)));
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String km(JSONObject p) throws Exception {
        return p.has("km") ? String.format(Locale.ROOT, "%.2f KM", p.getDouble("km")) : "";
    }

    /** PanelProviderList, as SearchProviderList and ClinicDetails read it. */
    private static Object panelList(StubServer server, StubServer.Request r, boolean nearest) throws Exception {
        List<JSONObject> found = find(server, r, nearest, r.param("pstLatitude"), r.param("pstLongitude"), r.param("pstKMRadius"));
        if (found.isEmpty()) {
            String message = "No panel provider found for your search.";
            return new JSONObject().put("Status", "0").put("Message", message).put("message", message);
        }
        JSONObject member = r.member != null ? r.member : cardHolder(server, r.param("pstCardNo"));
        JSONArray list = new JSONArray();
        for (JSONObject p : found) {
            JSONArray ratings = p.getJSONArray("Ratings");
            int likes = 0;
            int dislikes = 0;
            String own = "2";
            for (int i = 0; i < ratings.length(); i++) {
                JSONObject rating = ratings.getJSONObject(i);
                if (rating.getString("Like").equals("1")) {
                    likes++;
                } else {
                    dislikes++;
                }
                if (member != null && rating.getString("UserID").equals(member.getString("UserID"))) {
                    own = rating.getString("Like");
                }
            }
            list.put(new JSONObject().put("Name", p.getString("Name")).put("Address", p.getString("Address"))
                    .put("City", p.getString("City")).put("State", p.getString("State")).put("Postcode", p.getString("Postcode"))
                    .put("Distance", km(p)).put("Latitude", String.valueOf(p.get("Latitude")))
                    .put("Longitude", String.valueOf(p.get("Longitude"))).put("Logo_Url", p.getString("Logo"))
                    .put("Operating_Hours", p.getString("Hours")).put("Provider_Url", p.getString("Url"))
                    .put("Tel_No1", p.getString("Tel1")).put("Tel_No2", p.getString("Tel2")).put("Fax_No", p.getString("Fax"))
                    .put("Provider_Type_Desc", TYPE_DESC[p.getInt("Type")]).put("likeCount", String.valueOf(likes))
                    .put("DisappointCount", String.valueOf(dislikes)).put("Like", own).put("provider_code", p.getString("Code")));
        }
        return new JSONObject().put("Status", "1").put("PanelProviderList", list);
    }

    private static JSONObject cardHolder(StubServer server, String cardNo) throws Exception {
        JSONArray members = server.data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString("CardNo").equals(cardNo)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    /** Stores the member's like or dislike; a second rating of the same provider replaces the first. */
    private static Object rate(StubServer server, StubServer.Request r) throws Exception {
        JSONArray all = server.data.getJSONArray("providers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("Code").equals(r.param("pstProvider_Code"))) {
                JSONArray ratings = p.getJSONArray("Ratings");
                JSONObject rating = new JSONObject().put("UserID", r.member.getString("UserID")).put("Like", r.param("pstLike"))
                        .put("Star", r.param("pstStar")).put("Feedback", r.param("pstFeedback"));
                for (int j = 0; j < ratings.length(); j++) {
                    if (ratings.getJSONObject(j).getString("UserID").equals(r.member.getString("UserID"))) {
                        ratings.put(j, rating);
                        return new JSONObject().put("Status", "1").put("Message", "Your rating has been updated.");
                    }
                }
                ratings.put(rating);
                return new JSONObject().put("Status", "1").put("Message", "Thank you for your feedback.");
            }
        }
        return new JSONObject().put("Status", "0").put("Message", "Provider not found.");
    }

    /**
     * The search list ApiHelper (status, message, data) and JSONDataActivity (one array per
     * provider kind, "index" ranking the nearest first) read.
     */
    private static Object searchList(StubServer server, StubServer.Request r, boolean nearest) throws Exception {
        String lat = r.param("pstLatitude") + r.param("latitude");
        String lng = r.param("pstLongitude") + r.param("longitude");
        nearest = nearest || r.param("nearest").equals("1");
        List<JSONObject> found = find(server, r, nearest, lat, lng, r.param("pstKMRadius"));
        JSONObject reply = new JSONObject().put("status", found.isEmpty() ? "0" : "1")
                .put("message", found.isEmpty() ? "No provider found for your search." : "");
        JSONArray data = new JSONArray();
        for (int i = 1; i < LIST_NAME.length; i++) {
            reply.put(LIST_NAME[i], new JSONArray());
        }
        for (int i = 0; i < found.size(); i++) {
            JSONObject p = found.get(i);
            JSONObject item = new JSONObject().put("id", p.getString("Code")).put("name", p.getString("Name"))
                    .put("desc", TYPE_DESC[p.getInt("Type")] + ", " + p.getString("City"))
                    .put("address", p.getString("Address") + ", " + p.getString("Postcode") + " " + p.getString("City"))
                    .put("email", p.getString("Email")).put("phone", p.getString("Tel1")).put("image", p.getString("Logo"))
                    .put("url", p.getString("Url")).put("distance", km(p)).put("index", String.valueOf(i))
                    .put("timestamp", String.valueOf(System.currentTimeMillis())).put("nearest", nearest ? "1" : "0")
                    .put("latitude", String.valueOf(p.get("Latitude"))).put("longitude", String.valueOf(p.get("Longitude")));
            data.put(item);
            reply.getJSONArray(LIST_NAME[p.getInt("Type")]).put(item);
        }
        return reply.put("data", data);
    }

    /** The web templates of the sent category, for a member whose id and password match. */
    private static Object webTemplates(StubServer server, StubServer.Request r) throws Exception {
        JSONObject member = server.member(r.param("pstUserID"));
        if (member == null || !member.getString("Password").equals(r.param("pstPassword"))) {
            return new JSONObject().put("status", 0).put("message", "Invalid Username/password");
        }
        JSONArray all = server.data.getJSONArray("phpWebTemplates");
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("TemplateCatg").equals(r.param("pstTemplateCatg"))) {
                data.put(all.getJSONObject(i));
            }
        }
        if (data.length() == 0) {
            return new JSONObject().put("status", 0).put("message", "Sorry No Data Available at this moment.");
        }
        return new JSONObject().put("status", 1).put("data", data);
    }
}
