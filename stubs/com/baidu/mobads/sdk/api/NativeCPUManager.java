package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Baidu mobads SDK's NativeCPUManager: loadAd answers on the main looper with a
 * page of plain content items, every other one an ad; error 1001 without a code id.
 */
public class NativeCPUManager {

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String msg, int code);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdStatusChanged(String status);

        void onDisLikeAdClick(int position, String reason);
    }

    private final String codeId;
    private final CPUAdListener listener;
    private int pageSize = 10;

    public NativeCPUManager(Context context, String codeId, CPUAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /**
     * The request is ignored in this stub, while the Baidu SDK applies its settings to later
     * loads.
     */
    public void setRequestParameter(CPUAdRequest request) {
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Items are built locally in this stub, with no request to the Baidu servers; channelId and
     * refresh are ignored, and page only goes into the titles.
     */
    public void loadAd(int page, int channelId, boolean refresh) {
        if (TextUtils.isEmpty(codeId)) {
            StandInAd.post(() -> listener.onAdError("no code id", 1001));
            return;
        }
        List<IBasicCPUData> items = new ArrayList<>();
        for (int i = 0; i < Math.max(1, pageSize); i++) {
            final String type = i % 2 == 0 ? "ad" : "news";
            final String title = "Item " + page + "-" + i;
            items.add(new IBasicCPUData() {
                @Override
                public String getType() {
                    return type;
                }

                @Override
                public String getTitle() {
                    return title;
                }

                @Override
                public String getDesc() {
                    return "A plain item from the stand-in SDK";
                }

                @Override
                public int getActionType() {
                    return 1;
                }

                @Override
                public String getAppPackageName() {
                    return null;
                }

                // An empty body in this stub, while the Baidu SDK handles the item's click.
                @Override
                public void handleClick(View view) {
                }

                @Override
                public void onImpression(View view) {
                }
            });
        }
        StandInAd.post(() -> listener.onAdLoaded(items));
    }
}
