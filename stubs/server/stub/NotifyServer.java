/*
 * Stand-in for the app's server: a small working replacement of the /api/app/ calls that NotifyApi
 * makes, on the JDK's HTTP server at 127.0.0.1 on a free port. It holds users, checks passwords,
 * issues random tokens and checks the Bearer token on every call but sign-in, serves each user's
 * feed after a cursor, records answers and reads, and revokes a token on sign-out. Errors are a
 * non-2xx status with {"message": ...}. Tests and the start command run it in-process.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NotifyServer implements AutoCloseable {
    private static final Pattern ANSWER = Pattern.compile("/api/app/occurrences/([^/]+)/answer");
    private static final Pattern READ = Pattern.compile("/api/app/items/([^/]+)/read");

    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, List<JSONObject>> feeds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private long seq;
    /** "user occurrenceId answer" for each answer received. */
    public final List<String> answers = Collections.synchronizedList(new ArrayList<>());
    /** "user itemId" for each item marked read. */
    public final List<String> reads = Collections.synchronizedList(new ArrayList<>());
    /** "METHOD path?query" of each request, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server with users given as "username:password:name:lang". */
    public NotifyServer(String... users) throws IOException {
        for (String user : users) {
            String[] fields = user.split(":", 4);
            this.users.put(fields[0], fields);
            feeds.put(fields[0], new ArrayList<>());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/app/", this::handle);
        http.start();
    }

    /** The base URL for the app's "server" preference. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Adds an item to the user's feed, after every item already there; returns it with its "seq". */
    public synchronized JSONObject addItem(String username, JSONObject item) throws JSONException {
        feeds.get(username).add(item.put("seq", ++seq));
        return item;
    }

    /** Whether the token is signed in. */
    public synchronized boolean isSignedIn(String token) {
        return tokens.containsKey(token);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            synchronized (this) {
                reply = route(exchange);
            }
        } catch (HttpError e) {
            status = e.status;
            reply = message(e.getMessage());
        } catch (JSONException e) {
            status = 400;
            reply = message("Bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        calls.add(method + " " + exchange.getRequestURI());
        if (method.equals("POST") && path.equals("/api/app/login")) {
            JSONObject body = body(exchange);
            String[] user = users.get(body.getString("username"));
            if (user == null || !user[1].equals(body.getString("password"))) {
                throw new HttpError(401, "Wrong username or password.");
            }
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b));
            }
            tokens.put(token.toString(), user[0]);
            return new JSONObject().put("token", token).put("name", user[2]).put("lang", user[3]);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        String username = tokens.get(token);
        if (username == null) {
            throw new HttpError(401, "Not signed in.");
        }
        Matcher answer = ANSWER.matcher(path);
        Matcher read = READ.matcher(path);
        if (method.equals("POST") && path.equals("/api/app/logout")) {
            tokens.remove(token);
            return new JSONObject();
        } else if (method.equals("GET") && path.equals("/api/app/feed")) {
            String query = exchange.getRequestURI().getQuery();
            long after = query != null && query.startsWith("after=") ? Long.parseLong(query.substring(6)) : 0;
            JSONArray items = new JSONArray();
            long cursor = after;
            for (JSONObject item : feeds.get(username)) {
                if (item.getLong("seq") > after) {
                    items.put(item);
                    cursor = item.getLong("seq");
                }
            }
            return new JSONObject().put("items", items).put("cursor", cursor);
        } else if (method.equals("POST") && answer.matches()) {
            String value = body(exchange).getString("answer");
            if (!value.equals("yes") && !value.equals("snooze") && !value.equals("notyet")) {
                throw new HttpError(400, "Unknown answer: " + value);
            }
            answers.add(username + " " + decode(answer.group(1)) + " " + value);
            return new JSONObject();
        } else if (method.equals("POST") && read.matches()) {
            reads.add(username + " " + decode(read.group(1)));
            return new JSONObject();
        }
        throw new HttpError(404, "No such call: " + method + " " + path);
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment, StandardCharsets.UTF_8);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject message(String text) {
        try {
            return new JSONObject().put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
