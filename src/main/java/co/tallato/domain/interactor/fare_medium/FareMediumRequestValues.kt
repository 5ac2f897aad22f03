package co.tallato.domain.interactor.fare_medium

import co.tallato.domain.interactor.UseCase

/**
 * Which fare medium (uuid; blank for all), whether to read the local store instead of the API, and
 * whether inactive media are wanted too.
 */
data class FareMediumRequestValues @JvmOverloads constructor(
    val fareMediumUuid: String?,
    val loadFromLocalStore: Boolean = false,
    val includeInactive: Boolean = false
) : UseCase.RequestValues
