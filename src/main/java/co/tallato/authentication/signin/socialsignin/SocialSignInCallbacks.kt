package co.tallato.authentication.signin.socialsignin

/**
 * What a social provider reports to the sign-in screen. signInType is the provider's login_type.
 */
interface SocialSignInCallbacks {
    fun onSignInSuccess(accessToken: String?, email: String?, name: String?, signInType: String?)

    fun onSignInCancelled()

    fun onSignInError(errorCode: String?, errorMessage: String?, signInType: String?)
}
