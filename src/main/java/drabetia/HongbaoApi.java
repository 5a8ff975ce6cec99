/*
 * Declares Retrofit GET endpoints for red-packet activity: reading the user's red-packet info,
 * generating a red packet, receiving it and withdrawing. The same flow also exists under the
 * /answer path, where device id and key are passed explicitly as query parameters. Gson fills the
 * nested response classes from the "data", "code" and "msg" fields.
 */
package drabetia;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

public interface HongbaoApi {
    @GET("/activity/getUserHbInfo")
    Call<UserHbInfoResponse> getUserHbInfo();

    @GET("/activity/genHbInfo")
    Call<GenHbInfoResponse> genHbInfo(@Query("source") int source);

    /**
     * recvHb and doAnswerTaskAndRecvAward return Call<Object>, so their bodies are parsed into
     * generic Gson structures rather than a typed class.
     */
    @GET("/activity/recvHb")
    Call<Object> recvHb(@Query("hb_id") String hbId, @Query("double_bonus") int doubleBonus,
                                 @Query("source") int source, @Query("task_id") int taskId);

    @GET("/crazyIdiom/hbWithdraw")
    Call<WithdrawResult> hbWithdraw(@Query("amount") int amount, @Query("account_type") int accountType);

    @GET("/answer/getUserHbInfo")
    Call<UserHbInfoResponse> getAnswerUserHbInfo(@Query("device_id") String deviceId, @Query("key") String key);

    @GET("/answer/genHbInfo")
    Call<GenHbInfoResponse> genAnswerHbInfo(@Query("device_id") String deviceId, @Query("key") String key);

    @GET("/answer/doTaskAndRecvAward")
    Call<Object> doAnswerTaskAndRecvAward(@Query("device_id") String deviceId, @Query("key") String key, @Query("task_id") int taskId,
                                                   @Query("hb_id") String hbId, @Query("double_bonus") int doubleBonus,
                                                   @Query("source") int source);

    class UserHbInfoResponse {
        @SerializedName("data")
        public CashTaskInfo data;
    }

    class GenHbInfoResponse {
        @SerializedName("data")
        public CashRedBagInfo data;
    }

    /**
     * Only code and msg are mapped; Gson ignores any other fields of the withdraw response.
     */
    class WithdrawResult {
        @SerializedName("code")
        public int code;
        @SerializedName("msg")
        public String msg;
    }
}
