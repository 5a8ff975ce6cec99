/*
 * Hosts the user-center fragment: the layout supplies a root_layout container, and onCreate
 * replaces its content with a new fragment instance.
 */
package com.qihoo360.crazyidiom.userinfo;

import android.os.Bundle;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;

import com.elvotro.crazyidiom.R;
import drabetia.UserCenterFragment;

public class UserCenterActivity extends BaseActivity {

    private UserCenterFragment userCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_center);
        userCenterFragment = UserCenterFragment.newInstance();
        // commitAllowingStateLoss lets the commit go through even after state is saved, and the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.root_layout, userCenterFragment)
            .commitAllowingStateLoss();
    }

}
