/*
 * ARouter provider contract with two Activity-based calls. One requests chips for a card id,
 * tagged with report and user-action names. The other shows a chip dialog with per-side margin
 * visibility and an int priority.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Chip requests report the granted amount only through ResultCallback.
 */
public interface IChipService extends IProvider
{

    /**
     * 奖励回调
     */
    interface ResultCallback
    {
        void onResult( int reward );
    }

    void requestChip( Activity activity, String cardId, String reportName, String userActionName, ResultCallback resultCallback );

    void showChipDialog( Activity activity, boolean leftMarginVisible, boolean rightMarginVisible, int priority );

}
