/*
 * Carries lattitude, logitude, a radius and an order UUID as use-case request values.
 */
package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase

data class GetRetailersWithLocationUseCaseValue(
    val lattitude: Double,
    val logitude: Double,
    val radius: Double,
    val orderUuid: String
) :
    UseCase.RequestValues
