package co.tallato.securityquestion

import android.os.Bundle
import co.tallato.base.ToolbarActivity
import co.tallato.securityquestion.setting.SecurityQuestionSettingFragment
import co.tallato.securityquestion.signup.SecurityQuestionSignUpFragment
import org.ridemetro.qticketing.R

/**
 * Hosts the security-question screen. Started from sign-up (SECURITY_QUESTIONS_SIGN_UP, "title"),
 * it returns the answered questions (see SecurityQuestionSignUpFragment). Otherwise (the settings
 * item's SECURITY_QUESTIONS_SETTING, or enforced by Settings and the ticket screen) the signed-in
 * user's answers are saved (see SecurityQuestionSettingFragment).
 */
class SecurityQuestionActivity : ToolbarActivity() {

    override fun getLayoutRes() = R.layout.activity_security_question

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { setToolbarTitle(it) }
        if (savedInstanceState == null) {
            val signUp = intent.getBooleanExtra("SECURITY_QUESTIONS_SIGN_UP", false)
            replaceFragment(if (signUp) SecurityQuestionSignUpFragment() else SecurityQuestionSettingFragment(), R.id.fragment)
        }
    }
}
