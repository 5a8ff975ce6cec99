package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTCustomController: the app's answers about device ids.
 */
public abstract class TTCustomController {

    public String getDevOaid() {
        return null;
    }
}
