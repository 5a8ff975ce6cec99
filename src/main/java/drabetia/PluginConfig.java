/*
 * Static settings read across the app: whether the code runs in the package named by
 * CRAZY_IDIOM_PACKAGE, fixed feature switches, the plugin name, keys and ad slot ids, and a way to
 * open the clean host's main screen. Only the package checks, the debug check and the launch
 * method look at runtime state, and every other method returns a constant.
 */
package drabetia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo360.replugin.RePlugin;

/**
 * Build settings of the app. The same code also runs inside other host packages; the package the
 * code runs in decides which variant it shows.
 */
public class PluginConfig {

    public static final String CRAZY_IDIOM_PACKAGE = "com.elvotro.crazyidiom";

    public static boolean isCrazyIdiomPackage() {
        Context context = ContextHolder.getAppContext();
        // When there is no app context yet, the code counts as running in its own package.
        return context == null || CRAZY_IDIOM_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isNotCrazyIdiomPackage() {
        return !isCrazyIdiomPackage();
    }

    /**
     * Gives the same answer as isNotCrazyIdiomPackage.
     */
    public static boolean isOtherPackage() {
        return !isCrazyIdiomPackage();
    }

    public static boolean isDebugMode() {
        return Logger.isDebug();
    }

    /**
     * These are fixed switches: lite mode and the news scene are off, and full mode is on.
     */
    public static boolean isLiteMode() {
        return false;
    }

    public static boolean isFullModeEnabled() {
        return true;
    }

    public static boolean isNewsSceneEnabled() {
        return false;
    }

    public static String getPluginName() {
        return "crazyidiom";
    }

    public static String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public static String getWeChatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getNotificationAction() {
        // Gives "com.elvotro.crazyidiom.action.PERSISTENT_NOTIFICATION", which is built from the
        // package constant whatever package the code runs in.
        return CRAZY_IDIOM_PACKAGE + ".action.PERSISTENT_NOTIFICATION";
    }

    public static String getCsjAdId() {
        return "YOUR_CSJ_APP_ID";
    }

    public static String getTencentAppId() {
        return "YOUR_GDT_APP_ID";
    }

    public static String getAdSlotId() {
        return "YOUR_AD_SLOT_ID";
    }

    public static String getRewardSlotId() {
        return "YOUR_REWARD_AD_SLOT_ID";
    }

    public static String getInterstitialSlotId() {
        return "YOUR_INTERSTITIAL_AD_SLOT_ID";
    }

    public static String getBannerSlotId() {
        return "YOUR_BANNER_AD_SLOT_ID";
    }

    /**
     * Opens the clean host's main page, as BackToHomeInterceptor does for home.
     */
    public static void launchCleanMaster(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the screen start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.ui.MainActivity"));
        // The plugin and activity names passed to RePlugin match the intent's component.
        RePlugin.startActivity(context, intent, "com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.ui.MainActivity");
    }
}
