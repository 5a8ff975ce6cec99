package com.qihoo360.crazyidiom.base.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's list fragments: looks views up in the fragment's own view.
 */
public class BaseFragment extends Fragment {

    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }
}
