/*
 * Stand-in for the tips server, which can't be had here: a small HTTP server on this machine's
 * loopback that serves the tip articles of posts.json (beside this file) as post JSON.
 *   GET /posts           every post, in the file's order
 *   GET /posts?period=N  the posts dated within the last 1, 7, 30, 90 or 365 days (N = 0 to 4)
 * The app reaches it through the setting TipsNetRequest.PREF_KEY_SERVER, which holds getUrl().
 */
package tipsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

public class TipsServer {

    private static final int[] PERIOD_DAYS = {1, 7, 30, 90, 365};

    private final JSONArray posts;
    private final HttpServer server;

    /** Starts serving posts.json on a free port of the loopback address. */
    public TipsServer() throws Exception {
        try (InputStream in = TipsServer.class.getResourceAsStream("posts.json")) {
            posts = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/posts", this::handlePosts);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handlePosts(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        LocalDateTime since = LocalDateTime.MIN;
        if (query != null) {
            int period = -1;
            if (query.matches("period=\\d")) {
                period = query.charAt(7) - '0';
            }
            if (period < 0 || period >= PERIOD_DAYS.length) {
                send(exchange, 400, "{\"message\":\"period must be 0 to 4\"}");
                return;
            }
            since = LocalDateTime.now().minusDays(PERIOD_DAYS[period]);
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            if (!LocalDateTime.parse(post.optString("date")).isBefore(since)) {
                result.put(post);
            }
        }
        send(exchange, 200, result.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
