/*
 * Hosts the idiom elimination game as one fragment built from the launch Intent and forwards later
 * Intents to that same fragment. On back, it either routes to the home page or falls back to the
 * default behaviour, depending on PluginConfig.
 */
package com.elvotro.crazyidiom.idiom_eliminate.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

import drabetia.NavCallbacks;
import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 成语消消乐的Activity
 */
public class EliminateGameActivity extends BaseActivity2 {

    private EliminateGameFragment gameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity_for_fragment);
        gameFragment = EliminateGameFragment.getInstance(getIntent());
        // commitAllowingStateLoss lets the transaction go through even if state was already saved,
        // instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_layout, gameFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (gameFragment != null) {
            gameFragment.handleIntent(intent,null);
        }
    }

    @Override
    public void onBackPressed() {
        if(!PluginConfig.isOtherPackage()){
            // The activity's finish is handed to the nav callback as a Runnable rather than called
            // here.
            ARouter.getInstance().build("/home_page/HomeActivity").navigation(this, new NavCallbacks.RunnableNavCallback(this::finish));
        }else{
            super.onBackPressed();
        }
    }
}
