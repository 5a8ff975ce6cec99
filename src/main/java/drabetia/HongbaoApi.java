package drabetia;

import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

public interface HongbaoApi {
    @ApiPath("/activity/getUserHbInfo")
    Call<UserHbInfoResponse> getUserHbInfo();

    @ApiPath("/activity/genHbInfo")
    Call<GenHbInfoResponse> genHbInfo(@ApiParam("source") int source);

    /**
     * The response is untyped, so callers get no parsed result.
     */
    @ApiPath("/activity/recvHb")
    Call<Object> recvHb(@ApiParam("hb_id") String hbId, @ApiParam("double_bonus") int doubleBonus,
                                 @ApiParam("source") int source, @ApiParam("task_id") int taskId);

    @ApiPath("/crazyIdiom/hbWithdraw")
    Call<WithdrawResult> hbWithdraw(@ApiParam("amount") int amount, @ApiParam("account_type") int accountType);

    @ApiPath("/answer/getUserHbInfo")
    Call<UserHbInfoResponse> getAnswerUserHbInfo(@ApiParam("device_id") String deviceId, @ApiParam("key") String key);

    @ApiPath("/answer/genHbInfo")
    Call<GenHbInfoResponse> genAnswerHbInfo(@ApiParam("device_id") String deviceId, @ApiParam("key") String key);

    @ApiPath("/answer/doTaskAndRecvAward")
    Call<Object> doAnswerTaskAndRecvAward(@ApiParam("device_id") String deviceId, @ApiParam("key") String key, @ApiParam("task_id") int taskId,
                                                   @ApiParam("hb_id") String hbId, @ApiParam("double_bonus") int doubleBonus,
                                                   @ApiParam("source") int source);

    /**
     * Only the JSON "data" field is mapped, which holds the user's task info.
     */
    class UserHbInfoResponse {
        @SerializedName("data")
        public CashTaskInfo data;
    }

    class GenHbInfoResponse {
        @SerializedName("data")
        public CashRedBagInfo data;
    }

    /**
     * Maps the server's "code" and "msg" fields as they are returned.
     */
    class WithdrawResult {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
    }
}
