package com.qihoo360.crazyidiom.common.ui;

import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

import drabetia.StatsReporter;

/**
 * Reports page visits to StatsReporter on enter and leave; super runs first in both.
 */
public class TrackedPageFragment extends BaseFragment {

    @Override
    public void onEnter() {
        super.onEnter();
        StatsReporter.enterPage(getPageField());
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatsReporter.enterPageWithRefer(getPageField(), getPageReferer());
    }
}
