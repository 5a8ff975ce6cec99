/*
 * Turns ad lifecycle callbacks from interstitial, feed, jump and generic ad sources into
 * statistics events. Each callback logs in debug builds, then passes a fixed tag with the ad's
 * scene, provider and id to AdSdkStatReporter through reportEvent. Show and close events whose
 * scene id contains "reward" also notify the static rewardListener. They then pause or resume the
 * current track of the music player service, which is fetched through ARouter. Because
 * rewardListener is static, whichever callback was last assigned receives reward events from every
 * instance.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import android.view.View;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.impl.AdSdkStatReporter;
import com.qihoo360.crazyidiom.ad.AdListener;
import com.qihoo360.crazyidiom.ad.FeedAdListener;
import com.qihoo360.crazyidiom.ad.InterstitialAdListener;
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import java.util.List;

/**
 * Shared listener for interstitial, feed, jump and generic ads. Every callback forwards a fixed
 * event tag to AdSdkStatReporter, and reward scenes also drive rewardListener and the music service.
 */
public class AdEventListener implements InterstitialAdListener, AdListener, JumpAdListener, FeedAdListener {

    /**
     * Receives true when a reward-scene ad shows and false on the reward-scene path of
     * onAdClose.
     */
    public interface RewardCallback {

        void onReward(boolean reward);
    }

    /**
     * Static and shared by every instance. Callers assign it before a reward-scene ad and may
     * leave it null; onAdShow and onAdClose then skip the callback but still pause or resume
     * music.
     */
    public static RewardCallback rewardListener;

    /**
     * Returns without reporting when data is null, so callers may pass whatever the ad source
     * delivers. Otherwise sceneId, tag, adProvider and adId are forwarded in that order.
     */
    public void reportEvent(String tag, AdInfo data) {
        if (null != data) {
            AdSdkStatReporter.reportSdkEvent(data.sceneId, tag, data.adProvider, data.adId);
        }
    }

    @Override
    public void onAdLoaded(AdInfo data, List<View> adViews) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdLoaded " + data + " " + adViews);
        }
        // These tag strings are the keys AdSdkStatReporter records; renaming one changes the reported
        // event name.
        reportEvent("load", data);
    }

    @Override
    public void onInterstitialLoaded(AdInfo data, IInterstitialAdNative adProxy) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdLoaded interstitial " + data + " " + adProxy);
        }
        // Interstitial loads use their own tag so they can be told apart from generic "load"
        // events; adProxy is only logged.
        reportEvent("interstitial_load", data);
    }

    @Override
    public void onJumpAdLoaded(AdInfo data, IJumpAdNative jumpAd) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdLoaded reward " + data + " " + jumpAd);
        }
        reportEvent("reward_load", data);
    }

    @Override
    public void onAdFailed(AdInfo data, int errCode, String msg) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onError " + data + " " + msg);
        }
        // errCode and msg are not reported; only the "error" tag and the ad's identifiers reach
        // the statistics.
        reportEvent("error", data);
    }

    @Override
    public void onAdShow(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdShow... " + data);
        }
        reportEvent("show", data);
        // This is a substring match: a scene id such as "level_reward_video" takes this branch,
        // while "level_video" does not. Unlike reportEvent, this line reads data.sceneId directly,
        // so data and its sceneId must be non-null here.
        if (data.sceneId.contains("reward")) {
            if (rewardListener != null) {
                rewardListener.onReward(true);
            }
            // The service is looked up by route on every show. When nothing is registered at that
            // path, navigation yields null and the pause is skipped.
            IMusicPlayerService service = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService").navigation();
            if (service != null) {
                service.pauseMusic(ContextHolder.getAppContext(), service.getCurrentResId());
            }
        }
    }

    @Override
    public void onAdClick(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onADClicked " + data);
        }
        reportEvent("click", data);
    }

    @Override
    public void onAdClose(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdClose " + data);
        }
        reportEvent("close", data);
        // Uses the same substring test as onAdShow, so a reward scene that showed gets the
        // matching false callback and music resume here. data must again be non-null.
        if (data.sceneId.contains("reward")) {
            if (rewardListener != null) {
                rewardListener.onReward(false);
            }
            // Resumes the current track, pairing with pauseMusic on show.
            IMusicPlayerService service = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService").navigation();
            if (service != null) {
                service.playMusic(ContextHolder.getAppContext(), service.getCurrentResId());
            }
        }
    }

    @Override
    public void onDetailShow(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onDetailShow " + data);
        }
        reportEvent("detail_show", data);
    }

    @Override
    public void onDetailClick(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onDetailClick " + data);
        }
        reportEvent("detail_click", data);
    }

    @Override
    public void onIconClick(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onIconClick " + data);
        }
        reportEvent("icon_click", data);
    }

    @Override
    public void onDislikeClick(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onDislikeClick " + data);
        }
        reportEvent("dislike_click", data);
    }

    @Override
    public void onAdSkip(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdSkip " + data);
        }
        reportEvent("skip", data);
    }

    @Override
    public void onAdTimeOver(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdTimeOver " + data);
        }
        reportEvent("time_over", data);
    }

    @Override
    public void onVideoComplete(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onVideoComplete " + data);
        }
        reportEvent("video_complete", data);
    }

    @Override
    public void onSkippedVideo(AdInfo data) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onSkippedVideo " + data);
        }
        reportEvent("skip_video", data);
    }

    @Override
    public void onAdReward(AdInfo data, boolean rewarded) {
        if (Logger.isDebug()) {
            Logger.debug("AdSimpleListener", " onAdReward " + data + rewarded);
        }
        // Only reports the "reward" tag. The rewarded flag reaches the debug log but neither
        // rewardListener nor the report, so rewardListener learns reward state from show and close
        // alone.
        reportEvent("reward", data);
    }
}
