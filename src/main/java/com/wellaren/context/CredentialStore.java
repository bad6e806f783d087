/*
 * Keeps credentials in a private SharedPreferences file, one key per module built from a prefix
 * and the module id: module 1 uses user_name_1 and password_1. The getters return null when
 * nothing is stored. The setters use apply(), which updates the in-memory values at once and
 * writes to disk later, so a following get already sees the new value.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.entity.forum.ModuleInfo;

/**
 * The user name and password stored for each forum module. A null value clears it.
 */
public class CredentialStore {
    private SharedPreferences store;

    public CredentialStore(Context context) {
        store = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ModuleInfo module) {
        return store.getString("user_name_" + module.id, null);
    }

    public String getPassword(ModuleInfo module) {
        return store.getString("password_" + module.id, null);
    }

    public void setUserName(ModuleInfo module, String value) {
        // Each setter is its own edit, so storing a name and a password makes two separate writes.
        store.edit().putString("user_name_" + module.id, value).apply();
    }

    public void setPassword(ModuleInfo module, String value) {
        store.edit().putString("password_" + module.id, value).apply();
    }
}
