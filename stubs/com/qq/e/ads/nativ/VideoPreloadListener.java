package com.qq.e.ads.nativ;

/**
 * Stand-in for the Tencent GDT ad SDK's VideoPreloadListener.
 */
public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int code, String msg);
}
