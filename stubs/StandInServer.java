/*
 * Stand-in (not the real thing) for the app's content server, www.app-server.example, and its ad
 * server, ads.ad-server.example, which can't be had here. One small HTTP server on loopback plays
 * both, told apart by the Host header: the JVM's http.proxyHost/http.proxyPort lead the app's
 * host names to it. Its answers come from a data file, the system property stub.data (default
 * stubs/data.json); files beside that one (the banner image) are served from the ad host.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    public static final String CONTENT_HOST = "www.app-server.example";
    public static final String AD_HOST = "ads.ad-server.example";
    private static HttpServer sServer;

    /** Starts the server once and points this JVM's HTTP proxy at it; returns its port. */
    public static synchronized int startAsProxy() throws Exception {
        if (sServer == null) {
            sServer = start(new File(System.getProperty("stub.data", "stubs/data.json")));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getAddress().getPort()));
        }
        return sServer.getAddress().getPort();
    }

    public static HttpServer start(File dataFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        File dir = dataFile.getAbsoluteFile().getParentFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, data, dir);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JSONObject data, File dir) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (CONTENT_HOST.equals(host) && path.equals("/api/client/category_list")) {
            json(exchange, 0, "", data.getJSONArray("categories"));
        } else if (CONTENT_HOST.equals(host) && path.equals("/api/client/article_list")) {
            String category = query.get("category_id");
            if (rows(data.getJSONArray("categories"), "id", category).length() == 1) { // header only
                json(exchange, 1, "unknown category: " + category, new JSONArray().put(new JSONArray()));
            } else {
                json(exchange, 0, "", rows(data.getJSONArray("articles"), "category_id", category));
            }
        } else if (CONTENT_HOST.equals(host) && path.equals("/article_webview.html")) {
            JSONArray found = rows(data.getJSONArray("articles"), "path_name", query.get("path"));
            if (found.length() == 1) {
                send(exchange, 404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONArray head = found.getJSONArray(0);
            JSONArray article = found.getJSONArray(1);
            String html = "<html><body><h1>" + article.get(indexOf(head, "caption")) + "</h1>"
                    + article.get(indexOf(head, "body")) + "</body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (AD_HOST.equals(host) && path.equals("/api/sdk/sk_ads")) {
            JSONObject ads = new JSONObject();
            ads.put("banner", data.getJSONObject("banner"));
            ads.put("ads", data.getJSONArray("ads"));
            json(exchange, 0, "", ads);
        } else if (AD_HOST.equals(host) && new File(dir, new File(path).getName()).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, new File(path).getName()).toPath()));
        } else {
            send(exchange, 404, "text/plain", ("not found: " + host + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The header row of a data set and those of its rows whose column col reads value. */
    private static JSONArray rows(JSONArray set, String col, String value) throws Exception {
        JSONArray head = set.getJSONArray(0);
        int c = indexOf(head, col);
        JSONArray out = new JSONArray().put(head);
        for (int i = 1; i < set.length(); i++) {
            if (String.valueOf(set.getJSONArray(i).get(c)).equals(value)) {
                out.put(set.getJSONArray(i));
            }
        }
        return out;
    }

    private static int indexOf(JSONArray head, String col) throws Exception {
        for (int i = 0; i < head.length(); i++) {
            if (head.getString(i).equals(col)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no column " + col);
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static void json(HttpExchange exchange, int errno, String msg, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("errno", errno).put("msg", msg).put("data", data);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
