/*
 * Runs one idiom-answer screen. The fragment owns the views and dialogs, while an
 * IdiomGamePresenter created in onViewCreated holds the game logic and calls back through the
 * GameModel methods such as refreshUi, the dialog methods and jumpToGamePageByType. A choice flows
 * from the options layout's onChoose to presenter.submitAnswer, and the hint button flows through
 * a video ad whose close triggers autoSelectRight. PluginConfig.isOtherPackage splits behavior
 * throughout: which bars show, how the level number is derived and how the next game is reached.
 * The fragment is registered on EventBus for StrengthChangedEvent from onViewCreated until
 * onDestroyView.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_answer.view.AnswerOptionsLayout;
import com.elvotro.crazy_idiom.idiom_answer.view.CoinDrawLayout;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.image_loader.ImageLoader;

import drabetia.AdWaitingDialog;
import drabetia.ActivityFinishListener;
import drabetia.AdEventListener;
import drabetia.GameLevelUtils;
import drabetia.GamePresenterContract;
import drabetia.IdiomGamePresenter;
import drabetia.GameProgressStore;
import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import drabetia.RedPacketDialog2;
import drabetia.ReviveDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;
import drabetia.StrengthChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerGameFragment extends BaseExportFragment implements View.OnClickListener, AnswerOptionsLayout.OnChooseListener, GamePresenterContract.GameModel {

    /**
     * Created in onViewCreated. onNewIntent, onEnter, onLeave, onChoose and the dialog listeners
     * use it without a null check, so they rely on the view having been created first.
     */
    private GamePresenterContract.PresenterView presenter;
    private AnswerComboLayout comboLayout;
    private AnswerComboLayout functionLayout;
    private AnswerOptionsLayout optionsLayout;

    private TextView levelText;
    private TextView questionText;
    private View rootView;
    /**
     * Set in onAttach and used as the context for dialogs, ad loads, preloading and game
     * navigation.
     */
    private Activity attachActivity;
    private ViewGroup lookAnswerView;
    private CoinDrawLayout coinDrawLayout;
    // 等待对话框
    private AdWaitingDialog waitDialog;
    /**
     * Built once, with its listener, on the first showReviveDialog call and then shown again as
     * needed.
     */
    private ReviveDialog reviveDialog;
    /**
     * Replaced by a new dialog on every showRedPackageDialog call.
     */
    private RedPacketDialog2 redPacketDialog;

    /**
     * Stores the whole launch Intent as the parcelable argument "intent"; onViewCreated reads it
     * back under the same key.
     */
    public static AnswerGameFragment getInstance(Intent intent) {
        AnswerGameFragment fragment = new AnswerGameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.answer_game_activity, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        presenter = new IdiomGamePresenter(this);
        // If the arguments or the intent are missing, the presenter starts without handleIntent.
        if (getArguments() != null && (Intent) getArguments().getParcelable("intent") != null) {
            presenter.handleIntent((Intent) getArguments().getParcelable("intent"));
        }

        ImageLoader.load(AnswerGameFragment.this, (ImageView) rootView.findViewById(R.id.bg_img), R.drawable.answer_game_bg);

        coinDrawLayout = rootView.findViewById(R.id.coin_draw_layout);
        // The coin draw area appears only in the main package.
        if (PluginConfig.isOtherPackage()) {
            coinDrawLayout.setVisibility(View.GONE);
        }

        ViewGroup viewGroupBack = rootView.findViewById(R.id.view_group_back);
        ViewGroup groupBack = rootView.findViewById(R.id.back);
        lookAnswerView = rootView.findViewById(R.id.view_group_look_answer);
        comboLayout = rootView.findViewById(R.id.combo_layout);
        functionLayout = rootView.findViewById(R.id.function_layout);
        RedPackageNumView redPackageNumView = rootView.findViewById(R.id.red_package_num_view);
        GameTitleLayout gameTitleLayout = rootView.findViewById(R.id.game_title_layout);

        // Other package: show the hint button, title bar and function bar with game type 4; hide
        // the red packet count, back button and combo bar, and wire the back group to onClick. The
        // main package does the opposite and wires the back button to onClick.
        if (PluginConfig.isOtherPackage()) {
            lookAnswerView.setVisibility(View.VISIBLE);
            lookAnswerView.setOnClickListener(this);
            redPackageNumView.setVisibility(View.GONE);
            gameTitleLayout.setVisibility(View.VISIBLE);
            groupBack.setVisibility(View.GONE);
            viewGroupBack.setOnClickListener(this);
            comboLayout.setVisibility(View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
            // Passes game type 4 to the function bar; the title bar gets the same value below.
            functionLayout.setGameType(4);
            //提前加载一下广告
            GameProgressStore.preloadAdByLevel(attachActivity, GameProgressStore.getPassedLevel() + 1);
            gameTitleLayout.setGameType(4);
        } else {
            lookAnswerView.setVisibility(View.GONE);
            viewGroupBack.setVisibility(View.GONE);
            groupBack.setVisibility(View.VISIBLE);
            redPackageNumView.setVisibility(View.VISIBLE);
            gameTitleLayout.setVisibility(View.GONE);
            groupBack.setOnClickListener(this);
            functionLayout.setVisibility(View.GONE);
            comboLayout.setVisibility(View.VISIBLE);
        }

        levelText = rootView.findViewById(R.id.tv_level);
        questionText = rootView.findViewById(R.id.tv_question);
        optionsLayout = rootView.findViewById(R.id.options_layout);
        // This fragment receives each option choice through onChoose.
        optionsLayout.setListener(this);

        // Runs only after every view is looked up, because the presenter reports back through
        // refreshUi and setCanChangeChoose, which use those views.
        presenter.startGame();

        // 数据上报
        StatsReporter.logAnswerEvent("show", "answerpage", null);
        StatsReporter.logKeyBehaviorEvent("start_game", "user_action2", "return");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StrengthChangedEvent event) {
        if (Logger.isDebug()) {
            Logger.log("AnswerGameFragment", "onEventMainThread: [event]" + event.strength);
        }
        // Only an event whose source is 1 and whose strength is above zero moves the game on; any
        // other event is at most logged, and only in debug builds.
        boolean isChange = event.source == 1;

        if (isChange && event.strength > 0) {
            if (!PluginConfig.isOtherPackage()) {
                // The main package advances in place, while the other package picks the next game
                // type for passed level plus one and swaps the container fragment.
                presenter.nextLevel(false);
            } else {
                int nType = GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1);
                GameContainerFragment.nextGameFragment(nType, true, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Looks up the sound service on every click. If no service is found, the sound is skipped
        // but the click is still handled.
        ISoundEffectService effectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (effectService != null)
            effectService.playEffect(8, 0L);
        int id = v.getId();

        // Both back views call the activity's onBackPressed, so AnswerGameActivity decides between
        // home navigation and default back.
        if (id == R.id.back || id == R.id.view_group_back) {
            StatsReporter.logAnswerEvent("click", "back", null);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.view_group_look_answer) {
            // 数据上报
            StatsReporter.logAnswerEvent("click", "look_answer", "");
            // 外放统计点击提示
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "hint", "idiom_jielong");
            }
            // The right answer is filled in from onAdClose, so it happens at that callback and
            // not at any later ad event.
            AdManager.getInstance().loadVideoAd(attachActivity, "mixture_look_answer", new AdEventListener() {
                @Override
                public void onAdClose(AdInfo adInfo) {
                    super.onAdClose(adInfo);
                    if (presenter != null) {
                        presenter.autoSelectRight();
                    }
                }
            });
        }
    }


    /**
     * Called by AnswerGameActivity. It re-reads the intent and then restarts the game, and it
     * needs presenter, so the view must already exist.
     */
    public void onNewIntent(Intent intent) {
        presenter.handleIntent(intent);
        presenter.startGame();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (PluginConfig.isOtherPackage()) {
            StatsReporter.enterPage("answerpage");
            StatsReporter.logGamePageEvent("show", "game_page", "answer");
        }
        // Stores the current question each time the container reports this page as entered.
        presenter.saveQuestion();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatsReporter.enterPageWithRefer("answerpage", null);
        // Saves progress whenever the container reports that the page is left.
        presenter.saveProgress();
    }

    @Override
    public void refreshUi(AnswerGameBean bean) {
        // Updates are dropped, not queued, unless the lifecycle is at least STARTED, so a stopped
        // fragment's views are not written.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Logger.log("AnswerGameFragment", "refreshUi state error return");
            return;
        }
        questionText.setText(bean.question);
        if (PluginConfig.isOtherPackage()) {
            // The other package numbers levels from the stored count: 7 passed levels show level
            // 8. The main package shows bean.level instead.
            int passedLevel = GameProgressStore.getPassedLevel() + 1;
            levelText.setText(getString(R.string.ag_level, passedLevel));
            functionLayout.bindGameBean(bean);
        } else {
            levelText.setText(getString(R.string.ag_level, bean.level));
            comboLayout.bindGameBean(bean);
        }
        optionsLayout.bindGameBean(bean);

    }

    @Override
    public void showWaitDialog() {
        // Posts the work to the UI thread, so the presenter may call this from any thread.
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (waitDialog == null) {
                    waitDialog = new AdWaitingDialog(attachActivity);
                }
                waitDialog.show();
            }
        });
    }

    @Override
    public void dismissWaitDialog() {
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showRedPackageDialog(final int type, int gamePapsTypeMark) {

        // isFinishing here always returns false, so this guard does not stop the dialog.
        if (isFinishing()) {
            return;
        }
        String taskId = GameLevelUtils.getTaskIdKey(84);
        // Reads the stored value under the key for task 84, with a default of 0, and casts it to
        // int for the dialog.
        int hasTriggerTaskId = (int) PrefsUtils.get(taskId, 0);
        redPacketDialog = new RedPacketDialog2(attachActivity, 1, type, true, gamePapsTypeMark, hasTriggerTaskId);
        if (!redPacketDialog.isShowing()) {
            redPacketDialog.show();
            // Both onComplete and onResult advance with nextLevel(false). onResult first opens the
            // red packet animation with type 110, or 130 in the other package. onError leaves the
            // player on the current level.
            redPacketDialog.setListener(new LoadCallback() {
                @Override
                public void onComplete() {
                    presenter.nextLevel(false);
                }

                @Override
                public void onError(int code, Exception exception) {

                }

                @Override
                public void onResult(int coinNum, boolean autoDraw) {
                    int activityType = 110;
                    if (PluginConfig.isOtherPackage()) {
                        activityType = 130;
                    }
                    ARouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity").withInt("animation_type", activityType).navigation();
                    presenter.nextLevel(false);
                }
            });
        }
    }

    @Override
    public void jumpToGamePageByType(int packageType, boolean success) {
        // The other package ignores packageType and picks the next game from passed level plus
        // one, passing success along. The main package either launches with a success dialog or
        // opens the game activity with a finish listener.
        if (PluginConfig.isOtherPackage()) {
            int nType = GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1);
            GameContainerFragment.nextGameFragment(nType, success, this);
        } else {
            if (success) {
                GameProgressStore.launchGameWithSuccessDialog(packageType);
            } else {
                GameProgressStore.openGameActivity(packageType, (Activity) attachActivity, new ActivityFinishListener(attachActivity));
            }
        }
    }

    @Override
    public Activity getAttachActivity() {
        return attachActivity;
    }

    @Override
    public void finish() {

    }

    /**
     * Returns false unconditionally, so the isFinishing checks in showWaitDialog and
     * showRedPackageDialog never return early.
     */
    @Override
    public boolean isFinishing() {
        return false;
    }

    @Override
    public void showReviveDialog() {
        if (reviveDialog == null) {
            reviveDialog = new ReviveDialog(attachActivity);
            reviveDialog.setListener(new ReviveDialog.ReviveListener() {
                @Override
                public void onClose() {
                    // Closing the dialog clears the current choice and saves the question so the
                    // same level can be retried.
                    presenter.resetChoose();
                    presenter.saveQuestion();
                }

                @Override
                public void onReviveClick(View v) {
                    // Reviving skips the level in the other package and moves on with
                    // nextLevel(true) in the main package.
                    if (PluginConfig.isOtherPackage()) {
                        presenter.skipLevel();
                    } else {
                        presenter.nextLevel(true);
                    }
                }
            });
        }
        reviveDialog.show();
    }

    @Override
    public void setCanChangeChoose(boolean canChange) {
        optionsLayout.setCanChangeChoose(canChange);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onViewCreated. Because each view creation registers
        // again, unregistering here prevents a second registration for the same object, which
        // EventBus rejects.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy. The wait dialog's dismissal is posted to
        // the UI thread, so it may run after this method returns.
        dismissWaitDialog();
        if (reviveDialog != null) {
            reviveDialog.dismiss();
        }
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onChoose(AnswerGameBean bean) {
        // Each choice from the options layout is submitted to the presenter at once.
        presenter.submitAnswer();
    }
}
