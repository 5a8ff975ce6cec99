package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which cannot be had here. 
 */
public interface InitListener {
    void onInit(int code);
}
