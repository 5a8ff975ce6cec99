/*
 * Implements IChipService by building a dialog from the given Activity and arguments and showing
 * it at once; neither method keeps the dialog, and init does no setup.
 */
package com.elvotro.crazyidiom.chip.service;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.IChipService;

import drabetia.ObtainChipDialog;
import drabetia.PrizeConversionDialog;

/**
 * 碎片服务实现类
 */
public class ChipServiceImpl implements IChipService {

    @Override
    public void showChipDialog(Activity activity, boolean showStrIntroduceDialog, boolean hasCashCoin, int cashCoin) {
        ObtainChipDialog dialog = new ObtainChipDialog(activity, showStrIntroduceDialog, hasCashCoin, cashCoin);
        dialog.show();
    }

    @Override
    public void requestChip(Activity activity, String description, String imageUrl, String obtainSource, ResultCallback callback) {
        // The callback goes to PrizeConversionDialog unchanged, so any result reaches the caller
        // only through that dialog.
        PrizeConversionDialog dialog = new PrizeConversionDialog(activity, description, imageUrl, obtainSource, callback);
        dialog.show();
    }

    @Override
    public void init(Context appContext) {

    }
}
