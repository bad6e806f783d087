package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A forum screen that is not part of this app yet: it opens with the extras it is given.
 */
public class ForumConversationActivity extends AppCompatActivity {
}
