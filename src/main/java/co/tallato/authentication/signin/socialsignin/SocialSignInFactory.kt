package co.tallato.authentication.signin.socialsignin

/**
 * The provider for a social_sign_in_list entry ("googleplus", "Facebook", "AppleId"), which is also
 * the login_type it signs in with; null for any other name.
 */
object SocialSignInFactory {
    fun build(signInType: String): SocialSignIn? =
        when (signInType) {
            "googleplus" -> GoogleSignIn(signInType)
            "Facebook" -> FacebookSignIn(signInType)
            "AppleId" -> AppleSignIn(signInType)
            else -> null
        }
}
