/*
 * Both calls return a Deferred that the caller must await; cancelling sends a free-form JsonObject
 * body with the subscription uuid.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.BMResponse
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred

/** The user's pass auto-renewals (data.subscriptions), and cancelling one. */
interface SubscriptionsRepository {
    fun getSubscriptions(fareMediumId: String?): Deferred<BMResponse>

    fun cancelSubscriptions(subscriptionUuid: String, jsonObject: JsonObject): Deferred<BMResponse>
}
