package co.tallato.sdk.remote_config

import co.tallato.sdk.base.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The remote-config endpoint of the API. The client authenticates with "Client client_id=<id>".
 */
interface RemoteConfigService {
    @GET("remote_configs")
    suspend fun getRemoteConfigs(
        @Header("Authorization") authorization: String,
        @Query("type") type: String
    ): Response<RemoteConfig>
}
