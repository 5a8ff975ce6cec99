/*
 * Gson model of a reward reply, holding a code, a message from "msg", and data with two integer
 * fields read from "coins" and "coin".
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public class CoinRewardResponse {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public CoinRewardData data;

    public static class CoinRewardData {

        @SerializedName("coins")
        public int coins;
        @SerializedName("coin")
        public int coin;
    }
}
