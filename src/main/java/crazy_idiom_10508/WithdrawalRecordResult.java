/*
 * Gson model of the withdrawal record reply: a list of records, each with a cash amount and a
 * creation time.
 */
package crazy_idiom_10508;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's withdrawals (pay/record), newest first.
 */
public class WithdrawalRecordResult {

    @SerializedName("records")
    public List<Record> records;

    public static class Record {
        /**
         * A double, so fractional yuan amounts survive parsing.
         */
        @SerializedName("cash")
        public double cash;
        @SerializedName("create_time")
        public String createTime;
    }
}
