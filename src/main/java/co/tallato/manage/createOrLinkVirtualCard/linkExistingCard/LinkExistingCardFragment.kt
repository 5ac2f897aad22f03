/*
 * Runs a screen where a signed-in user types a card number, security code and nickname to link an
 * existing card to their account. Text changes in the three fields are combined to enable or
 * disable the link button, and a click passes the field values to LinkExistingCardViewModel. That
 * view model's display, error and link-result live data then drive the loading, error and success
 * views. The binding is only valid between onCreateView and onDestroyView, and the view model is
 * only set in onViewCreated, before any observer or click handler can use it.
 */
package co.tallato.manage.createOrLinkVirtualCard.linkExistingCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.InfoMenuBaseFragment
import co.tallato.databinding.FragmentLinkExistingCardBinding
import co.tallato.domain.model.common.Display
import co.tallato.sdk.TallatoSDK
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import co.tallato.widgets.util.setRequiredAccessibilityDelegate

import com.jakewharton.rxbinding.widget.RxTextView

import java.util.Locale

import javax.inject.Inject

import org.ridemetro.qticketing.R

import rx.Observable

import timber.log.Timber

class LinkExistingCardFragment : InfoMenuBaseFragment() {
    override val screenName: String
        get() = "link_physical_card"
    companion object {

        /**
         * Returns a new instance of the link existing card fragment
         *
         */

        fun newInstance(): LinkExistingCardFragment {
            return LinkExistingCardFragment()
        }
    }


    /**
     * Filled in by onInject through the app component, so it must not be read before injection has
     * run.
     */
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LinkExistingCardViewModel
    private var _binding: FragmentLinkExistingCardBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null outside the view's lifetime.
     */
    val binding: FragmentLinkExistingCardBinding get() = _binding!!

    /**
     * Picks one of two labels from a config flag, and is used for both the button text and the
     * info dialog title so that the two always match.
     */
    private fun getLinkCardString(): String {
        return getString(
            if (confHelper.useLinkPhysicalCardString) R.string.fare_medium_link_physical_card
            else R.string.fare_medium_link_existing_card
        )
    }

    /**
     * Validates the input fields whenever any of them changes
     */
    private fun handleTextChange() {

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so
        // combineLatest fires once straight away and sets the button state before the user types
        // anything.
        val cardName = RxTextView.textChanges(binding.editTextCardNumber)
        val securityCode = RxTextView.textChanges(binding.editTextSecurityCode)
        val nickName = RxTextView.textChanges(binding.editTextCardNickname)
        Observable
            .combineLatest(
                cardName,
                securityCode,
                nickName
            ) { cardNameInput: CharSequence, securityCodeInput: CharSequence, nickNameInput: CharSequence ->
                validateFields(cardNameInput, securityCodeInput, nickNameInput)
                // The mapped value is never used; the lambda runs only so that validateFields is
                // called on every change.
                true
            }
            .subscribe()
    }

    /**
     * Handles link existing card
     *
     */

    private fun linkExistingCard() {
        // Only the nickname is trimmed; the card number and security code are sent exactly as
        // typed.
        with(binding) {
            viewModel.linkExistingCard(
                editTextCardNumber.text.toString(),
                editTextCardNickname.text.toString().trim(),
                editTextSecurityCode.text.toString()
            )
        }
    }

    private fun markRequiredField() {
        with(binding)
        {
            // The accessibility delegate is given the hint before the asterisk is appended, so the
            // spoken label does not include "*"; reversing these two lines would change that.
            editTextCardNumber.setRequiredAccessibilityDelegate(textInputLayoutCardNumber.hint.toString())
            textInputLayoutCardNumber.hint = "${textInputLayoutCardNumber.hint}*"
            editTextSecurityCode.setRequiredAccessibilityDelegate(textInputLayoutSecurityCode.hint.toString())
            textInputLayoutSecurityCode.hint = "${textInputLayoutSecurityCode.hint}*"
            // Marks the nickname as required only when config makes it mandatory, matching the
            // rule applied in validateFields.
            if (confHelper.isFareMediumNickNameFieldMandatory) {
                editTextCardNickname.setRequiredAccessibilityDelegate(textInputLayoutCardNickname.hint.toString())
                textInputLayoutCardNickname.hint = "${textInputLayoutCardNickname.hint}*"
            }
        }
    }

    /**
     * Observe display live data
     */

    private fun observeDisplayLiveData() {
        viewModel.displayLiveData.observe(this) { display ->
            when (display) {
                is Display.EmptyState.ShowContent -> {
                    binding.emptyStateLayout.showContent()

                    // Posting defers the focus event until the current layout pass has finished,
                    // so accessibility services see the newly shown content.
                    binding.emptyStateLayout.post {
                        binding.emptyStateLayout.sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED
                        )
                    }
                    binding.orderSuccessfulLayout.successLayout.visibility = View.GONE
                }
                is Display.EmptyState.Loading -> {
                    // Hides the keyboard and moves focus to the empty-state layout so the loading
                    // state is what gets announced.
                    hideKeyboard()
                    binding.emptyStateLayout.requestFocus()
                    binding.emptyStateLayout.post {
                        binding.emptyStateLayout.sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_FOCUSED
                        )
                    }
                    binding.emptyStateLayout.showLoading(display.drawable, display.title)
                }
                is Display.EmptyState.Error -> {
                    binding.emptyStateLayout.showError(
                        display.errorImageDrawable,
                        getString(display.errorTextTitle),
                        display.errorTextContent?.let {
                            // errorTextContent is converted to an Int string resource id; when it
                            // is null, showError receives null content.
                            getString(it.toInt())
                        },
                        getString(display.errorButtonText)
                    ) {
                        // Only a retry button resubmits, and it uses whatever is in the fields at
                        // that moment; any other button text leaves the click doing nothing.
                        if (display.errorButtonText == R.string.autoload_retry) linkExistingCard()
                    }
                }
                else -> Timber.d("UnImplemented else block: linkExistingCard observeDisplayLiveData")
            }
        }
    }

    private fun observeErrorLiveData() {
        viewModel.errorLiveData.observe(this) {
            it?.let {
                // When online, the error is shown, loading is hidden and a failure is logged to
                // analytics; when offline, the offline layout is shown instead and no failure is
                // recorded.
                if (isOnline()) {
                    handleError(it)
                    viewModel.hideLoading()
                    analyticsPlatformAdapter.existingCardLinked("failure", "")
                } else {
                    viewModel.showOfflineEmptyLayout()
                }
            }
        }
    }

    /**
     * Observing livedata after link existing card done
     *
     */

    private fun observeLinkExistingCardLiveData() {
        // Any emission, whatever its value, switches the screen to the success view.
        viewModel.linkExistingCardLiveData.observe(this) {
            showSuccessMessage()
        }
    }

    /**
     * Util to observe live data
     *
     */

    private fun observeLiveData() {
        // Each call registers an observer with this fragment as lifecycle owner, so all three must
        // run after viewModel is assigned.
        observeErrorLiveData()
        observeDisplayLiveData()
        observeLinkExistingCardLiveData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu, which holds the info icon, is enabled only when config turns the icon
        // on for the "create_virtual_card" key.
        if (confHelper.isInfoIconEnabledFor("create_virtual_card")) {
            setHasOptionsMenu(true)
        }
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLinkExistingCardBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a user who signs out while the screen is in the background
        // is sent out when they return.
        if (!TallatoSDK.isLoggedIn()) {
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider calls the factory only when its store has no LinkExistingCardViewModel
        // yet; after that, get returns the stored instance. The factory casts the app-component
        // instance to whatever class is requested.
        val linkExistingCardViewModel = CustomerMobileApp.appComponent.linkExistingCardViewModel
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = linkExistingCardViewModel as T
            }
        ).get(LinkExistingCardViewModel::class.java)
        // Runs before handleTextChange, so the asterisks are already on the hints when the first
        // validation happens.
        markRequiredField()
        handleTextChange()
        updateViewText()
        binding.linkExistingCardButton.setOnClickListener {
            linkExistingCard()
        }

        observeLiveData()
        setAccessibilityOnTextInputField()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment itself may live on.
        _binding = null
    }

    /**
     * Lets the cursor on the input fields be announced in accessibility mode
     *
     */


    private fun setAccessibilityOnTextInputField() {
        with(binding) {
            context?.let { context ->
                context.setCursorForEditTextInAccessibilityMode(
                    mutableListOf(editTextCardNumber, editTextSecurityCode, editTextCardNickname)
                )
            }
        }

    }

    /**
     * To enable/disable the link card button
     *
     * @param isButtonEnabled flag for enable button
     */
    private fun setLinkExistingCardButtonEnabled(isButtonEnabled: Boolean) {

        binding.linkExistingCardButton?.apply {

            this.isEnabled = isButtonEnabled

            // A disabled button is drawn at 30% opacity; an enabled one is fully opaque.
            this.alpha = if (isButtonEnabled) 1.0F else 0.3F

        }
    }

    /**
     * To display the card linked success message UI
     */

    private fun showSuccessMessage() {
        with(binding.orderSuccessfulLayout) {
            val activity = activity
            // Sets RESULT_OK right away, so leaving without pressing Done still reports success;
            // the Done handler replaces this with a result whose intent carries
            // isPhysicalCardLinked = true.
            activity?.setResult(Activity.RESULT_OK)
            // INVISIBLE rather than GONE keeps the form's space in the layout while the success
            // view is shown.
            binding.linkCardLayout.visibility = View.INVISIBLE
            successLayout.visibility = View.VISIBLE

            successContentLayout.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            // Makes the content layout important for accessibility, then announces the title
            // straight away.
            successContentLayout.announceForAccessibility(successTitleText?.text)

            successContentLayout.post {
                successContentLayout.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                )
            }

            analyticsPlatformAdapter.existingCardLinked("success", "")

            doneButton.setOnClickListener {

                val activity = getActivity()
                activity?.let {
                    val intent = Intent()
                    intent.putExtra("isPhysicalCardLinked", true)
                    it.setResult(Activity.RESULT_OK, intent)
                }
                getActivity()?.finish()
            }
        }
    }

    override fun shouldShowPopupOnFirstOpen(): Boolean = false

    override fun showAboutScreenDialog() {
        // The info dialog title is built from the same configurable link label that the button
        // uses.
        val title = getString(R.string.info_alert_title, getLinkCardString())
        val message = getString(R.string.info_message_link_physical_card_screen)
        val buttonText = getString(R.string.ok)

        showDialog(title, message, buttonText)
    }

    private fun updateViewText() {

        with(binding) {

            // The "*" passed in matches the marker that markRequiredField appends to required
            // hints.
            binding.requiredFieldLabel.text = String.format(
                Locale.getDefault(),
                getString(R.string.required_field_label, "*")
            )

            linkExistingCardButton.text = getLinkCardString()

            orderSuccessfulLayout.apply {
                // The title is the success string and the exclamation string joined with no
                // separator.
                successTitleText.text = String.format("%s%s", getString(R.string.popup_success), getString(R.string.receipt_exclamation))
                successBodyText.text = getString(R.string.fare_medium_physical_card_linked_success_body)
                doneButton.text = getString(R.string.ok)
                // Combining title and body lets a screen reader read the whole success message as
                // one item.
                successContentLayout.contentDescription =
                    "${successTitleText.text} ${successBodyText.text}"
            }
        }

    }

    /**
     * To validate the EditText fields of the card details
     *
     */
    private fun validateFields(
        cardName: CharSequence,
        securityCode: CharSequence,
        nickName: CharSequence
    ) {
        with(binding) {
            // Number and security code only need to be non-empty, so spaces count; the nickname
            // must be non-blank only when config makes it mandatory. For example, "1234", "56" and
            // a nickname of "  " enable the button if the nickname is optional, but disable it if
            // it is mandatory.
            setLinkExistingCardButtonEnabled(
                cardName.isNotEmpty() &&
                        securityCode.isNotEmpty() &&
                        (confHelper.isFareMediumNickNameFieldMandatory.not() || nickName.isNotBlank())
            )
        }
    }
}
