/*
 * Implements the SDK's config reader interface without adding any members of its own.
 */
package com.qihoo360.crazyidiom.ad.impl;

import com.sdk.ad.config.IAdConfigReader;

public class AdSdkConfigReaderImpl implements IAdConfigReader {
}
