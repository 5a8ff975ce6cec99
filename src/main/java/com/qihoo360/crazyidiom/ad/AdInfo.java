package com.qihoo360.crazyidiom.ad;

public class AdInfo {
    public String adProvider;
    public String adId;      //广告id
    public String sceneId;
    /** The ad kind the popups name in their stats (1 feed, 2 video, 4 general, 8 interstitial); 0 when unknown. */
    public int adType;

    public AdInfo(String adProvider, String adId, String sceneId) {
        this.adProvider = adProvider;
        this.adId = adId;
        this.sceneId = sceneId;
    }

    /**
     * Each field is wrapped in single quotes, with a space before and after the braces. Null
     * fields print as null.
     */
    @Override
    public String toString() {
        return " {" +
                "adProvider='" + adProvider + '\'' +
                ", adId='" + adId + '\'' +
                ", sceneId='" + sceneId + '\'' +
                "} ";
    }
}
