// Stand-in for the app's backend servers: one small server on loopback (HTTP on port 80, HTTPS on
// 443) that answers each call of the app from stubs/backend.json and keeps what the app posts.
// The JVM maps the app's host names to 127.0.0.1 (stubs/hosts) and trusts the certificate that
// the build makes.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {
    private static HttpServer http;
    private static HttpsServer https;
    private static JsonObject data;
    private static final List<String[]> received = new ArrayList<>();

    /**
     * Starts the server with the data file's content, unless it runs already.
     */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        try (FileReader reader = new FileReader(System.getProperty("stub.data"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", BackendStandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /**
     * Stops answering: calls to the backend then fail to connect.
     */
    public static synchronized void stop() {
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    /**
     * The data that the server answers from; a change shows in the next answer.
     */
    public static JsonObject data() {
        return data;
    }

    /**
     * The bodies that the app sent to a path, oldest first.
     */
    public static List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].equals(path)) {
                    bodies.add(request[1]);
                }
            }
        }
        return bodies;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (received) {
            received.add(new String[]{path, body});
        }

        int status = 200;
        String type = "text/plain";
        String answer;
        switch (path) {
            case "/auth/ask_permission.php":
                answer = data.get("ask_permission").getAsString();
                break;
            case "/dewatogel.php":
                answer = data.get("version").getAsString();
                break;
            case "/auth/overide_data.php":
                answer = pick("init", "register_uri", "pools", "pages");
                break;
            case "/auth/login_conf.php":
                answer = pick("login", "logout");
                break;
            case "/auth/ipos_lnk.php":
                answer = hostList("blocked");
                break;
            case "/auth/getalldomain.php":
                answer = hostList("allowed");
                break;
            case "/apk_poker.php":
                answer = data.getAsJsonObject("external").get(query.getOrDefault("contact", "poker")).toString();
                break;
            case "/external/mime_device.php":
            case "/report_web.php":
                answer = "{\"status\":\"ok\"}";
                break;
            case "/external/wireguard-config.php":
                JsonObject games = data.getAsJsonObject("wireguard");
                String game = query.get("game");
                if (game != null && games.has(game)) {
                    answer = games.get(game).toString();
                } else {
                    status = 404;
                    answer = "{\"error\":\"no configuration for this game\"}";
                }
                break;
            default:
                String icon = path.startsWith("/icons/") ? path.substring(7).replace(".svg", "") : "";
                if (data.getAsJsonObject("icons").has(icon)) {
                    type = "image/svg+xml";
                    answer = data.getAsJsonObject("icons").get(icon).getAsString();
                } else {
                    status = 404;
                    answer = "not found";
                }
        }
        if (answer.startsWith("{") || answer.startsWith("[")) {
            type = "application/json";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String pick(String... keys) {
        JsonObject answer = new JsonObject();
        for (String key : keys) {
            answer.add(key, data.get(key));
        }
        return answer.toString();
    }

    /**
     * A set of quoted host names: {"a.example","b.example"}.
     */
    private static String hostList(String key) {
        String array = data.getAsJsonArray(key).toString();
        return "{" + array.substring(1, array.length() - 1) + "}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
