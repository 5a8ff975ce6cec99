/*
 * Shows a dimmed, centered screen listing the user's withdrawal records. onCreate sets up the
 * window and a vertical RecyclerView whose adapter starts on an empty list. It then requests the
 * record URL through HttpManager and logs a show event. A non-empty response is parsed with Gson,
 * and the view update is posted to the UI thread, where a non-empty record list hides the
 * empty-state group and replaces the adapter data. The close button finishes the screen; the home
 * button opens the home route.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import com.elvotro.crazyidiom.R;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.Logger;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import drabetia.HttpManager;
import drabetia.ApiUrls;
import crazy_idiom_10508.WithdrawalRecordAdapter;
import crazy_idiom_10508.WithdrawalRecordResult;
import drabetia.StatsReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述：提现记录页面
 *
 */

public class WithdrawalRecordActivity extends BaseActivity implements View.OnClickListener {

    // 提现记录列表
    private RecyclerView recordList;
    // 记录为空时展示的控件组
    private Group emptyGroup;
    // 提现记录列表适配器
    private WithdrawalRecordAdapter adapter;
    // 当前用户提现记录信息对象
    private List<WithdrawalRecordResult.Record> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        setupWindow();
        bindViews();
        bindListeners();
        // The adapter must exist before loadRecords, since the response handler calls
        // adapter.setData.
        initRecyclerView();
        loadRecords();
        StatsReporter.logWithdrawEvent("show", "record_pop", "");
    }

    /**
     * 设置Window背景透明度、显示样式等...
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.8f; // 背景灰度0.8
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void bindViews() {
        recordList = findViewById(R.id.withdrawal_record_recyclerview);
        emptyGroup = findViewById(R.id.group_control_visible);
    }

    private void bindListeners() {
        findViewById(R.id.btn_return_home).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        // The adapter starts with the empty records list, so the list is blank until a response
        // arrives.
        adapter = new WithdrawalRecordAdapter(this, records);
        recordList.setAdapter(adapter);
    }

    /**
     * 获取用户历史提现记录列表
     */
    private void loadRecords() {
        String requestUrl = ApiUrls.getPayRecordUrl();
        HttpManager.getInstance().request(requestUrl, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the list stays empty.
                Logger.log("CrazyIdiom", "[提现记录页面]：获取用户提现记录失败：错误信息：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String jsonString) {
                // Empty bodies are skipped without logging, leaving the empty-state group as laid
                // out.
                if (!TextUtils.isEmpty(jsonString)) {
                    Logger.log("CrazyIdiom", "[提现记录页面]：获取用户提现记录成功：jsonString：" + jsonString);
                    try {
                        // Parsing runs in the callback, before the hop to the UI thread; only
                        // JsonSyntaxException is caught, and it is logged.
                        final WithdrawalRecordResult recordData = new Gson().fromJson(jsonString, WithdrawalRecordResult.class);
                        // View changes are posted to the UI thread because views may only be
                        // modified there.
                        ThreadUtils2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result, a null list or zero records changes nothing, so
                                // the empty-state group stays as it is; with records present it is
                                // hidden and the adapter receives the parsed list.
                                if (recordData != null && recordData.records != null && recordData.records.size() > 0) {
                                    emptyGroup.setVisibility(View.GONE);
                                    List<WithdrawalRecordResult.Record> list = recordData.records;
                                    adapter.setData(list);
                                }

                            }
                        });
                    } catch (JsonSyntaxException e) {
                        Logger.log("CrazyIdiom", "[提现记录页面]：获取用户提现记录成功：json语法异常：" + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {       // 关闭
            StatsReporter.logWithdrawEvent("click", "close", "");
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.btn_return_home) {          // 返回首页
            StatsReporter.logWithdrawEvent("click", "home", "");
            // Navigates to the home route without finishing this screen.
            ARouter.getInstance().build("/home_page/HomeActivity").navigation();
        }
    }
}
