/*
 * Hands the subscription list and cancel requests to the coroutine API and returns its Deferred
 * replies unawaited, so each caller awaits them itself. fareMediumId is passed on even when it is
 * null.
 */
package co.tallato.data.subscriptions

import co.tallato.data.net.CoroutineOvertureApi
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.repository.SubscriptionsRepository
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred

/** The auto-renewals, straight from the server. */
class SubscriptionsRepositoryImpl(private val coroutineOvertureApi: CoroutineOvertureApi) : SubscriptionsRepository {
    override fun getSubscriptions(fareMediumId: String?): Deferred<BMResponse> =
        coroutineOvertureApi.getSubscriptionsAsync(fareMediumId)

    override fun cancelSubscriptions(subscriptionUuid: String, jsonObject: JsonObject): Deferred<BMResponse> =
        coroutineOvertureApi.cancelSubscriptionAsync(subscriptionUuid, jsonObject)
}
