/*
 * Hosts one game screen as a child fragment and swaps game screens by type. Each game fragment is
 * looked up through ARouter by a type from 1 to 4. It receives a bundle whose "intent" carries the
 * success-dialog flag, and it is placed with replace on a container id. On view creation, the type
 * comes from GameProgressStore for the level after the last passed one. nextGameFragment later
 * swaps the current game fragment inside its own manager. When no fragment is found, a debug event
 * is logged and the screen is left unchanged.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;

import drabetia.GameProgressStore;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class GameContainerFragment extends BaseExportFragment {
    private View containerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Disables the cloud config service on every resume, provided the route resolves.
     */
    @Override
    public void onResume() {
        super.onResume();
        CloudConfigService cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (cloudConfigService != null) {
            cloudConfigService.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_game_container, container, false);
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGameFragment();
    }

    /**
     * Removes the child game fragment when the view is torn down. commitAllowingStateLoss lets
     * this commit go through even after state has been saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Fragment fragment = getChildFragmentManager().findFragmentById(containerView.getId());
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * chooseStep's result is used as the game type, and -1 is passed for the flag so no success
     * dialog is requested.
     */
    private void initGameFragment() {
        int level = GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1);
        Fragment gameFragment = getGameFragment(level, -1);
        FragmentManager fragmentManager = getChildFragmentManager();
        int id = containerView.getId();
        if (gameFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(id, gameFragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (Logger.isDebug()) {
                Logger.debug("GameContainerFragment", "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]");
            }
            StatsReporter.logDebugEvent("next_game_failure");
        }
    }

    /**
     * curGameFragment must be attached, because its manager and container id are reused so the new
     * game takes its place. The boolean is passed on as 1 or -1.
     */
    public static void nextGameFragment(int type, boolean showGameSuccessDialog, Fragment curGameFragment) {
        Fragment gameFragment = getGameFragment(type, showGameSuccessDialog ? 1 : -1);

        FragmentManager fragmentManager = curGameFragment.getFragmentManager();
        int id = curGameFragment.getId();
        if (gameFragment != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(id, gameFragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (Logger.isDebug()) {
                Logger.debug("GameContainerFragment", "nextGameFragment: [type, showGameSuccessDialog, curGameFragment]");
            }
            StatsReporter.logDebugEvent("next_game_failure");
        }

    }

    /**
     * Returns null for any type outside 1 to 4, and callers treat null as failure. Every case
     * shares the same bundle, whose only extra is the success-dialog flag.
     */
    private static Fragment getGameFragment(int type, int showGameSuccessDialog) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("key_show_game_success_dialog", showGameSuccessDialog);
        bundle.putParcelable("intent", intent);
        switch (type) {
            case 1:
                return (Fragment) ARouter.getInstance().build("/idiom_solitaire/GameFragment")
                        .with(bundle).navigation();
            case 2:
                return (Fragment) ARouter.getInstance().build("/idiom_guess/GuessGameFragment")
                        .with(bundle).navigation();
            case 3:
                return (Fragment) ARouter.getInstance().build("/idiom_eliminate/EliminateGameFragment")
                        .with(bundle).navigation();
            case 4:
                return (Fragment) ARouter.getInstance().build("/idiom_answer/AnswerGameFragment")
                        .with(bundle).navigation();
            default:
                return null;
        }
    }

    public void onNewIntent(Intent intent) {

    }

}
