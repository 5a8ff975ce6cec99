package com.qihoo360.crazyidiom.common.ui;

import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

import drabetia.StatTracker;

/**
 * Reports page visits to StatTracker on enter and leave; super runs first in both.
 */
public class TrackedPageFragment extends BaseFragment {

    @Override
    public void onEnter() {
        super.onEnter();
        StatTracker.enterPage(getPageField());
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatTracker.enterPageWithRefer(getPageField(), getPageReferer());
    }
}
