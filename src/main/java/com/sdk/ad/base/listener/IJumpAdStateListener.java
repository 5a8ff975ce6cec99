package com.sdk.ad.base.listener;

/**
 * State of a shown reward video ad.
 */
public interface IJumpAdStateListener {
}
