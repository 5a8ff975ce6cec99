package drabetia;

import com.qihoo.utils.HashUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the "etk" token over the common request parameters: key=value pairs sorted by key,
 * joined with '&', followed by the app key, hashed.
 */
public class RequestEncryptor {

    public static String buildSignature(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return HashUtils.hash(sb.append(PluginConfig.getAppKey()).toString());
    }
}
