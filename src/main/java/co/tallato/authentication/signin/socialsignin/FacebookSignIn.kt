/*
 * Signs in with Facebook through the SDK's LoginManager and reports to the callback in the config.
 * signIn checks connectivity, starts a login asking for the email permission and registers a
 * callback on the shared CallbackManager, which only reaches that callback once the host forwards
 * the activity result through activityResult. A successful login triggers a Graph "me" request for
 * the email, and only its response calls onSignInSuccess with the access token. signOut deletes
 * the app's permissions and logs out when that request finishes.
 */
package co.tallato.authentication.signin.socialsignin

import android.content.Intent
import android.os.Bundle
import co.tallato.widgets.util.isOnline
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookSignIn(private val signInType: String) : SocialSignIn {

    /**
     * Created once per instance; the same manager receives forwarded results and routes them to
     * the registered callback.
     */
    private var callbackManager: CallbackManager? = CallbackManager.Factory.create()
    private var loginManager: LoginManager? = LoginManager.getInstance()

    override fun signIn(socialSignInConfig: SocialSignInConfig?) {

        var isOnline = false
        socialSignInConfig?.let {
            socialSignInConfig.activity?.let { fragment ->
                fragment.context?.let { context ->
                    isOnline = context.isOnline()
                }
            }
        }
        if (isOnline && socialSignInConfig != null) {
            val permissions = listOf("email")
            socialSignInConfig.activity?.let {
                loginManager?.logInWithReadPermissions(it, permissions)
            }
            loginManager?.registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        callGraphAPI(
                            loginResult.accessToken,
                            socialSignInConfig
                        )
                    }

                    override fun onCancel() {
                        socialSignInConfig.callback?.onSignInCancelled()
                    }

                    override fun onError(exception: FacebookException) {
                        // After an authorization error, an existing token is cleared by logging
                        // out before the error is reported.
                        if (exception is FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut()
                            }
                        }
                        socialSignInConfig.callback?.onSignInError(
                            null,
                            exception.localizedMessage,
                            signInType
                        )
                    }
                })
        } else {
            socialSignInConfig?.callback?.onSignInError(null, null, signInType)
        }
    }

    override fun signOut() {
        val request = GraphRequest(
            AccessToken.getCurrentAccessToken(), "/me/permissions/",
            null, HttpMethod.DELETE,
            { LoginManager.getInstance().logOut() })
        request.executeAsync()
    }

    private fun callGraphAPI(
        accessToken: AccessToken,
        socialSignInConfig: SocialSignInConfig?
    ) {

        val request = GraphRequest.newMeRequest(
            accessToken
        ) { _, response ->

            val jsonObject = response?.jsonObject
            // Email is null when the response has no JSON or no email key.
            val email =
                if (jsonObject?.has("email") == true)
                    jsonObject.getString("email")
                else null
            // No name is requested from Facebook, so name is passed as null.
            socialSignInConfig?.callback?.onSignInSuccess(accessToken.token, email, null, signInType)
        }
        val parameters = Bundle()
        parameters.putString("fields", "email")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        socialSignInConfig: SocialSignInConfig?
    ) {
        // Without this forwarding, none of the login callbacks registered in signIn run.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }
}
