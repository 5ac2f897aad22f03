package co.tallato.biometric

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import co.tallato.base.MasterActivity
import co.tallato.data.sdk.BiometricKeystore
import org.ridemetro.qticketing.R

/**
 * Biometric sign-in (menu "biometric_sign_in"): on while credentials are saved for it. Turning it
 * off forgets them; it is turned on by signing in with the password on a device with biometrics,
 * which offers to save them, so here the switch only turns it off.
 */
class BiometricSettingActivity : MasterActivity() {

    override fun getLayoutRes() = R.layout.activity_biometric_settings

    override fun useHamburgerMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(intent.getStringExtra("title") ?: getString(R.string.biometric_setting_title))
        val switch = findViewById<SwitchCompat>(R.id.biometricSignInSwitch)
        switch.isChecked = BiometricKeystore.getBiometricEmail(this) != null
        switch.isEnabled = switch.isChecked
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                BiometricKeystore.removeBiometricData(this)
                switch.isEnabled = false
            }
        }
    }
}
