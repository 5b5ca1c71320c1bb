// Stand-in for the app's own backend, which cannot be had here: a small working replacement on the
// JDK's HTTP server, run in-process by the tests and the start, with all state in memory. Replies use
// the app's envelope {code, data, message} (code 0 = success). The endpoints register themselves
// in start().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {
    /** One request as a handler sees it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        /** The JSON body, or an empty object. */
        public JsonObject body = new JsonObject();
    }

    /** An error reply: the envelope with this code and message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the envelope. */
    public static class Raw {
        public final int status;
        public final JsonElement json;

        public Raw(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }
    }

    public interface Handler {
        /** Returns the envelope's data (or a {@link Raw} reply); throws ApiError for an error reply. */
        Object handle(Request request);
    }

    /** The path of the users' head image, a plain square this server draws itself. */
    public static final String HEAD_IMAGE = "head_image.png";
    public final Gson gson = new Gson();
    /** The Trident analytics collector. */
    public TridentEndpoint trident;
    /** The users: the other endpoints find the caller with users.userOf(request). */
    public UserEndpoints users;
    /** Coin grants and their doubling: endpoints that pay coins call rewards.grant(user, coins). */
    public RewardEndpoints rewards;
    /** The scratch card and the prize wheel. */
    public GameEndpoints games;
    /** The crossword game. */
    public IdiomEndpoints idiom;
    /** The news bonus and the short-video rewards. */
    public NewsEndpoints news;
    /** The quiz, the step challenge and the new-user tasks. */
    public QuizChallengeTaskEndpoints quizChallengeTasks;
    public RewardTaskEndpoints tasks;
    /** Every request served, in order (for tests). */
    public final java.util.List<Request> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.createContext("/" + HEAD_IMAGE, StubServer::serveHeadImage);
    }

    /** Starts a server with every endpoint on a free port of this machine. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.trident = new TridentEndpoint(stub);
        stub.users = UserEndpoints.register(stub);
        stub.rewards = RewardEndpoints.register(stub, stub.users);
        ClockInEndpoints.register(stub, stub.users);
        stub.games = GameEndpoints.register(stub, stub.users, stub.rewards);
        stub.idiom = IdiomEndpoints.register(stub);
        stub.tasks = RewardTaskEndpoints.register(stub);
        InviteEndpoints.register(stub, stub.users, stub.rewards);
        stub.news = NewsEndpoints.register(stub, stub.users, stub.rewards);
        stub.quizChallengeTasks = QuizChallengeTaskEndpoints.register(stub);
        MainScreenEndpoints.register(stub);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        String text = readAll(exchange.getRequestBody());
        if (!text.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                request.body = parsed.getAsJsonObject();
            }
        }
        requests.add(request);
        Handler handler = routes.get(request.method + " " + request.path);
        int status = 200;
        JsonElement reply;
        if (handler == null) {
            status = 404;
            reply = envelope(404, null, "no such endpoint");
        } else {
            try {
                Object data = handler.handle(request);
                if (data instanceof Raw) {
                    status = ((Raw) data).status;
                    reply = ((Raw) data).json;
                } else {
                    reply = envelope(0, data, "success");
                }
            } catch (ApiError e) {
                reply = envelope(e.code, null, e.getMessage());
            }
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void serveHeadImage(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics square = image.getGraphics();
        square.setColor(new Color(0x4CAF50));
        square.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private JsonObject envelope(int code, Object data, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.add("data", gson.toJsonTree(data));
        envelope.addProperty("message", message);
        return envelope;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
