package co.tallato.biometric

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import co.tallato.base.BaseMvvmFragment
import co.tallato.data.sdk.BiometricKeystore
import co.tallato.widgets.util.isBiometricReady
import org.ridemetro.qticketing.R
import timber.log.Timber

/**
 * Base of the screens that sign in: saves the entered credentials behind a biometric prompt after
 * a sign-in, and signs in again with them (initiateBiometricLogin). Subclasses get the unlocked
 * prompt result or the prompt's error.
 */
abstract class BaseBiometricFragment : BaseMvvmFragment() {

    private var biometricLoginPopupDisplayed = false

    private var biometricLoginPending = false

    /** The email of the account whose credentials are saved for biometric sign-in. */
    var biometricEmail: String?
        get() = BiometricKeystore.getBiometricEmail(context)
        set(value) = BiometricKeystore.setBiometricEmail(context, value)

    abstract fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult)

    abstract fun onBiometricAuthenticationError(errorCode: Int, errString: String)

    fun isBiometricSupportedAndEnabled(): Boolean = context?.isBiometricReady() == true

    fun isBiometricLoginPopupDisplayed(): Boolean = biometricLoginPopupDisplayed

    fun setBiometricLoginPopupDisplayed(displayed: Boolean) {
        biometricLoginPopupDisplayed = displayed
    }

    fun isBiometricLoginPending(): Boolean = biometricLoginPending

    fun setBiometricLoginPending(pending: Boolean) {
        biometricLoginPending = pending
    }

    /**
     * Asks for the biometric that unlocks the saved credentials; the unlocked result goes to
     * onBiometricAuthenticationSuccess. Without saved credentials nothing is shown.
     */
    open fun initiateBiometricLogin() {
        val cipher = try {
            BiometricKeystore.getDecryptionCipher(context)
        } catch (e: Exception) {
            // the key is gone (e.g. biometrics changed): the saved credentials cannot be read
            Timber.w(e)
            BiometricKeystore.removeBiometricData(context)
            null
        } ?: return
        authenticate(getString(R.string.biometric_sign_in_title), cipher)
    }

    /**
     * Offers to save the credentials just used for biometric sign-in: the prompt unlocks a key
     * and onBiometricAuthenticationSuccess saves them; cancelling reports
     * onBiometricAuthenticationError while the login is pending. When no prompt can be shown,
     * onPositiveButtonClicked carries on without it.
     */
    fun showBiometricPrompt(onPositiveButtonClicked: () -> Unit) {
        val cipher = try {
            BiometricKeystore.getEncryptionCipher()
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
        if (cipher == null) {
            BiometricKeystore.removeBiometricData(context)
            onPositiveButtonClicked()
            return
        }
        setBiometricLoginPending(true)
        authenticate(getString(R.string.biometric_enable_title), cipher)
    }

    /** Encrypts the credential with the unlocked cipher, saves it, then runs action. */
    fun saveCredentialsAndPerformAction(
        result: BiometricPrompt.AuthenticationResult,
        credential: String,
        action: () -> Unit
    ) {
        result.cryptoObject?.cipher?.let { BiometricKeystore.saveCredential(context, it, credential) }
        setBiometricLoginPending(false)
        action()
    }

    /**
     * Decrypts the saved "email-password" credential and hands on its two parts; the email is
     * the part before the first "-".
     */
    fun decryptCredentialAndPerformAction(
        result: BiometricPrompt.AuthenticationResult,
        action: (String, String) -> Unit
    ) {
        val credential = result.cryptoObject?.cipher?.let { BiometricKeystore.decryptCredential(context, it) }
            ?: return
        val separator = credential.indexOf('-')
        if (separator >= 0) {
            action(credential.substring(0, separator), credential.substring(separator + 1))
        }
    }

    private fun authenticate(title: String, cipher: javax.crypto.Cipher) {
        val prompt = BiometricPrompt(
            this,
            ContextCompat.getMainExecutor(requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    onBiometricAuthenticationSuccess(result)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    onBiometricAuthenticationError(errorCode, errString.toString())
                }
            }
        )
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(getString(R.string.biometric_not_now))
            .setAllowedAuthenticators(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
        prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
    }
}
