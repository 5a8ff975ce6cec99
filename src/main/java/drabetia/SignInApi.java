/*
 * Declares Retrofit GET endpoints for reading sign-in status, signing in, doHbSignIn and recvHb.
 * Each method returns an unexecuted Call that the caller must execute or enqueue, and Retrofit
 * adds every parameter to the query string under the name in its @Query annotation.
 * getSignInStatus yields SignListNetData, and the other three yield CommonNetData.
 */
package drabetia;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.elvotro.crazyidiom.reward.sign.data.SignListNetData;

import retrofit2.Call;

public interface SignInApi {

    /**
     * The paths have no leading slash, so Retrofit resolves them against the base URL's path
     * rather than its host root.
     */
    @GET(value = "sigIn/getSignInStatusInfo")
    Call<SignListNetData> getSignInStatus(@Query(value = "device_id") String device_id,
                                          @Query(value = "key") String key,
                                          @Query(value = "source") int source);

    /**
     * The int parameters source and taskId are sent as decimal text, and a null String parameter
     * leaves its query entry out.
     */
    @GET(value = "sigIn/doSignIn")
    Call<CommonNetData> doSignIn(@Query(value = "device_id") String device_id,
                                 @Query(value = "key") String key,
                                 @Query(value = "source") int source,
                                 @Query(value = "signin_time") String signin_time,
                                 @Query(value = "task_id") int taskId);

    @GET(value = "sigIn/doHbSignIn")
    Call<CommonNetData> doHbSignIn(@Query(value = "device_id") String device_id,
                                   @Query(value = "key") String key,
                                   @Query(value = "source") int source,
                                   @Query(value = "signin_time") String signin_time,
                                   @Query(value = "task_id") int taskId,
                                   @Query(value = "hb_id") String hb_id);

    @GET(value = "sigIn/recvHb")
    Call<CommonNetData> recvHb(@Query(value = "device_id") String device_id,
                               @Query(value = "key") String key,
                               @Query(value = "source") int source,
                               @Query(value = "hb_id") String hb_id,
                               @Query(value = "task_id") int taskId);
}
