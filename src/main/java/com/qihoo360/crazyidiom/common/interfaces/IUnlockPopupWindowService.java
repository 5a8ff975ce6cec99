package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.c;

/**
 * Single-call popup service with no parameters.
 */
public interface IUnlockPopupWindowService extends c
{
    void showUnlockPopup();
}
