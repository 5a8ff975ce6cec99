package com.qihoo360.crazyidiom.wifipopup.bean;

import crazy_idiom_10508.JsonKey;

import java.io.Serializable;
import java.util.List;

/**
 * Server response for popup settings; fields are bound by their JsonKey names.
 */
public class WifiPopupWindowConfigBean implements Serializable {
    @JsonKey(value = "error_code")
    public int errorCode;

    @JsonKey(value = "error_message")
    public String errorMessage;

    /**
     * Each entry holds one set of popup rules.
     */
    @JsonKey(value = "data")
    public List<PopConfig> data;

    public static class PopConfig {
        /**
         * Kept as the raw string from the server, not a boolean.
         */
        @JsonKey(value = "switch")
        public String switchState;
        @JsonKey(value = "pop_gap")
        public int popGap;
        @JsonKey(value = "per_user_day_pop_limit")
        public int perUserDayPopLimit;
        @JsonKey(value = "first_delay_gap")
        public int firstDelayGap;
    }
}
