/*
 * Keeps ad entries in per-scene lists keyed by sceneId. Each entry tracks its age and a set of
 * state bits: 1 for created, 2 for loaded and 4 for taken. An entry is made with newAdCache or
 * addAdCache, filled with setAd when the ad arrives, and handed out by getAdCache, which marks it
 * taken. A listener attached after loading has the loaded callback replayed to it at once. Expired
 * entries are pruned only while getAdCache or countAdCache walks a list, and the map and lists are
 * a plain HashMap and ArrayList with no locking.
 */
package drabetia;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.utils.Logger;
import com.qihoo.utils.NumberUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdListener;
import com.qihoo360.crazyidiom.ad.AdListenerDispatcher;
import com.qihoo360.crazyidiom.ad.InterstitialAdListener;
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdCache {
    /**
     * A scene's list is created on its first addAdCache and is never removed from the map, even
     * after it is emptied.
     */
    private HashMap<String, List<AdCacheData>> adCacheMap = new HashMap<>();//广告缓存与sceneId对应

    /**
     * 获取缓存广告
     * @param sceneId
     * @return
     */
    public AdCacheData getAdCache(String sceneId) {
        // TextUtils.isEmpty catches both null and "", so a missing sceneId fails loudly here
        // instead of returning null.
        if (TextUtils.isEmpty(sceneId)) {
            throw new RuntimeException("sceneId can not null");
        }
        AdCacheData adCacheData = null;
        List<AdCacheData> adCacheDataList = adCacheMap.get(sceneId);
        if (adCacheDataList != null && adCacheDataList.size() > 0) {
            Iterator<AdCacheData> iterator = adCacheDataList.iterator();
            while (iterator.hasNext()) {
                AdCacheData data = iterator.next();
                // Each visited entry leaves the list before it is checked, so expired entries
                // ahead of the first live one are dropped, and the returned entry is no longer
                // listed. For example, with [expired, fresh, fresh] the first two are removed and
                // the second is returned.
                iterator.remove();
                if (!data.isExpired()) {//过滤失效广告
                    adCacheData = data;
                    // With bit 4 set, addAdCache refuses to list this entry again.
                    adCacheData.state |= 4; //标记广告已取出
                    break;
                }
            }
        }

        if (Logger.isDebug()){
            Logger.debug("IAdCacheListener","getAdCache: " + adCacheData);
        }
        // Null when the scene has no list or every entry had expired; in the second case the list
        // is left empty.
        return adCacheData;
    }

    /**
     * 获取缓存广告显示数量
     * @param sceneId
     * @return
     *
     * state 1 已创建状态
     * state 2 已加载状态
     * state 4 已取出状态
     */
    public int countAdCache(String sceneId,int state) {
        int number = 0;
        List<AdCacheData> adCacheDataList = adCacheMap.get(sceneId);
        if (adCacheDataList != null && adCacheDataList.size() > 0) {
            Iterator<AdCacheData> iterator = adCacheDataList.iterator();
            while (iterator.hasNext()) {
                AdCacheData data = iterator.next();
                if(!data.isExpired()){//过滤失效广告
                    // The mask test needs every bit of state to be set. Mask 2 counts loaded
                    // entries (3 or 7). Mask 1 counts every live entry, because state starts at 1
                    // and bits are only ever added. Mask 0 also counts every unexpired entry.
                    if ((data.state & state) == state) {
                        number += 1;
                    }
                }else{
                    // Counting also prunes, and removing through the iterator keeps the loop valid
                    // while the list shrinks.
                    iterator.remove();
                }
            }
        }
        return number;
    }

    /**
     * 列表是否存在奖励类型广告
     * 广告 sceneId 形如 "new_reward15" / "other_reward2"，其等级不能超过配置的等级
     * @param sceneId
     * @param state
     * @return 获取到数据
     */
    public boolean hasRewardAd(String sceneId,int state) {
        List<AdCacheData> adCacheDataList = adCacheMap.get(sceneId);
        if (adCacheDataList != null && adCacheDataList.size() > 0) {
            Iterator<AdCacheData> iterator = adCacheDataList.iterator();
            while (iterator.hasNext()) {
                AdCacheData data = iterator.next();
                // The first entry that is unexpired, matches the mask and has a prefixed AdInfo
                // sceneId decides the answer; entries after it are never looked at.
                if (!data.isExpired() && (data.state & state) == state) {
                    AdInfo adInfo = data.requestNative;
                    if (adInfo != null) {
                        String adSceneId = adInfo.sceneId;
                        if (!TextUtils.isEmpty(adSceneId)) {
                            if (adSceneId.startsWith("new_reward")) {
                                int rewardLevel = (Integer) PrefsUtils.get("RED_PACKET_POPUP_WINDOW_NEW_REWARD_LEVEL", 5);
                                // The text after the 10-character "new_reward" prefix is the
                                // level. "new_reward15" gives 15, which fails against the default
                                // limit of 5, while "new_reward3" passes.
                                return NumberUtils.parseInt(adSceneId.substring(10)) <= rewardLevel;
                            } else if (adSceneId.startsWith("other_reward")) {
                                int rewardLevel = (Integer) PrefsUtils.get("RED_PACKET_POPUP_WINDOW_OTHER_REWARD_LEVEL", 5);
                                // This is the same rule with the 12-character "other_reward"
                                // prefix and its own preference key; "other_reward2" gives 2,
                                // which is within the default of 5.
                                return NumberUtils.parseInt(adSceneId.substring(12)) <= rewardLevel;
                            }
                        }
                    }
                }
            }
        }
        // Also reached when live entries exist but none carries an AdInfo sceneId with either
        // prefix.
        return false;
    }

    /**
     * 创建新AdCacheData
     * @param sceneId
     * @return
     */
    public AdCacheData newAdCache(String sceneId) {
        // A new entry has state 1 and an age of zero, so every guard in addAdCache lets it in.
        return addAdCache(sceneId, new AdCacheData());
    }

    /**
     * @param sceneId
     * @param cacheData
     * @return
     */
    public AdCacheData addAdCache(String sceneId, AdCacheData cacheData) {
        if (TextUtils.isEmpty(sceneId) || cacheData == null) {
            throw new RuntimeException("sceneId and cacheData can not null");
        }
        List<AdCacheData> adCacheData = adCacheMap.get(sceneId);
        if (adCacheData == null) {
            adCacheData = new ArrayList<>();
            adCacheMap.put(sceneId, adCacheData);
        }
        // The entry is not listed again if this instance is already in the list (AdCacheData keeps
        // Object equality, so contains compares identity), if it has expired, or if it is taken.
        // It is returned either way, so the caller cannot tell whether it was stored.
        if (!adCacheData.contains(cacheData) && !cacheData.isExpired() && (cacheData.state & 4) != 4) {
            adCacheData.add(cacheData);
        }
        return cacheData;
    }

    /**
     * @param sceneId
     * @param cacheData
     */
    public void removeAdCache(String sceneId, AdCacheData cacheData) {
        List<AdCacheData> adCacheData = adCacheMap.get(sceneId);
        if (adCacheData != null && adCacheData.size() > 0) {
            // Removal compares identity; an unknown scene or an absent entry is a no-op.
            adCacheData.remove(cacheData);
        }
    }

    /**
     * One ad slot holding the request, the loaded ad object, the listener dispatcher and the state
     * bits that AdCache reads and sets.
     */
    public static class AdCacheData {
        /**
         * Expiry is measured from construction, not from setAd, so a loaded entry's hour counts
         * from the moment it was created.
         */
        private long addTime = SystemClock.elapsedRealtime();//广告加入时间
        private int state = 1;       // 广告状态 1/2/4
        public AdInfo requestNative; //广告请求数据
        public Object adObject;       //广告数据
        public AdCacheListener adListener;

        /**
         * Must be called before the three set*Listener methods, which write into this listener
         * without a null check.
         */
        public void setAdListener(AdCacheListener adListener) {
            this.adListener = adListener;
        }

        public void setAd(AdInfo requestNative, Object adObj) {
            this.requestNative = requestNative;
            this.adObject = adObj;
            // Setting bit 2 moves isExpired from the 30-second window to the 1-hour one and makes
            // the set*Listener methods replay the load.
            this.state |= 2;//标记已获得广告
        }

        public void setPrimaryListener(AdListener primaryListener) {
            this.adListener.primaryListener = primaryListener;
            // A listener attached after loading gets onAdLoaded at once. The cast expects adObject
            // to be a List<View>, so the setter used must match the kind of object passed to
            // setAd.
            if ((this.state & 2) == 2 && primaryListener != null) {
                primaryListener.onAdLoaded(requestNative, (List<View>) adObject);
            }
        }

        public void setJumpListener(JumpAdListener videoListener) {
            this.adListener.videoListener = videoListener;
            if ((this.state & 2) == 2 && videoListener != null) {
                // This is the same replay for jump ads, so adObject must be an IJumpAdNative here.
                videoListener.onJumpAdLoaded(requestNative, (IJumpAdNative) adObject);
            }
        }

        public void setInterstitialListener(InterstitialAdListener adListener) {
            this.adListener.envListener = adListener;
            if ((this.state & 2) == 2 && adListener != null) {
                // This is the same replay for interstitials, so adObject must be an
                // IInterstitialAdNative here.
                adListener.onInterstitialLoaded(requestNative, (IInterstitialAdNative) adObject);
            }
        }

        // 已加载的广告 1 小时后失效，未加载的 30 秒后失效
        public boolean isExpired() {
            // For example, an unloaded entry created at elapsed time 10,000 ms is valid at 39,999
            // ms and expired at 40,000 ms, since the difference must stay strictly below the
            // limit. The same entry, once loaded, lasts until 3,610,000 ms.
            return (this.state & 2) == 2 ? (SystemClock.elapsedRealtime() - this.addTime < 3600000L ? false : true) : (SystemClock.elapsedRealtime() - this.addTime < 1000 * 30 ? false : true);
        }

        @Override
        public String toString () {
            return "AdCacheData{"
                    + "addTime=" + addTime + ", "
                    + "state=" + state + ", "
                    + "requestNative=" + requestNative + ", "
                    + "adObj=" + adObject + ", "
                    + "adListener=" + adListener + "}";
        }
    }

    /**
     * Each callback is logged under the IAdCacheListener tag when debug logging is on, then passed
     * to AdListenerDispatcher unchanged; onAdShow also triggers a refill.
     */
    public static class AdCacheListener extends AdListenerDispatcher {
        @Override
        public void onAdLoaded(AdInfo requestNative, List<View> adObjList) {
            if (Logger.isDebug()){ Logger.debug("IAdCacheListener",this + " onAdLoaded " + requestNative + " " + adObjList);}
            super.onAdLoaded(requestNative, adObjList);
        }
        @Override
        public void onJumpAdLoaded(AdInfo requestNative, IJumpAdNative iJumpAdNative) {
            if (Logger.isDebug()){ Logger.debug("IAdCacheListener",this + " onAdLoaded " + requestNative + " " + iJumpAdNative);}
            super.onJumpAdLoaded(requestNative,iJumpAdNative);
        }
        @Override
        public void onInterstitialLoaded(AdInfo requestNative, IInterstitialAdNative iInterstitialAdNative) {
            if (Logger.isDebug()){ Logger.debug("IAdCacheListener",this + " onAdLoaded " + requestNative + " " + iInterstitialAdNative);}
            super.onInterstitialLoaded(requestNative, iInterstitialAdNative);
        }
        @Override
        public void onAdFailed(AdInfo requestNative, int code, String msg) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onError " + requestNative + " " + msg); }
            super.onAdFailed(requestNative, code, msg);
        }
        @Override
        public void onAdShow(AdInfo requestNative) {
            if (Logger.isDebug()) {Logger.debug("IAdCacheListener",this + " onAdShow " + requestNative);}
            // AdPreloader posts the refill only while an Activity is bound, and it replaces any
            // pending run instead of adding another.
            AdPreloader.schedulePreload(100);
            super.onAdShow(requestNative);
        }
        @Override
        public void onAdClick(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onADClicked " + requestNative);}
            super.onAdClick(requestNative);
        }
        @Override
        public void onAdClose(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onAdClose " + requestNative);}
            super.onAdClose(requestNative);
        }

        @Override
        public void onDetailShow(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onDetailShow " + requestNative);}
            super.onDetailShow(requestNative);
        }

        @Override
        public void onDetailClick(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onDetailClick " + requestNative);}
            super.onDetailClick(requestNative);
        }
        @Override
        public void onIconClick(AdInfo requestNative) {
            if (Logger.isDebug()) {Logger.debug("IAdCacheListener",this + " onIconClick " + requestNative);}
            super.onIconClick(requestNative);
        }
        @Override
        public void onDislikeClick(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onDislikeClick " + requestNative);}
            super.onDislikeClick(requestNative);
        }
        @Override
        public void onAdSkip(AdInfo requestNative) {
            if (Logger.isDebug()) {Logger.debug("IAdCacheListener",this + " onAdSkip " + requestNative);}
            super.onAdSkip(requestNative);
        }
        @Override
        public void onAdTimeOver(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onAdTimeOver " + requestNative);}
            super.onAdTimeOver(requestNative);
        }
        @Override
        public void onVideoComplete(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onVideoComplete " + requestNative);}
            super.onVideoComplete(requestNative);
        }
        @Override
        public void onSkippedVideo(AdInfo requestNative) {
            if (Logger.isDebug()){Logger.debug("IAdCacheListener",this + " onSkippedVideo " + requestNative);}
            super.onSkippedVideo(requestNative);
        }
        @Override
        public void onAdReward(AdInfo requestNative, boolean rewarded) {
            if (Logger.isDebug()) {Logger.debug("IAdCacheListener",this + " onAdReward " + requestNative + rewarded);}
            super.onAdReward(requestNative, rewarded);
        }
    }


}
