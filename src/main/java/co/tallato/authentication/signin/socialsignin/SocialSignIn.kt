package co.tallato.authentication.signin.socialsignin

import android.content.Intent

/**
 * One social sign-in provider. Its result reaches the config's callback; providers that answer
 * through an activity result get it from activityResult.
 */
interface SocialSignIn {
    fun signIn(socialSignInConfig: SocialSignInConfig?)

    fun signOut()

    fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        socialSignInConfig: SocialSignInConfig?
    )
}
