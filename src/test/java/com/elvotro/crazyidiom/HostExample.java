package com.elvotro.crazyidiom;

import android.content.Context;
import android.content.ContextWrapper;

import com.elvotro.crazyidiom.export.AnswerPluginInterface;
import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import java.util.Collections;

/**
 * The host's part (README, "Host export"): a host app that loads this app as a plug-in. The
 * plug-in's code runs with the host's context, whose package is the host's; the host asks the
 * export for its services and the cash amount, names its pages, and opens the mixed game.
 */
public class HostExample {

    public static final String HOST_PACKAGE = "com.example.host";

    public IStrengthService strength;
    public IPromotePopupWindowService promotePopup;
    /** The cash amount's answer: null until it comes. */
    public Boolean cashFetched;
    public float cashAmount;

    public void start(Context app) {
        Context host = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return HOST_PACKAGE;
            }
        };
        ContextHolder.init(host, host);

        strength = AnswerPluginInterface.getStrengthService();
        promotePopup = AnswerPluginInterface.getPromotePopupWindowService();
        AnswerPluginInterface.fetchCashAmount((success, amount) -> {
            cashFetched = success;
            cashAmount = amount;
        });
        AnswerPluginInterface.addBackgroundActivityList(Collections.singleton(HOST_PACKAGE + ".MainActivity"));
        AnswerPluginInterface.addPopWindowActivityList(Collections.singleton(HOST_PACKAGE + ".MainActivity"));
        AnswerPluginInterface.jumpToMixtureGamePage();
    }
}
