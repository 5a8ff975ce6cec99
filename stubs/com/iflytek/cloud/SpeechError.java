package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which cannot be had here. 
 */
public class SpeechError extends Exception {
}
