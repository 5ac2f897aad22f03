package co.tallato.domain.model.authentication

import com.google.gson.annotations.SerializedName

/**
 * The captcha a sign-in or sign-up request was checked with: its provider ("HCAPTCHA") and what
 * the server needs to verify it (HCaptchaHelper.getCaptchaParams).
 */
data class CaptchaDetails(
    @SerializedName("captcha_type") val captchaType: String,
    @SerializedName("params") val params: Map<String, String>
)
