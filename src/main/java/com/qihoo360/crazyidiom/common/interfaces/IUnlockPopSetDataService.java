package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The unlock popup's data service; it has nothing beyond init.
 */
public interface IUnlockPopSetDataService extends IProvider {
}
