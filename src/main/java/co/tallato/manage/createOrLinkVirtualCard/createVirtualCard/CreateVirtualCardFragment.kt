/*
 * Drives a screen where a logged-in user picks a fare media category and a nickname and asks the
 * view model to create a virtual card. On view creation it swaps in the view model held by the app
 * component, attaches LiveData observers, then requests the categories. Category results fill the
 * spinner and set fareMediaId, which the create button and the network retry path pass back to the
 * view model. Display, error and network-error LiveData switch the empty-state layout between
 * content, loading and error. A create result hides the form, shows the success panel, sets
 * RESULT_OK and logs analytics.
 */
package co.tallato.manage.createOrLinkVirtualCard.createVirtualCard

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.InfoMenuBaseFragment
import co.tallato.databinding.FragmentCreateVirtualCardBinding
import co.tallato.domain.model.common.Display
import co.tallato.sdk.TallatoSDK
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import co.tallato.widgets.util.setRequiredAccessibilityDelegate
import org.ridemetro.qticketing.R
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

class CreateVirtualCardFragment: InfoMenuBaseFragment() {

    /**
     * Injected by onInject, then overwritten in onViewCreated with the instance held by
     * ViewModelProvider, so every observer below uses that one.
     */
    @Inject
    lateinit var viewModel: CreateVirtualCardViewModel

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private var binding : FragmentCreateVirtualCardBinding ? =null
    /**
     * Throws if read before onCreateView or after onDestroyView; every helper and observer here
     * reads it, so they must only run while the view exists.
     */
    private val nonNullBinding get() = binding!!

    /**
     * Stays null until the spinner reports a selection with a non-null view, and that null is what
     * createVirtualCard and analytics receive.
     */
    internal var fareMediaId : String?  = null

    companion object {
        fun newInstance(): CreateVirtualCardFragment {
            return CreateVirtualCardFragment()
        }
    }


    override val screenName: String
        get() = "create_virtual_card"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The info menu only appears when configuration enables the info icon for this screen
        // name.
        if (confHelper.isInfoIconEnabledFor(screenName)) {
            setHasOptionsMenu(true)
            optionsMenuEnabled = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCreateVirtualCardBinding.inflate(inflater,container,false)
        return nonNullBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onInject() {
       CustomerMobileApp.component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        analyticsPlatformAdapter.createVirtualCardScreenDisplayed()
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val createVirtualCardViewModel = CustomerMobileApp.appComponent.createVirtualCardViewModel
        // The factory ignores modelClass and returns the app component's instance; the cast is
        // unchecked, so it holds only while that instance is a CreateVirtualCardViewModel.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return createVirtualCardViewModel as T
            }
        }).get(CreateVirtualCardViewModel::class.java)
        // Observers are attached before the category request is made.
        observeLiveData(view.context)
       loadFareMediaCategories()

        nonNullBinding.buttonCreateVirtualCard.setOnClickListener {
            onCreateVirtualCardButtonClick()
        }
        setAccessibilityOnTextInputField()
        initialiseViewText()
        // In mandatory mode the hint gains a trailing "*", the button starts disabled, and the
        // text watcher enables it once the nickname is non-blank.
        if (confHelper.isFareMediumNickNameFieldMandatory()) {
            nonNullBinding.textLayoutCardNickname.hint = "${nonNullBinding.textLayoutCardNickname.hint}*"
            setCreateVirtualCardButtonEnabled(false)
            handleTextChange()
            nonNullBinding.editTextCardNickname.setRequiredAccessibilityDelegate(nonNullBinding.textLayoutCardNickname.hint.toString())
        }
    }

    override fun showAboutScreenDialog() {
        showDialog(
            getString(
                R.string.info_alert_title,
                getString(R.string.fare_medium_create_virtual_card)
            ),
            getString(
                if (confHelper.getUseWordingFare()) R.string.info_message_create_virtual_card_screen_fare
                else R.string.info_message_create_virtual_card_screen
            )
            ,
            getString(R.string.ok),
        )
    }

    override fun shouldShowPopupOnFirstOpen(): Boolean {
        return false
    }


    private fun handleTextChange() {
        nonNullBinding.editTextCardNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no - op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // no - op
            }

            // Example in mandatory mode: "   " is blank, so the button stays disabled; "Work"
            // enables it.
            override fun afterTextChanged(s: Editable?) {
                setCreateVirtualCardButtonEnabled(
                    !confHelper.isFareMediumNickNameFieldMandatory() || !s.isNullOrBlank()
                )
            }
        })
    }

    private fun initialiseViewText() {
        nonNullBinding.requiredFieldLabel.text =
            String.format(
                Locale.getDefault(),
                getString(R.string.required_field_label, "*")
            )
    }


    internal fun loadFareMediaCategories() {
        // Without a session the activity is closed instead of sending the request.
        if (TallatoSDK.isLoggedIn()) {
            viewModel.getFareMediaCategories()
        } else {
            activity?.finish()
        }
    }

    private fun observeLiveData(context: Context) {
        observeFareMediaCategoriesLiveData(context)
        observeCreateVirtualCardLiveData()
        observeErrorLiveData()
        observeDisplayLiveData()
        observeNetworkErrorLiveData()
    }

    @SuppressLint("SetTextI18n")
    private fun observeFareMediaCategoriesLiveData(context: Context) {
        viewModel.fareMediaCategoriesLiveData.observe(viewLifecycleOwner) {
            // If several categories are flagged default, the last one wins; for example defaults
            // at indices 1 and 3 give 3. With none flagged, or a null list, position 0 and an
            // empty adapter are used.
            var defaultPosition = 0
            val arrayAdapterList = mutableListOf<String>()
            it?.forEachIndexed { index,fareMediaObject->
                    arrayAdapterList.add(fareMediaObject.fareCategoryName)
                    if(fareMediaObject.isDefault == true) {
                        defaultPosition = index
                    }
            }

            val arrayAdapter = ArrayAdapter(
                context,
                android.R.layout.simple_spinner_item,
                arrayAdapterList
            )

            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            nonNullBinding.spinnerCategory.adapter = arrayAdapter

            nonNullBinding.spinnerCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // A selection that arrives with no view leaves fareMediaId unchanged.
                    if (view != null) {
                        fareMediaId = it[position].fareMediaId
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    //no-op
                }
            }
            // Selecting the default position lets the listener set fareMediaId to that category's
            // id without any user action.
            nonNullBinding.spinnerCategory.setSelection(defaultPosition)
            nonNullBinding.textViewCardType.text = getString(R.string.fare_medium_card_type)+"*"
            nonNullBinding.textViewCardType.setRequiredAccessibilityDelegate(getString(R.string.fare_medium_card_type))
            // When selection is disabled, the spinner is hidden from accessibility and its
            // container is read instead as "<card type> is <name>". getOrElse gives "" when the
            // selected position is outside the list, for example with no categories.
            if(confHelper.shouldDisableFareCategorySelection()) {
                nonNullBinding.spinnerCategory.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                nonNullBinding.spinnerCategory.setBackgroundResource(android.R.color.transparent)
                nonNullBinding.categoryLayout.isFocusable = true
                nonNullBinding.categoryLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                nonNullBinding.categoryLayout.contentDescription =
                    getString(R.string.fare_medium_card_type)+ " is "+
                            arrayAdapterList.getOrElse(nonNullBinding.spinnerCategory.selectedItemPosition) { "" }
                // Consume touches so the selection cannot be changed
                nonNullBinding.spinnerCategory.setOnTouchListener { _, _ ->
                    true
                }
                nonNullBinding.spinnerCategory.isClickable = false
            }
        }
    }


    private fun observeCreateVirtualCardLiveData() {
        viewModel.createVirtualCartLiveData.observe(viewLifecycleOwner) {
            // A null display message falls back to the default success body.
            showCreateVirtualCardSuccess(it.fareMedium?.displayMessage)
        }
    }

    private fun observeErrorLiveData() {
        viewModel.errorVirtualLiveData.observe(viewLifecycleOwner) {error->
            error?.let {
                // Online, the first element is handled, loading is hidden and its message is
                // logged as a failure. Offline, the second element is handed to the view model's
                // offline layout.
                if (isOnline()) {
                    handleError(it.first)
                    viewModel.hideLoading()
                    analyticsPlatformAdapter.createVirtualCard(
                        fareMediaId, nonNullBinding.editTextCardNickname.text.toString(),
                        "failure", it.first.message)
                } else {
                    viewModel.showOfflineEmptyLayout(it.second)
                }
            }
        }
    }


    private fun observeDisplayLiveData() {
        viewModel.displayLiveData.observe(viewLifecycleOwner) {display->
           when(display) {
                is Display.EmptyState.ShowContent -> {
                    nonNullBinding.emptyStateLayout.showContent()
                    nonNullBinding.orderSuccessfulLayout.successLayout.visibility = View.GONE
                }
                is Display.EmptyState.Loading -> {
                    // The focus event is posted so it runs after the loading state has been laid
                    // out.
                    hideKeyboard()
                    val emptyStateLayout = nonNullBinding.emptyStateLayout
                    emptyStateLayout.post {
                        emptyStateLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                    nonNullBinding.emptyStateLayout.showLoading(display.drawable,display.title)
                }
               else -> {
                   // Any other display state is only logged.
                   Timber.d("UnImplemented else block: createVirtualCart observeDisplayLiveData")
               }
            }
        }

    }

    private fun observeNetworkErrorLiveData() {
        viewModel.networkErrorLiveData.observe(viewLifecycleOwner) {error->
            error?.let {
                nonNullBinding.emptyStateLayout.showError(R.drawable.error_material, R.string.network_connectivity_error,
                    R.string.network_connectivity_error_message, R.string.popup_retry) { _ ->
                    when(it.second) {
                        1 -> {
                            loadFareMediaCategories()
                        }

                        2 -> {
                            viewModel.createVirtualCard(fareMediaId,nonNullBinding.editTextCardNickname.text.toString().trim())
                        }

                    }
                }
            }
        }
    }

    private fun onCreateVirtualCardButtonClick() {
        // The nickname is trimmed, so " My card " is sent as "My card".
        viewModel.createVirtualCard(fareMediaId,nonNullBinding.editTextCardNickname?.text.toString().trim());
    }

    private fun setAccessibilityOnTextInputField() {
        context?.let {
            it.setCursorForEditTextInAccessibilityMode(mutableListOf(nonNullBinding.editTextCardNickname))
        }
    }

    private fun setCreateVirtualCardButtonEnabled(isEnabled: Boolean) {
        nonNullBinding.buttonCreateVirtualCard.isEnabled = isEnabled
        // A disabled button is also dimmed to 30% opacity.
        nonNullBinding.buttonCreateVirtualCard.alpha = if (isEnabled) 1f else 0.3f
    }

    private fun showCreateVirtualCardSuccess(message: String?) {
       // The result is set to OK at once, so however the activity is left afterwards it reports
       // success.
       activity?.setResult(Activity.RESULT_OK)
        val successBinding = nonNullBinding.orderSuccessfulLayout
        successBinding.apply {
            // A null or empty message leaves the default body text; otherwise the message replaces
            // the body and feeds the content description.
            if(message.isNullOrEmpty()) {
                updateViewText()
            } else {
                successBodyText.text = message
                updateViewText(message)
            }
        }

        // INVISIBLE hides the form but keeps its space in the layout.
        nonNullBinding.formLayout.visibility = View.INVISIBLE
        successBinding.successLayout.visibility = View.VISIBLE
        successBinding.successContentLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        successBinding.successContentLayout.announceForAccessibility(successBinding.successTitleText.text)
        // The focus event is posted so it runs after the success panel becomes visible.
        successBinding.successContentLayout.post {
            successBinding.successContentLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        // Done sets RESULT_OK again and closes the activity.
        successBinding.doneButton.setOnClickListener {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        // Analytics receives the untrimmed nickname, unlike the create request.
        analyticsPlatformAdapter.createVirtualCard(fareMediaId, nonNullBinding.editTextCardNickname.text.toString(),"success", "")
    }

    private fun updateViewText(
        displayMessage :String =getString(R.string.fare_medium_card_added_success_body)) {
        nonNullBinding.orderSuccessfulLayout.apply {
        // The title joins the success string and the exclamation string with no separator between
        // them.
        successTitleText.text = String.format("%s%s",getString(R.string.popup_success),
            getString(R.string.receipt_exclamation))
            successBodyText.text = displayMessage
            doneButton.text = getString(R.string.ok)
            // The content description joins title and body, so a screen reader reads both as one
            // item.
            successContentLayout.contentDescription ="${successTitleText.text} ${successBodyText.text}"
        }

    }
}
