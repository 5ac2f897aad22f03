package co.tallato.data.net

import co.tallato.sdk.RestClientImpl
import co.tallato.sdk.TallatoSDK
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the app's Retrofit APIs on the SDK's HTTP client (so each request carries the signed-in
 * user's token, else the client id), with the SDK's Gson reading snake_case names, and Rx,
 * Deferred and suspend calls. One Retrofit is built per base URL.
 */
object ApiServiceFactory {

    private val gson: Gson by lazy {
        TallatoSDK.getGson().newBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    private val retrofits = HashMap<String, Retrofit>()

    /** The API at the SDK's base API URL (TallatoSDK.setupEnvironment). */
    @JvmStatic
    fun <T> createApi(service: Class<T>): T = retrofit(TallatoSDK.SDKUtility.getBaseApiUrl()).create(service)

    /** The API at the SDK's base account URL (TallatoSDK.setupEnvironment). */
    @JvmStatic
    fun <T> createAccountApi(service: Class<T>): T = retrofit(TallatoSDK.SDKUtility.getBaseAccountUrl()).create(service)

    @Synchronized
    private fun retrofit(baseUrl: String): Retrofit =
        retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(RestClientImpl.httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
        }
}
