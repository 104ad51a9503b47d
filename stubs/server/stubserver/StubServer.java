// Stands for the servers the app talks to: its backend (http://backend.example/apis/...),
// the YouTube Data API (https://www.googleapis.com/youtube/v3/...) and the Dailymotion API
// (https://api.dailymotion.com/...), answered on this machine from stubs/data.json.
// Any other path on any host (images) gets a tiny placeholder PNG.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's backend, YouTube Data API and Dailymotion API requests on loopback HTTP and
 * HTTPS listeners from one JSON document. handle picks backend, youtube or dailymotion by path
 * prefix and Host header and sends 200 with JSON, or the PNG when nothing matches. start must run
 * first. setData and reset replace the document text, which every later request parses again,
 * while the backend routes record device tokens and searched keywords for tokens() and keywords().
 */
public final class StubServer {

    private static final String STARTED = "stubserver.started";
    private static final String STATE = "stubserver.state";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

    private StubServer() {
    }

    /** Starts the HTTP (80) and HTTPS (443) servers once per JVM. */
    public static void start() {
        synchronized (System.getProperties()) {
            state();
            if (System.getProperty(STARTED) != null) {
                return;
            }
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (HttpServer server : List.of(http, https)) {
                    server.createContext("/", StubServer::handle);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubserver");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start", e);
            }
            System.setProperty(STARTED, "true");
        }
    }

    public static void setData(String json) {
        state().put("data", json);
    }

    /** Back to the data of the file; forgets the recorded tokens and keywords. */
    public static void reset() {
        Map<String, Object> state = state();
        state.put("data", readFile());
        list("tokens").clear();
        list("keywords").clear();
    }

    public static List<String> tokens() {
        return snapshot(list("tokens"));
    }

    public static List<String> keywords() {
        return snapshot(list("keywords"));
    }

    // ---- shared state (one map in the system properties, seen by every copy of this class)

    @SuppressWarnings("unchecked")
    private static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Object existing = System.getProperties().get(STATE);
            if (existing != null) {
                return (Map<String, Object>) existing;
            }
            Map<String, Object> state = Collections.synchronizedMap(new HashMap<>());
            state.put("data", readFile());
            state.put("tokens", Collections.synchronizedList(new ArrayList<String>()));
            state.put("keywords", Collections.synchronizedList(new ArrayList<String>()));
            System.getProperties().put(STATE, state);
            return state;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(String name) {
        return (List<String>) state().get(name);
    }

    private static List<String> snapshot(List<String> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static String readFile() {
        try {
            return Files.readString(Path.of(System.getProperty("stub.data")));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("cannot read -Dstub.data", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String storeFile = System.getProperty("javax.net.ssl.trustStore").replace("trust.p12", "server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(storeFile)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- requests

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getRawPath();
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            Object answer;
            try {
                JSONObject data = new JSONObject((String) state().get("data"));
                if (path.startsWith("/apis/")) {
                    answer = backend(data, path.substring("/apis/".length()), q);
                } else if (host.equals("www.googleapis.com") && path.startsWith("/youtube/v3/")) {
                    answer = youtube(data, path.substring("/youtube/v3/".length()), q);
                } else if (host.equals("api.dailymotion.com")) {
                    answer = dailymotion(data, path, q);
                } else {
                    answer = null;
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] body = answer == null ? PNG : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    answer == null ? "image/png" : "application/json; charset=utf-8");
            // Every request gets status 200 here, even an unknown path, where the YouTube Data API
            // and Dailymotion API answer an error status.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Object backend(JSONObject data, String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "packages":
                return filter(data.getJSONArray("packages"), "package", q.get("package"));
            case "promotions":
                return filter(data.getJSONArray("promotions"), "package_id", q.get("package"));
            case "sliders":
                return filter(data.getJSONArray("sliders"), "package_id", q.get("id"));
            case "app_package_categories/app_category_videos":
                return filter(data.getJSONArray("categories"), "package_id", q.get("package_id"));
            case "app_videos":
                JSONArray categories = filter(data.getJSONArray("categories"), "id", q.get("id"));
                return categories.length() == 0 ? new JSONArray()
                        : categories.getJSONObject(0).getJSONArray("video_apps");
            case "videos":
                JSONObject app = videoApp(data, q.get("id")).optJSONObject(0);
                JSONArray videos = app == null || !app.optString("source").equals("custom") ? null
                        : data.getJSONObject("custom").optJSONArray(app.optString("playlist_id"));
                return videos == null ? new JSONArray() : videos;
            case "notifications/save_device_id":
                list("tokens").add(q.get("id") + "@" + q.get("application_id"));
                return new JSONObject().put("status", true);
            case "packages/searched_keyword":
                list("keywords").add(q.get("keyword") + "@" + q.get("package_id"));
                return new JSONObject().put("status", true);
            default:
                if (path.startsWith("app_videos/")) {
                    return videoApp(data, path.substring("app_videos/".length()));
                }
                return null;
        }
    }

    private static JSONArray videoApp(JSONObject data, String id) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray found = filter(categories.getJSONObject(i).getJSONArray("video_apps"), "id", id);
            if (found.length() > 0) {
                return new JSONArray().put(found.get(0));
            }
        }
        return new JSONArray();
    }

    private static Object youtube(JSONObject data, String path, Map<String, String> q) throws JSONException {
        int max = number(q.get("maxResults"));
        JSONObject playlists = data.getJSONObject("youtube");
        List<JSONObject> videos = new ArrayList<>();
        if (path.equals("playlistItems")) {
            videos = objects(playlists.optJSONArray(String.valueOf(q.get("playlistId"))));
        } else if (path.equals("search")) {
            // Search keeps only videos whose title contains the query, ignoring case, unlike the
            // YouTube Data API's ranked full-text search.
            for (Iterator<String> names = playlists.keys(); names.hasNext(); ) {
                videos.addAll(matching(objects(playlists.getJSONArray(names.next())), q.get("q")));
            }
        } else {
            return null;
        }
        JSONArray items = new JSONArray();
        for (JSONObject v : videos.subList(0, Math.min(max, videos.size()))) {
            JSONObject snippet = new JSONObject()
                    .put("title", v.optString("title"))
                    .put("channelTitle", v.optString("channelTitle"))
                    .put("thumbnails", new JSONObject().put("default", new JSONObject().put("url", v.optString("thumbnail"))));
            JSONObject videoId = new JSONObject().put("videoId", v.optString("videoId"));
            if (path.equals("search")) {
                items.put(new JSONObject().put("id", videoId).put("snippet", snippet));
            } else {
                items.put(new JSONObject().put("snippet", snippet.put("resourceId", videoId)));
            }
        }
        // The reply has no nextPageToken or pageInfo, unlike the YouTube Data API, so the first
        // page is all there is.
        return new JSONObject().put("items", items);
    }

    private static Object dailymotion(JSONObject data, String path, Map<String, String> q) throws JSONException {
        int max = number(q.get("limit"));
        JSONObject playlists = data.getJSONObject("dailymotion");
        List<JSONObject> videos = new ArrayList<>();
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("playlist") && parts[3].equals("videos")) {
            videos = objects(playlists.optJSONArray(parts[2]));
        } else if (path.equals("/videos/") || path.equals("/videos")) {
            for (Iterator<String> names = playlists.keys(); names.hasNext(); ) {
                videos.addAll(matching(objects(playlists.getJSONArray(names.next())), q.get("search")));
            }
        } else {
            return null;
        }
        // page is always 1 and has_more is absent, unlike the Dailymotion API, which pages through
        // results.
        return new JSONObject().put("page", 1).put("limit", max)
                .put("list", new JSONArray(videos.subList(0, Math.min(max, videos.size()))));
    }

    // ---- helpers

    private static JSONArray filter(JSONArray array, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : objects(array)) {
            if (value != null && value.equals(o.optString(key))) {
                out.put(o);
            }
        }
        return out;
    }

    private static List<JSONObject> matching(List<JSONObject> videos, String text) {
        List<JSONObject> out = new ArrayList<>();
        String needle = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (JSONObject v : videos) {
            if (v.optString("title").toLowerCase(Locale.ROOT).contains(needle)) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static int number(String text) {
        try {
            return Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            // A missing or unreadable count gives 50 and a large one is not capped, while the
            // YouTube Data API defaults maxResults to 5 (at most 50) and Dailymotion defaults
            // limit to 10 (at most 100).
            return 50;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key), decode(value));
        }
        return out;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
