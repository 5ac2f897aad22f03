/*
 * Request value naming, by UUID, the order whose receipt is sent again.
 */
package co.tallato.domain.interactor.resend_receipt

import co.tallato.domain.interactor.UseCase

data class ResendReceiptUseCaseValue(val orderUUID: String) : UseCase.RequestValues
