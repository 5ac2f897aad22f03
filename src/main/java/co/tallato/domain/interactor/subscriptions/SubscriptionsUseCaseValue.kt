package co.tallato.domain.interactor.subscriptions

import co.tallato.domain.interactor.UseCase

/** The card whose auto-renewals are listed (fare_medium_id); null for all of the user's. */
data class SubscriptionsUseCaseValue(val fareMediumId: String?) : UseCase.RequestValues
