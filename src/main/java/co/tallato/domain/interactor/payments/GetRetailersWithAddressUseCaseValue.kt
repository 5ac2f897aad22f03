/*
 * Carries an address, a search radius and an order UUID as use-case request values.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase

data class GetRetailersWithAddressUseCaseValue(val address: String, val radius: Double, val orderUuid: String) :
    UseCase.RequestValues
