/*
 * Signs in with Apple through Firebase's OAuth provider flow and reports the outcome to the
 * callback in the config. signIn first checks connectivity through the config's activity object,
 * then starts the web sign-in on its host activity. The returned task's listeners turn success
 * into a token, email and name, cancellation into onSignInCancelled and other failures into
 * onSignInError. Firebase delivers the result through that task, so activityResult has nothing to
 * forward.
 */
package co.tallato.authentication.signin.socialsignin

import android.content.Intent
import co.tallato.widgets.util.isOnline
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider

class AppleSignIn(private val signInType: String) : SocialSignIn {

    override fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        socialSignInConfig: SocialSignInConfig?
    ) {
        // no-op
    }
    override fun signIn(socialSignInConfig: SocialSignInConfig?) {

        // Stays false unless the config, its activity object and that object's context all exist,
        // so any missing piece is treated as offline.
        var isOnline = false
        socialSignInConfig?.let {
            socialSignInConfig.activity?.let { fragment ->
                fragment.context?.let { context ->
                    isOnline = context.isOnline()
                }
            }
        }
        if (isOnline && socialSignInConfig != null) {
            val firebaseAuth = FirebaseAuth.getInstance()
            // Converts the tag to underscore form, for example "en-US" becomes "en_US".
            val languageTag = socialSignInConfig.activity?.resources?.configuration?.locale?.toLanguageTag()?.replace("-", "_")
            val provider = OAuthProvider.newBuilder("apple.com")
                .setScopes(mutableListOf("name", "email"))
                .addCustomParameter("locale", languageTag!!)
                .build()
            socialSignInConfig.activity?.activity?.let {
                val pendingResultTask = firebaseAuth.startActivityForSignInWithProvider(it, provider)
                pendingResultTask.addOnSuccessListener { result ->
                    handleAppleSignInSuccess(result, socialSignInConfig)
                }.addOnFailureListener { e ->
                    if (e is FirebaseAuthWebException && e.errorCode == "ERROR_WEB_CONTEXT_CANCELED") {
                        socialSignInConfig.callback?.onSignInCancelled()
                    } else {
                        socialSignInConfig.callback?.onSignInError(
                            null,
                            e.localizedMessage,
                            signInType
                        )
                    }
                }
            }
        } else {
            socialSignInConfig?.callback?.onSignInError(null, null, signInType)
        }
    }

    private fun handleAppleSignInSuccess(result: AuthResult?, socialSignInConfig: SocialSignInConfig?) {
        val firebaseUser = result?.user
        var name = ""
        // Takes the display name from the second provider entry only when at least two exist;
        // otherwise the name stays empty.
        if (firebaseUser?.providerData != null && firebaseUser.providerData.size > 1) {
            name = firebaseUser.providerData[1].displayName
        }
        val email = firebaseUser?.email
        var idToken = ""
        result?.credential?.let {
            if (it is OAuthCredential)
                idToken = it.idToken.toString()
        }
        socialSignInConfig?.callback?.onSignInSuccess(idToken, email, name, signInType)
    }

    override fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }
}
