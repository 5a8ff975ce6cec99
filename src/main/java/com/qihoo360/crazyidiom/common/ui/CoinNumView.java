/*
 * Displays a coin count or a cash amount, either at once or after a delay with a rolling
 * animation. The set methods show the value immediately. The PlayAni methods queue a message on a
 * main-thread Handler that fires 1004 ms later, and each new request removes any pending message,
 * so only the last request in that window is shown. coinNum and cashAmount hold the last value
 * shown, which is the start of the next animation. Large values are abbreviated: coins of 100000
 * or more become ten-thousands with a "w" suffix, and cash of 1000 or more becomes thousands with
 * a "k" suffix.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo.utils.Logger;
import com.qihoo360.widget.view.AnimNumberView;

public class CoinNumView extends AnimNumberView {
    private int coinNum;

    private float cashAmount;

    public CoinNumView(Context context) {
        super(context);
        setDuration(240);
    }

    public CoinNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuration(240);
    }

    public CoinNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDuration(240);
    }

    /**
     * For example, 123456 is passed as 12.3456 with the pattern 0.00 and the suffix w, and no
     * animation plays.
     */
    public void setCoinNum(int num) {
        setEnableAnim(false);
        if (num >= 100000) {
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setNumberString(String.valueOf(num / 10000f));
        } else {
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(String.valueOf(num));
        }
        coinNum = num;
    }

    /**
     * An unchanged value still cancels the pending update. So if a different value was queued in
     * the last 1004 ms, it is dropped as well.
     */
    public void setCoinNumPlayAni(int num) {
        if (coinNum == num) {
            if (Logger.isDebug()) {
                Logger.debug("CoinNumView", "setCoinNumPlayAni: [num]" + num);
            }
            handler.removeCallbacksAndMessages(null);
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = 1;
        message.arg2 = num;
        handler.sendMessageDelayed(message, 1004);
    }

    /**
     * The animation runs only below 100000. A previous value at or above that limit is replaced by
     * 99999, so a change from 150000 to 5000 rolls from "99999.0" down to "5000".
     */
    private void setCoinNumPlayAniImpl(int num) {
        if (num >= 100000) {
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setEnableAnim(false);
            setNumberString(String.valueOf(num / 10000f));
        } else {
            String oldCoinNumString = coinNum >= 100000 ? String.valueOf(99999f) : String.valueOf(coinNum);
            setEnableAnim(true);
            String numberString = String.valueOf(num);
            setBigDecimalPattern(null);
            setPostfixString("");
            playNumberAnim(oldCoinNumString, numberString);
        }
        coinNum = num;
    }


    /**
     * arg1 selects the kind of update: 1 carries the coin count in arg2, and 2 carries the cash
     * amount boxed in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.arg1) {
                setCoinNumPlayAniImpl(msg.arg2);
            } else if (2 == msg.arg1) {
                setCashNumPlayAniImpl((float) msg.obj);
            }
        }
    };


    public void setCashAmount(float amount) {
        setEnableAnim(false);
        setBigDecimalPattern("0.00");
        if (amount >= 1000) {
            setPostfixString("k");
            setNumberString(String.valueOf(amount / 1000));
        } else {
            setPostfixString("");
            setNumberString(String.valueOf(amount));
        }
        cashAmount = amount;
    }

    /**
     * Works like setCoinNumPlayAni: an equal amount cancels any pending update, and a different
     * amount is queued with arg1 set to 2.
     */
    public void setCashNumPlayAni(float amount) {
        if (cashAmount == amount) {
            handler.removeCallbacksAndMessages(null);
            return;
        }

        handler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = 2;
        message.obj = amount;
        handler.sendMessageDelayed(message, 1004);
    }

    private void setCashNumPlayAniImpl(float amount) {
        setBigDecimalPattern("0.00");
        if (amount >= 1000) {
            setPostfixString("k");
            setEnableAnim(false);
            setNumberString(String.valueOf(amount / 1000f));
        } else {
            // A previous amount of 1000 or more is replaced by 999 as the animation start, so a
            // change from 1500 to 20 rolls from "999.0".
            String oldCoinNumString = cashAmount >= 1000 ? String.valueOf(999f) : String.valueOf(cashAmount);
            setEnableAnim(true);
            String numberString = String.valueOf(amount);
            setPostfixString("");
            playNumberAnim(oldCoinNumString, numberString);
        }
        cashAmount = amount;
    }

    /**
     * Drops pending updates so they do not fire after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
