package androidx.biometric

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Delivers a biometric prompt's outcome in a Robolectric test, as the device would: a success that
 * unlocks the prompt's own CryptoObject, through the callback the app gave BiometricPrompt.
 * (In androidx.biometric, whose prompt state is package-private.)
 */
object PromptResults {
    fun succeed(activity: FragmentActivity) {
        val prompt = ViewModelProvider(activity).get(BiometricViewModel::class.java)
        val result = BiometricPrompt.AuthenticationResult(
            prompt.cryptoObject, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC
        )
        prompt.clientExecutor.execute { prompt.clientCallback.onAuthenticationSucceeded(result) }
    }
}
