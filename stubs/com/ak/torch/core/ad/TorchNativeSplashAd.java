package com.ak.torch.core.ad;

import org.json.JSONObject;

/**
 * Stand-in for the 360 Torch ad SDK's TorchNativeSplashAd: a splash ad's content as JSON.
 */
public class TorchNativeSplashAd {
    private final JSONObject content = new JSONObject();

    public JSONObject getContent() {
        return content;
    }
}
