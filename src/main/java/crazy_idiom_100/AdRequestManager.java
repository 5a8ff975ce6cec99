package crazy_idiom_100;

import com.sdk.ad.base.interfaces.IAdSdkImplement;

import java.util.HashMap;
import java.util.Map;

/**
 * One adapter per ad source, made on first use. Adapters are found by class name, so a source
 * whose adapter is not built in is simply unavailable (null).
 */
public class AdRequestManager {
    private static final AdRequestManager INSTANCE = new AdRequestManager();
    private static final Map<String, String> ADAPTERS = new HashMap<>();

    static {
        ADAPTERS.put("csj", "com.sdk.ad.csj.CSJAdImpl");
        ADAPTERS.put("gdt", "com.sdk.ad.gdt.GDTAdImpl");
        ADAPTERS.put("baidu", "com.sdk.ad.baidu.BaiduAdImpl");
        ADAPTERS.put("bid", "com.sdk.ad.bid.BIDAdImpl");
        ADAPTERS.put("torch", "com.sdk.ad.torch.TorchAdImpl");
        ADAPTERS.put("searchad", "com.sdk.ad.searchad.SearchAdimpl");
    }

    private final Map<String, IAdSdkImplement> impls = new HashMap<>();
    private String generalParam = "?";

    /**
     * The query string every request of the HTTP sources (search ads) opens with.
     */
    public synchronized void setGeneralParam(String generalParam) {
        this.generalParam = generalParam;
    }

    public static AdRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized IAdSdkImplement getAdRequest(String provider) {
        IAdSdkImplement impl = impls.get(provider);
        if (impl == null && ADAPTERS.containsKey(provider)) {
            try {
                Class<?> cls = Class.forName(ADAPTERS.get(provider));
                try {
                    impl = (IAdSdkImplement) cls.getConstructor().newInstance();
                } catch (NoSuchMethodException e) {
                    impl = (IAdSdkImplement) cls.getConstructor(String.class).newInstance(generalParam);
                }
                impls.put(provider, impl);
            } catch (Exception | LinkageError e) {
                AdLog.d("[AdRequestManager]no adapter for " + provider + ": " + e);
            }
        }
        return impl;
    }
}
