package co.tallato.domain.interactor.product.order

import co.tallato.domain.interactor.UseCase
import co.tallato.domain.model.order.ApplyPromoCode

/** A payment request for an order already created: its uuid, its body and the payment options. */
class MakePaymentRequestValues(
    val orderUuid: String?,
    val orderBody: OrderBody,
    val paymentOptions: Map<String, Any>
) : UseCase.RequestValues

class ApplyPromoCodeRequestValues(val applyPromoCode: ApplyPromoCode) : UseCase.RequestValues
