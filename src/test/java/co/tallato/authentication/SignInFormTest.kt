/*
 * Tests the sign-in form's validation without an activity. FragmentSignInBinding is inflated under
 * the app theme and bound to a fresh SignInBindingAdapter, whose signInFields observer records a
 * copy of each submitted form. Each test sets the text fields and then either idles the main
 * looper or fires the email field's focus loss. It then checks the input layouts' errors, the
 * button's alpha, and what a button click submitted.
 */
package co.tallato.authentication

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import co.tallato.authentication.signin.binding.SignInBindingAdapter
import co.tallato.authentication.signin.binding.SignInFields
import co.tallato.databinding.FragmentSignInBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.ridemetro.qticketing.R
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Email/password sign-in's form checks: the sign-in form bound to its model shows the email and password errors,
 * and submits only a valid form.
 */
@RunWith(RobolectricTestRunner::class)
class SignInFormTest {

    /**
     * The AppTheme wrapper gives the Material text input layouts the theme they need to inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val binding = FragmentSignInBinding.inflate(LayoutInflater.from(context), null, false)
    /**
     * Setting binding.model connects the layout's bindings to this adapter, so field changes and
     * the button click act on it.
     */
    private val model = SignInBindingAdapter().also { binding.model = it }
    private val submitted = mutableListOf<SignInFields>()

    init {
        // Each emission is copied, so a later change to the same object cannot alter what was
        // recorded.
        model.signInFields.observeForever { submitted.add(it.copy()) }
    }

    private fun leaveEmailField() {
        val email = binding.emailSignInTextInputEditText
        // Calls the focus listener directly, as if the user had left the email field, and then
        // runs the queued main-thread work.
        email.onFocusChangeListener.onFocusChange(email, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun badEmailAndEmptyPasswordShowTheirErrorsAndSubmitNothing() {
        // Setting the password and then clearing it gives the field a change to empty, which this
        // test expects to raise the empty-password error.
        binding.passwordSignInTextInputEditText.setText("x")
        binding.passwordSignInTextInputEditText.setText("")
        binding.emailSignInTextInputEditText.setText("not-an-email")
        leaveEmailField()

        assertEquals(context.getString(R.string.sign_in_invalid_email), binding.emailSignInTextInputLayout.error)
        assertEquals(
            context.getString(R.string.sign_in_password_cannot_be_empty),
            binding.passwordSignInTextInputLayout.error
        )
        // An alpha of 0.3 is the button's look while the form is invalid. The click that follows
        // must record nothing.
        assertEquals(0.3f, binding.signInButton.alpha)
        binding.signInButton.performClick()
        assertEquals(emptyList<SignInFields>(), submitted)
    }

    @Test
    fun validFormClearsTheErrorsAndSubmitsTheCredentials() {
        binding.passwordSignInTextInputEditText.setText("secret")
        // An incomplete address comes first and the full one second. Only the final text must
        // validate and leave no error.
        binding.emailSignInTextInputEditText.setText("rider@example")
        binding.emailSignInTextInputEditText.setText("rider@example.com")
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(binding.emailSignInTextInputLayout.error)
        assertNull(binding.passwordSignInTextInputLayout.error)
        assertEquals(1f, binding.signInButton.alpha)
        binding.signInButton.performClick()
        assertEquals(listOf(SignInFields("rider@example.com", "secret")), submitted)
    }
}
