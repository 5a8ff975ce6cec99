package drabetia;

import com.elvotro.crazyidiom.reward.sign.data.SignListNetData;

import retrofit2.Call;

/**
 * Sign-in requests. Each method returns a Retrofit Call, and no request is sent until it is
 * executed or enqueued.
 */
public interface SignInApi {

    @ApiEndpoint(value = "sigIn/getSignInStatusInfo")
    Call<SignListNetData> getSignInStatus(@ApiParam(value = "device_id") String device_id,
                                          @ApiParam(value = "key") String key,
                                          @ApiParam(value = "source") int source);

    /**
     * signin_time is sent as a String, so the caller chooses its format.
     */
    @ApiEndpoint(value = "sigIn/doSignIn")
    Call<CommonNetData> doSignIn(@ApiParam(value = "device_id") String device_id,
                                 @ApiParam(value = "key") String key,
                                 @ApiParam(value = "source") int source,
                                 @ApiParam(value = "signin_time") String signin_time,
                                 @ApiParam(value = "task_id") int taskId);

    /**
     * signin_time and hb_id are both String, so passing them in swapped order still compiles. Keep
     * the declared order.
     */
    @ApiEndpoint(value = "sigIn/doHbSignIn")
    Call<CommonNetData> doHbSignIn(@ApiParam(value = "device_id") String device_id,
                                   @ApiParam(value = "key") String key,
                                   @ApiParam(value = "source") int source,
                                   @ApiParam(value = "signin_time") String signin_time,
                                   @ApiParam(value = "task_id") int taskId,
                                   @ApiParam(value = "hb_id") String hb_id);

    /**
     * hb_id comes before task_id here, the reverse of doHbSignIn.
     */
    @ApiEndpoint(value = "sigIn/recvHb")
    Call<CommonNetData> recvHb(@ApiParam(value = "device_id") String device_id,
                               @ApiParam(value = "key") String key,
                               @ApiParam(value = "source") int source,
                               @ApiParam(value = "hb_id") String hb_id,
                               @ApiParam(value = "task_id") int taskId);
}
