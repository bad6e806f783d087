/*
 * Sign-in form for one forum module that never contacts the server. Tapping sign_in writes the
 * user_name and password fields into the credential store for the module named by ARG_MODULE_ID,
 * then finishes with RESULT_OK.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.chinnews.offline.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.entity.forum.ModuleInfo;

/**
 * Stores the user name and password for ARG_MODULE_ID's module; the account page signs in with them.
 */
public class ForumSignInActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        findViewById(R.id.sign_in).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ApplicationContext app = (ApplicationContext) getApplicationContext();
        // Without the extra the id is 0. getModule returns null for an id that is not configured,
        // and the store calls below then fail on module.id.
        ModuleInfo module = app.accountManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
        app.credentialStore.setUserName(module, ((TextView) findViewById(R.id.user_name)).getText().toString());
        app.credentialStore.setPassword(module, ((TextView) findViewById(R.id.password)).getText().toString());
        // The page that started this screen for a result reacts to RESULT_OK by loading again.
        setResult(RESULT_OK);
        finish();
    }
}
