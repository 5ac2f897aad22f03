package co.tallato.securityquestion.setting

import androidx.lifecycle.MutableLiveData
import co.tallato.domain.interactor.securityquestions.GetAllSecurityQuestionUseCase
import co.tallato.domain.interactor.securityquestions.UpdateSecurityQuestionsUseCase
import co.tallato.domain.model.common.Result
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.signup.SecurityQuestionSignUpViewModel
import kotlinx.coroutines.launch

/**
 * The signed-in user's security questions: the same questions and form as at sign-up; save() puts
 * the answers on the user's record and marks the questions answered.
 */
class SecurityQuestionSettingViewModel(
    getAllSecurityQuestionUseCase: GetAllSecurityQuestionUseCase,
    confHelper: ConfHelper,
    private val updateSecurityQuestionsUseCase: UpdateSecurityQuestionsUseCase
) : SecurityQuestionSignUpViewModel(getAllSecurityQuestionUseCase, confHelper) {

    /** Set once the server has the answers. */
    val savedLiveData = MutableLiveData<Unit>()

    fun save(questions: ArrayList<SecurityQuestionInfo>) {
        loadingStateLiveData.value = true
        uiScope.launch {
            val result = updateSecurityQuestionsUseCase(questions)
            loadingStateLiveData.value = false
            when (result) {
                is Result.Success -> {
                    TallatoSDK.SDKUtility.setIsUserUpdatedSecurityQuestions(true)
                    savedLiveData.value = Unit
                }
                is Result.Failure -> errorLiveData.value = result.bmError.first()
                else -> Unit
            }
        }
    }
}
