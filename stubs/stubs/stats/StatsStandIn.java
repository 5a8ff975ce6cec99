package stubs.stats;

import android.os.Bundle;
import android.os.IBinder;

import com.qihoo.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import drabetia.IStatWrapper;

/**
 * Stand-in for the host's stats service (not the host's code): the binder that the RePlugin
 * stand-in hands out as "IStatWrapper". It keeps each report it is sent, in order, and answers
 * the m2 query with this device's id.
 */
public class StatsStandIn extends IStatWrapper.StatWrapperStub {

    public static final StatsStandIn INSTANCE = new StatsStandIn();

    /** One report as received: the method, the sending plugin and its arguments. */
    public static class Report {
        public final String method;
        public final String plugin;
        public final Bundle args;

        Report(String method, String plugin, Bundle args) {
            this.method = method;
            this.plugin = plugin;
            this.args = args;
        }
    }

    private final List<Report> reports = new ArrayList<>();

    @Override
    public Bundle report(String method, String plugin, Bundle args) {
        Bundle result = new Bundle();
        if ("METHOD_GET_M2".equals(method)) {
            result.putString("KEY_RETURN_RESULT", DeviceUtils.getM2());
            return result;
        }
        synchronized (reports) {
            reports.add(new Report(method, plugin, args));
        }
        return result;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The reports kept so far. */
    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
