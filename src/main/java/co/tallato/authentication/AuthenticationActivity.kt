package co.tallato.authentication

import android.os.Bundle
import co.tallato.authentication.account_settings.AccountManagementFragment
import co.tallato.authentication.account_settings.ChangePasswordFragment
import co.tallato.authentication.account_settings.ManagePinFragment
import co.tallato.authentication.delete_account.InitDeleteAccountFragment
import co.tallato.authentication.signin.SignInFragment
import co.tallato.base.MasterActivity
import co.tallato.use_tickets.BackHandler
import co.tallato.voucher_redeem.VoucherRedeemFragment
import org.ridemetro.qticketing.R

/**
 * Hosts the account screens at R.id.fragment: sign-in (with sign-up and forgot password on top of
 * it) unless EXTRA_KEY_DEFAULT_SCREEN names another screen. Extras: origin and destination (for
 * sign-in) and deepLinkUrl, which is opened after sign-in.
 */
class AuthenticationActivity : MasterActivity() {

    var deepLinkUrl: String? = null
        private set

    private var unreadNotificationsCount = 0

    override fun getLayoutRes() = R.layout.activity_authentication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deepLinkUrl = intent.getStringExtra("deepLinkUrl")
        if (savedInstanceState == null) {
            val fragment = when (intent.getStringExtra("EXTRA_KEY_DEFAULT_SCREEN")) {
                "INIT_DELETE_ACCOUNT", "DELETE_ACCOUNT" -> InitDeleteAccountFragment.newInstance()
                "CHANGE_PASSWORD" -> ChangePasswordFragment()
                "MANAGE_PIN" -> ManagePinFragment()
                "ACCOUNT_MANAGEMENT" -> AccountManagementFragment()
                "VOUCHER_CODE" -> VoucherRedeemFragment()
                else -> SignInFragment.newInstance(
                    intent.getStringExtra("origin"),
                    intent.getStringExtra("destination")
                )
            }
            supportFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit()
        }
    }

    /** A screen that is a BackHandler consumes back by returning true (delete account while it runs). */
    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.fragment)
        if ((screen as? BackHandler)?.onBackPressed() == true) return
        super.onBackPressed()
    }

    /** Keeps the unread count for the notifications badge and redraws the menu. */
    fun onUnreadNotificationsCountChanged(count: Int) {
        unreadNotificationsCount = count
        invalidateOptionsMenu()
    }

    /**
     * A screen shown over sign-in (sign-up, delete account) passes true: the toolbar shows a back
     * arrow instead of the drawer's button.
     */
    fun enableOrDisableDrawerHack(enable: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enable)
    }

    /** Has screen readers read out the new screen title. */
    fun makeAnnouncementForTitle(title: String) {
        window.decorView.announceForAccessibility(title)
    }
}
