/*
 * Base view model that keeps named resources in a map. When its a() hook runs, it marks itself
 * closed, closes each Closeable entry, and then hands the call on to the superclass.
 */
package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.arch.lifecycle.q;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Closes every {@link Closeable} resource it holds when the view model is cleared.
 */
public abstract class BaseViewModel extends q {

    private final Map<String, Object> resources = new HashMap<>();

    private volatile boolean closed;

    @Override
    protected void a() {
        closed = true;
        // Locks the map so the closing loop does not overlap other code that synchronizes on it.
        synchronized (resources) {
            for (Object resource : resources.values()) {
                closeResource(resource);
            }
        }
        super.a();
    }

    /**
     * Entries that are not Closeable are skipped. An IOException is rethrown unchecked, which ends
     * the loop in a() at that entry.
     */
    private void closeResource(Object resource) {
        if (resource instanceof Closeable) {
            try {
                ((Closeable) resource).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
