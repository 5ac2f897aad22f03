/*
 * Registers a JCA provider under the name AndroidKeyStore, so the JVM can serve the keystore and
 * AES key-generator lookups that BiometricKeystore makes. Both services share one in-memory map
 * from alias to SecretKey. The generator reads the alias from the KeyGenParameterSpec it receives,
 * makes a 256-bit AES key with SunJCE and stores it under that alias. The store answers lookups
 * from the same map. install must run before the app asks for the provider, and keys leave the map
 * only through engineDeleteEntry.
 */
package co.tallato.authentication

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * The Android Keystore is a device host that the JVM lacks: this test provider named
 * "AndroidKeyStore" keeps AES keys in memory under their alias, so the app's own encryption path
 * (BiometricKeystore) runs unchanged. No user-authentication gate: the test delivers the prompt.
 */
object TestKeystore {
    private val keys = ConcurrentHashMap<String, SecretKey>()

    fun install() {
        // The presence check makes repeated install calls from each test's setup register the
        // provider only once.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(ProviderImpl())
    }

    class ProviderImpl : Provider("AndroidKeyStore", "1.0", "test stand-in for the Android Keystore") {
        init {
            // These entries map a service type and algorithm to a class name. The JCA creates
            // those classes by reflection, so they need public no-argument constructors.
            put("KeyStore.AndroidKeyStore", StoreSpi::class.java.name)
            put("KeyGenerator.AES", GeneratorSpi::class.java.name)
        }
    }

    class StoreSpi : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * The aliases are copied to a list first, so the enumeration is a snapshot of the map at
         * the time of the call.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        /**
         * Nothing is loaded because the map is the whole store; engineStore likewise writes
         * nothing.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Only secret keys are kept. Any other Key type fails the cast with ClassCastException.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    }

    class GeneratorSpi : KeyGeneratorSpi() {
        private var alias: String? = null

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // The alias comes from the spec. An init with any other spec type throws
            // ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        /**
         * Inits without a spec leave alias unchanged. On a fresh generator it stays null, so the
         * key generated next is returned but never stored.
         */
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineGenerateKey(): SecretKey {
            // Naming SunJCE pins the real AES generator, so this request never reaches this
            // provider's own KeyGenerator.AES.
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
            alias?.let { keys[it] = key }
            return key
        }
    }
}
