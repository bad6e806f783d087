package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app against the forum stand-in on loopback. Loads wait in pending until finishLoads() runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestBase {
    protected ForumServer server;
    protected ApplicationContext app;
    protected List<Runnable> pending = new ArrayList<Runnable>();
    private HttpServer canned;

    @Before
    public void startServer() throws Exception {
        server = new ForumServer();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.preferences.forumServer = server.address();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
    }

    @After
    public void stopServer() {
        server.stop();
        if (canned != null) {
            canned.stop(0);
        }
    }

    /** Runs the main looper, the pending loads, then the main looper past the progress bar's fade. */
    protected void finishLoads() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Points the settings, in place of the stand-in, at a server that gives this answer to every request. */
    protected void serverAnswers(String json) throws Exception {
        stopServer();
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, json.length());
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
        canned.start();
        app.preferences.forumServer = "http://127.0.0.1:" + canned.getAddress().getPort();
    }

    /** The shown texts under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the card row that shows the text. */
    protected static void tap(View card, String text) {
        ArrayList<View> found = new ArrayList<View>();
        card.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }
}
