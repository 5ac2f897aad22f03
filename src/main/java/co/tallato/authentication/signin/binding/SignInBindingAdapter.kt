/*
 * Backs a data-bound sign-in form: views push email and password text in, and the class validates
 * each, stores the text in fields, sets error string ids and raises change notifications. Email is
 * checked on focus loss, or on text change once a password exists, while the password is checked
 * on every change. Two private flags keep each check's last result, and together they drive the
 * alpha value and whether performSignIn publishes to signInFields.
 */
package co.tallato.authentication.signin.binding

import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.lifecycle.MutableLiveData
import org.ridemetro.qticketing.R

class SignInBindingAdapter : BaseObservable() {
    val fields = SignInFields()

    /**
     * Holds the string resource id shown for each input, or null when that input passed its last
     * check.
     */
    private val errorFields = SignInErrorFields()

    val signInFields = MutableLiveData<SignInFields>()

    @Bindable
    fun getAlphaValue(): Float =
        if (isValid()) 1f else 0.3f

    @Bindable
    fun getEmailError(): Int? =
        errorFields.email

    @Bindable
    fun getPasswordError(): Int? =
        errorFields.password

    private val emailFocusListener = View.OnFocusChangeListener { v, hasFocus ->
        if (!hasFocus) {
            isEmailValid((v as EditText).text.toString())
        }
    }

    /**
     * Set only by the validators; a null input leaves the flag unchanged.
     */
    private var emailValid = false
    private var passwordValid = false

    fun isEmailValid(emailInput: String?): Boolean {
        if (emailInput != null) {
            fields.email = emailInput
            notifyPropertyChanged(20)
            notifyPropertyChanged(3)
            if (Patterns.EMAIL_ADDRESS.matcher(emailInput).matches()) {
                errorFields.email = null
                notifyPropertyChanged(9)
                emailValid = true
                return true
            } else {
                errorFields.email = R.string.sign_in_invalid_email
                notifyPropertyChanged(9)
                emailValid = false
                return false
            }
        }
        return false
    }

    fun isPasswordValid(passwordInput: String?): Boolean {
        if (passwordInput != null) {
            fields.password = passwordInput
            notifyPropertyChanged(20)
            notifyPropertyChanged(3)

            // Any non-empty text passes, so "x" is accepted.
            if (!TextUtils.isEmpty(passwordInput)) {
                errorFields.password = null
                notifyPropertyChanged(18)
                passwordValid = true
                return true
            } else {
                errorFields.password = R.string.sign_in_password_cannot_be_empty
                notifyPropertyChanged(18)
                passwordValid = false
                return false
            }
        }
        return false
    }

    fun isValid(): Boolean =
        emailValid && passwordValid

    fun onEmailTextChange(text: CharSequence?) {
        // Email errors stay hidden while typing until a password has been entered.
        if (fields.password?.let { it.isNotEmpty() } == true) {
            isEmailValid(text.toString())
        }
    }

    @Bindable
    fun getFormattedLoginCredential(): String =
        fields.email + "-" + fields.password

    fun onPasswordTextChanged(text: CharSequence?) {
        isPasswordValid(text.toString())
    }

    /**
     * Publishes the same fields instance, so observers see later edits made to it.
     */
    fun performSignIn() {
        if (isValid()) {
            signInFields.value = fields
        }
    }

    fun getEmailFocusChangeListener(): View.OnFocusChangeListener =
        emailFocusListener
}
