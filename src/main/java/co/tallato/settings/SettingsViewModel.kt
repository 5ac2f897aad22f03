package co.tallato.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.settings.GetSettingsMenuUseCase
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.menu.MenuGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * The settings screen: its menu groups (the server's signed-in or signed-out groups, by the current
 * login), the check of the signed-in user's record (an expired session or a lost device comes back
 * as an error) and whether the user must still answer security questions.
 */
class SettingsViewModel @Inject constructor(
    private val getSettingsMenuUseCase: GetSettingsMenuUseCase,
    private val bmErrorHandler: BmErrorHandler,
    private val confHelper: ConfHelper
) : BaseViewModel() {

    private val settingList = MutableLiveData<List<MenuGroup>>()
    private val enforceSecurityQuestions = MutableLiveData<Unit>()

    val settingListLiveData: LiveData<List<MenuGroup>> get() = settingList

    /** Set when a signed-in user has not answered the organization's security questions. */
    val enforceSecurityQuestionsLiveData: LiveData<Unit> get() = enforceSecurityQuestions

    fun loadMenuGroups() = uiScope.launch {
        when (val result = getSettingsMenuUseCase(Unit)) {
            is Result.Success -> settingList.value =
                if (TallatoSDK.isLoggedIn()) result.data?.signedInMenuGroups else result.data?.signedOutMenuGroups
            is Result.Failure -> errorLiveData.value = result.bmError.first()
            else -> Unit
        }
    }

    /**
     * Reads the signed-in user's record the way the SDK does (TallatoSDK.updateUserInfoDatabase),
     * which signs out on 50020 (session expired) and then fails with it; every server error is
     * reported.
     */
    fun checkUserInfo() = uiScope.launch {
        try {
            val response = withContext(Dispatchers.IO) { TallatoSDK.updateUserInfoDatabase().toBlocking().first() }
            response.errors.firstOrNull()?.let { errorLiveData.value = BMError(it.code, it.message.orEmpty()) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: TallatoSDK.SpecialException) {
            errorLiveData.value = BMError(e.errorCode, e.message.orEmpty())
        } catch (e: Exception) {
            errorLiveData.value = bmErrorHandler.getError(e)
        }
    }

    fun checkIfSecurityQuestionsAreAnswered() {
        if (confHelper.isSecurityQuestionsEnabled && !TallatoSDK.SDKUtility.getIsUserUpdatedSecurityQuestions()) {
            enforceSecurityQuestions.value = Unit
        }
    }

    /** Stops the loads still running. */
    fun cleanUp() {
        uiScope.coroutineContext.cancelChildren()
    }
}
