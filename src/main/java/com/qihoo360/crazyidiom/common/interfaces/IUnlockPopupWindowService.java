/*
 * ARouter provider with a single call that shows the unlock popup.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IUnlockPopupWindowService extends IProvider
{
    void showUnlockPopup();
}
