/*
 * Loads the fare events through ActivateFareRepository and posts them, or an error, to LiveData
 * that the screen observes. It also builds and sends an activation request for the chosen event.
 * Both calls run as coroutines on uiScope, so the LiveData values are set directly. Loading errors
 * and activation errors go to different LiveData.
 */
package co.tallato.activate_fare

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.model.activate_fare.FareActivationRequestBody
import co.tallato.domain.model.activate_fare.FareEventDetail
import co.tallato.domain.model.activate_fare.ServiceLevel
import co.tallato.domain.model.activate_fare.TransitData
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Display
import co.tallato.domain.repository.ActivateFareRepository
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Fare activation (ActivateFareFragment): the events a fare can be activated for, and activating
 * the chosen one on a fare medium.
 */
class ActivateFareViewModel @Inject constructor(
    private val repository: ActivateFareRepository,
    private val bmErrorHandler: BmErrorHandler
) : BaseViewModel() {
    val fareEvenListLiveData: MutableLiveData<List<FareEventDetail>> by lazy { MutableLiveData<List<FareEventDetail>>() }
    val successLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val errorActivationLiveData: MutableLiveData<Throwable?> by lazy { MutableLiveData<Throwable?>() }
    val displayLiveData: MutableLiveData<Display> by lazy { MutableLiveData<Display>() }

    /** The events of the organization (or of the agency, when one is chosen). */
    fun getFareEventList(agencyUuid: String?) = uiScope.launch {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, R.string.loading)
        // An agency's uuid, when given, replaces the organization's uuid from the loaded
        // configuration. With neither, the request is sent with an empty query map.
        val organizationUuid = agencyUuid ?: TallatoSDK.SDKUtility.getConf()?.organization?.uuid
        try {
            val response = repository.getFareEventList(organizationUuid?.let { mapOf("organization_uuid" to it) } ?: emptyMap())
            // A response can carry an error without throwing, and that error goes to
            // errorLiveData. Thrown exceptions are first turned into the app's error type by
            // bmErrorHandler.
            val error = response.getErrorIfAny()
            if (error != null) {
                errorLiveData.value = error
            } else {
                displayLiveData.value = Display.EmptyState.ShowContent()
                // A response without data shows an empty list rather than leaving the previous one
                // in place.
                fareEvenListLiveData.value = response.data?.fareEventList ?: emptyList()
            }
        } catch (e: Exception) {
            errorLiveData.value = bmErrorHandler.getError(e)
        }
    }

    /** Activates [fareEvent] on the fare medium; the server's message on success. */
    fun activateFare(transitData: TransitData, fareEvent: FareEventDetail?, fareMediumUuid: String) = uiScope.launch {
        // The timestamp is the current instant in UTC with milliseconds and a literal Z; for
        // example, 14:05:09.123 UTC gives a value ending T14:05:09.123Z. Locale.US keeps the
        // digits ASCII whatever the device language is. A null fareEvent sends a ServiceLevel with
        // a null name and uuid.
        val body = FareActivationRequestBody(
            timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()),
            deviceIdentifier = TallatoSDK.SDKUtility.getAppInstallationId(),
            deviceType = "android",
            serviceLevel = ServiceLevel(fareEvent?.fareName, fareEvent?.uuid),
            transitData = transitData
        )
        try {
            val response = repository.activateFare(fareMediumUuid, body)
            val error = response.getErrorIfAny()
            if (error != null) {
                // Both failure paths post only a fresh Exception carrying the message, so the
                // screen gets one type for server-reported and thrown errors.
                errorActivationLiveData.value = Exception(error.message)
            } else {
                // The first message text in the response is used. With none, the generic
                // popup_success text is posted instead.
                successLiveData.value = response.data?.message?.firstOrNull()?.messageText ?: getString(R.string.popup_success)
            }
        } catch (e: Exception) {
            errorActivationLiveData.value = Exception(bmErrorHandler.getError(e).message)
        }
    }
}
