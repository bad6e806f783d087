/*
 * Makes blocking HTTP calls, so callers run them off the main thread. signIn keeps the returned
 * token, and call() sends it as the Authorization header on every later request. fetchForum and
 * fetchAccount write into the ModuleInfo objects held by Preferences, which they find with
 * getModule. Only one token and one current user are kept, whichever module they came from.
 */
package com.wellaren.manager.forum;

import com.wellaren.context.Preferences;
import com.wellaren.entity.forum.ForumStatistics;
import com.wellaren.entity.forum.ModuleInfo;
import com.wellaren.helper.ErrorLogger;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the forum server at preferences.forumServer: JSON over HTTP, one session at a time.
 */
public class AccountManager {
    /**
     * Null until signIn succeeds.
     */
    public String sessionToken;
    public ModuleInfo.Account currentUser;
    private Preferences preferences;

    public AccountManager(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Linear search of the configured modules. Returns null for an id that is not configured, so
     * callers that use the result need a configured id.
     */
    public ModuleInfo getModule(long moduleId) {
        for (ModuleInfo module : preferences.modules) {
            if (module.id == moduleId) {
                return module;
            }
        }
        return null;
    }

    /**
     * True only while a session token is held; it says nothing about stored credentials.
     */
    public boolean hasCredentials() {
        return sessionToken != null;
    }

    /** Leaves forumInfo empty when the server holds no such forum. */
    public void fetchForum(long moduleId) throws Exception {
        // The success flag is not checked here. An answer without a data object leaves any earlier
        // forumInfo in place.
        JSONObject data = call("GET", "/forum?id=" + moduleId, null).optJSONObject("data");
        if (data != null) {
            ModuleInfo.ForumInfo info = new ModuleInfo.ForumInfo();
            // The null fallback keeps an absent flag null rather than empty, and the can* checks
            // treat null as disabled.
            info.signUpEnabled = data.optString("signUpEnabled", null);
            info.guestPeopleEnabled = data.optString("guestPeopleEnabled", null);
            info.searchEnabled = data.optString("searchEnabled", null);
            info.messageEnabled = data.optString("messageEnabled", null);
            info.conversationEnabled = data.optString("conversationEnabled", null);
            // getModule must find the id, or this assignment throws.
            getModule(moduleId).forumInfo = info;
        }
    }

    public void signIn(String userName, String password) throws Exception {
        JSONObject credentials = new JSONObject().put("userName", userName).put("password", password);
        // data() throws with the server's message when success is not true, and getString throws
        // when the token is missing. Either way sessionToken keeps its old value.
        sessionToken = data(call("POST", "/signin", credentials)).getString("token");
    }

    public void fetchAccount(long moduleId) throws Exception {
        // Needs the token from signIn. A refused request reaches the caller as an exception from
        // data().
        JSONObject data = data(call("GET", "/account", null));
        ModuleInfo.Account account = new ModuleInfo.Account();
        // id and name are required, because getLong and getString throw when they are absent;
        // avatarUrl may be null.
        account.id = data.getLong("id");
        account.name = data.getString("name");
        account.avatarUrl = data.optString("avatarUrl", null);
        currentUser = account;
        // Set only after every field has parsed, so a failed parse leaves both the module and
        // currentUser as they were.
        getModule(moduleId).account = account;
    }

    public boolean signOut(long moduleId) {
        try {
            // A network or parse failure is logged and returned as false, the same result as an
            // answer without success true.
            return call("POST", "/signout", null).optBoolean("success");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Unlike data(), a false success does not throw here: the flag and message go into the Result.
     * data is filled whenever the answer holds a data object. Connection and JSON syntax errors
     * still throw.
     */
    public Result<ForumStatistics> getForumStatistics(long moduleId) throws Exception {
        JSONObject answer = call("GET", "/statistics?id=" + moduleId, null);
        Result<ForumStatistics> result = new Result<ForumStatistics>();
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            result.data = new ForumStatistics();
            result.data.totalThreads = count(data, "totalThreads");
            result.data.totalPosts = count(data, "totalPosts");
            result.data.totalMembers = count(data, "totalMembers");
            result.data.activeMembers = count(data, "activeMembers");
            result.data.totalOnline = count(data, "totalOnline");
            result.data.guestOnline = count(data, "guestOnline");
        }
        return result;
    }

    private static Long count(JSONObject data, String name) {
        // Tells an absent count from zero: {"totalPosts":0} gives 0, while no totalPosts key gives
        // null. A present value that is not a number becomes 0 through optLong.
        return data.has(name) ? Long.valueOf(data.optLong(name)) : null;
    }

    /**
     * Unwraps the {success, message, data} answer. A missing or false success throws with the
     * message, or with an empty text when there is none. Otherwise the data object must be
     * present.
     */
    private static JSONObject data(JSONObject answer) throws Exception {
        if (!answer.optBoolean("success")) {
            throw new Exception(answer.optString("message"));
        }
        return answer.getJSONObject("data");
    }

    private JSONObject call(String method, String path, JSONObject body) throws Exception {
        // Opens a new connection for each request at the server address plus the path. The path
        // carries any query, for example "/forum?id=1".
        HttpURLConnection connection = (HttpURLConnection) new URL(preferences.forumServer + path).openConnection();
        connection.setRequestMethod(method);
        if (sessionToken != null) {
            // The bare token is the header value, with no scheme in front of it.
            connection.setRequestProperty("Authorization", sessionToken);
        }
        if (body != null) {
            // setDoOutput must come before getOutputStream, and writing the body is what sends the
            // POST payload as UTF-8.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws for HTTP error statuses, so such answers become exceptions instead
        // of parsed JSON. The whole body is read as UTF-8 and must be a single JSON object.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
