package co.tallato.securityquestion.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.base.SecurityQuestionBaseFragment
import org.ridemetro.qticketing.R

/**
 * The signed-in user answers the security questions (settings item, or enforced by Settings and
 * the ticket screen); the screen closes once the answers are saved. Errors show as dialogs.
 */
class SecurityQuestionSettingFragment : SecurityQuestionBaseFragment() {

    private val settingViewModel by lazy {
        ViewModelProvider(this, createViewModel<SecurityQuestionSettingViewModel>())[SecurityQuestionSettingViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingViewModel.savedLiveData.observe(viewLifecycleOwner) { activity?.finish() }
    }

    override fun observeError(error: BMError) = handleError(error)

    /** An empty list means a row failed the form's check (its error shows); nothing is sent. */
    override fun observeFinalSecurityQuestion(question: ArrayList<SecurityQuestionInfo>) {
        if (question.isNotEmpty()) settingViewModel.save(question)
    }

    override fun observeSuccess(success: SecurityQuestionsResponse) {
    }

    override fun onOnline() {
    }

    override fun onOffline() {
    }

    override fun getViewModel(): SecurityQuestionSettingViewModel = settingViewModel

    override fun getSubmitButtonText(): String = getString(R.string.security_question_save)
}
