/*
 * Signs each outgoing OkHttp request by appending a sign query parameter. The value is computed
 * from the request's own query string and the app key. If signing throws, the original request
 * proceeds unchanged and unsigned.
 */
package drabetia;

import com.qihoo.utils.HashUtils;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        String urlDecode=oldHttpUrl.toString();
        HttpUrl build = null;
        Request newRequest=null;
        try {
            String sign = sign(urlDecode);
            build = oldHttpUrl.newBuilder().addQueryParameter("sign", sign).build();
            newRequest = request.newBuilder().url(build).build();
        }catch (Exception e){
            e.printStackTrace();
            return chain.proceed(request);
        }
        return chain.proceed(newRequest);
    }

    /**
     * Works on the encoded URL text, and the TreeMap orders keys by String.compareTo. A later
     * duplicate key replaces an earlier value, a parameter without "=" maps to an empty string,
     * and any text after a second "=" is dropped.
     */
    private Map<String ,Object> parseQuery(String uri){
        int i = uri.indexOf("?");
        String subURL = uri.substring(i+1);
        String[] split = subURL.split("&");
        Map<String ,Object> map=new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        for (int j = 0; j < split.length; j++) {
            String[] split1 = split[j].split("=");
            if(split1.length ==1){
                split1 = new String[]{split1[0],""};
            }
            map.put(split1[0],split1[1]);
        }
        return map;
    }

    /**
     * 计算签名
     */
    private String sign(String uri){
        // Example: the query "b=2&a=1&c" becomes "a=1&b=2&c=", the last "&" is removed, the app
        // key is appended, and that string is hashed.
        Map<String, Object> map = parseQuery(uri);
        Set<String> strings = map.keySet();
        Iterator<String> iterator = strings.iterator();
        StringBuffer paramInfo = new StringBuffer();
        while (iterator.hasNext()){
            String key = iterator.next();
            Object value = map.get(key);
            paramInfo.append(key).append("=").append(value).append("&");
        }
        paramInfo.deleteCharAt(paramInfo.length()-1);
        return HashUtils.hash(paramInfo.append(PluginConfig.getAppKey()).toString());
    }
}
