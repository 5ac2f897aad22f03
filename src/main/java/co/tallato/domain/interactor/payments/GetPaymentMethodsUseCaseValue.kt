package co.tallato.domain.interactor.payments

import co.tallato.domain.interactor.UseCase

/** The organization whose accepted methods the user's stored payment methods are listed for. */
class GetPaymentMethodsUseCaseValue(val organizationUUID: String?) : UseCase.RequestValues
