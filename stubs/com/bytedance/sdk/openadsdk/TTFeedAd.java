package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTFeedAd: a self-rendered feed ad.
 */
public class TTFeedAd extends TTNativeAd {

    TTFeedAd(String codeId) {
        super(codeId);
    }
}
