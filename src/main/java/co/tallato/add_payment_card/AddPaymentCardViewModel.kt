/*
 * Collects a payment card from form fields and submits it, picking between a use case and a direct
 * network call based on a configuration flag; either way the caller gets a LiveData of Result to
 * observe. Card linking runs as a coroutine in viewModelScope. It moves displayLiveData from a
 * loading state back to content, then publishes the response to linkCardLiveData or the first
 * error to errorLiveData. displayLiveData is written with .value, so those updates must happen on
 * the main thread.
 */
package co.tallato.add_payment_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase
import co.tallato.domain.interactor.payments.LinkCardUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.payment_methods.BraintreePaypalPaymentMethod
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.sdk.network_impl.BMNetwork
import co.tallato.sdk.network_impl.BaseNetworkRequestCallback
import co.tallato.sdk.post_body.PostCard
import co.tallato.sdk.post_body.PostPaymentMethod

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.ridemetro.qticketing.R

class AddPaymentCardViewModel(
    private val confHelper: ConfHelper,
    private val addPaymentMethodV2UseCase: AddPaymentMethodV2UseCase,
    private val bmNetwork: BMNetwork,
    private val linkCardUseCase: LinkCardUseCase
) : BaseViewModel() {

    /**
     * Copies every argument into one PostCard and returns a LiveData at once; the outcome only
     * arrives later through that LiveData.
     */
    fun addCard(
        cardNumber: String,
        cardMonth: String,
        cardYear: String,
        cardCvv: String,
        cardZipCode: String,
        cardAddress: String,
        cardLabel: String,
        cardFirstName: String,
        cardLastName: String,
        cardCity: String,
        countryCode: String?,
        state: String,
        cardEmail: String,
        isCommuterBenefitsCard: Boolean
    ): LiveData<Result<PaymentMethods>> {
        val postCard = PostCard()
        postCard.nickname = cardLabel
        postCard.cardNumber = cardNumber
        postCard.expirationMonth = cardMonth
        postCard.expirationYear = cardYear
        postCard.cvv = cardCvv
        postCard.billingPostalCode = cardZipCode
        postCard.billingAddress = cardAddress
        postCard.firstName = cardFirstName
        postCard.billingCountry = countryCode
        postCard.lastName = cardLastName
        postCard.billingCity = cardCity
        postCard.billingTerritory = state
        postCard.billingEmail = cardEmail
        // The full name joins first and last name with one space, so "Ana" and "Ruiz" give "Ana
        // Ruiz"; blank parts still leave the space.
        postCard.billingFullName = "$cardFirstName $cardLastName"
        postCard.isCommuterBenefitCard = isCommuterBenefitsCard
        // When the flag is on, the card is wrapped in a PostPaymentMethod with three false flags
        // and an empty Braintree entry, and the use case's own LiveData is returned.
        return if (confHelper.isV2PaymentMethodsEnabled()) {
            val paymentMethod = PostPaymentMethod(false, false, false, postCard, BraintreePaypalPaymentMethod(""))
            addPaymentMethodV2UseCase.getLiveData(
                AddPaymentMethodV2UseCase.AddPaymentMethodUseCaseValue(paymentMethod)
            )
        } else {
            // The legacy path posts Loading first, so observers see a loading state before any
            // callback fires; postValue may be called off the main thread and delivers on it.
            val liveData = MediatorLiveData<Result<PaymentMethods>>()
            liveData.postValue(Result.Loading(null))
            bmNetwork.postPaymentMethod(postCard, object : BaseNetworkRequestCallback {
                override fun <T : Any?> onNetworkRequestSuccessWithResponse(listOf: ArrayList<T>) {
                }

                override fun onNetworkRequestSuccessfullyCompleted() {
                }

                // A device time error becomes a Failure carrying TIME_INCONSISTENCY_DETECTED with
                // an empty message.
                override fun onNetworkRequestSuccessWithDeviceTimeError() {
                    liveData.postValue(Result.Failure(bmError = arrayListOf(
                        BMError(TallatoSDK.ResponseCode.TIME_INCONSISTENCY_DETECTED, "")
                    )))
                }

                // Success is reported with a newly created PaymentMethods rather than one built
                // from the card argument.
                override fun onNetworkRequestSuccessWithResponse(card: Any) {
                    val paymentMethods = PaymentMethods()
                    liveData.postValue(Result.Success(paymentMethods))
                }

                override fun onNetworkRequestSuccessWithUnexpectedError() {
                    // An unexpected error is reported as code 0 with an empty message.
                    liveData.postValue(Result.Failure(bmError = arrayListOf(BMError(0, ""))))
                }

                // The SDK error is converted to the domain BMError; a null message becomes an
                // empty string.
                override fun onNetworkRequestSuccessWithError(error: co.tallato.sdk.BMError) {
                    liveData.postValue(
                        Result.Failure(
                            bmError = ArrayList(
                                listOf(
                                    BMError(
                                        error.code,
                                        error.message ?: ""
                                    )
                                )
                            )
                        )
                    )
                }

            })
            // This is returned before the request finishes; later results reach only those
            // observing it.
            liveData
        }
    }

    /**
     * This is the screen state shared by hideLoading, showOfflineEmptyLayout and linkCard, created
     * on first access.
     */
    val displayLiveData: MutableLiveData<Display> by lazy { MutableLiveData() }

    /**
     * Shows the content, hiding any loading state
     * */
    fun hideLoading() {
        displayLiveData.value = Display.EmptyState.ShowContent()
    }

    /**
     * Shows the connectivity error state with a retry label; it does not start any retry itself.
     */
    fun showOfflineEmptyLayout() {
        val retryButton = R.string.popup_retry
        val showEmptyState = Display.EmptyState.Error(R.drawable.error_material, R.string.network_connectivity_error,
            R.string.network_connectivity_error_message, retryButton)
        displayLiveData.value = showEmptyState
    }

    /**
     * This holds the response of the last successful linkCard call; failures leave it unchanged.
     */
    val linkCardLiveData: MutableLiveData<BMResponse> by lazy {
        MutableLiveData()
    }

    /**
     * Returns the launched Job so callers can cancel or join it; viewModelScope cancels it when
     * the ViewModel is cleared.
     */
    fun linkCard(linkCardRequest: LinkCardRequest): Job =
        viewModelScope.launch {
            // The loading state is set before the suspending call so it shows for the whole
            // request.
            displayLiveData.value =
                Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)
            val result = linkCardUseCase(linkCardRequest,)
            when (result) {
                is Result.Loading -> {
                    displayLiveData.value =
                        Display.EmptyState.Loading(R.drawable.tickets_material, R.string.loading)
                }

                is Result.Success -> {
                    hideLoading()
                    linkCardLiveData.value = result.data
                }

                is Result.Failure -> {
                    hideLoading()
                    // Only the first error is shown; first() throws on an empty list, so a Failure
                    // must carry at least one error.
                    errorLiveData.value = result.bmError.first()
                }
            }
        }


}
