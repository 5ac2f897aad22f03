package co.tallato.captcha

import androidx.fragment.app.FragmentActivity
import com.hcaptcha.sdk.HCaptcha
import com.hcaptcha.sdk.HCaptchaConfig
import com.hcaptcha.sdk.HCaptchaException
import com.hcaptcha.sdk.HCaptchaTokenResponse

/**
 * Runs the hCaptcha check before a sign-in or sign-up request, and shapes its token for the
 * account API (captcha_details.params).
 */
object HCaptchaHelper {

    interface HCaptchaListener {
        fun onSuccess(token: HCaptchaTokenResponse)

        fun onFailure(e: HCaptchaException)

        fun onOpen()
    }

    fun verifyCaptcha(
        activity: FragmentActivity,
        siteKey: String,
        localeLanguageTag: String?,
        listener: HCaptchaListener
    ) {
        val config = HCaptchaConfig.builder()
            .siteKey(siteKey)
            .locale(localeLanguageTag)
            .build()
        HCaptcha.getClient(activity)
            .verifyWithHCaptcha(config)
            .addOnSuccessListener { listener.onSuccess(it) }
            .addOnFailureListener { listener.onFailure(it) }
            .addOnOpenListener { listener.onOpen() }
    }

    /** The token and the site key it was issued for, as the server checks them. */
    fun getCaptchaParams(token: String, siteKey: String): Map<String, String> =
        mapOf("token" to token, "site_key" to siteKey)
}
