package com.ak.torch.common.presenter;

/**
 * Stand-in for the 360 Torch ad SDK's TorchEventListener: a bound ad's show and clicks.
 */
public interface TorchEventListener {
    void onAdShow(Object ad);

    void onAdClick(Object ad);

    void onAdCreativeClick(Object ad);
}
