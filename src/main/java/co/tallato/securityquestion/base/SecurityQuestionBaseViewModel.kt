package co.tallato.securityquestion.base

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.SecurityQuestionAdapter

/**
 * Base of the security-question screens' view models: get() loads the questions into an adapter,
 * submit() hands the answered questions on through finalQuestionAnswerLiveData.
 */
abstract class SecurityQuestionBaseViewModel : BaseViewModel() {

    val loadingStateLiveData = MutableLiveData<Boolean>()

    val securityQuestionsAdapterLiveData = MutableLiveData<SecurityQuestionAdapter>()

    val finalQuestionAnswerLiveData = MutableLiveData<ArrayList<SecurityQuestionInfo>>()

    abstract fun get()

    abstract fun submit()
}
