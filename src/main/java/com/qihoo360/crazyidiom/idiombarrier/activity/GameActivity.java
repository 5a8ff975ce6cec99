/*
 * Hosts a GameFragment built from the launching intent, and forwards later intents and activity
 * results to it so the fragment drives the game.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

import drabetia.PluginConfig;
import drabetia.NavCallbacks;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameActivity extends BaseActivity2 {
    private GameFragment gameFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.game_activity_for_fragment);
        this.gameFragment = GameFragment.getInstance(this.getIntent());
        // commitAllowingStateLoss lets the transaction go through even after state has been saved.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.root_layout, this.gameFragment).commitAllowingStateLoss();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.gameFragment != null) {
            // A reused instance hands the new intent to the existing fragment instead of building
            // a new one.
            this.gameFragment.handleIntent(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SolitaireGameManager starts the red-packet animation from this activity; the fragment
        // goes on once it returns.
        if (this.gameFragment != null) {
            this.gameFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        // Outside the other-package mode, back routes home and finishes in the callback. Inside
        // it, back keeps its default behaviour.
        if (!PluginConfig.isOtherPackage()) {
            ARouter.getInstance().build("/home_page/HomeActivity").navigation(this, new NavCallbacks.RunnableNavCallback(this::finish));
        } else {
            super.onBackPressed();
        }
    }
}
