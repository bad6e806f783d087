package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinnews.offline.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app (mvn -B test -Dtest=AppLauncher): the forum stand-in on a free loopback port, the settings
 * pointed at it, MainActivity under Robolectric; prints what the screen shows once the page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ForumServer server = new ForumServer();
        ((ApplicationContext) RuntimeEnvironment.getApplication()).preferences.forumServer = server.address();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View progress = activity.findViewById(R.id.progress);
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity.findViewById(android.R.id.content));
        server.stop();
    }

    /** Prints each row of text views (a card header or row) on a line of its own. */
    private static void print(View view) {
        if (!(view instanceof ViewGroup) || view.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            print(child);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                line.append(((TextView) child).getText()).append("  ");
            }
        }
        if (line.toString().trim().length() > 0) {
            System.out.println(line.toString().trim());
        }
    }
}
