/*
 * Creates one shared IWXAPI on first use with double-checked locking, from the application context
 * and PluginConfig's app id; the volatile field publishes it to other threads.
 */
package drabetia;

import com.qihoo.utils.ContextHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHolder {
    private static volatile IWXAPI wxApi;

    public static IWXAPI getWxApi() {
        if (wxApi == null) {
            synchronized (WxApiHolder.class) {
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(ContextHolder.getApplicationContext(), PluginConfig.getWeChatAppId(), false);
                }
            }
        }
        return wxApi;
    }

}
