package com.qihoo360.crazyidiom.homepage.bean;

import drabetia.JsonName;

/**
 * 抽奖云控配置对应实体类
 */
public class LotteryDrawCloudConfigBean {
    public int code;
    public String msg;
    public CloudActivityData data;

    public static class CloudActivityData {
        @JsonName("show")
        public int showState;

        @JsonName("act_url")
        public String actUrl;

        @JsonName("game")
        private GameInfo game;
    }

    public static class GameInfo {
        @JsonName("_id")
        private String objectId;
        @JsonName("sslocal")
        private String sslocalUrl;
        /**
         * 小游戏图标
         */
        @JsonName("icon")
        private String iconUrl;
        @JsonName("mp_id")
        private String miniProgramId;
        @JsonName("mp_name")
        private String miniProgramName;
    }
}
