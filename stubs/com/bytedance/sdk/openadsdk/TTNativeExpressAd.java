package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import stubs.ads.StandInAd;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTNativeExpressAd: a template ad the SDK renders
 * itself. render() reports success with a placeholder view, which reports its show when attached
 * and a click when pressed; as an interstitial it shows full screen until closed.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final View view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, String codeId) {
        view = StandInAd.placeholder(context, StandInAd.title(codeId));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 2);
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        StandInAd.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /**
     * Shows the ad as an interstitial: full screen, dismissed by its close button.
     */
    public void showInteractionExpressAd(Activity activity) {
        StandInAd.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, 2);
            }
        });
        StandInAd.showFullScreen(activity, view, null, () -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
