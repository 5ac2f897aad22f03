/*
 * Holds the fragment and callbacks used for a social sign-in.
 */
package co.tallato.authentication.signin.socialsignin

import androidx.fragment.app.Fragment

data class SocialSignInConfig(
    var activity: Fragment? = null,
    var callback: SocialSignInCallbacks? = null
)
