package co.tallato.domain.interactor.product.order.ideal

import co.tallato.domain.interactor.UseCase

/** The redirect result the bank's page returned for the order. */
class IdealResultRequestValue(val redirectResult: String?, val orderNumber: String?) : UseCase.RequestValues
