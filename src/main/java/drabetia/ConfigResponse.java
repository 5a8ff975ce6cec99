/*
 * Models the JSON body of a configuration response: a numeric code, a msg and a ConfigData tree of
 * nested feature settings. Gson maps every field by its SerializedName key, so Java names may
 * differ from the JSON, as pop_times becomes maxCountsInOneDay in one class and maxCount in two
 * others. Switches are typed as the JSON sends them: most onoff and switch fields are Strings, but
 * HbConf.onoff is an int. Lists declared with Object elements get Gson's generic maps, lists,
 * strings and numbers.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse {

    /**
     * Each field is one top-level key of data; keys absent from the JSON leave the field null, or
     * 0 for int fields.
     */
    public static class ConfigData {
        @SerializedName("ad_scene_keep")
        public String adSceneKeep;

        @SerializedName("privacy_pop_window")
        public PrivacyPopupConfig privacyPopWindow;

        @SerializedName("lock_screen")
        public LockScreenConfig lockScreen;


        @SerializedName("promote_popup_window")
        public PromotePopupConfig promotePopupWindow;


        /**
         * With Object elements Gson yields its own map and list types, and JSON numbers arrive as
         * Double, so readers must cast or convert.
         */
        @SerializedName("unlock_withdraw_level")
        public List<Object> unlockWithdrawLevel;

        @SerializedName("game_conf")
        public List<GameConfig> gameConf;


        @SerializedName("common_recall")
        public List<Object> commonRecall;


        @SerializedName("behavior_recall")
        public BehaviorRecall behaviorRecall;

        @SerializedName("adv_conf")
        public AdvConf advConf;


        @SerializedName("hb_conf")
        public HbConf hbConf;

        @SerializedName("game")
        public GameSwitchConfig game;



        @SerializedName("hb_popup_window")
        public RedPacketPopupConfig hbPopupWindow;

        @SerializedName("fragment_popup_window")
        public ChipPopupConfig fragmentPopupWindow;
    }


    /**
     * Every switch here is parsed as a String, so it is compared as text and not as a boolean or
     * number.
     */
    public static class PrivacyPopupConfig {

        @SerializedName("power_pop_switch")
        public String powerPopSwitch;

        @SerializedName("interstitial_ad_switch")
        public String interstitialAdSwitch;

        @SerializedName("install_uninstall_pop_sw")
        public String installUninstallPopSw;

        @SerializedName("game_upgrade_switch")
        public String gameUpgradeSwitch;

        @SerializedName("wifi_pop_switch")
        public String wifiPopSwitch;
    }


    public static class LockScreenConfig {

        @SerializedName("lock_screen_text")
        public String lockText;

        @SerializedName("lock_screen_switch")
        public String lockSwitch;
    }


    public static class PromotePopupConfig {

        /**
         * The time window is kept as the raw strings from the JSON; no parsing happens in this
         * class.
         */
        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        /**
         * Renamed from pop_times; RedPacketPopupConfig and ChipPopupConfig map the same key to
         * maxCount.
         */
        @SerializedName("pop_times")
        public int maxCountsInOneDay;

        @SerializedName("pop_time_interval")
        public int intervalTime;

        @SerializedName("pop_tips")
        public List<Object> contents;
    }


    public static class GameConfig {

        @SerializedName("game_name")
        public String gameName;

        @SerializedName("num")
        public int num;

        @SerializedName("level")
        public int level;

        @SerializedName("game_type")
        public int gameType;

        @SerializedName("tip_num")
        public int tipNum;
    }


    public static class BehaviorRecall {

        /**
         * Parsed as a String here, unlike HbConf.onoff, which the same key fills as an int.
         */
        @SerializedName("onoff")
        public String onoff;
    }


    public static class AdvConf {

        @SerializedName("onoff")
        public String onoff;
    }


    public static class HbConf {

        @SerializedName("first_max_hb_cash")
        public int firstMaxHbCash;

        /**
         * Declared int, so Gson fails to parse this response if the server sends a non-numeric
         * value for this key.
         */
        @SerializedName("onoff")
        public int onoff;

        @SerializedName("max_hb_cash")
        public int maxHbCash;
    }


    public static class GameSwitchConfig {

        @SerializedName("power_value")
        public int powerValue;

        @SerializedName("game_switch_step")
        public int gameSwitchStep;

        @SerializedName("pop_step")
        public int popStep;

        @SerializedName("rand_award_time_interval")
        public int randAwardTimeInterval;

        @SerializedName("game_switch_split_level")
        public int gameSwitchSplitLevel;

        @SerializedName("second_game_switch_step")
        public int secondGameSwitchStep;
    }


    public static class RedPacketPopupConfig {

        /**
         * The new_reward and other_reward keys are exposed under level names.
         */
        @SerializedName("new_reward")
        public int newRewardLevel;

        @SerializedName("other_reward")
        public int otherRewardLevel;

        @SerializedName("pop_time_interval")
        public int intervalTime;

        @SerializedName("pop_times")
        public int maxCount;

        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;
    }


    public static class ChipPopupConfig {

        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        @SerializedName("pop_times")
        public int maxCount;

        @SerializedName("pop_time_interval")
        public int intervalTime;
    }

    /**
     * Top-level envelope: code and msg describe the result, data holds the whole ConfigData tree.
     */
    @SerializedName("data")
    public ConfigData data;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

}
