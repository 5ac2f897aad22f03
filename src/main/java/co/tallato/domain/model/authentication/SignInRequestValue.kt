package co.tallato.domain.model.authentication

/**
 * The fields of a sign-in request (credentials or social token, captcha, device fields).
 */
data class SignInRequestValue(val params: MutableMap<String, Any>)
