/*
 * Lazily builds one shared OkHttpClient and one Retrofit for the reward API. getRetrofit takes the
 * app context from ContextHolder and passes it to createClient, which adds the common-params and
 * sign interceptors behind a body-level logging interceptor. The base URL is the test or
 * production host, chosen by EnvUtils. Both instances are cached in fields and reused by every
 * later call.
 */
package drabetia

import android.content.Context
import android.os.Build
import com.qihoo.utils.ContextHolder
import com.qihoo.utils.EnvUtils
import com.qihoo360.network.interceptor.CommonParamsInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkClient {

    private var okHttpClient: OkHttpClient? = null
    private var retrofitInstance : Retrofit? = null
    /**
     * Read once, when the object is first initialized, so later environment changes do not switch
     * the host.
     */
    private val useTestServer: Boolean = EnvUtils.isTestEnv()

    private val defaultDns: Dns by lazy {
        Dns.SYSTEM
    }

    fun createClient(context: Context): OkHttpClient {
        val interceptors : List<Interceptor> = listOf(CommonParamsInterceptor(context), SignInterceptor())
        return this.buildClient(defaultDns, interceptors)

    }

    private fun buildClient(dns: Dns, interceptors: List<Interceptor>) : OkHttpClient {
        // Once built, the client is cached: later calls ignore the dns and interceptors passed in.
        if (okHttpClient == null) {
            val builder : OkHttpClient.Builder = OkHttpClient.Builder()
                .dns(dns)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            interceptors.forEach { interceptor ->
                builder.addInterceptor(interceptor)
            }
            // Below API 21, connection specs come from TlsUtil, built from the MODERN_TLS and
            // COMPATIBLE_TLS specs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.connectionSpecs(
                    TlsUtil.connectionSpecs(arrayOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                )
            }
            okHttpClient = builder.build()

        }
        return okHttpClient!!
    }

    /**
     * Synchronized, so concurrent first calls build only one Retrofit and one client.
     */
    @Synchronized
    fun getRetrofit(): Retrofit {
        if (retrofitInstance == null) {
            val context: Context = ContextHolder.appContext
            retrofitInstance = Retrofit.Builder()
                .client(this.createClient(context))
                .baseUrl(EnvUtils.url(if (useTestServer) "http://test.reward-api.example" else "https://reward-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofitInstance!!
    }


}
