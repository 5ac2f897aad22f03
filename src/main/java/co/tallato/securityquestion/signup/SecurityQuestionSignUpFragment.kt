/*
 * Hands the outcome of the sign-up security-question screen back to the activity that started it,
 * then closes that activity. The base class calls the observe methods. Each outcome is returned
 * under the same "SECURITY_QUESTIONS_DATA" extra key, so the caller tells the two apart by result
 * code: RESULT_CANCELED carries a BMError, and RESULT_OK carries the answered question list.
 */
package co.tallato.securityquestion.signup

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.ViewModelProvider

import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.security_questions.SecurityQuestionsResponse
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.securityquestion.base.SecurityQuestionBaseFragment

import org.ridemetro.qticketing.R

class SecurityQuestionSignUpFragment : SecurityQuestionBaseFragment() {


    /**
     * If the fragment is detached, no result is set; whenever an activity is present it is
     * finished, so every error ends the screen.
     */
    override fun observeError(error: BMError) {
        activity?.let {
            val dataIntent = Intent().apply {
                putExtra("SECURITY_QUESTIONS_DATA", error)
            }
            it.setResult(Activity.RESULT_CANCELED, dataIntent)
        }
        activity?.finish()
    }

    /**
     * An empty list does nothing. A non-empty list is returned only while online; offline, the
     * dialog is shown and the screen stays open so the user can submit again.
     */
    override fun observeFinalSecurityQuestion(question: ArrayList<SecurityQuestionInfo>) {
        if (question.isNotEmpty()) {
            if(isOnline()){
                activity?.let {
                    val dataIntent = Intent().apply {
                        putExtra("SECURITY_QUESTIONS_DATA", question)
                    }
                    it.setResult(Activity.RESULT_OK, dataIntent)
                }

                activity?.finish()
            }
            else{
                connectionErrorDialog()
            }

        }
    }

    override fun observeSuccess(success: SecurityQuestionsResponse) {

    }

    override fun onOnline() {
    }

    override fun onOffline() {
    }

    /**
     * Builds the view model through the factory so that its constructor receives the use case and
     * ConfHelper.
     */
    override fun getViewModel(): SecurityQuestionSignUpViewModel {
        val viewModelFactory = createViewModel<SecurityQuestionSignUpViewModel>()
        return ViewModelProvider(this, viewModelFactory).get(SecurityQuestionSignUpViewModel::class.java)
    }

    override fun getSubmitButtonText(): String {
        return getString(R.string.sign_up)
    }

    companion object {


    }
}
