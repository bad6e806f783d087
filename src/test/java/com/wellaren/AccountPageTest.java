/*
 * Drives the account page through MainActivity under Robolectric against the test forum server.
 * Work the page starts waits in pending until finishLoads() runs it. Assertions read the visible
 * texts of the account and forum cards, the options menu and the intents started. Each test first
 * shapes module 1 with stored credentials, forum flags or restricted, then opens or refreshes the
 * page. With credentials stored, a load signs in as that member.
 */
package com.wellaren;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinnews.offline.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.entity.forum.ModuleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountPageTest extends ForumTestBase {

    /**
     * setupActivity brings the activity to resumed and queues the page's first load; finishLoads
     * runs it, so the returned page shows loaded cards.
     */
    private MainActivity open() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishLoads();
        return activity;
    }

    /**
     * Module 1 must be the first configured module, because MainActivity picks that one when
     * started without an extra and nextScreen expects id 1.
     */
    private ModuleInfo module() {
        return app.accountManager.getModule(1);
    }

    /**
     * Writes straight into the store, as ForumSignInActivity does, so the next load signs in with
     * these.
     */
    private void storeCredentials(String userName, String password) {
        app.credentialStore.setUserName(module(), userName);
        app.credentialStore.setPassword(module(), password);
    }

    /** Sets the forum's info, which the page then does not fetch: sign up, guest people, search, message, converse. */
    private void forumInfo(String flags) {
        // One character per flag, in the order named above. For example "01100" gives sign up 0,
        // guest people 1, search 1, message 0 and conversation 0. A string shorter than five
        // characters throws from substring.
        module().forumInfo = new ModuleInfo.ForumInfo();
        module().forumInfo.signUpEnabled = flags.substring(0, 1);
        module().forumInfo.guestPeopleEnabled = flags.substring(1, 2);
        module().forumInfo.searchEnabled = flags.substring(2, 3);
        module().forumInfo.messageEnabled = flags.substring(3, 4);
        module().forumInfo.conversationEnabled = flags.substring(4, 5);
    }

    private Intent nextScreen(Class<?> screen) {
        // getNextStartedActivity takes the oldest started intent, so nextScreen calls must follow
        // the order the screens were opened.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    private static Menu optionsMenu(MainActivity activity) {
        // A fresh menu filled as the options panel, so item visibility shows the page's current
        // state rather than an earlier build.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static int iconRes(Menu menu, int item) {
        // Gives the drawable resource the item's icon was created from.
        return shadowOf(menu.findItem(item).getIcon()).getCreatedFromResId();
    }

    @Test
    public void opensAsGuestWithTheAccountAndForumCards() {
        MainActivity activity = open();
        assertEquals(asList("Account", "Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account)));
        assertEquals(asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        tap(activity.findViewById(R.id.card_account), "Sign up");
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        // Masked to 16 bits because a request made from a fragment comes back with the fragment's
        // index in the upper bits; here the low part is 7.
        assertEquals(7, signUp.requestCode & 0xffff);
        shadowOf(activity).receiveResult(signUp.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled sign-up result makes the page queue one new load.
        assertEquals(1, pending.size());
    }

    @Test
    public void signUpShowsOnlyWhenTheForumEnablesIt() {
        // Only the first flag, sign up, is 0, so just that row goes.
        forumInfo("01100");
        assertEquals(asList("Account", "Sign in"), texts(open().findViewById(R.id.card_account)));
    }

    @Test
    public void signedInCardShowsTheMemberAndTheItemsTheForumAllows() {
        // With credentials stored, the first load signs in, and the header shows the member's name
        // over the default avatar.
        storeCredentials("alice", "alice-secret");
        MainActivity activity = open();
        assertEquals(asList("alice", "Messages", "Profile", "Sign out"), texts(activity.findViewById(R.id.card_account)));
        ImageView avatar = activity.findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_light, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // The flags now allow conversations but not messages, so after the refresh the Messages
        // row turns into Conversations.
        forumInfo("00001");
        module().account = null;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        finishLoads();
        assertEquals(asList("alice", "Conversations", "Profile", "Sign out"), texts(activity.findViewById(R.id.card_account)));
        tap(activity.findViewById(R.id.card_account), "Conversations");
        nextScreen(ForumConversationActivity.class);
    }

    @Test
    public void accountItemsOpenTheirScreens() {
        storeCredentials("alice", "alice-secret");
        View card = open().findViewById(R.id.card_account);
        // The screens are opened in this order, because nextScreen takes intents oldest first.
        tap(card, "Messages");
        nextScreen(ForumMessageActivity.class);
        tap(card, "Profile");
        Intent profile = nextScreen(ForumProfileActivity.class);
        // The profile screen also gets the member's name and id; alice's account id on the test
        // server is 1.
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(1, profile.getLongExtra("ARG_USER_ID", 0));
    }

    @Test
    public void signInScreenStoresCredentialsThatItsResultSignsInWith() {
        MainActivity activity = open();
        tap(activity.findViewById(R.id.card_account), "Sign in");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode & 0xffff);
        // Runs the sign-in screen with the very intent the page started, so it stores the
        // credentials under the page's module; its request code masks to 3.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, started.intent).setup().get();
        ((TextView) signIn.findViewById(R.id.user_name)).setText("alice");
        ((TextView) signIn.findViewById(R.id.password)).setText("alice-secret");
        signIn.findViewById(R.id.sign_in).performClick();
        // isFinishing shows that finish() ran after the click.
        assertTrue(signIn.isFinishing());

        // Handing RESULT_OK back makes the page reload and sign in with what the screen just
        // stored.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        finishLoads();
        assertEquals("alice", texts(activity.findViewById(R.id.card_account)).get(0));
    }

    @Test
    public void wrongCredentialsLeaveTheGuestCard() {
        storeCredentials("alice", "wrong");
        // A refused sign-in only leaves the guest card in place.
        assertEquals(asList("Account", "Sign in", "Sign up"), texts(open().findViewById(R.id.card_account)));
    }

    @Test
    public void signOutYesDropsTheAccountCredentialsAndSession() throws Exception {
        storeCredentials("alice", "alice-secret");
        MainActivity activity = open();
        // Kept so the end of the test can prove the server ended this session, and not only that
        // the app forgot it.
        String token = app.accountManager.sessionToken;
        tap(activity.findViewById(R.id.card_account), "Sign out");
        // The positive button confirms the sign-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishLoads();
        assertNull(module().account);
        assertNull(app.credentialStore.getUserName(module()));
        assertNull(app.credentialStore.getPassword(module()));
        assertNull(app.accountManager.sessionToken);
        // With the old token put back, the server must reject it, so fetchAccount throws.
        app.accountManager.sessionToken = token;
        assertThrows(Exception.class, () -> app.accountManager.fetchAccount(1));
    }

    @Test
    public void signOutNoChangesNothing() {
        storeCredentials("alice", "alice-secret");
        tap(open().findViewById(R.id.card_account), "Sign out");
        // The negative button cancels, which must leave the account, the stored name and the
        // session as they were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        finishLoads();
        assertNotNull(module().account);
        assertEquals("alice", app.credentialStore.getUserName(module()));
        assertNotNull(app.accountManager.sessionToken);
    }

    @Test
    public void forumItemsOpenTheirScreens() {
        // People shows here without any flags set, as for the guest in the first test.
        View card = open().findViewById(R.id.card_forum);
        tap(card, "Statistics");
        nextScreen(ForumStatisticsActivity.class);
        tap(card, "People");
        nextScreen(ForumPeopleActivity.class);
    }

    @Test
    public void peopleShowsToGuestsWhenAllowedOrSignedInAndNeverWhenRestricted() {
        // "10100" allows sign up and search but not people for guests, so a guest's forum card
        // lacks People.
        forumInfo("10100");
        MainActivity activity = open();
        assertEquals(asList("Forum", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
        // Once signed in, People shows whatever the guest flag says.
        storeCredentials("alice", "alice-secret");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        finishLoads();
        assertEquals(asList("Forum", "People", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
        // restricted hides People even from a signed-in member.
        module().restricted = true;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        finishLoads();
        assertEquals(asList("Forum", "Statistics"), texts(activity.findViewById(R.id.card_forum)));
    }

    @Test
    public void searchSubmitsTheQueryToTheSearchScreen() {
        Menu menu = optionsMenu(open());
        assertTrue(menu.findItem(R.id.menu_search).isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, iconRes(menu, R.id.menu_search));
        assertEquals(R.drawable.ic_refresh_white_24dp, iconRes(menu, R.id.menu_refresh));
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("offline", true);
        assertEquals("offline", nextScreen(ForumSearchActivity.class).getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void searchShowsOnlyWhenTheModuleCanSearchOrIsSignedIn() {
        // "11011" turns off search, so a guest gets no search item. After signing in the item
        // shows in spite of the flag.
        forumInfo("11011");
        MainActivity activity = open();
        assertFalse(optionsMenu(activity).findItem(R.id.menu_search).isVisible());
        storeCredentials("alice", "alice-secret");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        finishLoads();
        assertTrue(optionsMenu(activity).findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void refreshIsIgnoredWhileLoadingAndRequest111Reloads() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // The first refresh's load is still waiting in pending, so the second tap is ignored and
        // only one load is queued.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(1, pending.size());
        finishLoads();
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        // Request code 111 goes straight to the page fragment and queues a new load even with
        // result code 0.
        page.onActivityResult(111, 0, null);
        assertEquals(1, pending.size());
    }
}
