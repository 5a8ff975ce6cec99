/*
 * Shows withdrawal records one line at a time on this TextView, moving to the next every 3 seconds
 * and wrapping round; start replaces any running cycle, stop ends it.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.model.CoinModel;

import java.util.List;

/**
 * The home page's barrage of other users' withdrawals: one line each, in turn, every 3 seconds.
 */
public class WithDrawalBarrageView extends TextView {

    private List<CoinModel.WithdrawalRecordItem> records;
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // index only grows and the modulo wraps it: with 3 records the fourth run shows the
            // first again.
            CoinModel.WithdrawalRecordItem item = records.get(index++ % records.size());
            setText("提现了 " + item.cash + " 元");
            postDelayed(this, 3000);
        }
    };

    public WithDrawalBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(List<CoinModel.WithdrawalRecordItem> list) {
        removeCallbacks(next);
        records = list;
        index = 0;
        // An empty list shows and schedules nothing.
        if (!list.isEmpty()) {
            next.run();
        }
    }

    public void stop() {
        removeCallbacks(next);
    }
}
