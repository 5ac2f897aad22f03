/*
 * Backs the autoload screen. It loads payment methods, accepted gateways, the autoload config and
 * any existing autoload for a fare medium or a wallet, and it creates, updates or deletes that
 * autoload. Each public method launches a coroutine in uiScope, calls a use case or bmNetwork, and
 * puts the result into one of the LiveData fields the screen observes. Methods that take both a
 * fare medium id and a wallet id check the fare medium id first and hand the work to a private
 * helper for that target. Write actions post a Loading state first, and the helpers post
 * ShowContent when the answer comes, on success or failure.
 */
package co.tallato.autoload

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.autoload.AutoLoadConfigurationUseCase
import co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCase
import co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCaseValue
import co.tallato.domain.interactor.autoload.DeleteFareMediumAutoloadUseCase
import co.tallato.domain.interactor.autoload.FareMediaAutoloadRequestValues
import co.tallato.domain.interactor.autoload.GetAutoLoadForFareMediumRequestValue
import co.tallato.domain.interactor.autoload.GetAutoLoadForWalletRequestValue
import co.tallato.domain.interactor.autoload.GetAutoLoadForWalletUseCase
import co.tallato.domain.interactor.autoload.GetAutoloadForFareMediumUseCase
import co.tallato.domain.interactor.autoload.GetWalletLoadMoneyConfigUseCaseValues
import co.tallato.domain.interactor.autoload.SaveAutoLoadForWalletUseCase
import co.tallato.domain.interactor.autoload.SaveFareMediumAutoloadUseCase
import co.tallato.domain.interactor.autoload.SetAutoLoadForWalletUseCaseValue
import co.tallato.domain.interactor.autoload.UpdateAutoLoadForWalletUseCase
import co.tallato.domain.interactor.autoload.UpdateAutoLoadForWalletUseCaseValue
import co.tallato.domain.interactor.autoload.UpdateFareMediumAutoloadUseCase
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCaseValue
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCaseValue
import co.tallato.domain.model.autoload.Autoload
import co.tallato.domain.model.autoload.DeleteAutoload
import co.tallato.domain.model.autoload.FareMediumAutoload
import co.tallato.domain.model.autoload.WalletCalendarAutoload
import co.tallato.domain.model.common.BMError as Domain_BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.payments.CreateWalletAutoload
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.BMError
import co.tallato.sdk.model.common.Data
import co.tallato.sdk.model.payment_methods.PayPalAccounts
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.sdk.network_impl.BMNetwork
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback
import co.tallato.sdk.post_body.Payment
import co.tallato.ticket_storage.TicketStorageHelper
import java.util.UUID
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import timber.log.Timber

/**
 *AutoloadViewModel class is responsible for fetching all data required for autoload screen
 * **/
class AutoloadViewModel constructor(private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
                                    private val getAutoloadUseCase: GetAutoloadForFareMediumUseCase,
                                    private val saveFareMediumAutoloadUseCase: SaveFareMediumAutoloadUseCase,
                                    private val updateFareMediumAutoloadUseCase: UpdateFareMediumAutoloadUseCase,
                                    private val deleteFareMediumAutoloadUseCase: DeleteFareMediumAutoloadUseCase,
                                    private val getAutoLoadForWalletUseCase: GetAutoLoadForWalletUseCase,
                                    private val saveAutoLoadForWalletUseCase: SaveAutoLoadForWalletUseCase,
                                    private val updateAutoLoadForWalletUseCase: UpdateAutoLoadForWalletUseCase,
                                    private val deleteAutoLoadForWalletUseCase: DeleteAutoLoadForWalletUseCase,
                                    private val getAutoLoadConfigurationUseCase: AutoLoadConfigurationUseCase,
                                    private var bmNetwork: BMNetwork,
                                    private var sharedPreferences: SharedPreferences,
                                    private var confHelper: ConfHelper,
                                    private val getAcceptedPaymentMethodsUseCase: GetAcceptedPaymentMethodsUseCase,
                                    private val ticketStorageHelper: TicketStorageHelper) : BaseViewModel() {

    /**
     * [paymentLiveData] is responsible for holding list of payments
     * [walletAutoloadLiveData] is responsible for holding autoload config of wallet list
     * [autoloadConfig] basic config required for autoload
     * [fareMediumAutoloadLiveData] is responsible for holding autoload config of fareMedium
     * [saveAutoloadLiveData] is responsible for saving fareMedium and wallet autoload
     * [updateAutoloadLiveData] is responsible for updating fareMedium and wallet autoload
     * [deleteAutoloadLiveData] is responsible for deleting fareMedium and wallet autoload
     * **/


    val paymentLiveData: MutableLiveData<PaymentMethods> by lazy {
        // Created on first read through lazy, so every later read gets the same instance. Both
        // branches of getPaymentMethod publish their PaymentMethods here.
        MutableLiveData<PaymentMethods>()
    }
    // Holds the accepted gateway names left after getAcceptedPaymentMethod drops each one that
    // matches an ignored entry.
    val acceptedPaymentLiveData: MutableLiveData<List<String>> by lazy { MutableLiveData<List<String>>() }

    // Emits Unit when loading payment methods fails, so an observer can react to the failure
    // itself while the detail goes to errorLiveData.
    val paymentErrorLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    // Switches the screen between Loading and content. Write actions and getAutoloadConfig set
    // Loading, and the private helpers set ShowContent on both success and failure.
    val displayLiveData: MutableLiveData<Display> by lazy { MutableLiveData<Display>() }
    val walletAutoloadLiveData: MutableLiveData<WalletCalendarAutoload> by lazy { MutableLiveData<WalletCalendarAutoload>() }
    // Carries the isAutoloadDeleted flag from either delete helper, or null when the success
    // payload is null.
    val deleteAutoloadLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val autoloadConfig: MutableLiveData<LoadConfig> by lazy { MutableLiveData<LoadConfig>() }
    val fareMediumAutoloadLiveData: MutableLiveData<Autoload> by lazy { MutableLiveData<Autoload>() }
    // Both save helpers publish here, so this field alone does not tell whether the saved autoload
    // belongs to a fare medium or a wallet. The same holds for updateAutoloadLiveData and the
    // update helpers.
    val saveAutoloadLiveData: MutableLiveData<Autoload> by lazy { MutableLiveData<Autoload>() }
    val updateAutoloadLiveData: MutableLiveData<Autoload> by lazy { MutableLiveData<Autoload>() }


    // Runs as its own coroutine, started from inside deleteAutoload's coroutine, so the Job that
    // deleteAutoload returns can finish before this delete has an answer. Both outcomes post
    // ShowContent so the Loading state set by the caller is replaced.
    private fun deleteAutoloadForFareMedium(fareMediaId: String) = uiScope.launch {
        val response =
                deleteFareMediumAutoloadUseCase.invoke(GetAutoLoadForFareMediumRequestValue(fareMediaId))
        when (response) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                // The cast to a nullable type turns a null payload into a null flag instead of
                // throwing. A payload of any other type throws ClassCastException.
                deleteAutoloadLiveData.value = (response.data as DeleteAutoload?)?.isAutoloadDeleted
            }
            is Result.Failure -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                // Only the first error is published, and first() throws if the failure carries no
                // errors.
                errorLiveData.value = response.bmError.first()
            }
            else -> Timber.d("UnImplemented else block: AutoLoad deleteAutoloadForFareMedium")
        }
    }

    // Follows the fare medium delete step for step, but it is keyed by wallet id and uses the
    // wallet use case. It writes the same LiveData fields.
    private fun deleteAutoloadForWallet(walletId: String) = uiScope.launch {
        val response =
                deleteAutoLoadForWalletUseCase.invoke(DeleteAutoLoadForWalletUseCaseValue(walletId))
        when (response) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                deleteAutoloadLiveData.value = (response.data as DeleteAutoload?)?.isAutoloadDeleted
            }
            is Result.Failure -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                errorLiveData.value = response.bmError.first()
            }
            else -> Timber.d("UnImplemented else block: AutoLoad deleteAutoloadForWallet")
        }
    }

    // Creates a fare medium autoload from the request that saveAutoload built and publishes the
    // saved Autoload to saveAutoloadLiveData.
    private fun saveAutoloadForFareMedium(fareMediaAutoloadUseCase: FareMediaAutoloadRequestValues) = uiScope.launch {
        val response = saveFareMediumAutoloadUseCase.invoke(fareMediaAutoloadUseCase)
        when (response) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                saveAutoloadLiveData.value = response.data
            }
            is Result.Failure -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                errorLiveData.value = response.bmError.first()
            }
            else -> Timber.d("UnImplemented else block: AutoLoad saveAutoloadForFareMedium")
        }
    }

    // Wraps the wallet payload in SetAutoLoadForWalletUseCaseValue before calling the use case.
    // Success lands in the same saveAutoloadLiveData as the fare medium path.
    private fun saveAutoloadForWallet(createWalletAutoload: CreateWalletAutoload) = uiScope.launch {
        val response =
                saveAutoLoadForWalletUseCase.invoke(SetAutoLoadForWalletUseCaseValue(createWalletAutoload))
        when (response) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                saveAutoloadLiveData.value = response.data
            }
            is Result.Failure -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                errorLiveData.value = response.bmError.first()
            }
            else -> Timber.d("UnImplemented else block: AutoLoad saveAutoloadForWallet")
        }
    }

    // Update counterpart of saveAutoloadForFareMedium. It takes the same request type but
    // publishes to updateAutoloadLiveData.
    private fun updateAutoloadForFareMedium(fareMediaAutoloadUseCase: FareMediaAutoloadRequestValues) = uiScope.launch {
        val response =
                updateFareMediumAutoloadUseCase.invoke(fareMediaAutoloadUseCase)
        when (response) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                updateAutoloadLiveData.value = response.data
            }
            is Result.Failure -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                errorLiveData.value = response.bmError.first()
            }
            else -> Timber.d("UnImplemented else block: AutoLoad updateAutoloadForFareMedium")
        }
    }

    // Update counterpart for wallets, which wraps the payload in
    // UpdateAutoLoadForWalletUseCaseValue.
    private fun updateAutoloadForWallet(createWalletAutoload: CreateWalletAutoload) = uiScope.launch {
        val response =
                updateAutoLoadForWalletUseCase.invoke(UpdateAutoLoadForWalletUseCaseValue(createWalletAutoload))
        when (response) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                updateAutoloadLiveData.value = response.data
            }
            is Result.Failure -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                errorLiveData.value = response.bmError.first()
            }
            else -> Timber.d("UnImplemented else block: AutoLoad updateAutoloadForWallet")
        }
    }

    // Shows Loading, then routes the delete by which id is set. The fare medium wins if both are
    // given, and when both are null no delete starts.
    fun deleteAutoload(fareMediaId: String?, walletId: String?) = uiScope.launch {
        displayLiveData.value =
                Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)

        when {
            fareMediaId != null -> deleteAutoloadForFareMedium(fareMediaId)
            walletId != null -> deleteAutoloadForWallet(walletId)
        }
    }

    fun getAcceptedPaymentMethod() = uiScope.launch {
        // The organization uuid comes from confHelper, not from a caller argument.
        val response = getAcceptedPaymentMethodsUseCase.getLiveData(GetAcceptedPaymentMethodsUseCaseValue(confHelper.organizationUuid))
        // observeForever takes no lifecycle owner, so each emission of the returned LiveData
        // reaches acceptedPaymentLiveData whether or not a screen is observing. The observer
        // removes itself once the answer (not Loading) has come.
        response.observeForever(object : Observer<Result<MutableList<String>>> { override fun onChanged(it: Result<MutableList<String>>) {
            if (it !is Result.Loading) response.removeObserver(this)
            when (it) {
                is Result.Success -> {
                    // An accepted name is dropped when it contains any of these entries, ignoring
                    // case. Because the match is by substring, an entry "abc" would also drop
                    // "ABC_v2". Failure and Loading results only log.
                    val ignoreGateways = listOf("stripe", "incomm", "walletpay", "dotpay", "paynearme", "ideal", "googlepay")
                    val data = it.data.filter { paymentMethod -> ignoreGateways.none { item -> paymentMethod.contains(item, true) } }.toMutableList()
                    acceptedPaymentLiveData.value = data
                }
                else -> Timber.d("UnImplemented else block: AutoLoad getAcceptedPaymentMethod")
            }
        } })

    }

    // Reads the existing fare medium autoload without posting Loading first. On failure it shows
    // content and posts no error, so fareMediumAutoloadLiveData keeps whatever value it had.
    fun getAutoloadConfigOfFareMedium(fareMediumId: String) = uiScope.launch {

        when (val response = getAutoloadUseCase.invoke(GetAutoLoadForFareMediumRequestValue(fareMediumId))) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                // Unwraps the inner autoload from the FareMediumAutoload payload. A null payload
                // yields null.
                fareMediumAutoloadLiveData.value = (response.data as FareMediumAutoload?)?.autoload
            }
            is Result.Failure -> displayLiveData.value = Display.EmptyState.ShowContent()
            else -> Timber.d("UnImplemented else block: AutoLoad getAutoloadConfigOfFareMedium")
        }
    }

    // Matches the fare medium read, except that it publishes the whole WalletCalendarAutoload
    // rather than an inner field.
    fun getAutoloadConfigOfWallet(walletUuid: String) = uiScope.launch {

        when (val response = getAutoLoadForWalletUseCase.invoke(GetAutoLoadForWalletRequestValue(walletUuid))) {
            is Result.Success -> {
                displayLiveData.value = Display.EmptyState.ShowContent()
                walletAutoloadLiveData.value = response.data
            }
            is Result.Failure -> displayLiveData.value = Display.EmptyState.ShowContent()
            else -> Timber.d("UnImplemented else block: AutoLoad getAutoloadConfigOfWallet")
        }
    }

    // The flag picks the source. True uses the use case's LiveData; false uses bmNetwork's
    // callback API. Both paths end in paymentLiveData or the error fields.
    fun getPaymentMethod(organizationUUID: String, isV2PaymentMethodsEnabled: Boolean) =
            uiScope.launch {
                if (isV2PaymentMethodsEnabled) {
                    val response = getPaymentMethodsUseCase.getLiveData(GetPaymentMethodsUseCaseValue(organizationUUID))
                    // observeForever takes no lifecycle owner. Every emission of this LiveData
                    // updates paymentLiveData or the error fields; the observer removes itself
                    // once the answer (not Loading) has come.
                    response.observeForever(object : Observer<Result<PaymentMethods?>> { override fun onChanged(it: Result<PaymentMethods?>) {
                        if (it !is Result.Loading) response.removeObserver(this)
                        when (it) {
                            is Result.Success -> {
                                paymentLiveData.value = it.data
                            }
                            is Result.Failure -> {
                                errorLiveData.value = it.bmError.first()
                                paymentErrorLiveData.value = Unit
                            }
                            else -> Timber.d("UnImplemented else block: AutoLoad getPaymentMethod")
                        }
                    } })
                } else
                    bmNetwork.getPaymentMethods(organizationUUID, object : BaseNetworkRequestCallback {
                        // The cast assumes the response is Data, and any other type or null
                        // throws. Fields are copied into a new PaymentMethods, with the PayPal
                        // list wrapped in PayPalAccounts, so both branches publish the same type.
                        override fun onNetworkRequestSuccessWithResponse(response: Any?) {
                            response as Data
                            val data = PaymentMethods().apply {
                                cards = response.cards
                                dotPay = response.dotPay
                                googlePay = response.googlePay
                                payPalAccounts = PayPalAccounts().apply { braintreePaypalPaymentMethods = response.paypalList }
                            }
                            paymentLiveData.value = data
                        }

                        // List responses are not used by this request, so this callback does
                        // nothing.
                        override fun <T> onNetworkRequestSuccessWithResponse(listOf: ArrayList<T>?) {}

                        override fun onNetworkRequestSuccessWithError(errors: BMError?) {
                            paymentErrorLiveData.value = Unit
                            val error =
                                    when (errors?.code) {
                                        // Worked case: code 50020 or 50011 both publish
                                        // Domain_BMError(50011). Any other code, and a null errors
                                        // object (whose code is then null), publish
                                        // Domain_BMError(102).
                                        50020, 50011 -> Domain_BMError(50011)
                                        else -> Domain_BMError(102)
                                    }
                            errorLiveData.value = error
                        }

                        // An unexpected error publishes code 102 but, unlike the error-response
                        // path, does not emit paymentErrorLiveData.
                        override fun onNetworkRequestSuccessWithUnexpectedError() {
                            errorLiveData.value = Domain_BMError(102)
                        }

                        // The device time error and completion signals are ignored here.
                        override fun onNetworkRequestSuccessWithDeviceTimeError() {}
                        override fun onNetworkRequestSuccessfullyCompleted() {}
                    })
            }

    // Shows Loading, builds the request for whichever id is set (fare medium first), then calls
    // the update helper when isUpdate is true and the create helper otherwise. When both ids are
    // null nothing is sent.
    fun saveAutoload(
            paymentList: MutableList<Payment>,
            fareMediaId: String?, walletId: String?,
            isUpdate: Boolean,
            threshold: Int,
            maxLoadAmount: Int,
            cvvAmount: Int?) = uiScope.launch {
        displayLiveData.value =
                Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)
        when {
            fareMediaId != null -> {
                // Arguments are positional, so their order must match the constructor, with
                // threshold before maxLoadAmount. Each call sends a new random UUID. The storage
                // location is sent as its enum ordinal, so reordering that enum's constants
                // changes the number sent.
                val fareMediaAutoloadRequestValue = FareMediaAutoloadRequestValues(
                        paymentList,
                        fareMediaId,
                        UUID.randomUUID().toString(),
                        0.0,
                        0.0,
                        ticketStorageHelper.getTicketStorageLocation().ordinal,
                        threshold,
                        maxLoadAmount,
                        cvvAmount
                )


                // A when on a Boolean with an else branch acts as if/else: only true picks update.
                when (isUpdate) {
                    true -> updateAutoloadForFareMedium(fareMediaAutoloadRequestValue)
                    else -> saveAutoloadForFareMedium(fareMediaAutoloadRequestValue)
                }
            }
            walletId != null -> {
                // Here maxLoadAmount comes before threshold, the reverse of the fare medium
                // request, so swapping them at either call would silently exchange the two
                // amounts.
                val createWalletAutoload = CreateWalletAutoload(
                        maxLoadAmount,
                        threshold,
                        true,
                        paymentList,
                        walletId,
                        cvvAmount
                )
                when (isUpdate) {
                    true -> updateAutoloadForWallet(createWalletAutoload)
                    else -> saveAutoloadForWallet(createWalletAutoload)
                }
            }
        }

    }

    // Both ids go to the use case unchanged, and either may be null. This method sets Loading but
    // does not itself post ShowContent on either outcome.
    fun getAutoloadConfig(fareMediaId: String?, walletId: String?) = uiScope.launch {
        displayLiveData.value =
                Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)
        val response =
                getAutoLoadConfigurationUseCase.invoke(GetWalletLoadMoneyConfigUseCaseValues(fareMediaId, walletId))
        when (response) {
            is Result.Success -> {
                // The config is published as received; a failure instead posts only the first
                // error, and first() throws if there are none.
                autoloadConfig.value = response.data
            }
            is Result.Failure -> errorLiveData.value = response.bmError.first()
            else -> Timber.d("UnImplemented else block: AutoLoad getAutoloadConfig")
        }

    }


}
