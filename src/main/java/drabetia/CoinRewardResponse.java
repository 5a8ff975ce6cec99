package drabetia;

/**
 * Reward wrapper; data holds coins and coin as two separate fields.
 */
public class CoinRewardResponse {

    @JsonKey(value = "code")
    public int code;
    @JsonKey(value = "msg")
    public String message;
    @JsonKey(value = "data")
    public CoinRewardData data;

    public static class CoinRewardData {

        @JsonKey(value = "coins")
        public int coins;
        @JsonKey(value = "coin")
        public int coin;
    }
}
