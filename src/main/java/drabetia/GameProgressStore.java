/*
 * Drives the mixed game mode by keeping mixed progress and step settings in preferences, deriving
 * which of the four games comes next, and opening that game through router paths. After a level,
 * preloadAdByLevel and initDialog read the same stored passed level and pop-step interval to
 * choose between red packets, chips, gold coins and interstitial ads, so their level arithmetic
 * must stay in step. Speech calls go through one text-to-speech service resolved when the class
 * loads, gated by full mode and a stored speech switch.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.Context;

import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.AdReportCallback;
import com.qihoo360.crazyidiom.ad.AdSceneConvertHelper;
import com.qihoo360.crazyidiom.ad.InterstitialAdListener;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IChipService;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.util.List;

/**
 * 混合模式游戏拦截通用帮助类
 */
public class GameProgressStore {
    /**
     * Game ids rotated through on trigger levels at or below the split level; chooseStep indexes
     * them by the cycle count modulo the array length.
     */
    private static final int[] beforeStepValues = new int[]{1, 2};
    /**
     * Same role as beforeStepValues for levels above the split level, but as a three-step
     * rotation.
     */
    private static final int[] afterStepValues = new int[]{3, 1, 2};
    /**
     * Order in which fallbackStep probes games for one that still has unplayed levels.
     */
    private static final int[] gameTypeIds = new int[]{1, 2, 3, 4};
    /**
     * Resolved once at class initialisation; it may be null, which every speech method checks
     * before use.
     */
    private static final ITTSService ttsService = (ITTSService) ARouter.getInstance().build("/tts" + "/TTSServiceImpl").navigation();
    /**
     * Levels up to this one are excluded from the red packet and interstitial rules, and the red
     * packet interval counts from here: with the default interval of 2, levels 7, 9 and 11
     * qualify.
     */
    private static int startLevel = 5;
    /**
     * Passed levels that are multiples of this value, such as 10, 20 and 30, are chip levels.
     */
    private static int chipLevelInterval = 10;

    /**
     * Returns game 4 unless nextLevel is a trigger level, a multiple of the stored step plus one.
     * With the defaults of split 100 and step 4 the cycle is 5: level 10 gives index 2 and
     * beforeStepValues[0], game 1; level 15 gives index 3, game 2; level 7 stays 4. Above the
     * split, level 105 gives index 21 and afterStepValues[0], game 3. A non-positive split or step
     * also yields 4, and a chosen game already at its max level is replaced through fallbackStep.
     */
    public static int chooseStep(int nextLevel) {
        int split = getSplitLevel();
        if (split <= 0) {
            return 4;
        }
        // Inclusive, so the split level itself still uses the before-split step and rotation.
        if (nextLevel <= split) {
            int base = getStepBeforeLevel();
            if (base <= 0) {
                return 4;
            }
            // The stored value counts the game-4 levels between triggers, hence the plus one: a
            // step of 4 puts triggers at 5, 10, 15.
            int cycle = base + 1;
            int step = 4;
            if (nextLevel % cycle == 0) {
                step = pickBeforeStep(nextLevel / cycle);
            }
            if (!isStepValid(step)) {
                return fallbackStep();
            }
            return step;
        }
        int base = getStepAfterLevel();
        if (base <= 0) {
            return 4;
        }
        int cycle = base + 1;
        int step = 4;
        if (nextLevel % cycle == 0) {
            step = pickAfterStep(nextLevel / cycle);
        }
        if (!isStepValid(step)) {
            return fallbackStep();
        }
        return step;
    }

    private static int pickBeforeStep(int cycleIndex) {
        return beforeStepValues[cycleIndex % beforeStepValues.length];
    }

    private static int pickAfterStep(int cycleIndex) {
        return afterStepValues[cycleIndex % afterStepValues.length];
    }

    /**
     * A game counts as playable while its passed level is below its maximum, both read per game
     * through GameLevelUtils.
     */
    private static boolean isStepValid(int gameType) {
        int current = GameLevelUtils.getPassedLevel(gameType);
        int max = GameLevelUtils.getMaxGameLevel(gameType);
        return current < max;
    }

    /**
     * Takes the first game in 1, 2, 3, 4 order that still has levels left; if every game is
     * finished it still returns 4.
     */
    private static int fallbackStep() {
        for (int gameType : gameTypeIds) {
            if (isStepValid(gameType)) {
                return gameType;
            }
        }
        return 4;
    }

    public static int getPassedLevel() {
        // Mixed-mode progress, stored apart from the per-game levels in GameLevelUtils; 0 when
        // nothing has been saved.
        return (int) PrefsUtils.get("SP_KEY_MIXTURE_PASSED_LEVEL", 0);
    }

    public static void setPassedLevel(int level) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("GameProgressStore", "setMixturePassedLevel: [level]" + level);
        }
        // Read before the write below, so the valid-user event fires only on the move to level 1
        // from a stored value under 1, never on later saves of 1.
        if (level == 1 && getPassedLevel() < 1) {
            StatsReporter.logKeyBehaviorEvent("valid_user", "user_action4", "return");
        }
        PrefsUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", level);
    }

    /**
     * 分割关卡
     */
    public static int getSplitLevel() {
        // Defaults to 100 when no configuration has been saved; chooseStep treats zero or a
        // negative value as no rotation at all.
        return (int) PrefsUtils.get("SP_KEY_MIXTURE_SPLIT_LEVEL", 100);
    }

    public static int getStepBeforeLevel() {
        return (int) PrefsUtils.get("SP_KEY_MIXTURE_STEP_BERORE_LEVEL", 4);
    }

    public static int getStepAfterLevel() {
        return (int) PrefsUtils.get("SP_KEY_MIXTURE_STEP_ATERT_LEVEL", 4);
    }

    /**
     * Writes the three keys chooseStep reads, so the new values apply from its next call; only the
     * before value is logged.
     */
    public static void saveStepConfig(int beforeLevel, int afterLevel, int splitLevel) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("GameProgressStore", "setMixtureStep: [step]" + beforeLevel);
        }
        PrefsUtils.put("SP_KEY_MIXTURE_STEP_BERORE_LEVEL", beforeLevel);
        PrefsUtils.put("SP_KEY_MIXTURE_STEP_ATERT_LEVEL", afterLevel);
        PrefsUtils.put("SP_KEY_MIXTURE_SPLIT_LEVEL", splitLevel);
    }

    /**
     * Unlike launchGame, passes the listener so the calling activity is finished once routing
     * ends; an unknown mode opens nothing and the listener is never called.
     */
    public static void openGameActivity(int gameMode, Activity activity, ActivityFinishListener listener) {
        switch (gameMode) {
            case 1:
                ARouter.getInstance().build("/idiom_solitaire" + "/GameActivity").navigation(activity, listener);
                break;
            case 2:
                ARouter.getInstance().build("/idiom_guess" + "/GuessGameActivity").navigation(activity, listener);
                break;
            case 3:
                ARouter.getInstance().build("/idiom_eliminate" + "/EliminateGameActivity").navigation(activity, listener);
                break;
            case 4:
                ARouter.getInstance().build("/idiom_answer" + "/AnswerGameActivity").navigation(activity, listener);
                break;
        }
    }

    /**
     * 拉起游戏界面
     *
     * @param gameMode 1：成语接龙； 2：猜成语； 3: 成语消消乐； 4: 成语答题
     */
    public static void launchGame(int gameMode) {
        switch (gameMode) {
            case 1:
                ARouter.getInstance().build("/idiom_solitaire" + "/GameActivity").navigation();
                break;
            case 2:
                ARouter.getInstance().build("/idiom_guess" + "/GuessGameActivity").navigation();
                break;
            case 3:
                ARouter.getInstance().build("/idiom_eliminate" + "/EliminateGameActivity").navigation();
                break;
            case 4:
                ARouter.getInstance().build("/idiom_answer" + "/AnswerGameActivity").navigation();
                break;
        }
    }

    /**
     * Each route carries key_show_game_success_dialog set to the same number as the game mode.
     */
    public static void launchGameWithSuccessDialog(int gameMode) {
        switch (gameMode) {
            case 1:
                ARouter.getInstance().build("/idiom_solitaire" + "/GameActivity")
                        .withInt("key_show_game_success_dialog", 1).navigation();
                break;
            case 2:
                ARouter.getInstance().build("/idiom_guess" + "/GuessGameActivity")
                        .withInt("key_show_game_success_dialog", 2).navigation();
                break;
            case 3:
                ARouter.getInstance().build("/idiom_eliminate" + "/EliminateGameActivity")
                        .withInt("key_show_game_success_dialog", 3).navigation();
                break;
            case 4:
                ARouter.getInstance().build("/idiom_answer" + "/AnswerGameActivity")
                        .withInt("key_show_game_success_dialog", 4).navigation();
                break;
        }
    }

    /**
     * 关卡预加载广告
     */
    public static void preloadAdByLevel(Activity activity, int passedLevel) {
        // For levels above startLevel one branch fires. With the stored interval of 2, level 8 has
        // (8-5)%2=1 and is not a multiple of 10, so an interstitial is preloaded; level 7 or 15
        // preloads the red packet ad; level 10 is only a chip level and only logs. The interval
        // must be non-zero, since it is a modulo divisor.
        if (passedLevel > startLevel) {
            int interval = (int) PrefsUtils.get("SP_KEY_IDIOM_ANSWER_POP_STEP", 2);
            if ((passedLevel - startLevel) % interval != 0 && (passedLevel % chipLevelInterval != 0)) {
                Logger.debug("GameProgressStore", "tryPreLoadAdByLevel Interstitia");
                String newsScene = AdSceneConvertHelper.getInterstitialSceneId();
                // When news scenes are disabled, the interstitial uses the home scene id instead.
                if (!PluginConfig.isNewsSceneEnabled()) {
                    newsScene = "home_interstitial";
                }
                AdManager.getInstance().preloadInterstitialAd(activity, newsScene, 1, null);
            } else if ((passedLevel - startLevel) % interval == 0) {
                Logger.debug("GameProgressStore", "tryPreLoadAdByLevel red packet...");
                AdManager.getInstance().preloadAd((Context) activity, "other_infor", 1, (AdReportCallback) null);
            } else if (passedLevel % chipLevelInterval == 0) {
                Logger.debug("GameProgressStore", "tryPreLoadAdByLevel chip...");
            } else {
                Logger.debug("GameProgressStore", "tryPreLoadAdByLevel noti...");
            }
        }
        // Runs for every level, including those at or below startLevel.
        AdManager.getInstance().preloadVideoAd(activity, AdSceneConvertHelper.getRewardSceneId(), 1, null);
    }

    public static void startSpeechDelayed(String content) {
        Logger.info("tts", "startSpeechWithDelayTime text== " + content);
        // The full-mode, service and speech-switch checks run when the delayed task fires, so a
        // switch changed during the 500 ms still applies.
        ThreadUtils2.postDelayed(() -> speakText(content), 500L);
    }

    private static void speakText(String content) {
        if (PluginConfig.isFullModeEnabled()) {
            if (ttsService != null) {
                boolean ttsOn = (boolean) PrefsUtils.get("s_p_k_speech_on", true);
                if (ttsOn) {
                    ttsService.speak(content, null);
                }
            }
        }
    }

    public static void startSpeech(String content) {
        Logger.info("tts", "startSpeech text== " + content);
        if (PluginConfig.isFullModeEnabled()) {
            if (ttsService != null) {
                boolean ttsOn = (boolean) PrefsUtils.get("s_p_k_speech_on", true);
                if (ttsOn) {
                    ttsService.speak(content, null);
                }
            }
        }
    }

    public static void stopSpeech() {
        Logger.info("tts", "stopSpeech");
        if (PluginConfig.isFullModeEnabled()) {
            if (ttsService != null) {
                // Skips stop when the service already reports it is stopped.
                if (!ttsService.isStopped()) {
                    ttsService.stop();
                }
            }
        }
    }

    /**
     * Stores the per-game result locally first, then sends the level id and level to the server;
     * no callback is passed, so the outcome of the request is not observed.
     */
    public static void recordLevelResult(int result, int level) {
        GameLevelUtils.setPassedLevel(result, level);
        int key = GameLevelUtils.getLevelId(result, level);
        HttpManager.getInstance().request(ApiUrls.getSetGameLevelUrl(key, level), null);
    }

    /**
     * 通关后按关卡展示金币、红包、碎片弹窗或插屏广告
     */
    public static void initDialog(Activity activity, int levelBefor) {
        if (!PluginConfig.isFullModeEnabled()) {
            return;
        }
        // Reads the stored mixed passed level, not levelBefor, so setPassedLevel must run before
        // this call for the new level to count.
        int passedLevel = GameProgressStore.getPassedLevel();
        ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        CloudConfigService cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        // Nothing is shown unless the cash service exists with rewards enabled and the cloud
        // config service resolves.
        if (cashService != null && cashService.isRewardEnabled() && cloudConfigService != null) {
            int showChipCoinInterval = (int) PrefsUtils.get("SP_KEY_IDIOM_ANSWER_POP_STEP", 2);
            List<CloudConfigItem> cloudConfigItemList = cloudConfigService.getConfigItems();
            boolean mainLine = false;
            // Any config item whose level equals the passed level marks a main-line level; the
            // loop keeps scanning, but one match is enough.
            if (cloudConfigItemList != null && cloudConfigItemList.size() > 0) {
                for (int i = 0; i < cloudConfigItemList.size(); i++) {
                    CloudConfigItem cloudConfigItem = cloudConfigItemList.get(i);
                    if (cloudConfigItem.level == GameProgressStore.getPassedLevel()) {
                        mainLine = true;
                    }
                }
            }
            // Decision order: a main-line level shows gold coins; levels 1 and 5 show red packet
            // type 1; level 2 shows a chip. Above 5, a level that hits both the red packet
            // interval and a multiple of 10 shows a chip with red coin, for example level 20 with
            // interval 5. With interval 2, level 15 shows red packet type 0, level 10 a plain chip
            // and level 8 an interstitial, while levels 3 and 4 show nothing.
            if (mainLine) {
                GameProgressStore.showGoldCoin(activity);
            } else if (passedLevel != 1 && passedLevel != startLevel) {
                if (passedLevel == 2) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("GameProgressStore", "initDialog: showObtainChipDialog");
                    }
                    GameProgressStore.showChipDialog(activity, false);
                } else {
                    if (passedLevel > startLevel && (passedLevel - startLevel) % showChipCoinInterval == 0 && (passedLevel % chipLevelInterval == 0)) { // 领取碎片与红包展示时机撞车了，展示碎片
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("GameProgressStore", "initDialog: showObtainChipDialog");
                        }
                        GameProgressStore.showChipDialog(activity, true);
                    } else if (passedLevel > startLevel && (passedLevel - startLevel) % showChipCoinInterval == 0) {
                        // 红包
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("GameProgressStore", "initDialog: showRedPackageDialog");
                        }
                        GameProgressStore.showRedPacket(activity, 0);
                    } else {
                        // 领取碎片
                        if (passedLevel % chipLevelInterval == 0) {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug("GameProgressStore", "initDialog: showObtainChipDialog");
                            }
                            GameProgressStore.showChipDialog(activity, false);
                        } else {
                            if (passedLevel > startLevel) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug("GameProgressStore", "initDialog: showInterstitialAd");
                                }
                                GameProgressStore.showInterstitialAd(activity);
                            }
                        }
                    }
                }
            } else {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("GameProgressStore", "initDialog: showRedPackageDialog");
                }
                GameProgressStore.showRedPacket(activity, 1);
            }
        }
    }

    /**
     * 主线上领取金币
     */
    public static void showGoldCoin(Activity activity) {
        IGoldCoinService goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            // The dialog is posted to the UI thread, and the activity's finishing state is not
            // checked on this path.
            ThreadUtils2.runOnUiThread(() -> runGoldCoinShow(goldCoinService, activity));
        }
    }

    private static void runGoldCoinShow(IGoldCoinService goldCoinService, Activity activity) {
        goldCoinService.showGoldCoinDialog(activity);

    }

    public static void showRedPacket(Activity activity, int type) {
        // Checked before the request, and again on the UI thread before the dialog is shown.
        if (activity.isFinishing()) {
            return;
        }
        ICashService mCashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        if (mCashService != null) {
            // The result arrives through this callback; a non-zero code or null info ends the flow
            // with no dialog.
            mCashService.fetchCashTaskList((code, msg, cashRedBagInfo) -> onRedPacketResult(activity, type, code, msg, cashRedBagInfo));
        }
    }

    private static void onRedPacketResult(Activity activity, int type, int code, Exception msg, CashRedBagInfo info) {
        if (code != 0 || info == null) {
            return;
        }
        ThreadUtils2.runOnUiThread(() -> showRedPacketDialog(activity, info, type));
    }

    private static void showRedPacketDialog(Activity activity, CashRedBagInfo info, int type) {
        if (activity.isFinishing()) {
            return;
        }
        // Type 0 passes true as the last argument and type 1 passes false; the current mixed
        // passed level and the task id stored under GameLevelUtils.getTaskIdKey(84) fill the other
        // slots.
        RedPacketDialog rewardedVideoPopDialog = new RedPacketDialog(activity, 1,
                info,
                GameProgressStore.getPassedLevel(),
                (Integer) PrefsUtils.get(GameLevelUtils.getTaskIdKey(84), 0),
                type == 0);
        if (!rewardedVideoPopDialog.isShowing()) {
            rewardedVideoPopDialog.show();
            // The listener is attached after show; only onResult acts, opening the red packet
            // animation screen.
            rewardedVideoPopDialog.setResultListener(new LoadCallback() {
                @Override
                public void onResult(int i, boolean b) {
                    ARouter.getInstance().build("/common/ReceiveRedPackageAnimationActivity").withInt("animation_type", 110).navigation();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(int i, Exception e) {
                }
            });
        }
    }

    /**
     * 领取碎片
     */
    public static void showChipDialog(Activity activity, boolean showRedcoin) {
        if (activity.isFinishing()) {
            return;
        }
        IChipService chipService = (IChipService) ARouter.getInstance().build("/chip/ChipServiceImpl").navigation();
        if (chipService != null) {
            // Passes the current mixed passed level; initDialog sets showRedcoin to true only
            // where the chip and red packet intervals coincide.
            chipService.showChipDialog(activity, true, showRedcoin, GameProgressStore.getPassedLevel());
        }
    }

    public static void showInterstitialAd(final Activity activity) {
        IIdiomBarrierService idiomBarrierService = (IIdiomBarrierService) ARouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
        // The activity is checked only here, at request time; the show in onInterstitialLoaded
        // does not check it again.
        if (idiomBarrierService != null && idiomBarrierService.isBarrierOpen() && !activity.isFinishing()) {
            AdManager.getInstance().loadInterstitialAd(activity, "game_success_interstitial", (InterstitialAdListener) new AdEventListener() {
                @Override
                public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative object) {
                    super.onInterstitialLoaded(info, object);
                    Logger.debug("InterstitialAd", "onAdLoaded: 插屏广告加载成功");
                    if (object != null) {
                        // A load that returns a null ad object shows nothing, and failures are
                        // only logged.
                        object.show(activity, null);
                    }
                }

                @Override
                public void onAdFailed(AdInfo info, int code, String msg) {
                    super.onAdFailed(info, code, msg);
                    Logger.debug("InterstitialAd", "onError: 插屏广告加载失败， msg = " + msg + ", code = " + code);
                }
            });
        }
    }
}
