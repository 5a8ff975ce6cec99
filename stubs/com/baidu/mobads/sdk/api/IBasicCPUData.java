package com.baidu.mobads.sdk.api;

import android.view.View;

/**
 * Stand-in for the Baidu mobads SDK's IBasicCPUData: one item of a content feed ("ad" or news).
 */
public interface IBasicCPUData {
    String getType();

    String getTitle();

    String getDesc();

    int getActionType();

    String getAppPackageName();

    void handleClick(View view);

    void onImpression(View view);
}
