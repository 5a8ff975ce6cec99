/*
 * Empty ARouter provider contract that declares no methods of its own.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IHomeService extends IProvider
{
}
