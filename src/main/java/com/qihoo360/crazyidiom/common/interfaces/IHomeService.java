package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.c;

/**
 * Declares no methods of its own beyond those it inherits.
 */
public interface IHomeService extends c
{
}
