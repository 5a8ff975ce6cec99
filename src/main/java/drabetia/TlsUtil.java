package drabetia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ConnectionSpec;

/**
 * Connection specs for devices below Lollipop: the given specs, plus plain-text connections for
 * the http hosts.
 */
public class TlsUtil {

    public static List<ConnectionSpec> connectionSpecs(ConnectionSpec[] specs) {
        List<ConnectionSpec> list = new ArrayList<>();
        for (ConnectionSpec spec : specs) {
            list.add(spec);
        }
        list.add(ConnectionSpec.CLEARTEXT);
        return list;
    }
}
