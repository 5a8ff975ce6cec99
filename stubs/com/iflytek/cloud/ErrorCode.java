package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which cannot be had here. 
 * Only the result codes the app reads.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech component is not installed. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
