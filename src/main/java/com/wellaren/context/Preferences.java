/*
 * Builds the settings once from resources: two theme colour strings, the forum server address, and
 * one ModuleInfo per id in the modules integer array. Every field is public and can be changed
 * later; tests point forumServer at their own server after construction.
 */
package com.wellaren.context;

import android.content.Context;

import com.chinnews.offline.R;
import com.wellaren.entity.forum.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, read from res/values/settings.xml.
 */
public class Preferences {
    public Theme theme = new Theme();
    public String forumServer;
    /**
     * Kept in the array's order, because MainActivity falls back to the first entry. Only id is
     * filled in here.
     */
    public List<ModuleInfo> modules = new ArrayList<ModuleInfo>();

    public Preferences(Context context) {
        theme.PrimaryBgColor = context.getString(R.string.setting_primary_bg_color);
        theme.ActionBarBgColor = context.getString(R.string.setting_action_bar_bg_color);
        forumServer = context.getString(R.string.setting_forum_server);
        for (int id : context.getResources().getIntArray(R.array.setting_forum_modules)) {
            ModuleInfo module = new ModuleInfo();
            module.id = id;
            modules.add(module);
        }
    }

    /**
     * Both colours are strings that MainActivity passes to Color.parseColor.
     */
    public static class Theme {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }
}
