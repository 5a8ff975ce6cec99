package crazy_idiom_100;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an ad's detail binder and listener to its detail page: only a key travels in the page's
 * intent.
 */
public enum AdDetailCache {
    INSTANCE;

    private final Map<Integer, IAdDataBinder> binders = new HashMap<>();
    private final Map<Integer, IAdStateListener> listeners = new HashMap<>();

    public synchronized void put(int key, IAdDataBinder binder, IAdStateListener listener) {
        binders.put(key, binder);
        listeners.put(key, listener);
    }

    public synchronized IAdDataBinder getDataBinder(int key) {
        return binders.get(key);
    }

    public synchronized IAdStateListener getListener(int key) {
        return listeners.get(key);
    }

    public synchronized void remove(int key) {
        binders.remove(key);
        listeners.remove(key);
    }
}
