/*
 * A Gson model for a cash red-packet response. The annotations map the JSON keys count_down,
 * withdraw_threshold_cash, account_cash, cash and hb_id onto the fields, and toString prints them
 * all.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class CashRedBagInfo {
    //开红包间隔时间
    @SerializedName("count_down")
    public long remainingTime;

    //提现门槛
    @SerializedName("withdraw_threshold_cash")
    public int withdrawThreshold;

    //当前账号总金额
    @SerializedName("account_cash")
    public float curCashAmount;

    //获得的红包金额
    @SerializedName("cash")
    public float redBagCashAmount;

    //红包ID
    @SerializedName("hb_id")
    public String hbId;

    public int showMaxAddCash;

    @Override
    public String toString() {
        return "CashRedBagInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawThreshold +
                ", curCashAmount=" + curCashAmount +
                ", redBagCashAmount=" + redBagCashAmount +
                ", id='" + hbId + '\'' +
                ", showMaxAddCash=" + showMaxAddCash +
                '}';
    }
}
