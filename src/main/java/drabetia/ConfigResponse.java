package drabetia;

import java.util.List;

/**
 * Remote configuration envelope with code, msg and data. Nested classes mirror the JSON objects
 * inside data, one field per named key.
 */
public class ConfigResponse {

    /**
     * Most switches here are Strings, but HbConf.onoff is an int. Each field's type has to match
     * what the JSON sends under that key.
     */
    public static class ConfigData {
        @JsonKey(value = "ad_scene_keep")
        public String adSceneKeep;

        @JsonKey(value = "privacy_pop_window")
        public PrivacyPopupConfig privacyPopWindow;

        @JsonKey(value = "lock_screen")
        public LockScreenConfig lockScreen;


        @JsonKey(value = "promote_popup_window")
        public PromotePopupConfig promotePopupWindow;


        /**
         * Lists typed as Object are kept unparsed and need casts before use.
         */
        @JsonKey(value = "unlock_withdraw_level")
        public List<Object> unlockWithdrawLevel;

        @JsonKey(value = "game_conf")
        public List<GameConfig> gameConf;


        @JsonKey(value = "common_recall")
        public List<Object> commonRecall;


        @JsonKey(value = "behavior_recall")
        public BehaviorRecall behaviorRecall;

        @JsonKey(value = "adv_conf")
        public AdvConf advConf;


        @JsonKey(value = "hb_conf")
        public HbConf hbConf;

        @JsonKey(value = "game")
        public GameSwitchConfig game;



        @JsonKey(value = "hb_popup_window")
        public HbPopupConfig hbPopupWindow;

        @JsonKey(value = "fragment_popup_window")
        public FragmentPopupConfig fragmentPopupWindow;
    }


    public static class PrivacyPopupConfig {

        @JsonKey(value = "power_pop_switch")
        public String powerPopSwitch;

        @JsonKey(value = "interstitial_ad_switch")
        public String interstitialAdSwitch;

        @JsonKey(value = "install_uninstall_pop_sw")
        public String installUninstallPopSw;

        @JsonKey(value = "game_upgrade_switch")
        public String gameUpgradeSwitch;

        @JsonKey(value = "wifi_pop_switch")
        public String wifiPopSwitch;
    }


    public static class LockScreenConfig {

        @JsonKey(value = "lock_screen_text")
        public String lockScreenText;

        @JsonKey(value = "lock_screen_switch")
        public String lockScreenSwitch;
    }


    public static class PromotePopupConfig {

        /**
         * Start and end times are kept as raw strings and are not parsed in this class.
         */
        @JsonKey(value = "start_time")
        public String startTime;

        @JsonKey(value = "end_time")
        public String endTime;

        @JsonKey(value = "pop_times")
        public int popTimes;

        @JsonKey(value = "pop_time_interval")
        public int popTimeInterval;

        @JsonKey(value = "pop_tips")
        public List<Object> popTips;
    }


    /**
     * One entry per game in game_conf. A key missing from the JSON leaves its int field at the
     * Java default of 0.
     */
    public static class GameConfig {

        @JsonKey(value = "game_name")
        public String gameName;

        @JsonKey(value = "num")
        public int num;

        @JsonKey(value = "level")
        public int level;

        @JsonKey(value = "game_type")
        public int gameType;

        @JsonKey(value = "tip_num")
        public int tipNum;
    }


    public static class BehaviorRecall {

        @JsonKey(value = "onoff")
        public String onoff;
    }


    public static class AdvConf {

        @JsonKey(value = "onoff")
        public String onoff;
    }


    public static class HbConf {

        @JsonKey(value = "first_max_hb_cash")
        public int firstMaxHbCash;

        @JsonKey(value = "onoff")
        public int onoff;

        @JsonKey(value = "max_hb_cash")
        public int maxHbCash;
    }


    /**
     * All values are plain ints. This class gives them no units and no ranges.
     */
    public static class GameSwitchConfig {

        @JsonKey(value = "power_value")
        public int powerValue;

        @JsonKey(value = "game_switch_step")
        public int gameSwitchStep;

        @JsonKey(value = "pop_step")
        public int popStep;

        @JsonKey(value = "rand_award_time_interval")
        public int randAwardTimeInterval;

        @JsonKey(value = "game_switch_split_level")
        public int gameSwitchSplitLevel;

        @JsonKey(value = "second_game_switch_step")
        public int secondGameSwitchStep;
    }


    public static class HbPopupConfig {

        @JsonKey(value = "new_reward")
        public int newReward;

        @JsonKey(value = "other_reward")
        public int otherReward;

        @JsonKey(value = "pop_time_interval")
        public int popTimeInterval;

        @JsonKey(value = "pop_times")
        public int popTimes;

        @JsonKey(value = "start_time")
        public String startTime;

        @JsonKey(value = "end_time")
        public String endTime;
    }


    /**
     * Config for the fragment popup: the same start and end time strings, show count and interval
     * as the promote popup, without tips.
     */
    public static class FragmentPopupConfig {

        @JsonKey(value = "start_time")
        public String startTime;

        @JsonKey(value = "end_time")
        public String endTime;

        @JsonKey(value = "pop_times")
        public int popTimes;

        @JsonKey(value = "pop_time_interval")
        public int popTimeInterval;
    }

    @JsonKey(value = "data")
    public ConfigData data;

    @JsonKey(value = "code")
    public int code;

    @JsonKey(value = "msg")
    public String msg;

}
