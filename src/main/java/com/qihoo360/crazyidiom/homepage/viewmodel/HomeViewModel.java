/*
 * Publishes home page state through LiveData that the page observes: refresh asks the task,
 * sign-in and cash services found by route for their flags, loadRandomReward keeps one set of
 * bubbles per calendar day in prefs, and the element methods read and raise the level stored per
 * type under ELEMENT_LEVEL_ plus the type. Every value is set with setValue, so these methods must
 * run on the main thread. checkUpgrade and upgrade compare GameProgressStore's passed level with
 * the limit levelInfo derives from a level number.
 */
package com.qihoo360.crazyidiom.homepage.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.reward.sign.manager.ISignInConfigServiceImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import drabetia.GameProgressStore;
import drabetia.RewardBubbleData;
import drabetia.UpgradeModel;

/**
 * The home page's state: the task center's and sign-in's tips, the limited-time welfare, the
 * day's reward bubbles, and the levels of the person, house and pet (1, 2, 3), kept in prefs.
 * An element's next level opens after 10 more passed rounds and adds 1% more per level.
 */
public class HomeViewModel extends ViewModel {

    private final MutableLiveData<Boolean> taskCenterTip = new MutableLiveData<>();
    private final MutableLiveData<Boolean> limitedTimeWelfare = new MutableLiveData<>();
    /**
     * Set only when the cash service resolves; without it the previous value, if any, stays.
     */
    private final MutableLiveData<Float> thresholdAmount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> signTip = new MutableLiveData<>();
    private final MutableLiveData<List<RewardBubbleData.RewardBubble>> rewardBubbles = new MutableLiveData<>();
    private final MutableLiveData<UpgradeModel.LevelInfo> personLevel = new MutableLiveData<>();
    private final MutableLiveData<UpgradeModel.LevelInfo> houseLevel = new MutableLiveData<>();
    private final MutableLiveData<UpgradeModel.LevelInfo> petLevel = new MutableLiveData<>();
    /**
     * Levels of whichever type was last passed to loadUnlockedList; the three types share this one
     * LiveData.
     */
    private final MutableLiveData<List<UpgradeModel.LevelInfo>> unlockedList = new MutableLiveData<>();
    private final MutableLiveData<UpgradeModel.UpgradeState> upgradeState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> upgradeResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> getTaskCenterTip() { return taskCenterTip; }
    public MutableLiveData<Boolean> getLimitedTimeWelfare() { return limitedTimeWelfare; }
    public MutableLiveData<Float> getThresholdAmount() { return thresholdAmount; }
    public MutableLiveData<Boolean> getSignTip() { return signTip; }
    public MutableLiveData<List<RewardBubbleData.RewardBubble>> getRewardBubbles() { return rewardBubbles; }
    public MutableLiveData<UpgradeModel.LevelInfo> getPersonLevel() { return personLevel; }
    public MutableLiveData<UpgradeModel.LevelInfo> getHouseLevel() { return houseLevel; }
    public MutableLiveData<UpgradeModel.LevelInfo> getPetLevel() { return petLevel; }
    public MutableLiveData<List<UpgradeModel.LevelInfo>> getUnlockedList() { return unlockedList; }
    public MutableLiveData<UpgradeModel.UpgradeState> getUpgradeState() { return upgradeState; }
    public MutableLiveData<Boolean> getUpgradeResult() { return upgradeResult; }

    public void loadData() {
        // Same as refresh; it loads neither bubbles nor levels.
        refresh();
    }

    /** The tips and the welfare, from the task, sign-in and cash services. */
    public void refresh() {
        ITaskRewardService tasks = (ITaskRewardService) ARouter.getInstance().build("/reward_task/TaskRewardService").navigation();
        // A missing service counts as no tip rather than an error.
        taskCenterTip.setValue(tasks != null && tasks.getReadyCount() > 0);
        Object signIn = ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation();
        // instanceof is false for a null route result too, so a missing sign-in service gives
        // false.
        signTip.setValue(signIn instanceof ISignInConfigServiceImpl && ((ISignInConfigServiceImpl) signIn).hasPendingSign());
        ICashService cash = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        limitedTimeWelfare.setValue(cash != null && cash.isRewardEnabled());
        if (cash != null) {
            thresholdAmount.setValue(cash.getCashAmount());
        }
    }

    /** The day's bubbles: those left of today's, or four new ones on a new day. */
    public void loadRandomReward() {
        String today = DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT);
        List<RewardBubbleData.RewardBubble> bubbles = null;
        // Today's stored bubbles are reused only when the saved date string equals today's; any
        // other date, or none saved, builds a new set.
        if (today.equals(PrefsUtils.get("RANDOM_REWARD_DATE", ""))) {
            // A stored JSON null parses to null and falls through to a fresh set.
            bubbles = new Gson().fromJson((String) PrefsUtils.get("RANDOM_REWARD_DATA", "[]"),
                    new TypeToken<List<RewardBubbleData.RewardBubble>>() { }.getType());
        }
        if (bubbles == null) {
            Random random = new Random();
            bubbles = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                RewardBubbleData.RewardBubble bubble = new RewardBubbleData.RewardBubble();
                bubble.position = i;
                // Type 1 or 2 with equal odds; type 1 gets 10 to 50 in steps of 10 (nextInt(5) of
                // 2 gives 30), type 2 always 1.
                bubble.type = 1 + random.nextInt(2);
                bubble.amount = bubble.type == 1 ? 10 * (1 + random.nextInt(5)) : 1;
                bubbles.add(bubble);
            }
            // Saved with the date so later calls the same day return this set instead of new
            // random amounts.
            PrefsUtils.put("RANDOM_REWARD_DATE", today);
            PrefsUtils.put("RANDOM_REWARD_DATA", new Gson().toJson(bubbles));
        }
        rewardBubbles.setValue(bubbles);
    }

    public void loadLevel(int type) {
        // Type 1 fills personLevel, 2 houseLevel, and any other value petLevel.
        UpgradeModel.LevelInfo info = levelInfo(type, level(type));
        (type == 1 ? personLevel : type == 2 ? houseLevel : petLevel).setValue(info);
    }

    public void loadUnlockedList(int type) {
        List<UpgradeModel.LevelInfo> list = new ArrayList<>();
        // The stored level is read again on each loop check; a stored level of 3 lists levels 1, 2
        // and 3.
        for (int level = 1; level <= level(type); level++) {
            list.add(levelInfo(type, level));
        }
        unlockedList.setValue(list);
    }

    public void checkUpgrade(int type) {
        UpgradeModel.UpgradeState state = new UpgradeModel.UpgradeState();
        state.type = type;
        // Describes the next level, so its limit is the bar: at level 2, level 3 needs 20 passed
        // levels.
        state.levelInfo = levelInfo(type, level(type) + 1);
        state.canUpgrade = GameProgressStore.getPassedLevel() >= state.levelInfo.levelLimit;
        upgradeState.setValue(state);
    }

    public void upgrade(int type, int levelLimit) {
        // The caller passes the limit, e.g. from checkUpgrade's state; the passed count is read
        // again here rather than taken from canUpgrade.
        boolean reached = GameProgressStore.getPassedLevel() >= levelLimit;
        if (reached) {
            // Adds one level whatever limit was passed, so two passing calls raise it twice.
            PrefsUtils.put("ELEMENT_LEVEL_" + type, level(type) + 1);
        }
        // false means nothing was written.
        upgradeResult.setValue(reached);
    }

    private static int level(int type) {
        // Types never upgraded start at level 1; the cast expects an Integer to be stored.
        return (Integer) PrefsUtils.get("ELEMENT_LEVEL_" + type, 1);
    }

    private static UpgradeModel.LevelInfo levelInfo(int type, int level) {
        UpgradeModel.LevelInfo info = new UpgradeModel.LevelInfo();
        info.type = type;
        info.level = level;
        // Level 1 adds 0 and needs 0; level 4 adds 3 and needs 30 passed levels.
        info.levelAddition = level - 1;
        info.levelLimit = 10 * (level - 1);
        return info;
    }
}
