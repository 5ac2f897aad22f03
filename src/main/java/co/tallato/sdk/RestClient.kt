package co.tallato.sdk

import co.tallato.sdk.model.common.Response
import co.tallato.sdk.model.common.User
import co.tallato.sdk.post_body.PutDeviceAppInstallations
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import rx.Observable

/**
 * The SDK's own REST calls. Paths are relative to the base API URL, except logout, which the
 * account host serves.
 */
interface RestClient {
    @PUT("device_app_installations/self")
    fun putDeviceAppInstallationSelf(@Body installation: PutDeviceAppInstallations): Observable<Response>

    @POST("device_app_installations")
    fun postDeviceAppInstallation(@Body installation: PutDeviceAppInstallations): Observable<Response>

    @GET("users/self")
    fun getUser(): Observable<Response>

    @PUT("users/self")
    fun updateUserLocale(@Body user: User): Observable<Response>

    @POST("logout")
    fun logout(@Header("Authorization") authorization: String): Observable<Response>
}
