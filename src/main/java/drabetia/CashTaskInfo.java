package drabetia;

/**
 * Uses the same JSON keys as the matching fields of CashRedBagInfo.
 */
public class CashTaskInfo {
    //倒计时
    @JsonField(name = "count_down")
    public long remainingTime;

    //提现门槛
    @JsonField(name = "withdraw_threshold_cash")
    public int withdrawThreshold;

    //当前账号总金额
    @JsonField(name = "account_cash")
    public float curCashAmount;

    @Override
    public String toString() {
        // The log label withdrawalThreshold differs from the field name.
        return "CashTaskInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawThreshold +
                ", curCashAmount=" + curCashAmount +
                '}';
    }
}
