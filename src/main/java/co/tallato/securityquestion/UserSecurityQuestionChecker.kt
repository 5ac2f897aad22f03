package co.tallato.securityquestion

import co.tallato.sdk.TallatoSDK
import javax.inject.Inject

/**
 * Tells whether the signed-in user still has to set security questions.
 */
class UserSecurityQuestionChecker @Inject constructor() {

    fun interface OnEmpty {
        fun onSecurityQuestionsEmpty()
    }

    /** Calls back when the user has not set security questions yet. */
    fun checkIfEmpty(onEmpty: OnEmpty) {
        if (TallatoSDK.isLoggedIn() && !TallatoSDK.SDKUtility.getIsUserUpdatedSecurityQuestions()) {
            onEmpty.onSecurityQuestionsEmpty()
        }
    }
}
