/*
 * Hosts the guess game in a single fragment built from the launching intent. Later intents are
 * passed on to that same fragment instead of building a new one. Back either opens the home screen
 * and then finishes, or falls back to the default behaviour.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import com.elvotro.crazyidiom.R;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;

import drabetia.PluginConfig;
import drabetia.NavCallbacks;
import com.alibaba.android.arouter.launcher.ARouter;

public class GuessGameActivity extends BaseActivity {

    private GuessGameFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_for_fragment);
        fragment = GuessGameFragment.getInstance(getIntent());
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragment != null) {
            // The second argument is passed as null here; the fragment decides what that means.
            fragment.handleIntent(intent, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Unless isOtherPackage is true, back opens the home screen and finishes this activity
        // only from the navigation callback, so it stays open while the route resolves.
        if (!PluginConfig.isOtherPackage()) {
            ARouter.getInstance().build("/home_page/HomeActivity").navigation(GuessGameActivity.this, new NavCallbacks.RunnableNavCallback(GuessGameActivity.this::finish));
        } else {
            super.onBackPressed();
        }
    }
}
