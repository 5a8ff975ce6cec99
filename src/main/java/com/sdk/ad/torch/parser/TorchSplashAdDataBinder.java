/*
 * Exposes a splash ad's title, description and image URL by reading the keys "title", "desc" and
 * "contentimg" from its content JSON. It returns null when the ad is null or the key is missing.
 * The interaction type is always 0.
 */
package com.sdk.ad.torch.parser;

import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.sdk.ad.base.interfaces.IAdDataParser;

public class TorchSplashAdDataBinder implements IAdDataParser
{

    public TorchSplashAdDataBinder(TorchNativeSplashAd splashAd){
        this.splashAd = splashAd;
    }

    private TorchNativeSplashAd splashAd;

    @Override
    public int getInteractionType()
    {
        return 0;
    }

    @Override
    public String getTitle()
    {
        if (splashAd == null)
        {
            return null;
        }

        // With a null fallback, a missing key yields null.
        return splashAd.getContent().optString("title", null);
    }

    @Override
    public String getDes()
    {
        if (splashAd == null)
        {
            return null;
        }

        return splashAd.getContent().optString("desc", null);
    }

    @Override
    public String getImageUrl()
    {
        if (splashAd == null)
        {
            return null;
        }

        return splashAd.getContent().optString("contentimg", null);
    }
}
