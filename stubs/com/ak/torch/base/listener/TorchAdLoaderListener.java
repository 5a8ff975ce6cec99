package com.ak.torch.base.listener;

/**
 * Stand-in for the 360 Torch ad SDK's TorchAdLoaderListener: a load's ads (a list) or error.
 */
public interface TorchAdLoaderListener {
    void onAdLoadSuccess(Object ads);

    void onAdLoadFailed(int code, String msg);
}
