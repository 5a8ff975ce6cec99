/*
 * ARouter provider contract for a charge popup, shown with or without a priority string.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IChargePopupWindowService extends IProvider
{
    void showChargePopup();

    void showChargePopup( String priority );
}
