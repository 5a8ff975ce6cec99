package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Baidu mobads SDK's CpuAdView: a content feed page of a channel, here a
 * placeholder.
 */
public class CpuAdView extends FrameLayout {

    public CpuAdView(Context context, String appsid, int channelId, CPUWebAdRequestParam param) {
        super(context);
        addView(StandInAd.placeholder(context, "Content channel " + channelId), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
