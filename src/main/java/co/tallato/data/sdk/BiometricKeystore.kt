package co.tallato.data.sdk

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * The credentials saved for biometric sign-in: the account's email in the clear and the
 * "email-password" credential encrypted with an Android Keystore key that only a biometric
 * prompt unlocks.
 */
object BiometricKeystore {
    private const val KEY_NAME = "biometric_sign_in_key"
    private const val PREFS = "biometric_sign_in"
    private const val EMAIL = "email"
    private const val CREDENTIAL = "credential"
    private const val IV = "iv"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    fun getBiometricEmail(context: Context?): String? =
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(EMAIL, null)

    fun setBiometricEmail(context: Context?, email: String?) {
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.putString(EMAIL, email)?.apply()
    }

    /** Forgets the saved email and credential and the key that encrypted them. */
    fun removeBiometricData(context: Context?) {
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
        try {
            keyStore().deleteEntry(KEY_NAME)
        } catch (e: Exception) {
            // no keystore or no key: nothing to delete
        }
    }

    /** A cipher to encrypt a new credential with, for the prompt to unlock. */
    fun getEncryptionCipher(): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, getOrCreateKey()) }

    /** A cipher to decrypt the saved credential with; null when none is saved. */
    fun getDecryptionCipher(context: Context?): Cipher? {
        val iv = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(IV, null) ?: return null
        val key = keyStore().getKey(KEY_NAME, null) as? SecretKey ?: return null
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)))
        }
    }

    /** Encrypts the credential with the cipher that the prompt unlocked, and saves it. */
    fun saveCredential(context: Context?, cipher: Cipher, credential: String) {
        val encrypted = cipher.doFinal(credential.toByteArray(Charsets.UTF_8))
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()
            ?.putString(CREDENTIAL, Base64.encodeToString(encrypted, Base64.NO_WRAP))
            ?.putString(IV, Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            ?.apply()
    }

    /** The saved credential decrypted with the cipher that the prompt unlocked; null when none. */
    fun decryptCredential(context: Context?, cipher: Cipher): String? {
        val saved = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString(CREDENTIAL, null)
            ?: return null
        return String(cipher.doFinal(Base64.decode(saved, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun keyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    private fun getOrCreateKey(): SecretKey {
        (keyStore().getKey(KEY_NAME, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setUserAuthenticationRequired(true)
                .build()
        )
        return generator.generateKey()
    }
}
