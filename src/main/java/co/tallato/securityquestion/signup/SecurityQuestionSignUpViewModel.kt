/*
 * Loads every security question for sign-up and exposes it through an adapter that the base screen
 * observes. get() must run before submit(), because get() creates the adapter and forwards its
 * answered-question set into finalQuestionAnswerLiveData. loadingStateLiveData goes true at the
 * start of get() and back to false on success or failure.
 */
package co.tallato.securityquestion.signup

import co.tallato.domain.interactor.securityquestions.GetAllSecurityQuestionUseCase
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.securityquestion.SecurityQuestionAdapter
import co.tallato.securityquestion.base.SecurityQuestionBaseViewModel

import kotlinx.coroutines.launch

import timber.log.Timber

open class SecurityQuestionSignUpViewModel(private val getAllSecurityQuestionUseCase: GetAllSecurityQuestionUseCase, private val confHelper: ConfHelper) : SecurityQuestionBaseViewModel() {

        override fun get() {
            loadingStateLiveData.value = true
            uiScope.launch {
                // A result that is neither Success nor Failure is only logged, which leaves the
                // loading state true.
                when (val result = getAllSecurityQuestionUseCase(Unit)) {
                    is Result.Success -> {

                        // If data or its question list is null, no adapter is created, but loading
                        // still ends.
                        result.data?.let { data ->
data.securityQuestionInfoList?.let{securityQuestionInfoList ->
                    securityQuestionsAdapterLiveData.value = SecurityQuestionAdapter(confHelper,
        data.securityQuestionDisplayLimit, ArrayList(), securityQuestionInfoList).apply {
                            // Each answer set the adapter publishes is copied into
                            // finalQuestionAnswerLiveData for the fragment to observe.
                            finalQuestionAnswerSetLiveData.observeForever{
                                finalQuestionAnswerLiveData.value = it
                            }

                        }
}

                            }

                        this@SecurityQuestionSignUpViewModel.loadingStateLiveData.value = false

                    }
                    is Result.Failure -> {
                        errorLiveData.value = result.bmError.first()
                        this@SecurityQuestionSignUpViewModel.loadingStateLiveData.value = false
                    }
                    else ->
                        Timber.d("UnImplemented else block: SecurityQuestion Result")
                }
            }
        }

        /**
         * Does nothing until get() has produced an adapter.
         */
        override fun submit(){
            securityQuestionsAdapterLiveData.value?.getFinalSecurityQuestionList()
        }


    }
