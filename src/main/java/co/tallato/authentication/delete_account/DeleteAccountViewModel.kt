/*
 * Backs an account-deletion screen: it loads an organization list, deletes the account and reports
 * progress, data, errors and success through LiveData. deleteAccount and getOrgList each launch a
 * coroutine on uiScope that sets displayLiveData to Loading, awaits a use case and then publishes
 * either data or the first error into the inherited errorLiveData. The init step instead returns
 * LiveData produced by its own use case.
 */
package co.tallato.authentication.delete_account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.interactor.authentication.DeleteAccountUseCaseRequestValue
import co.tallato.domain.interactor.authentication.InitDeleteAccountUseCase
import co.tallato.domain.interactor.delete_account.DeleteAccountUseCase
import co.tallato.domain.interactor.delete_account.OrganizationListUseCase
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.delete_account.OrganizationListResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class DeleteAccountViewModel(
    private val initDeleteAccountUseCase: InitDeleteAccountUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val organizationListUseCase: OrganizationListUseCase
) : BaseViewModel() {
    /**
     * Each LiveData is created on first access, so observers and writers share one instance.
     */
    val displayLiveData by lazy {
        MutableLiveData<Display>()
    }
    val orgListLiveData by lazy {
        MutableLiveData<OrganizationListResponse>()
    }
    val deleteSuccessLiveData by lazy {
        MutableLiveData<Boolean>()
    }

    fun deleteAccount() {
        uiScope.launch {
            // LiveData value assignment is main-thread only, so these writes rely on uiScope's
            // dispatcher.
            displayLiveData.value = Display.EmptyState.Loading()
            val result = deleteAccountUseCase.invoke(Unit)
            when (result) {
                is Result.Success -> {
                    // On success displayLiveData stays at Loading; only the success flag changes.
                    deleteSuccessLiveData.value = true
                }
                is Result.Failure -> {
                    // Failure restores content before the error is posted, so the screen leaves
                    // its loading state.
                    displayLiveData.value = Display.EmptyState.ShowContent()
                    errorLiveData.value = result.bmError.first()
                }
                else -> {
                    Timber.d("UnImplemented else block: Delete account result")
                }
            }
        }
    }

    fun getInitDeleteAccountLiveData(creditCardUuid: String?): LiveData<Result<Boolean>> {
        // A null creditCardUuid is passed through unchanged inside the request value.
        return initDeleteAccountUseCase.getLiveData(DeleteAccountUseCaseRequestValue(creditCardUuid))
    }

    /**
     * Returns the launched Job so the caller can cancel or join the load.
     */
    fun getOrgList(): Job {
        return uiScope.launch {
            displayLiveData.value = Display.EmptyState.Loading()
            val result = organizationListUseCase.invoke(Unit)

            when (result) {
                is Result.Success -> {
                    displayLiveData.value = Display.EmptyState.ShowContent()
                    orgListLiveData.value = result.data
                }
                is Result.Failure -> {
                    // Unlike deleteAccount, a failed load shows the Error state instead of the
                    // content.
                    displayLiveData.value = Display.EmptyState.Error()
                    errorLiveData.value = result.bmError.first()
                }
                else -> {
                    Timber.d("UnImplemented else block: Delete account getorglist")
                }
            }
        }
    }
}
