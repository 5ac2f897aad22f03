/*
 * Finds retailer stores near the user, either from the device's location or from a typed address
 * that is a 5-digit zip code or "city, state". The screen observes the LiveData fields.
 * startLocation publishes a LocationCallback whose results store the coordinates and switch the
 * model into location mode through mRequestingLocationUpdates. getAddress validates the typed
 * text. getRetailerList then runs either the coordinate search or the address search. Both
 * searches report through displayLiveData and retailerStoreListLiveData, with a matching
 * title/body pair in accessibilityLiveData. getDefaultZipCode caches the country code that address
 * searches put in front of the text.
 */
package co.tallato.incomm

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.payments.GetRetailersWithAddressUseCase
import co.tallato.domain.interactor.payments.GetRetailersWithAddressUseCaseValue
import co.tallato.domain.interactor.payments.GetRetailersWithLocationUseCase
import co.tallato.domain.interactor.payments.GetRetailersWithLocationUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.incomm.Incomm
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import timber.log.Timber
import java.util.regex.Matcher
import java.util.regex.Pattern
import javax.inject.Inject

/**
 * Also a LifecycleObserver: on pause it asks for location updates to stop, and on resume it
 * restarts location and asks for a permission check.
 */
class SelectRetailerViewModel : BaseViewModel(), LifecycleObserver {

    init {
        // Injection fills the @Inject fields, configHelper included. They are lateinit with no
        // initializers, so the later declarations do not overwrite what is injected here.
        CustomerMobileApp.component.inject(this)
    }

    @Inject
    lateinit var getRetailersWithLocationUseCase: GetRetailersWithLocationUseCase
    @Inject
    lateinit var getRetailersWithAddressUseCase: GetRetailersWithAddressUseCase

    private var locationCallback: LocationCallback? = null
    /**
     * Set only by getRetailerList and called on every location result, so the callback defers a
     * search until the first fix arrives.
     */
    var locationCoordinatesCallback: ((Pair<Double, Double>) -> Unit)? = null
        private set

    /**
     * 0.0 means "no fix yet": getRetailerList searches by coordinates directly only when both
     * latitude and longitude are nonzero.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    private var permissionHave = false
    /**
     * True means location mode. It is set by the location callbacks and read by getRetailerList to
     * choose the search, and by getAddress to skip validation.
     */
    var mRequestingLocationUpdates = false

    val startLocationLiveData by lazy { MutableLiveData<LocationCallback>() }
    val openSettingLiveData by lazy { MutableLiveData<Boolean>() }
    val stopLocationUpdateLiveData by lazy { MutableLiveData<Boolean>() }
    val addressErrorLiveData by lazy { MutableLiveData<Int?>() }
    val locationAvailabilityLiveData by lazy { MutableLiveData<Boolean>() }
    val displayLiveData by lazy { MutableLiveData<Display>() }
    val retailerStoreListLiveData by lazy { MutableLiveData<List<Incomm>>() }
    val checkPermissionLiveData by lazy { MutableLiveData<Boolean>() }
    val defaultZipCode by lazy { MutableLiveData<String>() }
    val isValidAddressLiveData by lazy { MutableLiveData<Boolean>() }
    val lastTypedAddress by lazy { MutableLiveData<String>() }


    private var countryCode: String? = null
    // Makes sure the pending location request is only sent once
    private var locationFetched = false

    /**
     * First is a title string resource, second an optional body resource. Every display state set
     * here posts a matching pair.
     */
    val accessibilityLiveData by lazy { MutableLiveData<Pair<Int, Int?>>() }

    /**
     * For a null or empty list, only the no-data state is shown, and retailerStoreListLiveData
     * keeps whatever list it last held.
     */
    private fun setRetailerData(storeList: List<Incomm>?) {
        if (storeList.isNullOrEmpty()) {
            displayLiveData.value = Display.EmptyState.ShowNoData(
                R.drawable.ic_retailer,
                R.string.incomm_no_result_found
            )
            accessibilityLiveData.value = Pair(R.string.incomm_no_result_found, null)
        } else {
            displayLiveData.value = Display.EmptyState.ShowContent()
            retailerStoreListLiveData.value = storeList
        }
    }

    /**
     * Only NETWORK_NOT_AVAILABLE gets the connection message; any other code shows the generic
     * error.
     */
    private fun setRetailerError(bmError: BMError) {
        when (bmError.code) {
            TallatoSDK.ResponseCode.NETWORK_NOT_AVAILABLE -> {
                displayLiveData.value = Display.EmptyState.Error(
                    R.drawable.error_material,
                    R.string.change_password_popup_conErrorTitle,
                    R.string.change_password_Popup_con_error_body
                )
                accessibilityLiveData.value =
                    Pair(
                        R.string.change_password_popup_conErrorTitle,
                        R.string.change_password_Popup_con_error_body
                    )
            }
            else -> {
                displayLiveData.value = Display.EmptyState.Error(
                    R.drawable.error_material,
                    R.string.popup_error,
                    co.tallato.sdk.R.string.something_went_wrong
                )
                accessibilityLiveData.value =
                    Pair(R.string.popup_error, co.tallato.sdk.R.string.something_went_wrong)
            }
        }
    }

    /**
     * Posts the loading state first, then waits for the use case on uiScope. On failure, only the
     * first error in the list is shown.
     */
    private fun getRetailerListWithAddress(address: String, radius: Double, orderUuid: String) = uiScope.launch {
        displayLiveData.value = Display.EmptyState.Loading(
            R.drawable.ic_retailer,
            R.string.incomm_loading_button_accessibility
        )
        accessibilityLiveData.value = Pair(R.string.incomm_loading_button_accessibility, null)
        when (val result = getRetailersWithAddressUseCase(GetRetailersWithAddressUseCaseValue(address, radius, orderUuid))) {
            is Result.Success -> setRetailerData(result.data?.incommStoreList)
            is Result.Failure -> setRetailerError(result.bmError.first())
            else -> {
                Timber.d("UnImplemented else block: SelectRetail getRetailerListWithAddress")
            }
        }
    }

    /**
     * Posts no loading state, because getRetailerList has already posted it before either path
     * reaches here.
     */
    private fun getRetailerListWithLocation(latitude: Double, longitude: Double, radius: Double, orderUuid: String) = uiScope.launch {
        when (val result = getRetailersWithLocationUseCase(GetRetailersWithLocationUseCaseValue(latitude, longitude, radius, orderUuid))) {
            is Result.Success -> setRetailerData(result.data?.incommStoreList)
            is Result.Failure -> setRetailerError(result.bmError.first())
            else -> {
                Timber.d("UnImplemented else block: SelectRetailerViewModel getRetailerListWithLocation")
            }
        }
    }

    /**
     * matches() needs the whole value to fit the regex, not a substring, so "12345x" does not pass
     * "^(\\d{5})$".
     */
    private fun isValidPattern(regex: String, value: String): Boolean {
        val pattern: Pattern = Pattern.compile(regex)
        val matcher: Matcher = pattern.matcher(value)
        return matcher.matches()
    }

    fun getAddress(locationInputText: String?) {
        if (!locationInputText.isNullOrEmpty()) {
            when {
                // Digits then letters, such as "123abc" or "77002 Houston", get the numeric-zip
                // error before the digits-only branch is tried.
                isValidPattern("[0-9]+\\s*[a-zA-Z]+", locationInputText) -> {
                    isValidAddressLiveData.value = false
                    addressErrorLiveData.value = R.string.incomm_zip_should_only_5_digit_numeric
                }

                // For example, "77002" passes the 5-digit pattern and clears the error, while
                // "7700" or "770021" gets the 5-digit error.
                TextUtils.isDigitsOnly(locationInputText) -> {
                    if (isValidPattern("^(\\d{5})$", locationInputText)) {
                        isValidAddressLiveData.value = true
                        addressErrorLiveData.value = null
                    } else {
                        isValidAddressLiveData.value = false
                        addressErrorLiveData.value = R.string.incomm_zip_should_only_5_digit
                    }
                }

                // Letters and spaces on both sides of exactly one comma, as in "Houston, TX".
                // "Houston TX" without a comma falls to the city/state error.
                isValidPattern("^[a-zA-Z\\s]+\\,[a-zA-Z\\s]+$", locationInputText) -> {
                    addressErrorLiveData.value = null
                    isValidAddressLiveData.value = true
                }

                else -> {
                    isValidAddressLiveData.value = false
                    addressErrorLiveData.value = R.string.incomm_enter_as_city_state
                }
            }
        } else {
            isValidAddressLiveData.value = false
            addressErrorLiveData.value = R.string.incomm_location_cannot_empty
        }
        // In location mode the typed text is not used, so the field is marked valid. Any error
        // message set above is left as it is.
        if (mRequestingLocationUpdates) isValidAddressLiveData.value = true
    }

    /**
     * address is only used outside location mode. If it is null, the string "null" follows the
     * country code.
     */
    fun getRetailerList(radius: Double, address: String?, orderUuid: String) {
        if (mRequestingLocationUpdates) {
            displayLiveData.value = Display.EmptyState.Loading(
                R.drawable.ic_retailer,
                R.string.incomm_loading_button_accessibility
            )
            accessibilityLiveData.value = Pair(R.string.incomm_loading_button_accessibility, null)
            // With a stored fix, it searches now. Otherwise it parks a callback that searches on
            // the next location result. locationFetched limits that to one search however many
            // results arrive, and each call replaces the callback and resets the flag.
            if (latitude != 0.0 && longitude != 0.0) {
                getRetailerListWithLocation(latitude, longitude, radius, orderUuid)
            } else {
                locationFetched = false
                // The destructured latitude and longitude shadow the fields and come from the
                // location result.
                locationCoordinatesCallback = { (latitude, longitude) ->
                    if (!locationFetched) {
                        getRetailerListWithLocation(latitude, longitude, radius, orderUuid)
                        locationFetched = true
                    }
                }
            }
        } else {
            // countryCode is set by getDefaultZipCode and is prefixed to the typed text; before that
            // has run it is read from the configuration, so "null" is never sent.
            getRetailerListWithAddress(
                (countryCode ?: configHelper.getCountryCode()) + " " + address, radius, orderUuid
            )
        }
    }

    fun openSettingDialog(value: Boolean) {
        openSettingLiveData.value = value
    }

    fun setPermissionHave(permissionHave: Boolean) {
        this.permissionHave = permissionHave
    }

    /**
     * Builds a callback only when the mode matches the argument and permission has been recorded
     * through setPermissionHave. For example, onResume passes true, so it restarts only while
     * already in location mode. Each call creates a new callback object and publishes it through
     * startLocationLiveData.
     */
    fun startLocation(isRequestingPermission: Boolean) {
        if (mRequestingLocationUpdates == isRequestingPermission) {
            if (permissionHave) {
                locationCallback = object : LocationCallback() {
                    override fun onLocationAvailability(locationAvailability: LocationAvailability) {
                        super.onLocationAvailability(locationAvailability)
                        // If location becomes unavailable, the model switches back to address
                        // mode, and observers are told through locationAvailabilityLiveData.
                        mRequestingLocationUpdates = locationAvailability.isLocationAvailable
                        locationAvailabilityLiveData.value = mRequestingLocationUpdates
                    }

                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)
                        // Only the first location in the batch is used.
                        latitude = locationResult.locations.first().latitude
                        longitude = locationResult.locations.first().longitude
                        // The fields are stored before the callback runs, so later getRetailerList
                        // calls find a fix and search directly.
                        locationCoordinatesCallback?.invoke(Pair(latitude, longitude))
                        mRequestingLocationUpdates = true
                        locationAvailabilityLiveData.value = mRequestingLocationUpdates
                    }
                }
                startLocationLiveData.value = locationCallback
            }
        }
    }

    /**
     * Only posts the flag; observers of stopLocationUpdateLiveData act on it.
     */
    fun stopLocationUpdate(value: Boolean) {
        stopLocationUpdateLiveData.value = value
    }

    @Inject
    lateinit var configHelper: ConfHelper

    /**
     * countryCode is cached before the zip code is posted, so once an observer sees the default
     * zip, address searches use the cached code.
     */
    fun getDefaultZipCode() = uiScope.launch {
        countryCode = configHelper.getCountryCode()
        val zipCode = configHelper.getZipCode()
        defaultZipCode.value = zipCode
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onLifeCyclePause() {
        stopLocationUpdate(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onLifeCycleResume() {
        startLocation(true)
        // Runs after startLocation, so that call used the permissionHave value recorded before
        // this check.
        checkPermissionLiveData.value = true
    }
}
