/*
 * Request value for cancelling a subscription, made of the subscription's UUID and the JsonObject
 * sent with it.
 */
package co.tallato.domain.interactor.subscriptions

import co.tallato.domain.interactor.UseCase

import com.google.gson.JsonObject

data class CancelSubscriptionsUseCaseValue(
    val subscriptionUuid: String,
    val jsonObject: JsonObject
) : UseCase.RequestValues
