package com.qihoo360.crazyidiom.common.interfaces;

/**
 * Outcome of an action that returns no data.
 */
public interface ActionCallback {

    void onSuccess();

    void onFailure();
}
