package co.tallato.authentication.account_settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.CustomerMobileApp
import co.tallato.domain.interactor.authentication.ChangePinRequest
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Result
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/**
 * What signed-in users change on their account (password, PIN, name and email); answer gets the
 * server's answer: success, or its errors.
 */
class AccountSettingsViewModel : ViewModel() {
    private val store = CustomerMobileApp.component.authenticationRemoteEntityStore()

    val answer by lazy { MutableLiveData<Result<Unit>>() }

    fun changePassword(current: String, new: String) = send {
        store.changePassword(mutableMapOf("current_password" to current, "new_password" to new)).await().errors
    }

    fun changePin(current: String, new: String) = send { store.changePin(ChangePinRequest(current, new)).errors }

    /** Blank fields are left out (updateUserAsync drops them), so they keep their value. */
    fun updateUser(firstName: String, lastName: String, email: String) = send {
        store.updateUserAsync(mutableMapOf("first_name" to firstName, "last_name" to lastName, "email" to email)).await().errors
    }

    private fun send(call: suspend () -> List<BMError>) = viewModelScope.launch {
        answer.value = try {
            val errors = call()
            if (errors.isEmpty()) Result.Success(Unit) else Result.Failure(errors)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Failure(listOf(BmErrorHandler().getError(e)))
        }
    }
}
