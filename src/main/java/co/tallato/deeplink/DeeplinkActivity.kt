/*
 * Sends an incoming launch to one of the app's screens and then closes itself. onCreate loads the
 * bundled JSON configuration through loadConf. If the launch URI contains the configured deeplink
 * path, it opens UseTicketsActivity directly. Otherwise handleDeepLink asks Firebase Dynamic Links
 * to resolve the intent and picks a target activity from the link's path. onNewIntent repeats that
 * resolution for intents delivered to an existing instance, and each branch that starts an
 * activity then calls finish.
 */
package co.tallato.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import co.tallato.authentication.AuthenticationActivity
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.rewards.RewardsActivity
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.sdk.model.config.NativeV3Configuration
import co.tallato.sdk.serializers.NativeV3ConfigSerializer
import co.tallato.settings.SettingsActivity
import co.tallato.use_tickets.UseTicketsActivity

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import java.io.IOException
import java.io.InputStream

import timber.log.Timber

class DeeplinkActivity : AppCompatActivity() {
    private var config: Conf? = null
    private val configFileName = "conf.json"

    private fun handleDeepLink() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                }
                deepLink?.let {
                    // The activity is chosen by the link's path. For example, "/applink/rewards"
                    // opens RewardsActivity, while any unmatched path, including a null one, falls
                    // to BuyTicketsActivity with the CLEAR_TOP and NEW_TASK flags.
                    val intent = when (deepLink.path) {
                        "/app" -> {
                            Intent(this, UseTicketsActivity::class.java)
                        }
                        "/applink/rewards" -> {
                            Intent(this, RewardsActivity::class.java)
                        }
                        "/elerts-report" -> {
                            // Login state decides whether the report option opens straight in
                            // settings or passes through authentication first, carrying extras
                            // that name the report option.
                            if (TallatoSDK.isLoggedIn()) {
                                Intent(this, SettingsActivity::class.java).apply {
                                    putExtra("navigationToOption", "elerts_report")
                                }
                            } else {
                                Intent(this, AuthenticationActivity::class.java).apply {
                                    putExtra("origin", "deeplink")
                                    putExtra("destination", "elerts_report")
                                }
                            }
                        }

                        "/applink/credit" -> {
                            Intent(this, UseTicketsActivity::class.java).apply {
                                putExtra("origin", "use_tickets")
                            }
                        }
                        else -> {
                            Intent(this, BuyTicketsActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                        }
                    }
                    // This is added after the branch so that every target receives the full link
                    // text under deepLinkUrl.
                    intent.putExtra("deepLinkUrl", deepLink.toString())
                    startActivity(intent)
                    finish()
                } ?: run {
                    // A null result or a result without a link falls back to the ticket screen.
                    launchUseTicketActivity()
                }
            }
            .addOnFailureListener(this) { e ->
                Timber.w("getDynamicLink:onFailure: $e")
                // A failed lookup also falls back to the ticket screen, so the launch still lands
                // somewhere.
                launchUseTicketActivity()
            }
    }

    /**
     * Shared fallback for handleDeepLink. It opens UseTicketsActivity with origin "use_tickets"
     * and finishes.
     */
    private fun launchUseTicketActivity() {
        val intent = Intent(this, UseTicketsActivity::class.java)
        intent.putExtra("origin", "use_tickets")
        startActivity(intent)
        finish()
    }

    /**
     * Sizes the buffer from available(), decodes the bytes as UTF-8, and returns null after
     * printing the stack trace on an IOException.
     */
    private fun readAssetFile(inFile: String): String? {
        var tContents: String? = null
        try {
            val stream: InputStream = resources.assets.open(inFile)
            val size = stream.available()
            val buffer = ByteArray(size)
            stream.read(buffer)
            stream.close()
            tContents = String(buffer, charset("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return tContents
    }

    /**
     * Parses only while config is null, so later calls reuse the first result. If the asset cannot
     * be read, Gson gets a null string and returns null, so the next call tries again.
     */
    fun loadConf(): Conf? {
        if (config == null) {
            val builder = GsonBuilder()
            // Snake_case JSON keys map to camelCase fields, so deeplink_configuration fills
            // deeplinkConfiguration.
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            builder.registerTypeHierarchyAdapter(NativeV3Configuration::class.java, NativeV3ConfigSerializer())
            val gson = builder.create()
            config = gson.fromJson(
                readAssetFile(configFileName),
                Conf::class.java
            )
        }
        return config
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.data
        // The match below is a substring test on the whole URI text, not a comparison of paths.
        config = loadConf()
        // Launch app
        if (data.toString().contains(
                config?.organization!!.deeplinkConfiguration!!.path.toString()
            )
        ) {

            // This replaces the activity's own intent with the outgoing one before starting it.
            intent = Intent(this, UseTicketsActivity::class.java)
            intent.putExtra("origin", "use_tickets")
            startActivity(intent)
            finish()

        } else {
            handleDeepLink()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // handleDeepLink reads the activity's intent property, so the new intent replaces it.
            setIntent(intent)
            handleDeepLink()
        }
    }

}
