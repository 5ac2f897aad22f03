package co.tallato.authentication

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import co.tallato.TestBackend
import co.tallato.data.sdk.BiometricKeystore
import org.ridemetro.qticketing.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The sign-in screen as the launcher opens it for a signed-out user, and the isolation the account
 * tests share: signed out, with nothing the SDK caches about a user, before and after each test.
 */
class AuthScreens {
    private val launched = mutableListOf<ActivityController<AuthenticationActivity>>()

    fun launch(intent: android.content.Intent? = null): AuthenticationActivity {
        val start = intent ?: android.content.Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity::class.java)
            .putExtra("origin", "use_tickets")
        val controller = Robolectric.buildActivity(AuthenticationActivity::class.java, start).setup()
        launched += controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Types into the sign-in form and submits it. */
    fun signIn(activity: AuthenticationActivity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.passwordSignInTextInputEditText).setText(password)
        activity.findViewById<EditText>(R.id.emailSignInTextInputEditText).setText(email)
        TestBackend.waitOnline(activity)
        activity.findViewById<android.view.View>(R.id.signInButton).performClick()
    }

    /** The sign-up form's input for the Formly key (the rows are laid out in a tall window). */
    fun formInput(recycler: RecyclerView, position: Int): EditText {
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 10000)
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.formlyInputEditText)
    }

    /** Signed out, no cached user, no saved biometric credential. */
    fun isolate() {
        launched.forEach { it.pause().stop().destroy() }
        launched.clear()
        TestBackend.signOut()
        BiometricKeystore.removeBiometricData(RuntimeEnvironment.getApplication())
    }
}
