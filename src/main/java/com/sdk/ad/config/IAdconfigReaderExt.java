package com.sdk.ad.config;

/**
 * Further host answers for the ad layer; none are asked yet.
 */
public interface IAdconfigReaderExt {
}
