/*
 * Shows the recall popup with an optional message from the intent and reports whether the user
 * closed it or tapped through; a tap opens the home page through ARouter.
 */
package com.qihoo360.crazyidiom.user_recall.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.AdUtils;

import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class RecallActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate replaces this default with the "type" extra, which is null when the extra is
     * absent, so reports then carry null.
     */
    private String type = "common_push";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recall);

        type = getIntent().getStringExtra("type");

        AdUtils.init(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_recall_button).setOnClickListener(this);

        String mPopMessage = getIntent().getStringExtra("pop_message");

        // Without a "pop_message" extra, the text from the layout stays in place.
        if (!TextUtils.isEmpty(mPopMessage)) {

            ((TextView) findViewById(R.id.tv_recall_messge)).setText(mPopMessage);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {

            StatsReporter.reportRecall("close", type);
            finish();

        } else if (id == R.id.tv_recall_button) {

            StatsReporter.reportRecall("click", type);
            // finish follows navigation, so the popup is not left behind the home page.
            ARouter.getInstance().build("/home_page/HomeActivity").navigation();
            finish();

        }
    }
}
