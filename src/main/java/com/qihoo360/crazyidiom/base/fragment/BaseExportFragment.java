package com.qihoo360.crazyidiom.base.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the game fragments a host can embed: views are looked up in the fragment's own view,
 * and onEnter/onLeave tell when the page comes into view and leaves it.
 */
public class BaseExportFragment extends Fragment {

    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.<T>findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        onEnter();
    }

    @Override
    public void onPause() {
        onLeave();
        super.onPause();
    }

    public void onEnter() {
    }

    public void onLeave() {
    }
}
