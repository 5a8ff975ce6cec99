package com.sdk.ad.base;

import com.sdk.ad.base.interfaces.IAdSdkImplement;

/**
 * Declares no members of its own.
 */
public abstract class AbstractBaseSdkImp implements IAdSdkImplement {
}
