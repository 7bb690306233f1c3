package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the insurer's server: a small HTTP server on 127.0.0.1 that answers the endpoints
 * the app calls, computing each reply from stubs/server/data.json and from the request. Endpoints
 * the app calls with a token answer 401 to a missing or stale one.
 */
public class StubServer {
    /** Paths under the server root, as the app's AppUtils builds them. */
    public static final String OPTIMAL = "api/OptimalHealthv2/";
    public static final String SECURE = "mobile/";

    public interface Handler {
        /** Returns a JSONObject, JSONArray, String or Reply. */
        Object handle(Request request) throws Exception;
    }

    /** A reply with its own status code and content type. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: its query, form or JSON fields in params, the raw body and the caller. */
    public static class Request {
        public String path;
        public String method;
        public String contentType = "";
        public Map<String, String> params = new LinkedHashMap<>();
        public JSONObject json;
        public byte[] body;
        public String authorization;
        /** The member the token was issued to, when the route needs a token. */
        public JSONObject member;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static class Route {
        final boolean needsToken;
        final Handler handler;

        Route(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** token -> member user id */
    public final Map<String, String> tokens = new HashMap<>();
    public JSONObject data;
    /** The Authorization header of the last request, null when it had none. */
    public volatile String lastAuthorization;

    /**
     * Starts the server once and points the app's base-URL settings at it; later calls reset its
     * data to data.json.
     */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer();
            String base = instance.baseUrl();
            System.setProperty("siteBaseUrl", base);
            System.setProperty("apiBaseUrl", base + "api/");
            System.setProperty("secureApiBaseUrl", base + SECURE);
            System.setProperty("doctorsMeetApiUrl", base + "doctor");
        }
        instance.reset();
        return instance;
    }

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        reset();
        Endpoints.register(this);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads data.json and forgets every issued token. */
    public synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        tokens.clear();
    }

    /** Registers a handler for a path under the server root. */
    public void on(String path, boolean needsToken, Handler handler) {
        routes.put("/" + path, new Route(needsToken, handler));
    }

    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** Makes every issued token stale, so the next call with one answers 401. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The member with this user id (MemberID, e-mail or mobile), or null. */
    public synchronized JSONObject member(String userId) throws Exception {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (userId.equalsIgnoreCase(m.optString("UserID")) || userId.equalsIgnoreCase(m.optString("Email"))
                    || userId.equals(m.optString("Mobile"))) {
                return m;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            lastAuthorization = request.authorization;
            Route route = routes.get(request.path);
            if (route == null) {
                reply = json(404, new JSONObject().put("Message", "No endpoint " + request.path));
            } else if (route.needsToken && (request.member = tokenMember(request.authorization)) == null) {
                reply = json(401, new JSONObject().put("Message", "Authorization has been denied for this request."));
            } else {
                Object result;
                synchronized (this) {
                    result = route.handler.handle(request);
                }
                reply = result instanceof Reply ? (Reply) result : json(200, result);
            }
        } catch (Exception e) {
            reply = new Reply(500, "application/json", ("{\"Status\":\"0\",\"Message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized JSONObject tokenMember(String authorization) throws Exception {
        if (authorization == null) {
            return null;
        }
        String token = authorization.substring(authorization.lastIndexOf(' ') + 1);
        String userId = tokens.get(token);
        return userId == null ? null : member(userId);
    }

    public static Reply json(int status, Object body) {
        return new Reply(status, "application/json", String.valueOf(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Request read(HttpExchange exchange) throws Exception {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        request.method = exchange.getRequestMethod();
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        request.contentType = type == null ? "" : type;
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            request.body = buffer.toByteArray();
        }
        String text = new String(request.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            request.json = new JSONObject(text);
            for (java.util.Iterator<String> keys = request.json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.params.put(key, request.json.optString(key));
            }
        } else if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, request.params);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }
}
