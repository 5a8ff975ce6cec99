/*
 * Static helpers through which a host and this plugin exchange calls. Services are looked up by
 * ARouter path on every call, since nothing here caches them. Two shared sets collect the page
 * names that the host registers. A last helper launches the level after the last one passed.
 */
package com.elvotro.crazyidiom.export;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import drabetia.GameProgressStore;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashSet;
import java.util.Set;

/**
 * 宿主和插件的交互
 */
public class AnswerPluginInterface {
    private static final String TAG = "AnswerPluginInterface";

    /**
     * 需要弹出气泡提示的activity名称集合
     */
    public static HashSet<String> sPopupWindowActivityList = new HashSet<>();

    /**
     * 需要监听app切到后台的activity名称集合
     */
    public static HashSet<String> sBackgroundActivityList = new HashSet<>();


    /**
     * 拉取现金余额
     *
     * @param listener 拉取结果监听，宿主项目不需要可传null
     */
    public static void fetchCashAmount(FetchCashAmountCallback listener) {
        // The service is looked up on each call, and the callback registered below reports to the
        // listener only when the service later calls onSuccess or onFailure.
        final IGoldCoinService mIGoldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mIGoldCoinService.addGoldCoinListener(new ActionCallback() {
            @Override
            public void onFailure() {
                // The listener may be null, as the Javadoc allows, so both branches check it
                // before reporting; failure reports false with an amount of 0.
                if (listener != null) {
                    listener.onResult(false, 0);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    // On success, the amount reported is the service's getGoldCoinRate value read
                    // at that moment.
                    listener.onResult(true, mIGoldCoinService.getGoldCoinRate());
                }
            }
        });
    }


    /**
     * 获取体力服务接口
     * @return 体力服务接口
     */
    public static IStrengthService getStrengthService() {
        return (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
    }

    /**
     * 获取气泡弹窗接口
     * @return 气泡弹窗接口
     */
    public static IPromotePopupWindowService getPromotePopupWindowService() {
        return (IPromotePopupWindowService) ARouter.getInstance().build("/promote_popup/PromotePopupWindowServiceImpl").navigation();
    }

    /**
     * 添加需要监听app切到后台的页面
     *
     * @param pageSet 页面名称集合
     */
    public static void addBackgroundActivityList(Set<String> pageSet) {
        // A null set is ignored, and names already present are kept once because the target is a
        // HashSet.
        if (pageSet != null) {
            if (Logger.isLogEnabled()) {
                for (String page : pageSet) {
                    Logger.log(TAG, "addBackgroundActivityList: [backgroundActivityList] " + page);
                }
            }
            sBackgroundActivityList.addAll(pageSet);
        }
    }

    /**
     * 添加需要弹出气泡的页面
     *
     * @param pageSet 页面名称集合
     */
    public static void addPopWindowActivityList(Set<String> pageSet) {
        if (pageSet != null) {
            if (Logger.isLogEnabled()) {
                for (String page : pageSet) {
                    Logger.log(TAG, "addPopWindowActivityList:[popWindowActivityList] " + page);
                }
            }
            sPopupWindowActivityList.addAll(pageSet);
        }
    }

    /**
     * 跳到关卡页面
     */
    public static void jumpToMixtureGamePage() {
        //直接跳到当前这一关的下一关
        int nextLevel = GameProgressStore.getPassedLevel() + 1;
        // For example, with 5 levels passed the next level is 6, and chooseStep(6) picks what
        // launchGame receives.
        GameProgressStore.launchGame(GameProgressStore.chooseStep(nextLevel));
    }

}
