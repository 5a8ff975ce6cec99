/*
 * Receives native ad load results and forwards them to an IAdDataListener, naming itself as the
 * request source with provider "gdt_native". Each loaded item is wrapped in a GDTAdDataBinder that
 * shares this listener's config, and the whole list is delivered in one onAdLoad call.
 */
package com.sdk.ad.gdt.listener;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;
import com.sdk.ad.gdt.parser.GDTAdDataBinder;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAdUnifiedListener extends BaseGdtAdListener implements NativeADUnifiedListener {
    private final IAdDataListener adDataListener;

    public GDTNativeAdUnifiedListener(IAdDataListener adDataListener, GDTAdSourceConfigBase config) {
        super(config);
        this.adDataListener = adDataListener;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADData) {
        if (adDataListener != null) {
            // A null or empty result is reported as error code -2 with message "no data", so the
            // caller gets an error rather than an empty list.
            if (nativeUnifiedADData != null && !nativeUnifiedADData.isEmpty()) {
                List<IAdDataBinder> adDataBinders = new ArrayList<>();
                for (NativeUnifiedADData data : nativeUnifiedADData) {
                    adDataBinders.add(new GDTAdDataBinder(data, config));
                }
                adDataListener.onAdLoad(this, adDataBinders);
            } else {
                adDataListener.onError(this, -2, "no data");
            }
        }
    }

    @Override
    public String getAdProvider() {
        return "gdt_native";
    }

    @Override
    public void onNoAD(AdError error) {
        if (adDataListener != null) {
            // SDK failures pass through with the AdError's own code and message.
            adDataListener.onError(this, error.getErrorCode(), error.getErrorMsg());
        }
    }
}
