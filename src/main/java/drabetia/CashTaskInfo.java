/*
 * A Gson model reading the same count_down, withdraw_threshold_cash and account_cash keys as
 * CashRedBagInfo, without the packet amount and id.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class CashTaskInfo {
    //倒计时
    @SerializedName("count_down")
    public long remainingTime;

    //提现门槛
    @SerializedName("withdraw_threshold_cash")
    public int withdrawThreshold;

    //当前账号总金额
    @SerializedName("account_cash")
    public float curCashAmount;

    @Override
    public String toString() {
        return "CashTaskInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawThreshold +
                ", curCashAmount=" + curCashAmount +
                '}';
    }
}
