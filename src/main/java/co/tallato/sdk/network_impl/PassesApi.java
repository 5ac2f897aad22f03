package co.tallato.sdk.network_impl;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import co.tallato.sdk.BMError;
import co.tallato.sdk.Pass;
import co.tallato.sdk.Passes;
import co.tallato.sdk.post_body.PostCard;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The pass, private-key and payment-method calls that BMNetwork makes, relative to the base API URL.
 */
interface PassesApi {
    @GET("passes")
    Observable<Envelope<Passes>> getPasses();

    @GET("passes")
    Observable<Envelope<Passes>> getPasses(@Query("status") String status, @Query("page_size") String pageSize,
                                           @Query("page") String page);

    @GET("passes/recent_active")
    Observable<Envelope<List<Pass>>> getRecentActivePasses();

    @GET("private_keys")
    Observable<Envelope<JsonElement>> getPrivateKeys();

    /** Saves a new card (the legacy call; data.cards lists the user's cards). */
    @POST("payment_methods")
    Observable<Envelope<JsonElement>> postPaymentMethod(@Body PostCard postCard);

    /** The user's payment methods (data.payment_methods) for an organization. */
    @GET("v2/payment_methods")
    Observable<Envelope<JsonElement>> getPaymentMethods(@Query("organization_uuid") String organizationUuid);

    /** The API's reply envelope. */
    class Envelope<T> {
        @SerializedName("errors")
        ArrayList<BMError> errors;
        @SerializedName("data")
        T data;
    }
}
