/*
 * Thin facade over the sign-in Retrofit service. Each method passes its arguments straight through
 * to one API call. It returns the Call without running it, so the caller must execute or enqueue
 * it.
 */
package drabetia

import com.elvotro.crazyidiom.reward.sign.data.SignListNetData
import retrofit2.Call
import drabetia.SignInApi as SignApi

object SignRepository {

    /**
     * Created on first use; that first access triggers NetworkClient.getRetrofit, which reads
     * ContextHolder.appContext.
     */
    private val mAppApi: SignApi by lazy {
        NetworkClient.getRetrofit().create(SignApi::class.java)
    }

    fun querySignInfo(deviceId: String, key: String, pid: Int): Call<SignListNetData> {
        return mAppApi.getSignInStatus(deviceId, key, pid)
    }

    fun signIn(
        deviceId: String,
        key: String,
        pid: Int,
        signInTime: String,
        dayIndex: Int
    ): Call<CommonNetData> {
        return mAppApi.doSignIn(deviceId, key, pid, signInTime, dayIndex)
    }

    /**
     * Delegates to recvHb; transId is nullable and is passed through as is.
     */
    fun doubleReward(
        deviceId: String,
        key: String,
        pid: Int,
        transId: String?,
        dayIndex: Int
    ): Call<CommonNetData> {
        return mAppApi.recvHb(deviceId, key, pid, transId, dayIndex)
    }

    fun signInWithExtra(
        deviceId: String,
        key: String,
        pid: Int,
        signInTime: String,
        dayIndex: Int,
        transId: String?
    ): Call<CommonNetData> {
        return mAppApi.doHbSignIn(deviceId, key, pid, signInTime, dayIndex, transId)
    }
}
