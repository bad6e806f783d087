/*
 * One configured forum module, filled in stages: id from the settings, forumInfo by
 * AccountManager.fetchForum, account by fetchAccount. Each can* check returns false while
 * forumInfo is null, so a module whose info has not been fetched allows none of them.
 */
package com.wellaren.entity.forum;

/**
 * A forum module: the forum's info as the server sends it ("1" or "0" flags) and the signed-in account.
 */
public class ModuleInfo {
    public long id;
    public boolean restricted;
    public ForumInfo forumInfo;
    public Account account;

    /**
     * Only a fetched account counts as signed in; stored credentials or a session token alone do
     * not.
     */
    public boolean isSignedIn() {
        return account != null;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean canSearch() {
        return forumInfo != null && "1".equals(forumInfo.searchEnabled);
    }

    public boolean canMessage() {
        return forumInfo != null && "1".equals(forumInfo.messageEnabled);
    }

    public boolean canConverse() {
        return forumInfo != null && "1".equals(forumInfo.conversationEnabled);
    }

    /**
     * The flags stay as raw strings. Only exactly "1" enables a feature, and a flag the server
     * left out stays null, which counts as disabled.
     */
    public static class ForumInfo {
        public String signUpEnabled;
        public String guestPeopleEnabled;
        public String searchEnabled;
        public String messageEnabled;
        public String conversationEnabled;
    }

    public static class Account {
        public long id;
        public String name;
        public String avatarUrl;
    }
}
