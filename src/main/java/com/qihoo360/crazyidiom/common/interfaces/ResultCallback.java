package com.qihoo360.crazyidiom.common.interfaces;

/**
 * Result of an asynchronous call: a code (negative on failure), the error if any, and the data.
 */
public interface ResultCallback<T> {

    void onResult(int code, Exception e, T data);
}
