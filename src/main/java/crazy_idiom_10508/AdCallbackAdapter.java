/*
 * Adapts InterstitialAdListener to renamed hooks. Each of the ten interface callbacks passes its
 * arguments unchanged to one public method with an onAd-style name. Every hook is an empty method,
 * so a subclass overrides only the events it cares about and ignores the rest. Video and download
 * events have hooks of their own with the same empty default.
 */
package crazy_idiom_10508;

import android.view.View;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.InterstitialAdListener;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.util.List;

/**
 * An ad listener whose callbacks all do nothing until overridden. The popups override them under
 * their own names; each AdListener callback hands on to its popup-side name.
 */
public class AdCallbackAdapter implements InterstitialAdListener {

    /**
     * The list the ad layer passed goes to onAdViewsLoaded as the same reference, not a copy.
     */
    @Override
    public void onAdLoaded(AdInfo info, List<View> views) {
        onAdViewsLoaded(info, views);
    }

    /**
     * The error code and message reach onAdError untouched, so a subclass sees the ad layer's own
     * values.
     */
    @Override
    public void onAdFailed(AdInfo info, int errorCode, String errorMsg) {
        onAdError(info, errorCode, errorMsg);
    }

    /**
     * The loaded interstitial object is handed on as is, for the subclass to show or keep.
     */
    @Override
    public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative ad) {
        onInterstitialAdLoaded(info, ad);
    }

    @Override
    public void onAdShow(AdInfo info) {
        onAdShown(info);
    }

    @Override
    public void onAdClick(AdInfo info) {
        onAdClicked(info);
    }

    @Override
    public void onAdClose(AdInfo info) {
        onAdClosed(info);
    }

    @Override
    public void onDislikeClick(AdInfo info) {
        onAdDislikeClick(info);
    }

    @Override
    public void onDetailShow(AdInfo info) {
        onAdDetailShow(info);
    }

    @Override
    public void onDetailClick(AdInfo info) {
        onAdDetailClick(info);
    }

    @Override
    public void onIconClick(AdInfo info) {
        onAdIconClick(info);
    }

    /**
     * Default no-op; a subclass overrides it to receive the loaded views.
     */
    public void onAdViewsLoaded(AdInfo info, List<View> views) {
    }

    public void onAdError(AdInfo info, int errorCode, String errorMsg) {
    }

    public void onInterstitialAdLoaded(AdInfo info, IInterstitialAdNative ad) {
    }

    public void onAdShown(AdInfo info) {
    }

    public void onAdClicked(AdInfo info) {
    }

    public void onAdClosed(AdInfo info) {
    }

    public void onAdDislikeClick(AdInfo info) {
    }

    public void onAdDetailShow(AdInfo info) {
    }

    public void onAdDetailClick(AdInfo info) {
    }

    public void onAdIconClick(AdInfo info) {
    }

    public void onAdVideoStart(AdInfo info) {
    }

    public void onAdVideoComplete(AdInfo info) {
    }

    public void onAdDownloadStart(AdInfo info) {
    }

    public void onAdDownloadFinish(AdInfo info) {
    }
}
