/*
 * Robolectric tests of the forum statistics screen, reached the way a user reaches it:
 * MainActivity is started for a module id, the Statistics entry on its forum card is tapped, and
 * the activity is built from the intent that tap started. The open helper is the path every test
 * shares, and finishLoads() runs after each activity is set up and before any view is read. The
 * tests check the counts and their formatting, the empty view and toasts on each kind of failure,
 * the refresh menu, and the light and dark themes.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinnews.offline.R;
import com.wellaren.ForumTestBase;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.entity.StatisticItem;
import com.wellaren.entity.forum.ModuleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StatisticsPageTest extends ForumTestBase {

    /** Opens the module's account page, then taps Statistics. */
    private ForumStatisticsActivity open(long moduleId) {
        Intent start = new Intent(app, MainActivity.class).putExtra("ARG_MODULE_ID", moduleId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        finishLoads();
        tap(main.findViewById(R.id.card_forum), "Statistics");
        // The tap must have started an activity, or this intent is null and the build below has
        // nothing to start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        finishLoads();
        return activity;
    }

    private void assertEmpty(ForumStatisticsActivity activity) {
        // The page counts as empty only when both hold: the statistics card is gone and the empty
        // view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    private static int refreshIcon(ForumStatisticsActivity activity) {
        // A fresh menu is built on each call, so the icon returned follows the theme at the time
        // of the call; the refresh test changes the colour between two calls on one activity.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsTheCountsTheServerComputed() throws Exception {
        // With one signed-in session and 1,234 guests, the server's online total is 1 + 1,234 =
        // 1,235. Numbers are shown with thousands separators.
        app.accountManager.signIn("bob", "bob-secret");
        ForumStatisticsActivity activity = open(1);
        assertEquals(asList("Statistics", "Total threads", "3", "Total posts", "6", "Total members", "3",
                "Active members", "2", "Total online", "1,235", "Guests online", "1,234"),
                texts(activity.findViewById(R.id.card_statistics_stats)));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aFailedAnswerShowsTheEmptyViewAndToastsTheServersMessage() {
        // Module 9 is added to the preferences so the page can be opened for it, but the server
        // has no forum 9 and answers "No such forum". That message is what the page toasts.
        ModuleInfo unknown = new ModuleInfo();
        unknown.id = 9;
        app.preferences.modules.add(unknown);
        assertEmpty(open(9));
        assertEquals("No such forum", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMessageNoCountsOrNoServerShowTheEmptyViewWithoutAToast() throws Exception {
        // Three failures in turn: a failure with no message, a success whose data holds no counts,
        // and a server that is no longer running.
        serverAnswers("{\"success\":false}");
        assertEmpty(open(1));
        serverAnswers("{\"success\":true,\"data\":{}}");
        assertEmpty(open(1));
        // The preferences point at the server before it is stopped, so the last open fails to
        // connect.
        app.preferences.forumServer = server.address();
        server.stop();
        assertEmpty(open(1));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aValueOver20CharactersShowsItsFirst19AndATapToastsItWhole() throws Exception {
        // The value formats as "1,234,567,890,123,456", 21 characters, so it is cut to its first
        // 19, "1,234,567,890,123,4", followed by "...".
        serverAnswers("{\"success\":true,\"data\":{\"totalPosts\":1234567890123456}}");
        ForumStatisticsActivity activity = open(1);
        View card = activity.findViewById(R.id.card_statistics_stats);
        assertEquals(asList("Statistics", "Total posts", "1,234,567,890,123,4..."), texts(card));
        tap(card, "Total posts");
        assertEquals("1,234,567,890,123,456", ShadowToast.getTextOfLatestToast());

        // A card is built by hand with a value of exactly 20 characters to test the boundary. It
        // is an inner class, so it needs the fragment instance, and init() must run before the
        // card view reads its header and rows.
        ForumStatisticsFragment page = (ForumStatisticsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ForumStatisticsFragment.StatisticsListCard twenty = page.new StatisticsListCard(app);
        twenty.items = asList(new StatisticItem());
        twenty.items.get(0).label = "Total posts";
        twenty.items.get(0).value = "12345678901234567890";
        twenty.init();
        ((it.gmariotti.cardslib.library.view.CardViewNative) card).replaceCard(twenty);
        // Index 0 is the header title, 1 the row label and 2 its value, which is shown whole at 20
        // characters.
        assertEquals("12345678901234567890", texts(card).get(2));
    }

    @Test
    public void refreshIsIgnoredWhileLoadingAndRequest111ReloadsWithIconsByContrast() {
        ForumStatisticsActivity activity = open(1);
        assertEquals(R.drawable.ic_refresh_white_24dp, refreshIcon(activity));
        // A light action-bar colour switches the icon to the black one.
        app.preferences.theme.ActionBarBgColor = "#FFEB3B";
        assertEquals(R.drawable.ic_refresh_black_24dp, refreshIcon(activity));
        // The second tap comes while the first load is still pending and starts nothing, so only
        // one load is pending.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(1, pending.size());
        finishLoads();
        // Request code 111 starts a new load.
        activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, 0, null);
        assertEquals(1, pending.size());
    }

    @Test
    public void darkPicksTheDarkLayoutsRowsAndTitlesAndAnyOtherValueTheLightOnes() {
        // The theme value must be "DARK" exactly; the mixed-case "Dark" below gets the light
        // colours.
        app.preferences.theme.PrimaryBgColor = "DARK";
        View statistics = open(1).findViewById(android.R.id.content);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        finishLoads();
        for (View page : asList(statistics, main.findViewById(android.R.id.content))) {
            assertEquals(0xFF212121, ((ColorDrawable) ((ViewGroup) page).getChildAt(0).getBackground()).getColor());
            assertEquals(0xFFFFFFFF, ((TextView) page.findViewById(R.id.card_header_title)).getCurrentTextColor());
            assertEquals(0xFFFFFFFF, ((TextView) page.findViewById(R.id.row_label)).getCurrentTextColor());
        }
        assertEquals(R.drawable.default_avatar_dark, shadowOf(((ImageView) main.findViewById(R.id.card_header_ico)).getDrawable()).getCreatedFromResId());

        app.preferences.theme.PrimaryBgColor = "Dark";
        View light = open(1).findViewById(android.R.id.content);
        assertEquals(0xFF212121, ((TextView) light.findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(0xFF212121, ((TextView) light.findViewById(R.id.row_label)).getCurrentTextColor());
    }
}
