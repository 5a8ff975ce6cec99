package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import stubs.ads.StandInAd;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTSplashAd: a placeholder splash with a skip button.
 * Once attached it reports its show; a skip reports onAdSkip, otherwise its time (3 s) ends with
 * onAdTimeOver.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, String codeId) {
        view = new FrameLayout(context);
        StandInAd.fillWithSplash(view, codeId, v -> {
            if (listener != null) {
                listener.onAdClicked(v, 3);
            }
        });
        TextView skip = StandInAd.button(context, "Skip", StandInAd.SKIP_TAG);
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        skip.setOnClickListener(v -> end(true));
        StandInAd.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, 3);
            }
            StandInAd.postDelayed(() -> end(false), StandInAd.SPLASH_SHOW_TIME_MS);
        });
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }
}
