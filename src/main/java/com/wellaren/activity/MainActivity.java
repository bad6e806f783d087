/*
 * Opens the forum account page. onCreate passes show() a new ForumAccountFragment and the module
 * id from the ARG_MODULE_ID extra. Without that extra it uses the first configured module's id.
 * That default is read even when the extra is present, so the settings must list at least one
 * module. show() is shared with other screens: it colours the action bar, puts the module id into
 * the fragment's arguments and swaps the fragment into the content view.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.helper.ErrorLogger;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationContext app = (ApplicationContext) getApplicationContext();
        show(this, new ForumAccountFragment(), getIntent().getLongExtra("ARG_MODULE_ID", app.preferences.modules.get(0).id));
    }

    /**
     * Asks for the options menu to be rebuilt, so item visibility can follow a changed module
     * state.
     */
    public void refreshNavigation() {
        supportInvalidateOptionsMenu();
    }

    /**
     * Shows the fragment for the forum module, under an action bar in the settings' colour.
     */
    public static void show(AppCompatActivity activity, Fragment fragment, long moduleId) {
        ApplicationContext app = (ApplicationContext) activity.getApplicationContext();
        try {
            // A malformed colour string, or an activity with no action bar, is only logged; the
            // fragment is still shown.
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.preferences.theme.ActionBarBgColor)));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // The fragment reads its module from these arguments, so they are set before the
        // transaction commits.
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", moduleId);
        fragment.setArguments(args);
        // replace drops whatever fragment already fills the content view, so calling show() again
        // swaps pages instead of stacking them.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
