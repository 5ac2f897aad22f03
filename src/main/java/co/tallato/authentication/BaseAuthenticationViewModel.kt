package co.tallato.authentication

import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.authentication.UpdateElertsTokenUseCase
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.common.User
import com.google.gson.Gson

/**
 * Base of the sign-in and sign-up view models: what follows a sign-in whichever way it was made.
 */
open class BaseAuthenticationViewModel(
    private val confHelper: ConfHelper,
    private val updateElertsTokenUseCase: UpdateElertsTokenUseCase,
    private val gson: Gson
) : BaseViewModel() {

    /**
     * Signs the user in to the Elerts safety-reporting service when the organization uses it.
     * The Elerts SDK, which issues that session's token, is not part of this build, so there is
     * no token to keep with the account (updateElertsTokenUseCase) yet.
     */
    suspend fun checkAndLoginToElerts(user: User) {
        if (!confHelper.isElertSdkEnabled) return
    }
}
