/*
 * Builds the endpoint URLs the game calls and fills in the common request parameters. Each getter
 * appends a path to either the web host or the API host; both hosts are chosen by the
 * test-environment flag. Most getters also add the plugin name as key and the device id as
 * device_id. addCommonParams is the map-based counterpart for requests that carry parameters
 * separately, and it leaves out device_id for the new ad configuration endpoint. Argument values
 * are concatenated into the query as given, without URL encoding.
 */
package drabetia;

import android.os.SystemClock;

import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.EnvUtils;
import com.qihoo.utils.PrefsUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;

public class ApiUrls {

    /**
     * Read once when the class loads, and every host getter below uses this cached value, so a
     * later change of environment is not seen by them.
     */
    public static final boolean testEnv = EnvUtils.isTestEnv();

    public static String getWebHost() {
        return EnvUtils.url(testEnv ? "http://test.games-site.example" : "https://api.games-site.example");
    }

    public static String getApiHost() {
        return EnvUtils.url(testEnv ? "http://test.coins-service.example" : "https://coins-service.example");
    }

    public static String getNewAdvConfUrl() {
        return getApiHost() + "/crazyIdiom/getNewAdvConf";
    }

    public static String getReportBehaviorUrl() {
        return getApiHost() + "/crazyIdiom/reportBehavior";
    }

    /**
     * Unlike the other source-numbered task-list getters, this URL carries only source=7, with no
     * key or device_id in the query.
     */
    public static String getUserTaskListUrl() {
        return getApiHost() + "/task/getUserTaskList?source=7";
    }

    public static String getWithdrawConfUrl() {
        return getApiHost() + "/crazyIdiom/getWithdrawConf?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId();
    }

    public static String getTaskListUrlSource5() {
        return getApiHost() + "/task/getUserTaskList?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&source=5";
    }

    public static String getTaskListUrlSource6() {
        return getApiHost() + "/task/getUserTaskList?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&source=6";
    }

    /**
     * All four numbers go straight into the query. For example, taskId 12, doubleBonus 1, level 30
     * and coins 50 give ...&source=5&task_id=12&double_bonus=1&level=30&coins=50.
     */
    public static String getDoTaskAndRecvAwardUrl(int taskId, int doubleBonus, int level, int coins) {
        return getApiHost() + "/crazyIdiom/doTaskAndRecvAward?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&source=5&task_id=" + taskId + "&double_bonus=" +
                doubleBonus +
                "&level=" + level + "&coins=" + coins;
    }

    public static String getGenTaskInfoUrl(int taskId, int source) {
        return getApiHost() + "/crazyIdiom/genTaskInfo?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&source=" + source + "&task_id=" + taskId;
    }

    /**
     * The same award action as getDoTaskAndRecvAwardUrl, but on the /task path with source fixed
     * at 7 and no level or coins.
     */
    public static String getDoTaskAwardUrlSource7(int taskId, int doubleBonus) {
        return getApiHost() + "/task/doTaskAndRecvAward?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&source=7&task_id=" + taskId + "&double_bonus=" + doubleBonus;
    }

    public static String getUserCoinInfoUrl() {
        return getApiHost() + "/crazyIdiom/getUserCoinInfo?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId();
    }

    /**
     * Moves the coins saved in the piggy bank to the balance.
     */
    public static String getRecvPiggyBankUrl() {
        return getApiHost() + "/crazyIdiom/recvPiggyBank?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId();
    }

    public static String getPayRecordUrl() {
        return getApiHost() + "/pay/record?key=" + PluginConfig.getPluginName() + "&device_id=" + DeviceUtils.getDeviceId();
    }

    public static String getWithdrawUrl(int account_type, int amount) {
        return getApiHost() + "/crazyIdiom/withdraw?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&account_type=" + account_type + "&amount=" + amount;
    }

    public static String getTipMsgListUrl() {
        return getApiHost() + "/crazyIdiom/getTipMsgList?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId();
    }

    public static String getQConfUrl(int start, int limit) {
        return getApiHost() + "/crazyIdiom/qConf?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&start=" + start + "&limit=" + limit;
    }

    public static String getPrivacyAgreementUrl() {
        return getWebHost() + "/chengyu.html#/privacyAgreement";
    }

    public static String getUserAgreementUrl() {
        return getWebHost() + "/chengyu.html#/userAgreement";
    }

    public static String getFeedbackUrl() {
        return getWebHost() + "/chengyu.html#/feedback";
    }

    /**
     * The code is concatenated as given, so any characters with meaning in a query must already be
     * encoded by the caller.
     */
    public static String getBindWechatUrl(String code) {
        return getApiHost() + "/bind/wechat?code=" + code + "&key=" + PluginConfig.getPluginName() + "&device_id="
                + DeviceUtils.getDeviceId();
    }

    public static String getInfoUrl() {
        return getApiHost() + "/info";
    }

    /**
     * 返回任务列表地址
     */
    public static String getTaskListUrlBySource(String source) {
        return getApiHost() + "/task/getUserTaskList?source=" + source;
    }

    /**
     * getDoTaskUrl and getRecvAwardUrl take taskId and source as strings and add neither key nor
     * device_id; doubleBonus is appended as a number.
     */
    public static String getDoTaskUrl(String taskId, String source, int doubleBonus) {
        return getApiHost() + "/task/doTask?task_id=" + taskId + "&source=" + source + "&double_bonus=" + doubleBonus;
    }

    public static String getRecvAwardUrl(String taskId, String source, int doubleBonus) {
        return getApiHost() + "/task/recvAward?task_id=" + taskId + "&source=" + source + "&double_bonus=" + doubleBonus;
    }

    public static String getQaListUrl(int start, int limit) {
        return getApiHost() + "/crazyIdiom/getQaList?start=" + start + "&limit=" + limit;
    }

    /**
     * The query puts level before eid, although the method takes eid first. For example, eid 4 and
     * level 9 yield &level=9&eid=4.
     */
    public static String getSetGameLevelUrl(int eid, int level) {
        return getApiHost() + "/crazyIdiom/setGameLevel?key=" + PluginConfig.getPluginName() + "&device_id=" +
                DeviceUtils.getDeviceId() + "&level=" + level + "&eid=" + eid;
    }

    public static String getCheckUserUrl() {
        return getApiHost() + "/user/checkUser";
    }

    public static void addCommonParams(Map<String, String> map, HttpUrl url) {
        // sbt is the absolute difference between wall-clock time and time since boot, which
        // approximates the wall-clock moment of boot. For example, currentTimeMillis 9,000,000 and
        // elapsedRealtime 2,500,000 give sbt 6,500,000.
        long bt = SystemClock.elapsedRealtime();
        long systemCurrentTime = System.currentTimeMillis();
        map.put("sbt", String.valueOf(Math.abs(systemCurrentTime - bt)));
        // getTimeInMillis returns epoch milliseconds whatever the locale, so ts matches
        // currentTimeMillis up to the small gap between the two reads.
        map.put("ts", String.valueOf(Calendar.getInstance(Locale.CHINA).getTimeInMillis()));
        // The empty-string default is used when no session id has been stored.
        map.put("sid", (String) PrefsUtils.getValue("SP_KEY_IDIOM_SID", ""));
        map.put("key", PluginConfig.getPluginName());
        // The request URL is checked for the full new-ad-config URL as a substring, so that
        // endpoint still skips device_id when it carries extra query parameters. Existing entries
        // for these keys in the map are overwritten.
        if (!url.toString().contains(getNewAdvConfUrl())) {
            map.put("device_id", DeviceUtils.getDeviceId());
        }
    }

    public static String getPrivacyStatementUrl() {
        return EnvUtils.url("https://www.games-site.example/protocol/fkadt/privacy_statement.html");
    }

    public static String getPrivacyStatementBackupUrl() {
        return EnvUtils.url("http://docs.mirror-site.example/privacy_statement.html");
    }

    public static String getLicenseUrl() {
        return EnvUtils.url("https://www.games-site.example/protocol/fkadt/license.html");
    }

    public static String getLicenseBackupUrl() {
        return EnvUtils.url("http://docs.mirror-site.example/license.html");
    }

    public static String getRecallConfigUrl() {
        return getApiHost() + "/crazyIdiom/getRecallConf";
    }
}
