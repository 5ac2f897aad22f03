/*
 * Builds and launches a send-email intent for a help message. On construction it injects
 * confHelper and fills a default subject with the current date. It also fills a default body with
 * the logged-in user's name and email, the app name, the app version and the OS version. to and
 * subject replace those values and return the same builder, build creates the ACTION_SENDTO
 * intent, and start launches it. start returns false if build was never called or the launch
 * throws.
 */
package co.tallato.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import co.tallato.CustomerMobileApp
import co.tallato.sdk.TallatoSDK
import java.util.Calendar
import javax.inject.Inject

class EmailIntentBuilder(private val context: Context) {

    private var intent: Intent? = null
    private var recipient: String = ""
    private var subject: String = ""
    private var body: String = ""

    @Inject
    lateinit var confHelper: ConfHelper

    init {
        // Injection must run before init(), because both defaults read confHelper.
        CustomerMobileApp.component.inject(this)
        init()
    }

    private fun currentDate(): String {
        return confHelper.getFormattedDateAndTime(Calendar.getInstance().time.time, true)
    }

    /**
     * The body opens with blank lines so the user writes above the details; the user block is
     * added only when logged in with user info present.
     */
    private fun defaultBody(): String = StringBuilder()
        .appendln("\n")
        .also {
            if (TallatoSDK.isLoggedIn()) {
                val user = TallatoSDK.SDKUtility.getUserInfo()
                if (user != null) {
                    it
                        .append("${user.firstName} ${user.lastName}")
                        .appendln()
                        .append(user.email)
                        .appendln()
                }
            }
        }.also {
            with(confHelper.organization) {
                it
                    .append("App Name: ${this?.displayName}")
                    .appendln()
                    .append("App Version : 4.130.0 1143")
                    .appendln()
                    .append("OS Version : ${Build.VERSION.RELEASE}")
            }
        }.toString()

    private fun defaultSubject(): String = "App  Help (Android, ${currentDate()})"

    private fun init() {
        subject = defaultSubject()
        body = defaultBody()
    }

    /**
     * Runs func for its side effect and returns this, so to, subject and build can be chained.
     */
    private fun returnWithInstance(func: () -> Unit): EmailIntentBuilder {
        return this
            .also {
                func.invoke()
            }
    }

    fun build(): EmailIntentBuilder {
        return returnWithInstance {
            val emailIntent = Intent(Intent.ACTION_SENDTO).also {
                it.type = "plain/text"
                it.data = Uri.parse("mailto:")
                it.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(recipient))
                it.putExtra(Intent.EXTRA_SUBJECT, subject)
                it.putExtra(Intent.EXTRA_TEXT, body)
            }
            intent = emailIntent
        }
    }

    fun start(): Boolean {
        intent?.let {
            return try {
                // FLAG_ACTIVITY_NEW_TASK allows the activity to start from a context that is not
                // an Activity.
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                ContextCompat.startActivity(context, it, null)
                true
            } catch (ex: Exception) {
                false
            }
        } ?: return false
    }

    fun subject(subject: String) = returnWithInstance {
        // The current date is appended to the caller's text, so "Billing" becomes "Billing- "
        // followed by the formatted date.
        this.subject = "$subject- ${currentDate()}"
    }

    fun to(to: String) = returnWithInstance {
        this.recipient = to
    }
}
