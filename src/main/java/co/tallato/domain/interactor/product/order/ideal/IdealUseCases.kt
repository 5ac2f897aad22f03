/*
 * Two Rx use cases of the order payment flow. GetPaymentUrlUseCase reuses MakePaymentUseCase's
 * observable and reshapes the untyped data.payment map of its response into a typed ReturnValue.
 * UpdateIdealResultUseCase passes the order number and redirect result straight to
 * ProductRepository and returns its Data as is.
 */
package co.tallato.domain.interactor.product.order.ideal

import android.app.Application
import co.tallato.domain.interactor.UseCase
import co.tallato.domain.interactor.product.order.MakePaymentRequestValues
import co.tallato.domain.interactor.product.order.MakePaymentUseCase
import co.tallato.domain.model.common.Data
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.domain.repository.ProductRepository
import com.google.gson.Gson
import rx.Observable
import rx.Scheduler

/**
 * The page where a created order is paid (iDEAL, DotPay, PayNearMe), or none with the barcode to
 * pay an InComm order at a retailer.
 */
class GetPaymentUrlUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?,
    private val makePaymentUseCase: MakePaymentUseCase
) : UseCase<MakePaymentRequestValues, GetPaymentUrlUseCase.ReturnValue, ProductRepository>(
    repository, threadScheduler, postExecutionScheduler, application
) {
    /**
     * Builds on MakePaymentUseCase's observable rather than executing that use case, and maps its
     * response into a ReturnValue. An error from the payment call passes through map unchanged.
     */
    override fun buildObservable(requestValues: MakePaymentRequestValues): Observable<ReturnValue> =
        makePaymentUseCase.buildObservable(requestValues).map { response ->
            val payment = response.data.payment
            // barcode_detail comes out of Gson as a generic map value, so it is written back to
            // JSON and parsed again to get a typed IncommBarcodeDetail.
            val gson = Gson()
            // Every field may be null: a missing payment map or key gives null. For example, an
            // InComm order whose map holds only barcode_detail yields paymentUrl null and a
            // barcodeDetail. The web view values are the toString() of the parsed value, not
            // re-serialized JSON.
            ReturnValue(
                payment?.get("payment_url") as String?,
                payment?.get("barcode_detail")?.let { gson.fromJson(gson.toJson(it), IncommBarcodeDetail::class.java) },
                payment?.get("web_view_params")?.toString(),
                payment?.get("web_view_extras")?.toString()
            )
        }

    class ReturnValue(
        @JvmField val paymentUrl: String?,
        @JvmField val barcodeDetail: IncommBarcodeDetail?,
        @JvmField val webViewParams: String?,
        @JvmField val webViewExtras: String?
    )
}

/** Sends the bank page's redirect result for the order; data.result_code tells how it went. */
class UpdateIdealResultUseCase(
    repository: ProductRepository, threadScheduler: Scheduler?, postExecutionScheduler: Scheduler?, application: Application?
) : UseCase<IdealResultRequestValue, Data, ProductRepository>(repository, threadScheduler, postExecutionScheduler, application) {
    /**
     * The repository takes orderNumber first, then redirectResult, which is the reverse of the
     * request value's constructor order. Nulls are passed on unchanged.
     */
    override fun buildObservable(requestValues: IdealResultRequestValue): Observable<Data> =
        repository.updateIdealResult(requestValues.orderNumber, requestValues.redirectResult)
}
