/*
 * Runs the multi-factor authentication flow. getLaunchIntent packs a stage code and optional key,
 * mobile number and user id into extras, and onCreate copies these into a shared
 * MultiFactorAuthenticationViewModel and starts a config fetch. When the config status arrives,
 * the launch stage is stored on the view model and posted to navigationState. The navigationState
 * observer swaps fragments, pops the back stack, or on CLOSE sets a result and finishes. The close
 * button and the hosted fragments move the flow by posting stages to that same view model.
 */
package co.tallato.authentication.mfa

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseActivity
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.util.replaceFragment
import org.ridemetro.qticketing.R
import timber.log.Timber

/**
 * Activity hosting multi-factor authentication fragments such as [MFAVerificationFragment] and
 * [MFAEnrollmentFragment].
 *
 * After a successful verification it passes the auth token back in the result intent.
 */
class MultiFactorAuthenticationActivity : BaseActivity() {
    lateinit var viewModel: MultiFactorAuthenticationViewModel
    lateinit var emptyStateLayout: EmptyStateLayout
    lateinit var closeButton: ImageView
    lateinit var titleText: TextView

    /**
     * enum class to denote current stage of the MFA process
     * this is useful to distinguish between destination but more importantly verification and enrollment purpose
     */
    enum class MFAStages(val code: Int) {
        ENROLLMENT(1),
        TYPE_SELECTION(2),
        VERIFICATION(3),
        STATUS(4),
        CLOSE(5),
        BACK(5);

        companion object {
            /**
             * Returns the first entry whose code matches, so a code shared by two entries resolves
             * to the earlier one (5 gives CLOSE, never BACK), and a code with no match makes first
             * throw NoSuchElementException.
             */
            fun fromInt(code: Int): MFAStages {
                return values().first { it.code == code }
            }
        }
    }

    companion object {
        /**
         * intent to launch this activity with a mandatory MFA launch purpose
         */
        fun getLaunchIntent(
            activity: FragmentActivity,
            mfaPurpose: MFAStages,
            verificationKey: String = "",
            mobileNumber: String = "",
            userUuid: String = ""
        ) =
            Intent(activity, MultiFactorAuthenticationActivity::class.java).apply {
                // The stage is stored as its Int code and read back in the config status observer
                // through fromInt; the other extras default to empty strings when the caller omits
                // them.
                putExtra("launchPurpose", mfaPurpose.code)
                putExtra("verificationCode", verificationKey)
                putExtra("mobileNumber", mobileNumber)
                putExtra("userUuid", userUuid)
            }
    }

    /**
     * On pressing system back button try to pop any back stack entry from container else pass back pressed to system
     */
    override fun onBackPressed() {
        // Fragments pushed onto the back stack are popped one at a time before the activity itself
        // handles back.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_factor_authentication)
        // Clearing translucency and enabling bar backgrounds lets statusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.orgHeaderBackgroundColor)
        emptyStateLayout = findViewById(R.id.emptyStateLayout)
        closeButton = findViewById(R.id.closeButton)
        titleText = findViewById(R.id.titleText)
        // getLaunchIntent never sets "title", so that extra has to be added by the caller
        // separately; otherwise the default string resource is used.
        val title = intent?.extras?.getString("title")
            ?: getString(R.string.two_factor_auth_title)
        titleText.text = title
        // The lambda reads viewModel only when clicked, which happens after the assignment below;
        // posting CLOSE routes through the navigation observer so the result gets set before
        // finish.
        closeButton.setOnClickListener { viewModel.navigationState.postValue(MFAStages.CLOSE) }
        CustomerMobileApp.appComponent.inject(this)
        viewModel =
            ViewModelProvider(this, this.createViewModelFactory(MultiFactorAuthenticationViewModel::class.java))
                .get(MultiFactorAuthenticationViewModel::class.javaObjectType)
        // Missing extras become empty strings, so the view model never holds null for these
        // fields.
        viewModel.verificationKey = intent?.getStringExtra("verificationCode") ?: ""
        viewModel.mobileNumber = intent?.getStringExtra("mobileNumber") ?: ""
        viewModel.userUuid = intent?.getStringExtra("userUuid") ?: ""
        viewModel.navigationState.observe(
            this,
            {

                when (it) {
                    MFAStages.CLOSE -> {
                        // Send any result data if necessary.
                        // Only verification sends back an auth token.
                        when (viewModel.launchPurpose) {
                            MFAStages.VERIFICATION -> {
                                // Only exitState 1 counts as success; it returns RESULT_OK with
                                // the token, and any other value cancels without data.
                                if (viewModel.exitState == 1) {
                                    val result = Intent()
                                    result.putExtra("launchPurpose", MFAStages.VERIFICATION.code)
                                    result.putExtra("auth_token", viewModel.authToken)
                                    setResult(Activity.RESULT_OK, result)
                                } else {
                                    setResult(Activity.RESULT_CANCELED)
                                }
                            }
                            MFAStages.ENROLLMENT -> {
                                // Enrollment always returns its purpose code, even when canceled,
                                // so the caller can tell which flow ended.
                                if (viewModel.exitState == 1) {
                                    val result = Intent().apply {
                                        putExtra("launchPurpose", MFAStages.ENROLLMENT.code)
                                    }
                                    setResult(Activity.RESULT_OK, result)
                                } else {
                                    val result = Intent().apply {
                                        putExtra("launchPurpose", MFAStages.ENROLLMENT.code)
                                    }
                                    setResult(Activity.RESULT_CANCELED, result)
                                }
                            }
                            else -> Timber.d("UnImplemented else block: MFA stages")
                        }

                        // destroy the activity
                        finish()
                    }
                    // BACK pops one entry from the fragment back stack without finishing the
                    // activity.
                    MFAStages.BACK -> supportFragmentManager.popBackStack()
                    else -> replaceFragment(
                        this,
                        when (it) {
                            MFAStages.ENROLLMENT -> MFAEnrollmentFragment.newInstance()
                            MFAStages.VERIFICATION -> MFAVerificationFragment.newInstance()
                            MFAStages.TYPE_SELECTION -> MFATypeSelectionFragment.newInstance()
                            else -> MFAStatusFragment.newInstance()
                        },
                        R.id.container,
                        it != viewModel.launchPurpose && it != MFAStages.STATUS
                    )
                }
            }
        )

        // The loading view stays up only while the config is being fetched; every other display
        // state shows the content.
        viewModel.displayState.observe(this) {
            when (it) {
                MultiFactorAuthenticationViewModel.DisplayState.GETTING_CONFIG ->
                    emptyStateLayout.showLoading(
                        R.drawable.locked_material,
                        getString(R.string.loading)
                    )
                else -> emptyStateLayout.showContent()
            }
        }

        viewModel.getConfigStatus.observe(this) {
            emptyStateLayout.showContent()
            // launchPurpose is assigned in also before the value is posted. As a result, the CLOSE
            // branch and the fragment flag compare against it once the stage is delivered. Without
            // a launchPurpose extra, the flow opens at STATUS (code 4).
            viewModel.navigationState.postValue(
                MFAStages.fromInt(
                    intent?.getIntExtra("launchPurpose", MFAStages.STATUS.code) ?: MFAStages.STATUS.code
                ).also { purpose -> viewModel.launchPurpose = purpose }
            )
        }
        viewModel.errorData.observe(
            this
        ) { errorEvent ->
            val error = errorEvent.contentIfNotHandled
            // contentIfNotHandled yields null once an error has been consumed, so the same error
            // is not shown again when the observer re-fires.
            error?.let {
                emptyStateLayout.showError(
                    R.drawable.error_material,
                    R.string.popup_error, it.message
                )
            }
        }

        // The fetch runs after every observer is attached, so neither the loading state nor the
        // config status that follows is missed.
        viewModel.getMFAConfig()
    }
}
