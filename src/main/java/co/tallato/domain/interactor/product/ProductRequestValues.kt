/*
 * Holds request values for the accepted-payment-methods and PayPal-token calls.
 */
package co.tallato.domain.interactor.product

import co.tallato.domain.interactor.UseCase

class GetAcceptedPaymentMethodsUseCaseValue(val organizationUuid: String?) : UseCase.RequestValues

class GetPayPalTokenRequestValue : UseCase.RequestValues
