/*
 * Gson maps the reply into an error code, a message and a list of PopConfig entries, each holding
 * a switch string and three integer gap and limit values.
 */
package com.qihoo360.crazyidiom.wifipopup.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Server response for popup settings; fields are bound by their SerializedName names.
 */
public class WifiPopupWindowConfigBean implements Serializable {
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_message")
    public String errorMessage;

    @SerializedName("data")
    public List<PopConfig> data;

    /**
     * Numbers absent from the JSON keep Java's default of 0.
     */
    public static class PopConfig {
        @SerializedName("switch")
        public String switchState;
        @SerializedName("pop_gap")
        public int popGap;
        @SerializedName("per_user_day_pop_limit")
        public int perUserDayPopLimit;
        @SerializedName("first_delay_gap")
        public int firstDelayGap;
    }
}
