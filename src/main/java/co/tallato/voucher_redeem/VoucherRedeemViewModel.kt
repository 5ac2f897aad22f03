/*
 * Sends a voucher code to the server on an IO thread and reports back on the main thread through
 * LiveData. displayLoading is true while the request runs and turns false once it succeeds or
 * fails.
 */
package co.tallato.voucher_redeem

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStore
import co.tallato.domain.model.common.BMError
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Redeems a voucher code for an order: [voucherRedeemResult] gets the server's success flag, a
 * server error (66704: unknown or used code) goes to [errorResult].
 */
class VoucherRedeemViewModel(private val authenticationRemoteEntityStore: AuthenticationRemoteEntityStore) : BaseViewModel() {

    val voucherRedeemResult = MutableLiveData<Boolean?>()
    val displayLoading = MutableLiveData<Boolean?>()
    val errorResult = MutableLiveData<BMError?>()
    private var subscription: Subscription? = null

    fun redeemVoucherCode(orderType: String, voucherCode: String, saveToDevice: Boolean) {
        displayLoading.value = true
        // All three values are sent as strings, so saveToDevice becomes "true" or "false".
        subscription = authenticationRemoteEntityStore.submitVoucherCode(
            mutableMapOf("order_type" to orderType, "voucher_code" to voucherCode, "save_to_device" to saveToDevice.toString())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                displayLoading.value = false
                voucherRedeemResult.value = response.data.success
            }, { error ->
                displayLoading.value = false
                errorResult.value = BMError.fromThrowable(error)
            })
    }

    override fun onCleared() {
        // Stops the request so its callbacks no longer write to the LiveData once the view model
        // is cleared.
        subscription?.unsubscribe()
        super.onCleared()
    }
}
