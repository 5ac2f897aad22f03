/*
 * Shows one status line. When TallatoSDK reports no login, it shows the sign-in text and stops.
 * Otherwise it shows the connecting text and calls loginToVelocia on MainScope with
 * TallatoSDK.SDKUtility.getAii(), then shows connected or unavailable. The scope is cancelled in
 * onDestroy.
 */
package co.tallato.rewards

import android.os.Bundle
import android.widget.TextView
import co.tallato.CustomerMobileApp
import co.tallato.base.MasterActivity
import co.tallato.domain.interactor.authentication.VelociaLoginRequest
import co.tallato.sdk.TallatoSDK
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ridemetro.qticketing.R
import timber.log.Timber

/**
 * The rewards programme (Velocia; menu "rewards" and the "/applink/rewards" link): signed in, it
 * opens the user's rewards session; signed out, it asks to sign in.
 */
class RewardsActivity : MasterActivity() {

    /**
     * Main-thread coroutines, so the launch block can set the status text directly.
     */
    private val scope = MainScope()

    override fun getLayoutRes() = R.layout.activity_rewards

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the caller's "title" extra when there is one, otherwise the default rewards title.
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.rewards_title))
        val status = findViewById<TextView>(R.id.rewardsStatusTextView)
        if (!TallatoSDK.isLoggedIn()) {
            status.setText(R.string.rewards_sign_in)
            return
        }
        status.setText(R.string.rewards_connecting)
        scope.launch {
            val connected = try {
                val response = CustomerMobileApp.component.authenticationRemoteEntityStore()
                    .loginToVelocia(VelociaLoginRequest(TallatoSDK.SDKUtility.getAii()))
                // Counts as connected only when the reply has no error and does carry data.
                response.getErrorIfAny() == null && response.data != null
            } catch (e: Exception) {
                Timber.w(e)
                false
            }
            status.setText(if (connected) R.string.rewards_connected else R.string.rewards_unavailable)
        }
    }

    override fun onDestroy() {
        // Cancelling first means a login still in flight never writes to a destroyed screen.
        scope.cancel()
        super.onDestroy()
    }
}
