package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCase

/**
 * Which fare medium (uuid; blank for all), whether to read the local store instead of the API, and
 * whether the cards not active on this device are wanted too (all are, unless asked otherwise, as
 * with no request values).
 */
data class FareMediumRequestValues @JvmOverloads constructor(
    val fareMediumUuid: String?,
    val loadFromLocalStore: Boolean = false,
    val includeInactive: Boolean = true
) : UseCase.RequestValues
