/*
 * Holds the settings for one ad placement. The constructor sets provider, scene and code id, and
 * an optional Bundle supplies sizes, counts, timeouts, reward details and flags. Field
 * initializers give the defaults, and whenever a Bundle is passed, the Bundle constructor
 * overwrites most of them with its own fallback values. After construction, only
 * refreshOutsideConfig and setPluginAdSourceConfigBase change state from outside. The other
 * methods are final getters or predicates that compare the scene string or the numeric type fields
 * against fixed values.
 */
package com.sdk.ad.base.config;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 描述: 广告源配置参数,广告场景等
 */
public class AdSourceConfigBase {

    /**
     * 广告源提供方
     */
    private String mAdProvider;
    /**
     * 广告场景
     */
    private String mScene;
    /**
     * 广告ID
     */
    private String mCodeId;

    /**
     * 广告数量，默认1
     */
    protected int mAdCount = 1;
    /**
     * 广告所需宽度
     */
    protected int mAdWidth;
    /**
     * 广告所需高度
     */
    protected int mAdHeight;

    /**
     * Replaces only mMediaExtra. Passing the current value as the fallback keeps it when the
     * Bundle lacks "media_extra", and a null Bundle changes nothing.
     */
    public final void refreshOutsideConfig(Bundle extra) {
        if (extra != null) {
            mMediaExtra = extra.getString("media_extra", mMediaExtra);
        }
    }

    /**
     * Opaque object stored and returned as-is by the plugin getter and setter; nothing else in
     * this class reads it.
     */
    private Object pluginAdSourceConfigBase;

    /**
     * 广告所需素材类型
     * 默认为0
     */
    protected int mCardType = 0;

    /**
     * 广告板块类型
     * 默认为0
     */
    protected int mAdPosType = 0;

    /**
     * 开屏超时时间
     */
    protected int mSplashTimeout = 5 * 1000;
    /**
     * 缓冲时间, 默认30分钟
     */
    protected long mBufferDuration = 30 * 60 * 1000L;

    /**
     * 是否拉起app， 默认支持
     */
    protected boolean mSupportDeepLink = true;

    /**
     * 激励视频奖励物品名称
     */
    protected String mRewardName = null;
    /**
     * 激励视频奖励物品数量
     */
    protected int mRewardAmount = 1;
    /**
     * 激励视频奖励用户ID
     */
    protected String mRewardUserId = null;

    /**
     * 视频播放期间的媒体信息
     */
    protected String mMediaExtra = null;


    /**
     * 是否需要过滤重复的
     */
    protected int mFilterDuplication;

    /**
     * 视频播放方向
     */
    protected int mOrientation = 1;

    protected String mCardTitle;

    protected boolean isOnlyApp;

    /**
     * 广告出现的最小次数
     */
    protected int mMinAdShowCount = 0;

    /**
     * No constructor assigns this, so getCpuChannelId returns 1022 unless a subclass changes it.
     */
    protected int mCpuChannelId = 1022;

    /**
     * The logo name and size stay null unless a subclass assigns them; getAdLogoSize returns the
     * array itself.
     */
    protected String mAdLogoResName = null;

    protected int[] mAdLogoSize = null;

    protected int mCpm = 0;

    protected int mPriority = 0;

    /**
     * Stores the three arguments in order as provider, scene and code id; every other field keeps
     * its initializer value.
     */
    public AdSourceConfigBase(String mtype, String sdkkey, String mPos) {
        this.mAdProvider = mtype;
        this.mScene = sdkkey;
        this.mCodeId = mPos;
    }

    public AdSourceConfigBase(String type, String key, String position, Bundle extras) {
        this(type, key, position);
        // With a Bundle, each listed field is overwritten even when its key is absent, taking the
        // fallback given here; mBufferDuration, mCpuChannelId and the logo fields are never read
        // from it.
        if (extras != null) {
            mAdPosType = extras.getInt("ad_pos_type", 0);
            mSupportDeepLink = extras.getBoolean("support_deeplink", true);
            mAdWidth = extras.getInt("ad_width", 0);
            mAdHeight = extras.getInt("ad_height", 0);
            mSplashTimeout = extras.getInt("splash_timeout", 5000);
            mAdCount = extras.getInt("ad_count", 1);
            mRewardName = extras.getString("reward_name", null);
            mRewardAmount = extras.getInt("reward_amount", 1);
            mRewardUserId = extras.getString("reward_user_id", null);
            mMediaExtra = extras.getString("media_extra", null);
            mOrientation = extras.getInt("orientation", 1);
            // The fallback here is 1 while the field initializer is 0: a Bundle without
            // "card_type" gives getCardType() 1, but no Bundle at all gives 0.
            mCardType = extras.getInt("card_type", 1);

            mFilterDuplication = extras.getInt("filterDuplication", 0);
            // These reads pass no fallback, so a missing key yields null for card_title, false for
            // only_app and 0 for the three integers.
            mCardTitle = extras.getString("card_title");
            isOnlyApp = extras.getBoolean("only_app");
            mMinAdShowCount = extras.getInt("min_show_ad_count");
            mCpm = extras.getInt("cpm");
            mPriority = extras.getInt("priority");
        }
    }

    public final String getAdProvider() {
        return mAdProvider;
    }

    public final String getSceneId() {
        return mScene;
    }

    public final String getCodeId() {
        return mCodeId;
    }

    public final int getAdCount() {
        return mAdCount;
    }

    public final int getAdWidth() {
        return mAdWidth;
    }

    public final int getAdHeight() {
        return mAdHeight;
    }

    public final int getCardType() {
        return mCardType;
    }

    public final boolean isSupportDeepLink() {
        return mSupportDeepLink;
    }

    public final int getSplashTimeout() {
        return mSplashTimeout;
    }

    public final String getRewardName() {
        return mRewardName;
    }

    public final int getRewardAmount() {
        return mRewardAmount;
    }

    public final String getRewardUserId() {
        return mRewardUserId;
    }

    public final int getOrientation() {
        return mOrientation;
    }

    public final String getMediaExtra() {
        return mMediaExtra;
    }

    public final int getCpuChannelId() {
        return mCpuChannelId;
    }

    public final String getAdLogoResName() {
        return mAdLogoResName;
    }

    public final int[] getAdLogoSize() {
        return mAdLogoSize;
    }


    public final int getAdPosType() {
        return mAdPosType;
    }


    /**
     * True only when the stored int is exactly 1, so a Bundle value of 2 and the default 0 both
     * give false.
     */
    public final boolean getFilterDuplication() {
        return mFilterDuplication == 1;
    }


    public final long getBufferDuration() {
        return mBufferDuration;
    }

    /**
     * Lists only identity, ranking, type and size fields; reward, timing and media values are left
     * out.
     */
    @Override
    public String toString() {
        return "AdSourceConfigBase{" +
                "mAdProvider='" + mAdProvider + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mCodeId='" + mCodeId + '\'' +
                ", mCpm= " + mCpm +
                ", mPriority= " + mPriority +
                ", mAdPosType=" + mAdPosType +
                ", mCardType= " + mCardType +
                ", mAdCount=" + mAdCount +
                ", mAdWidth=" + mAdWidth +
                ", mAdHeight=" + mAdHeight +
                '}';
    }

    public final boolean isAppsRec() {
        return mCardType == 4 || mCardType == 8;
    }

    /**
     * TextUtils.equals treats a null scene as unequal to both strings, so a null scene returns
     * false.
     */
    public final boolean isDarkMode() {
        return TextUtils.equals(mScene, "chargescreen") ||
                TextUtils.equals(mScene, "floatwin_tips");
    }


    public final boolean isWebiVew() {
        return mAdPosType == 8;
    }

    /**
     * Checks only the "chargescreen" scene, so it is a narrower test than isDarkMode.
     */
    public final boolean isLimitImgHeight() {
        return TextUtils.equals(mScene, "chargescreen");
    }

    public final String getCardTitle() {
        return mCardTitle;
    }

    public final boolean isOnlyApp() {
        return isOnlyApp;
    }

    public final int getMinAdShowCount() {
        return mMinAdShowCount;
    }

    public final int getCpm() {
        return mCpm;
    }

    public final int getPriority() {
        return mPriority;
    }

    /**
     * 判断是否是透传的广告
     *
     * @return true:透传广告，false:非透传广告
     */
    public final boolean isCWS() {
        // Compares the position type, which the Bundle constructor sets from "ad_pos_type",
        // against 130.
        return mAdPosType == 130;
    }

    public final Object getPluginAdSourceConfigBase() {
        return pluginAdSourceConfigBase;
    }

    public final void setPluginAdSourceConfigBase(Object pluginAdSourceConfigBase) {
        this.pluginAdSourceConfigBase = pluginAdSourceConfigBase;
    }
}
