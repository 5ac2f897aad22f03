/*
 * Signs in with Google through the Play services sign-in client and reports to the callback in the
 * config. signIn checks connectivity, builds options requesting an ID token for the server client
 * id and the email, creates a client for the host activity and launches its sign-in intent with a
 * fixed request code. The host must pass the activity result to activityResult, which only handles
 * that code and turns the returned account or ApiException into success, cancellation or error.
 * signOut revokes access through the client kept from the last signIn.
 */
package co.tallato.authentication.signin.socialsignin

import android.content.Intent
import co.tallato.widgets.util.isOnline
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import org.ridemetro.qticketing.R

class GoogleSignIn(private val signInType: String) : SocialSignIn {

    /**
     * Links the launched intent to its result; results carrying any other code are ignored.
     */
    private val signInRequestCode: Int = 9001
    private var signInClient: GoogleSignInClient? = null
    private var signInOptions: GoogleSignInOptions? = null

    override fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        socialSignInConfig: SocialSignInConfig?
    ) {
        if (requestCode == signInRequestCode) {
            val task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task, socialSignInConfig)
        }
    }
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
            val serverClientId =
                socialSignInConfig.activity?.getString(R.string.server_client_id)
            // Options are null without an activity object or client id.
            signInOptions = if (socialSignInConfig.activity != null && serverClientId != null) {
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build()
            } else null

            signInClient =
                socialSignInConfig.activity?.activity?.let {
                    com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(
                        it,
                        signInOptions!!
                    )
                }

            socialSignInConfig.activity?.startActivityForResult(
                signInClient?.signInIntent,
                signInRequestCode
            )

        } else {
            socialSignInConfig?.callback?.onSignInError(null, null, signInType)
        }
    }

    override fun signOut() {
        // Does nothing when signIn has never created a client.
        signInClient?.revokeAccess()
    }

    private fun handleSignInResult(
        completedTask: Task<GoogleSignInAccount>?,
        socialSignInConfig: SocialSignInConfig?
    ) {
        try {
            // getResult throws ApiException when the sign-in failed, sending control to the catch
            // block.
            val account = completedTask?.getResult(ApiException::class.java)
            socialSignInConfig?.callback?.onSignInSuccess(
                account?.idToken, account?.email, null, signInType
            )
        } catch (e: ApiException) {
            when {
                // The cancelled status is reported separately; other statuses pass their code as a
                // string with the message.
                e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> {
                    socialSignInConfig?.callback?.onSignInCancelled()
                }
                else -> {
                    socialSignInConfig?.callback?.onSignInError(
                        e.statusCode.toString(),
                        e.message,
                        signInType
                    )
                }
            }
        }
    }
}
