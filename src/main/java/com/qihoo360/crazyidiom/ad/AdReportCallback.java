/*
 * Callback pair reporting success or failure with a string and an int.
 */
package com.qihoo360.crazyidiom.ad;

public interface AdReportCallback {
    void onSuccess(String str, int i);

    void onFailure(String str, int i);
}
