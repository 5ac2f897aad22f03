package co.tallato.securityquestion

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.securityquestion.signup.SecurityQuestionSignUpFragment
import org.ridemetro.qticketing.R

/**
 * Hosts the security-question screen. Started from sign-up (SECURITY_QUESTIONS_SIGN_UP, "title"),
 * it returns the answered questions (see SecurityQuestionSignUpFragment). The screen that edits a
 * signed-in account's answers (SECURITY_QUESTIONS_SETTING, or enforced from Settings) is not part
 * of this build: the activity then closes at once.
 */
class SecurityQuestionActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_security_question

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { setToolbarTitle(it) }
        if (!intent.getBooleanExtra("SECURITY_QUESTIONS_SIGN_UP", false)) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            replaceFragment(SecurityQuestionSignUpFragment(), R.id.fragment)
        }
    }
}
