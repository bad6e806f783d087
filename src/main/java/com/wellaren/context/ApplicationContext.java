/*
 * Holds the app-wide objects that screens reach by casting getApplicationContext(). The settings
 * are built first because the account manager reads them. All three fields stay null until
 * onCreate has run.
 */
package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.forum.AccountManager;

public class ApplicationContext extends Application {
    public Preferences preferences;
    public AccountManager accountManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(this);
        accountManager = new AccountManager(preferences);
        credentialStore = new CredentialStore(this);
    }
}
