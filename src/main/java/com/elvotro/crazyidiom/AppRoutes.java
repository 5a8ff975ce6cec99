/*
 * Builds one route table for ARouter in a static block, keyed by path, and hands it to ARouter
 * with its own API tables and an interceptor group before ARouter.init. route() takes each path's
 * group from its first segment and stores a RouteMeta for it. loadInto then maps every group name
 * to the single Group class, whose loadInto copies the whole table, so loading any group puts all
 * routes into ARouter's atlas. init must run before any navigation: it reaches LogisticsCenter's
 * private register method by reflection, files the four tables, and only then starts ARouter.
 */
package com.elvotro.crazyidiom;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameActivity;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.elvotro.crazyidiom.cloud_config.CloudConfigServiceImpl;
import com.elvotro.crazyidiom.login.service.WeChatLoginService;
import com.elvotro.crazyidiom.soundeffect.service.SoundEffectService;
import com.elvotro.crazyidiom.strength.service.StrengthServiceImpl;
import com.elvotro.crazyidiom.tts.TTSServiceImpl;
import com.elvotro.crazyidiom.idiom_eliminate.activity.EliminateGameActivity;
import com.elvotro.crazyidiom.idiom_eliminate.activity.EliminateGameFragment;
import com.qihoo360.crazyidiom.common.interceptor.BackToHomeInterceptor;
import com.qihoo360.crazyidiom.common.interceptor.MaxLevelLimitingInterceptor;
import com.qihoo360.crazyidiom.common.interceptor.NetInterceptor;
import com.qihoo360.crazyidiom.common.interceptor.StrengthInterceptor;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameLevelActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameSuccessActivity;
import com.qihoo360.crazyidiom.idiombarrier.service.IdiomBarrierService;
import com.qihoo360.crazyidiom.musicplayer.MusicPlayerService;
import com.qihoo360.crazyidiom.userinfo.UserInfoManager;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceImpl;
import com.elvotro.crazyidiom.reward.online.OnlineTaskServiceImp;
import com.elvotro.crazyidiom.reward.online.activity.OnlineRewardDialogActivity;
import com.elvotro.crazyidiom.reward.sign.activity.SignCoinDialogActivity;
import com.elvotro.crazyidiom.reward.sign.activity.SignListDialogActivity;
import com.elvotro.crazyidiom.reward.sign.manager.ISignInConfigServiceImpl;
import com.elvotro.crazyidiom.reward.task.TaskCenterActivity;
import com.elvotro.crazyidiom.reward.task.TaskCenterServiceImpl;
import com.qihoo360.crazyidiom.promotepopup.service.PromotePopupWindowServiceImpl;
import com.qihoo360.crazyidiom.wifipopup.service.WifiPopupWindowServiceImpl;
import com.qihoo360.crazyidiom.user_recall.RecallThreadImpl;
import com.qihoo360.crazyidiom.ad_install_uninstall_popup.AppInstallAndUninstallDialogImpl;
import com.qihoo360.crazyidiom.goldcoin.activity.PiggyBankActivity;
import com.qihoo360.crazyidiom.appdata.account.CashServiceImpl;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.elvotro.crazyidiom.chip.service.ChipServiceImpl;
import com.elvotro.crazyidiom.chip.activity.ChipActivity;
import com.qihoo360.crazyidiom.selfupdate.UpdateService;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's route table for ARouter: each path the code builds, with the class that serves it,
 * and the route interceptors by priority. ARouter finds such tables by scanning the APK's dex
 * files or through its build plugin; here they are handed to it by class name before init.
 */
public class AppRoutes implements IRouteRoot {

    /**
     * Filled once by the static block before any loadInto can read it; a LinkedHashMap keeps the
     * listed order, and a repeated path would overwrite its earlier entry.
     */
    private static final Map<String, RouteMeta> ROUTES = new LinkedHashMap<>();

    static {
        // The same provider class is listed under two paths in two groups, idiom_solitaire and
        // idiom_barrier, so either path reaches it.
        route(RouteType.PROVIDER, "/idiom_solitaire/IdiomBarrierService", IdiomBarrierService.class);
        route(RouteType.PROVIDER, "/idiom_barrier/IdiomBarrierService", IdiomBarrierService.class);
        route(RouteType.ACTIVITY, "/idiom_solitaire/GameActivity", GameActivity.class);
        route(RouteType.FRAGMENT, "/idiom_solitaire/GameFragment", GameFragment.class);
        route(RouteType.ACTIVITY, "/idiom_solitaire/GameSuccessActivity", GameSuccessActivity.class);
        route(RouteType.ACTIVITY, "/idiom_solitaire/GameLevelActivity", GameLevelActivity.class);
        route(RouteType.ACTIVITY, "/idiom_answer/AnswerGameActivity", AnswerGameActivity.class);
        route(RouteType.FRAGMENT, "/idiom_answer/AnswerGameFragment", AnswerGameFragment.class);
        route(RouteType.PROVIDER, "/cloud_config/CloudConfigServiceImpl", CloudConfigServiceImpl.class);
        route(RouteType.ACTIVITY, "/home_page/HomeActivity", HomeActivity.class);
        route(RouteType.PROVIDER, "/strength/StrengthServiceImpl", StrengthServiceImpl.class);
        route(RouteType.PROVIDER, "/user_info/UserInfoManager", UserInfoManager.class);
        route(RouteType.PROVIDER, "/we_chat_login/WeChatLoginService", WeChatLoginService.class);
        route(RouteType.ACTIVITY, "/idiom_guess/GuessGameActivity", GuessGameActivity.class);
        route(RouteType.FRAGMENT, "/idiom_guess/GuessGameFragment", GuessGameFragment.class);
        route(RouteType.ACTIVITY, "/idiom_eliminate/EliminateGameActivity", EliminateGameActivity.class);
        route(RouteType.FRAGMENT, "/idiom_eliminate/EliminateGameFragment", EliminateGameFragment.class);
        route(RouteType.PROVIDER, "/sound_effect/SoundEffectService", SoundEffectService.class);
        route(RouteType.PROVIDER, "/music_player/MusicPlayerService", MusicPlayerService.class);
        route(RouteType.PROVIDER, "/tts/TTSServiceImpl", TTSServiceImpl.class);
        route(RouteType.PROVIDER, "/gold_coin/GoldCoinServiceImpl", GoldCoinServiceImpl.class);
        route(RouteType.PROVIDER, "/reward_task/SignInConfigServiceImpl", ISignInConfigServiceImpl.class);
        route(RouteType.ACTIVITY, "/reward_task/SignListDialogActivity", SignListDialogActivity.class);
        route(RouteType.ACTIVITY, "/reward_task/SignCoinDialogActivity", SignCoinDialogActivity.class);
        route(RouteType.ACTIVITY, "/reward_task/TaskCenterActivity", TaskCenterActivity.class);
        route(RouteType.PROVIDER, "/reward_task/TaskRewardService", TaskCenterServiceImpl.class);
        route(RouteType.PROVIDER, "/reward_task/OnlineTaskServiceImp", OnlineTaskServiceImp.class);
        route(RouteType.ACTIVITY, "/reward_task/OnlineRewardDialogActivity", OnlineRewardDialogActivity.class);
        route(RouteType.PROVIDER, "/promote_popup/PromotePopupWindowServiceImpl", PromotePopupWindowServiceImpl.class);
        route(RouteType.PROVIDER, "/wifi_popup/WifiPopupWindowServiceImpl", WifiPopupWindowServiceImpl.class);
        route(RouteType.PROVIDER, "/user_recall/RecallThreadImpl", RecallThreadImpl.class);
        route(RouteType.PROVIDER, "/app_install_uninstall_popup/AppInstallAndUninstallDialogImpl", AppInstallAndUninstallDialogImpl.class);
        // Each of these two paths opens PiggyBankActivity, as the last two entries both open
        // ReceiveRedPackageAnimationActivity; such pairs differ only in their path.
        route(RouteType.ACTIVITY, "/gold_coin/PiggyBankTodayActivity", PiggyBankActivity.class);
        route(RouteType.ACTIVITY, "/gold_coin/PiggyBankTomorrowActivity", PiggyBankActivity.class);
        route(RouteType.ACTIVITY, "/gold_coin/WithdrawalActivity", WithdrawalActivity.class);
        route(RouteType.PROVIDER, "/chip/ChipServiceImpl", ChipServiceImpl.class);
        route(RouteType.ACTIVITY, "/chip/ChipActivity", ChipActivity.class);
        route(RouteType.ACTIVITY, "/settings/UserCenterActivity", UserCenterActivity.class);
        route(RouteType.ACTIVITY, "/settings/SettingsActivity", SettingsActivity.class);
        route(RouteType.PROVIDER, "/self_update/UpdateService", UpdateService.class);
        route(RouteType.PROVIDER, "/cash/ICashService", CashServiceImpl.class);
        route(RouteType.ACTIVITY, "/common/ReceiveRedPackageAnimationActivity", ReceiveRedPackageAnimationActivity.class);
        route(RouteType.ACTIVITY, "/common/ReceiveCoinsAnimationActivity", ReceiveRedPackageAnimationActivity.class);
    }

    /**
     * Every path must start with a slash and contain a second one; otherwise indexOf returns -1,
     * substring throws, and class initialisation fails with ExceptionInInitializerError.
     */
    private static void route(RouteType type, String path, Class<?> destination) {
        // The group is the text between the first two slashes: for "/gold_coin/WithdrawalActivity"
        // indexOf('/', 1) is 10, and substring(1, 10) gives "gold_coin".
        String group = path.substring(1, path.indexOf('/', 1));
        // Every route gets the same values: no parameter types, priority -1 and extras
        // Integer.MIN_VALUE.
        ROUTES.put(path, RouteMeta.build(type, destination, path, group, null, -1, Integer.MIN_VALUE));
    }

    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> groups) {
        // One put per route, so a group seen several times is simply put again with the same
        // class; "reward_task" has six routes but ends as one key.
        for (RouteMeta meta : ROUTES.values()) {
            groups.put(meta.getGroup(), Group.class);
        }
    }

    /**
     * Loads every route at once, whichever group ARouter asks for first.
     */
    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // Whichever group is asked for, the full table is copied, so a path whose own group
            // was never loaded is still found; a later call puts the same entries again.
            atlas.putAll(ROUTES);
        }
    }

    /**
     * Lower numbers run first: home redirection, then the network, level and strength gates.
     */
    public static class Interceptors implements IInterceptorGroup {
        @Override
        public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
            // The key is the priority, and ARouter runs interceptors in ascending key order; a
            // second class put under a key already used would replace the first.
            interceptors.put(1, BackToHomeInterceptor.class);
            interceptors.put(2, NetInterceptor.class);
            interceptors.put(3, MaxLevelLimitingInterceptor.class);
            interceptors.put(4, StrengthInterceptor.class);
        }
    }

    public static void init(Application application) {
        try {
            // register is private and takes a class name; ARouter loads that class and files it by
            // the template interface it implements, as a route root, a provider group or an
            // interceptor group.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // ARouter's own API root and provider tables come first, then this class as a root and
            // its Interceptors as an interceptor group.
            for (String name : new String[]{
                    "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                    "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
                    AppRoutes.class.getName(),
                    Interceptors.class.getName()}) {
                // register is static, so the invoke target is null.
                register.invoke(null, name);
            }
        } catch (ReflectiveOperationException e) {
            // NoSuchMethodException if the library has no such method, IllegalAccessException, or
            // InvocationTargetException if register itself throws: each one stops startup here
            // rather than leaving ARouter without these routes.
            throw new IllegalStateException("route tables not registered", e);
        }
        // Runs only after all four tables are filed; ARouter.getInstance() refuses to navigate
        // until this init has run.
        ARouter.init(application);
    }
}
