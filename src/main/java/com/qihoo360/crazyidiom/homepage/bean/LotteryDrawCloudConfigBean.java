/*
 * Gson maps a response onto these fields: code and msg at the top level, and data holding a show
 * flag, an activity URL and a nested game object. @SerializedName supplies each JSON key that
 * differs from its field name.
 */
package com.qihoo360.crazyidiom.homepage.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 抽奖云控配置对应实体类
 */
public class LotteryDrawCloudConfigBean {
    public int code;
    public String msg;
    public CloudActivityData data;

    /**
     * Gson sets fields by reflection, so private fields such as game and those in GameInfo are
     * filled without setters.
     */
    public static class CloudActivityData {
        /**
         * Kept as the raw int from "show"; its values are not interpreted here.
         */
        @SerializedName("show")
        public int showState;

        @SerializedName("act_url")
        public String actUrl;

        @SerializedName("game")
        private GameInfo game;
    }

    public static class GameInfo {
        @SerializedName("_id")
        private String objectId;
        @SerializedName("sslocal")
        private String sslocalUrl;
        /**
         * 小游戏图标
         */
        @SerializedName("icon")
        private String iconUrl;
        @SerializedName("mp_id")
        private String miniProgramId;
        @SerializedName("mp_name")
        private String miniProgramName;
    }
}
