/*
 * Runs ResetPasswordUseCase with the email in viewModelScope and publishes its Result on
 * resetResult. The use case is built here from the app component's authentication store.
 */
package co.tallato.authentication.forgot_password

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.CustomerMobileApp
import co.tallato.domain.interactor.authentication.ResetPasswordUseCase
import co.tallato.domain.model.common.BmErrorHandler
import co.tallato.domain.model.common.Result
import kotlinx.coroutines.launch

/**
 * Sends the password reset request; resetResult gets the answer.
 */
class ForgotPasswordViewModel : ViewModel() {
    private val resetPasswordUseCase =
        ResetPasswordUseCase(CustomerMobileApp.component.authenticationRemoteEntityStore(), BmErrorHandler())

    val resetResult by lazy { MutableLiveData<Result<Any>>() }

    fun resetPassword(email: String) = viewModelScope.launch {
        // The value is set on viewModelScope's main dispatcher; if the view model is cleared
        // first, the coroutine is cancelled and nothing is set.
        resetResult.value = resetPasswordUseCase(mapOf("email" to email))
    }
}
