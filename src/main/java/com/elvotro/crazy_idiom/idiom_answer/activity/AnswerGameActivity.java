/*
 * Hosts the idiom answer game in one AnswerGameFragment, which it builds from the launch intent
 * and places in root_layout. New intents are forwarded to that fragment. The back button goes to
 * the home page route in the main package and falls back to normal back handling in the other
 * package.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

import drabetia.NavCallbacks;
import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

public class AnswerGameActivity extends BaseActivity2 {
    private AnswerGameFragment gameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_for_fragment);
        // The fragment gets the intent that launched this activity.
        gameFragment = AnswerGameFragment.getInstance(getIntent());
        // commitAllowingStateLoss skips the exception plain commit throws when state is already
        // saved, at the cost of the transaction possibly being lost.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, gameFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check covers a new intent arriving when no fragment has been created.
        if (gameFragment != null) {
            gameFragment.onNewIntent(intent);
        }
    }


    @Override
    public void onBackPressed() {
        if (!PluginConfig.isOtherPackage()) {
            // Navigates to the home route and passes finish, wrapped in a RunnableNavCallback, so
            // the callback can close this activity rather than the activity finishing at once.
            ARouter.getInstance()
                    .build("/home_page/HomeActivity")
                    .navigation(this, new NavCallbacks.RunnableNavCallback(this::finish));
        } else {
            super.onBackPressed();
        }
    }
}
