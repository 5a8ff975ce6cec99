package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTNativeAd: a self-rendered ad. Its texts are plain;
 * registerViewForInteraction reports the show when the container is attached and a click on each
 * click or creative view.
 */
public class TTNativeAd {
    public static final int INTERACTION_TYPE_BROWSER = 3;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final String codeId;

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return StandInAd.title(codeId);
    }

    public String getDescription() {
        return StandInAd.DESCRIPTION;
    }

    public String getButtonText() {
        return StandInAd.BUTTON_TEXT;
    }

    public String getSource() {
        return "csj";
    }

    public TTImage getIcon() {
        return new TTImage(100, 100);
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(StandInAd.IMAGE_WIDTH, StandInAd.IMAGE_HEIGHT));
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /**
     * The dislike view is ignored in this stub, while the CSJ SDK uses it for its dislike
     * handling.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, AdInteractionListener listener) {
        StandInAd.whenShown(container, () -> {
            if (listener != null) {
                listener.onAdShow(this);
            }
        });
        StandInAd.onClick(clickViews, view -> {
            if (listener != null) {
                listener.onAdClicked(view, this);
            }
        });
        StandInAd.onClick(creativeViews, view -> {
            if (listener != null) {
                listener.onAdCreativeClick(view, this);
            }
        });
    }
}
