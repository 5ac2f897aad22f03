package co.tallato

import android.app.Application
import co.tallato.di.AppComponent
import co.tallato.di.ApplicationComponent
import co.tallato.helpers.RatingAndFeedBackHelper
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.config.Conf
import co.tallato.sdk.model.config.NativeV3Configuration
import co.tallato.sdk.serializers.NativeV3ConfigSerializer
import com.facebook.FacebookSdk
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import rx.plugins.RxJavaHooks
import timber.log.Timber

/**
 * The app's start: builds the object graphs, loads the configuration from assets/conf.json, sets
 * the SDK up against the backend named by the "tallato.backend" system property (default
 * http://127.0.0.1:8080/; the API is under api/, the account pages under account/) and counts the
 * session for the rating pop-up.
 */
class CustomerMobileApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        // An Rx error that reaches no onError handler is logged instead of ending the app.
        RxJavaHooks.setOnError { error -> Timber.tag("CustomerMobileApp").e(error) }

        // The Facebook SDK (its login, and the SDK's logout) needs starting before first use.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(this)

        component = ApplicationComponent.create(this)
        appComponent = component.appComponent()

        val configuration = loadConf()
        conf = configuration
        val backend = TallatoSDK.fixUrl(System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND))
        val client = configuration.clients?.customerMobile
        TallatoSDK.setupEnvironment(
            configuration.organization.name,
            client?.clientId,
            backend + "api/",
            backend + "account/",
            client?.redirectUri
        )
        TallatoSDK.SDKUtility.setConf(configuration)
        // The push token reaches the SDK through CustomerMessagingService.onNewToken.
        TallatoSDK.initInBackground(this, null, packageName)
        TallatoSDK.SDKUtility.checkAndLogFirstOpen()

        val ratingHelper = RatingAndFeedBackHelper(this)
        ratingHelper.checkAndUpdateTheCount()
        val ratingDisabled = configuration.organization.uuid?.let {
            TallatoSDK.SDKUtility.getRemoteConfigHelper()?.isAppRatingDisabled(it)
        } ?: false
        ratingPopUpRequired = !ratingDisabled && ratingHelper.checkDisplayRequired() == true
    }

    /**
     * Reads assets/conf.json as DeeplinkActivity does: snake-case keys, UTC dates and the native
     * V3 configuration through NativeV3ConfigSerializer.
     */
    private fun loadConf(): Conf {
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .registerTypeHierarchyAdapter(NativeV3Configuration::class.java, NativeV3ConfigSerializer())
            .create()
        return assets.open(CONF_FILE).bufferedReader().use { gson.fromJson(it, Conf::class.java) }
    }

    companion object {
        /** The system property naming the backend's base URL. */
        const val BACKEND_PROPERTY = "tallato.backend"
        private const val DEFAULT_BACKEND = "http://127.0.0.1:8080/"
        private const val CONF_FILE = "conf.json"

        lateinit var instance: CustomerMobileApp
        lateinit var component: ApplicationComponent
        lateinit var appComponent: AppComponent
        var conf: Conf? = null

        /** Set at start when this session should offer the rating pop-up; cleared once shown. */
        var ratingPopUpRequired: Boolean = false

        fun getIsRatingPopUPRequired(): Boolean = ratingPopUpRequired
    }
}
