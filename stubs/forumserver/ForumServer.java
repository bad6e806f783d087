// Stand-in for the forum server, which can't be had here: a small working one on the JDK's HTTP server.
// It holds the forums, members, threads (each post by its author's name) and guests of forum.json beside
// it, and the sessions it issues. Every answer is JSON: {"success": true, "data": ...} or
// {"success": false, "message": ...}.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ForumServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

    /** Starts on 127.0.0.1, on a free port. */
    public ForumServer() throws Exception {
        try (InputStream in = ForumServer.class.getResourceAsStream("forum.json")) {
            data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        JSONObject answer;
        try {
            answer = answer(exchange);
        } catch (Exception ex) {
            answer = failure("Bad request");
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        JSONObject forum = data.getJSONObject("forums").optJSONObject(query == null ? "" : query.replace("id=", ""));
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject member = token == null ? null : sessions.get(token);
        switch (exchange.getRequestURI().getPath()) {
        case "/forum":
            return forum == null ? failure("No such forum") : success(forum.getJSONObject("info"));
        case "/signin":
            JSONObject credentials = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            member = member(credentials.optString("userName"));
            if (member == null || !member.getString("password").equals(credentials.optString("password"))) {
                return failure("Wrong user name or password");
            }
            token = UUID.randomUUID().toString();
            sessions.put(token, member);
            return success(new JSONObject().put("token", token));
        case "/account":
            return member == null ? failure("Not signed in") : success(new JSONObject(member, new String[] { "id", "name", "avatarUrl" }));
        case "/signout":
            return new JSONObject().put("success", member != null && sessions.remove(token) != null);
        case "/statistics":
            return forum == null ? failure("No such forum") : success(statistics(forum));
        default:
            return failure("Unknown request");
        }
    }

    /** Counts what the forum holds: members online are those with a session now. */
    private JSONObject statistics(JSONObject forum) throws Exception {
        JSONArray threads = forum.getJSONArray("threads");
        Set<String> authors = new HashSet<String>();
        int posts = 0;
        for (int t = 0; t < threads.length(); t++) {
            JSONArray threadPosts = threads.getJSONObject(t).getJSONArray("posts");
            posts += threadPosts.length();
            for (int p = 0; p < threadPosts.length(); p++) {
                authors.add(threadPosts.getString(p));
            }
        }
        int guests = forum.getInt("guestsOnline");
        return new JSONObject().put("totalThreads", threads.length()).put("totalPosts", posts)
                .put("totalMembers", data.getJSONArray("members").length()).put("activeMembers", authors.size())
                .put("totalOnline", new HashSet<JSONObject>(sessions.values()).size() + guests).put("guestOnline", guests);
    }

    private JSONObject member(String name) throws Exception {
        JSONArray members = data.getJSONArray("members");
        for (int m = 0; m < members.length(); m++) {
            if (members.getJSONObject(m).getString("name").equals(name)) {
                return members.getJSONObject(m);
            }
        }
        return null;
    }

    private static JSONObject success(JSONObject data) {
        return new JSONObject(Map.of("success", true, "data", data));
    }

    private static JSONObject failure(String message) {
        return new JSONObject(Map.of("success", false, "message", message));
    }
}
