/*
 * Acts as a static analytics facade: each log helper builds a string map, mostly keyed action,
 * type and attr, under a fixed event name, and hands it to logMapEvent. dispatchEvent then stamps
 * the map with the pvc id, the m2 id, and the current and previous page. It shows the map to the
 * optional StatListener and sends it to the single StatPlugin with flush flag 1. curPage, prePage
 * and pvcId are static, so whatever the page calls and setPvcId last stored is attached to every
 * later event from any caller. Page lifecycle calls go straight to the plugin.
 */
package drabetia;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {
    /**
     * When set, it receives each event's final map just before the plugin gets that same instance.
     */
    public static StatListener listener;
    private static String curPage;
    private static String pvcId;
    /**
     * One plugin instance, created when the class loads, receives all events and page calls.
     */
    private static final StatPlugin helper = new StatPluginImpl();
    private static String prePage;

    /**
     * Sent as pvc on each later event unless null or empty.
     */
    public static void setPvcId(String pvcIdParam) {
        pvcId = pvcIdParam;
    }

    /**
     * onEvent("x") ends, through the chain below, as event x with action "" and label, refer and
     * property all null.
     */
    public static void onEvent(String event) {
        logEvent(event, "");
    }

    public static void logEvent(String event, String type) {
        logEventWithLabel(event, type, null);
    }

    private static void logEventWithLabel(String event, String type, String label) {
        logEventWithRefer(event, type, label, null);
    }

    private static void logEventWithRefer(String event, String type, String source, String refer) {
        logEventWithProperty(event, type, source, refer, null);
    }

    /**
     * Null arguments are stored as null values, so these keys always reach the plugin, with or
     * without a value.
     */
    private static void logEventWithProperty(String event, String type, String source, String refer,
                                             String property) {
        Map<String, String> params = new HashMap<>();
        params.put("action", type);
        params.put("label", source);
        params.put("refer", refer);
        params.put("property", property);
        logMapEvent(event, params);
    }

    /**
     * Also becomes curpage on all later events until another page call replaces it.
     */
    public static void enterPage(String page) {
        helper.onEnter(page);
        curPage = page;
    }

    /**
     * Forwards to the plugin's onLeave with the referer and records page as prePage, sent as
     * prePageId on later events.
     */
    public static void enterPageWithRefer(String page, String referer) {
        helper.onLeave(page, referer);
        prePage = page;
    }

    public static void setCurPage(String page) {
        curPage = page;
    }

    /**
     * Only forwards to the plugin's onResume; curPage is left unchanged.
     */
    public static void leavePage(String page) {
        helper.onResume(page);
    }

    public static void flushStats() {
        helper.onPause();
    }

    public static void logMapEvent(String event, Map<String, String> params) {
        // Every helper goes through here, so all events carry flush flag 1.
        int flushImmediately = 1;
        dispatchEvent(event, params, flushImmediately);
    }

    private static void dispatchEvent(String event, Map<String, String> params, int flushImmediately) {
        // A null map becomes an empty one, so even a null call still carries the page and id keys.
        if (params == null) {
            params = new HashMap<>();
        }
        // pvc is optional, but the three keys below are always written, null included, and
        // overwrite any same-named key the caller supplied.
        if (!TextUtils.isEmpty(pvcId)) {
            params.put("pvc", pvcId);
        }

        params.put("qdas_m2", getQdasId());
        params.put("curpage", curPage);
        params.put("prePageId", prePage);

        // The keys above were written into the map passed in, not a copy; the listener then sees
        // that same map before the plugin.
        if (listener != null) {
            listener.onTrack(event, params);
        }
        helper.onEvent(event, params, flushImmediately);
    }

    /**
     * Read from the plugin on every dispatch, not cached here.
     */
    public static String getQdasId() {
        return helper.getM2();
    }

    public static void logCardEvent(String action, String pageType) {
        logCardEvent(action, pageType, null);
    }

    /**
     * attr is added only when non-empty; the two-argument overload passes null, so its events
     * carry no attr key.
     */
    public static void logCardEvent(String action, String pageType, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", pageType);
        if (!TextUtils.isEmpty(attr)) {
            params.put("attr", attr);
        }

        logMapEvent("_ZS_fkdcy_sy", params);
    }

    public static void logSplashEvent(String action, String pageType) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", pageType);

        logMapEvent("_ZS_fkdcy_splash", params);
    }

    /**
     * Of the helpers taking a String attr, only logCardEvent, logTaskEvent and logMeEvent drop an
     * empty one; here attr is written even when null.
     */
    public static void logWithdrawEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);

        logMapEvent("_ZS_fkdcy_withdraw", params);
    }

    /**
     * Shares one event name with the attr and map variants below.
     */
    public static void logJielongEvent(String event, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", event);
        params.put("type", type);

        logMapEvent("_ZS_fkdcy_idiom_jielong", params);
    }

    public static void logJielongAttrEvent(String event, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", event);
        params.put("type", type);
        params.put("attr", attr);

        logMapEvent("_ZS_fkdcy_idiom_jielong", params);
    }

    public static void logJielongMapEvent(Map<String, String> params) {
        // The copy absorbs the keys dispatchEvent writes in place, leaving the caller's map as it
        // was.
        Map<String, String> map = new HashMap<>();
        map.putAll(params);
        logMapEvent("_ZS_fkdcy_idiom_jielong", map);
    }

    public static void logPictureEvent(String event, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", event);
        params.put("type", type);

        logMapEvent("_ZS_fkdcy_idiom_picture", params);
    }

    public static void logPictureAttrEvent(String event, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", event);
        params.put("type", type);
        params.put("attr", attr);

        logMapEvent("_ZS_fkdcy_idiom_picture", params);
    }

    public static void logEliminateEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);

        logMapEvent("_ZS_fkdcy_idiom_eliminate", params);
    }

    public static void logPrizePopEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);

        logMapEvent("_ZS_fkdcy_prize_pop", params);
    }

    public static void logEliminateAttrEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);

        logMapEvent("_ZS_fkdcy_idiom_eliminate", params);
    }

    /**
     * pos is sent under the attr key.
     */
    public static void logExternalPopEvent(String action, String type, String pos) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", pos);

        logMapEvent("_ZS_fkdcy_external_pop", params);
    }

    /**
     * An empty type is left out, so the event has only action plus the dispatch keys.
     */
    public static void logExternalPopTypeEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }

        logMapEvent("_ZS_fkdcy_external_pop", params);
    }

    /**
     * The page name goes under action, not type.
     */
    public static void logPageShow(String page) {
        Map<String, String> params = new HashMap<>();
        params.put("action", page);

        logMapEvent("page_show", params);
    }

    /**
     * ad_id is added only when StringUtils.isEmpty reports it as not empty.
     */
    public static void logClearLockPop(String action, String adId) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        if (!StringUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        logMapEvent("__ZS_clean_lockpop", params);
    }

    /**
     * Fixed action load_pic with no type or attr.
     */
    public static void logLoadPic() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "load_pic");

        logMapEvent("_ZS_fkdcy_e_gameg", params);
    }

    public static void logNotificationBarEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);

        logMapEvent("_ZS_fkdcy_notification_bar", params);
    }

    /**
     * -1 is the no-amount marker, so gold-pop events sent this way have no attr.
     */
    public static void logGoldPopEvent(String action, String type) {
        logGoldPopAmountEvent(action, type, -1);
    }

    /**
     * Any other count goes in attr as text, for example 50 gives "50"; an actual count of -1
     * cannot be sent because it reads as the marker.
     */
    public static void logGoldPopAmountEvent(String action, String type, int coinCount) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);

        if (coinCount != -1) {
            params.put("attr", coinCount + "");
        }

        logMapEvent("_ZS_fkdcy_gold_pop", params);
    }

    /**
     * goldCount is always sent, with no marker value, unlike the gold-pop helper.
     */
    public static void logSuccessPageEvent(String action, String type, int goldCount) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", goldCount + "");

        logMapEvent("_ZS_fkdcy_success_page", params);
    }

    public static void logTaskEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        if (!TextUtils.isEmpty(attr)) {
            params.put("attr", attr);
        }
        logMapEvent("_ZS_fkdcy_task", params);
    }

    public static void logAnswerEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_answer", params);
    }

    public static void logPiggyBankEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_piggy_bank", params);
    }

    public static void logVitEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_vit", params);
    }

    public static void logNewUserGiftEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_newuser_gift", params);
    }

    public static void logSetupEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_setup", params);
    }

    public static void logMeEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        if (!TextUtils.isEmpty(attr)) {
            params.put("attr", attr);
        }
        logMapEvent("_ZS_fkdcy_me", params);
    }

    /**
     * amount is always written as text in attr, 0 included.
     */
    public static void logRedEnvelopeEvent(String action, String type, int amount) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", amount + "");
        logMapEvent("_ZS_fkdcy_red_envelope", params);
    }

    public static void logRedEnvelopeReceiveEvent(String action, String type, int amount) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", amount + "");
        logMapEvent("_ZS_fkdcy_red_envelope_receive", params);
    }

    public static void logRedEnvelopeWithdrawEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_red_envelope_withdraw", params);
    }

    /**
     * Argument order differs from the other helpers: behaviorType becomes type and the last
     * argument becomes action.
     */
    public static void logKeyBehaviorEvent(String behaviorType, String attr, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", behaviorType);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_key_behavior", params);
        // A key behavior is a numbered user action ("user_action2" is action 2), which also goes
        // to the behavior endpoint.
        if (attr != null && attr.startsWith("user_action")) {
            // The text after the prefix must be a plain integer; a non-numeric or empty suffix
            // makes parseInt throw NumberFormatException after the stats event above has already
            // gone out.
            CriticalActionReporter.getInstance().reportAction(Integer.parseInt(attr.substring("user_action".length())));
        }
    }

    public static void logLevelPageEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_levelpage", params);
    }

    public static void logUpgradePopEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_upgrade_pop", params);
    }

    public static void logUpgradeElementEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_upgrade_element", params);
    }

    public static void logFragmentPopEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_fragment_pop", params);
    }

    public static void logWelfareCentreEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_welfare_centre", params);
    }

    /**
     * The event name is fixed to receive_action; the argument goes under action.
     */
    public static void logReceiveAction(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);

        logMapEvent("receive_action", params);
    }

    /**
     * Action is fixed to avoid, and the only other keys are cur and target, with no type or attr.
     */
    public static void logWeatherAvoidEvent(String cur, String target) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "avoid");
        params.put("cur", cur);
        params.put("target", target);

        logMapEvent("__ZS_weather_avoid", params);
    }

    public static void logDebugEvent(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);

        logMapEvent("_ZS_fkdcy_debug", params);
    }

    public static void logGamePageEvent(String action, String type, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("attr", attr);
        logMapEvent("_ZS_fkdcy_game_page", params);
    }

    public static void logCashFullEvent(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_cash_full", params);
    }

    // The calls of the popup pages' stats API (once crazy_idiom_10508.StatsReporter), sent as
    // events of this reporter.

    public static void onEvent(String event, String action) {
        // Same as logEvent: the action goes under the action key, with label, refer and property
        // null.
        logEvent(event, action);
    }

    public static void onCountEvent(Context context, String event) {
        // The context is unused, so this is plain onEvent with an empty action.
        onEvent(event);
    }

    public static void report(String action, String type) {
        // Sent as an external-pop event, so an empty type is omitted.
        logExternalPopTypeEvent(action, type);
    }

    public static void onWifiPopupAdEvent(String action, String adId, String attr) {
        // type is passed as null, so WiFi ad events carry a null type value.
        logAdEvent("WiFi_pop_ad", action, null, adId, attr);
    }

    public static void onWifiSecondLevelAdEvent(String action, String adId, String attr) {
        logAdEvent("WiFi_pop_second_level_ad", action, null, adId, attr);
    }

    public static void onEvent(Context context, String action, String type, String adId) {
        // The context is unused, attr is null, and the event name is fixed to the clean-install
        // pop.
        logAdEvent("__ZS_clean_install_pop", action, type, adId, null);
    }

    public static void reportRecall(String action, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        logMapEvent("_ZS_fkdcy_recall", params);
    }

    /**
     * Writes all four keys even when null, so missing values reach the plugin as null entries.
     */
    private static void logAdEvent(String event, String action, String type, String adId, String attr) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("type", type);
        params.put("ad_id", adId);
        params.put("attr", attr);
        logMapEvent(event, params);
    }

    public interface StatListener {
        void onTrack(String eventName, Map<String, String> params);
    }

}
