package co.tallato.sdk

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the RestClient for the base URLs given to TallatoSDK.setupEnvironment. Each request
 * carries "Authorization: Bearer <token>" when a user is signed in, else
 * "Client client_id=<id>"; a request that sets its own Authorization keeps it.
 */
object RestClientImpl {

    /** Also used by the app's own Retrofit APIs (data.net.ApiServiceFactory). */
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val authorization = TallatoSDK.SDKUtility.getAuthToken()?.let { "Bearer $it" }
                    ?: TallatoSDK.SDKUtility.getClientId()?.let { "Client client_id=$it" }
                if (request.header("Authorization") != null || authorization == null) {
                    chain.proceed(request)
                } else {
                    chain.proceed(request.newBuilder().header("Authorization", authorization).build())
                }
            }
            .build()
    }

    private val clients = HashMap<String, RestClient>()

    /**
     * The client for the account host when useAccountUrl is set, else for the API.
     */
    @JvmStatic
    @Synchronized
    fun getRestClient(useAccountUrl: Boolean): RestClient {
        val baseUrl = if (useAccountUrl) TallatoSDK.SDKUtility.getBaseAccountUrl() else TallatoSDK.SDKUtility.getBaseApiUrl()
        return clients.getOrPut(baseUrl) { retrofit(baseUrl).create(RestClient::class.java) }
    }

    /**
     * Retrofit for one base URL, with the SDK's Gson (calendar and time-zone adapters), Rx and
     * suspend calls.
     */
    @JvmStatic
    fun retrofit(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(TallatoSDK.getGson()))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
}
