package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Baidu mobads SDK's NativeResponse: one plain picture feed ad, no app.
 * registerViewForInteraction reports its exposure once the view is attached; handleClick reports
 * the click.
 */
public class NativeResponse {

    public enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    public interface AdInteractionListener {
        void onAdUnionClick();

        void onAdClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();
    }

    private final String codeId;
    private AdInteractionListener listener;

    NativeResponse(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return StandInAd.title(codeId);
    }

    public String getDesc() {
        return StandInAd.DESCRIPTION;
    }

    public String getBrandName() {
        return "Stand-in";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    public boolean isNeedDownloadApp() {
        return false;
    }

    public int getDownloadStatus() {
        return -1;
    }

    public int getMainPicWidth() {
        return StandInAd.IMAGE_WIDTH;
    }

    public int getMainPicHeight() {
        return StandInAd.IMAGE_HEIGHT;
    }

    public String getAppPackage() {
        return null;
    }

    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        this.listener = listener;
        if (view != null) {
            StandInAd.whenShown(view, () -> {
                if (this.listener != null) {
                    this.listener.onADExposed();
                }
            });
        }
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * An empty body in this stub, while the Baidu SDK reports the impression.
     */
    public void recordImpression(View view) {
    }
}
