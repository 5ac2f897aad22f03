/*
 * Use-case input carrying an organization UUID, which may be null, for the fare event list.
 */
package co.tallato.domain.model.activate_fare

import co.tallato.domain.interactor.UseCase

data class FareEventListRequestValues(
        val organizationUuid: String?
) : UseCase.RequestValues
