/*
 * Implements the SDK's extended config reader interface without adding any members.
 */
package com.qihoo360.crazyidiom.ad.impl;

import com.sdk.ad.config.IAdconfigReaderExt;

public class AdSdkConfigReaderExtImpl implements IAdconfigReaderExt {
}
