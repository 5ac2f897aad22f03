/*
 * Runs a payment card form in two modes chosen by the isLinkCardScreen argument. The full form
 * checks card and billing fields and hands them to the view model's addCard. The reduced form
 * needs only number, expiration and label, and sends a LinkCardRequest through linkCard. Each
 * field gets a TextValidator that is both its InputFilter and its TextWatcher, plus a second
 * watcher and a focus listener that call a per-field listener method to show or clear the
 * TextInputLayout error, while a debounced Rx stream over the edit texts recomputes overall
 * validity to enable the save or link button. Results come back through LiveData and either close
 * the activity with a result or show a success panel, and the setup order in onCreate and
 * onViewCreated makes sure validators, accepted types and mode exist before any watcher fires.
 */
package co.tallato.add_payment_card

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.tallato.AssetParser
import co.tallato.CustomerMobileApp
import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.add_payment_card.validators.CardCvvValidator
import co.tallato.add_payment_card.validators.CardExpirationValidator
import co.tallato.add_payment_card.validators.CardNumberValidator
import co.tallato.add_payment_card.validators.EmptyValidator
import co.tallato.add_payment_card.validators.TextValidator
import co.tallato.add_payment_card.validators.ZipCodeValidator
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.databinding.FragmentPaymentCardBinding
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.payments.LinkCardRequest
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.widgets.util.addSuffix
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import co.tallato.widgets.util.setRequiredAccessibilityDelegate
import co.tallato.widgets.util.show
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding.widget.RxTextView
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.ridemetro.qticketing.R
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * The fragment instance is kept across configuration changes because onCreate sets retainInstance,
 * so mode, country, state and pending card number survive while the view and binding are recreated
 * and onViewCreated wires everything again.
 */
class AddPaymentCardFragment : BaseMvvmFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in this class,
     * including code run from listeners, posted runnables and debounced events, assumes it runs
     * inside that window.
     */
    private var binding: FragmentPaymentCardBinding? = null

    @Inject
    lateinit var assetParser: AssetParser

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Card type names read from the launching intent's accepted_payments extra in onCreate; an
     * empty list means any brand is accepted, and the entry commuterbenefits also marks the card
     * as a commuter benefits card in addPaymentCard.
     */
    private lateinit var acceptedPaymentMethods: ArrayList<String>

    /**
     * Every validator below is used both as an InputFilter and as a TextWatcher on its field, and
     * is lateinit, so reading one before its init method has run throws.
     */
    private lateinit var cardNumberValidator: TextValidator
    private lateinit var cardExpirationValidator: TextValidator
    /**
     * Starts with a required length of 4 and is retuned per card brand by the card number watcher;
     * it is never created in link mode.
     */
    private lateinit var cardCVVValidator: TextValidator

    /**
     * The zip, address and billing name, city and email validators are created only outside link
     * mode; stateValidator is created only once a non-US country is selected.
     */
    private lateinit var zipCodeValidator: TextValidator
    private lateinit var addressValidator: TextValidator
    private lateinit var firstNameValidator: TextValidator
    private lateinit var lastNameValidator: TextValidator
    private lateinit var cityValidator: TextValidator
    private lateinit var emailValidator: TextValidator
    private lateinit var stateValidator: TextValidator

    private lateinit var viewModel: AddPaymentCardViewModel

    /**
     * Holds the debounced text-change subscriptions; it is cleared rather than unsubscribed, so
     * the same composite can be refilled when the retained fragment gets a new view.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Card number to put back into the card field on the next onResume; it is used once and then
     * reset to null.
     */
    private var savedCardNumber: String? = null

    /**
     * Result of the latest brand check; starts true so an empty field counts as accepted, and is
     * ANDed into both isValid and isValidForLinkCard.
     */
    private var isCardTypeAccepted = true

    /**
     * Read from the isLinkCardScreen argument in onCreate; decides which fields are set up, which
     * button shows and which validity check drives it.
     */
    private var linkCardMode: Boolean = false

    /**
     * Set from the country spinner; the value US switches the state source to the state spinner
     * and drives the state spinner's visibility.
     */
    var countryCode: String? = null
    /**
     * Code taken from the state spinner; it is used as the state only when countryCode is US,
     * otherwise the free-text state field is read.
     */
    var stateCodeOrName: String? = null

    companion object {
        /**
         * Creates the fragment with no arguments, so linkCardMode stays false unless the caller
         * adds isLinkCardScreen before the fragment is created.
         */
        @JvmStatic fun newInstance(): AddPaymentCardFragment {
            return AddPaymentCardFragment()
        }
    }

    /**
     * Submits the full form: with no connection it shows the connection dialog and stops; if any
     * check fails it reruns the field listeners with lostFocus true so empty and invalid fields
     * show their errors at once; otherwise it normalises the text and passes it to the view model,
     * observing the returned LiveData for the outcome.
     */
    private fun addPaymentCard() {
        if (!isOnline()) {
            connectionErrorDialog { }
            return
        }

        if (!isValid()) {
            cardNumberValidationListener(true)
            initExpirationValidationListener(true)
            cardCVVValidationListener(true)
            initFirstNameListener(true)
            initLastNameListener(true)
            initAddressListener(true)
            initCityListener(true)
            initEmailListener(true)
            return
        }
        // Whitespace runs are removed so only the digits reach the view model; for example a field
        // holding 1234 5678 becomes 12345678.
        val cardNumber = binding!!.editTextCard.text.toString().replace("\\s+".toRegex(), "")
        // Characters 0 and 1 are taken as the month and everything from index 3 on as the year,
        // skipping the separator at index 2; the year is widened by prefixing 20, so a two-digit
        // YY becomes 20YY.
        val expirationMonth = binding!!.editTextExpiration.text.toString().substring(0, 2)
        val expirationYear = "20" + binding!!.editTextExpiration.text.toString().substring(3)
        val cvv = binding!!.editTextCVV.text.toString()
        val zip = binding!!.editTextZipCode.text.toString()
        // Trimming with it <= ' ' removes leading and trailing spaces and control characters.
        val address = binding!!.editTextAddress.text.toString().trim { it <= ' ' }
        val label = binding!!.editTextLabel.text.toString().trim { it <= ' ' }
        val firstName = binding!!.editTextFirstName.text.toString().trim { it <= ' ' }
        val lastName = binding!!.editTextLastName.text.toString().trim { it <= ' ' }
        val city = binding!!.editTextCity.text.toString().trim { it <= ' ' }
        val email = binding!!.editTextEmail.text.toString().trim { it <= ' ' }
        // For the US the code picked in the state spinner is sent and must already be set; for any
        // other country the typed state text is sent.
        val stateCode =
            if(countryCode == "US") stateCodeOrName!!
            else binding!!.editTextState.text.toString().trim { it <= ' ' }
        hideKeyboard()
        // addCard may return null, in which case nothing is observed; observing with
        // viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.addCard(
            cardNumber = cardNumber,
            cardMonth = expirationMonth,
            cardYear = expirationYear,
            cardCvv = cvv,
            cardZipCode = zip,
            cardAddress = address,
            cardLabel = label,
            cardFirstName = firstName,
            cardLastName = lastName,
            cardCity = city,
            countryCode = countryCode,
            state = stateCode,
            cardEmail = email,
            isCommuterBenefitsCard = acceptedPaymentMethods.contains("commuterbenefits")
        )?.observe(viewLifecycleOwner, Observer { result ->
            onCardAddResult(result)
        })
    }

    /**
     * Same pattern as every field listener here: once the field has its full length, the validator
     * decides between clearing and showing the error. With shorter text an error is shown only
     * when lostFocus is true, which happens on focus loss or on submit. Otherwise the error state
     * is left as it is while the user types.
     */
    fun cardCVVValidationListener(lostFocus: Boolean) {
        if (cardCVVValidator.hasFullLengthText()) {
            if (cardCVVValidator.isTextValid()) {
                binding!!.textInputLayoutCVV.apply {
                    error = null
                    isErrorEnabled = false
                }
            } else {
                binding!!.textInputLayoutCVV.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_card_cvv_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutCVV.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_card_cvv_is_invalid)
            }
        }
    }

    /**
     * Sets isCardTypeAccepted for a detected brand name. An empty accepted list, an empty field or
     * the DEFAULT brand all count as accepted; otherwise the lowercased name must be in
     * acceptedPaymentMethods, or the unsupported type error is shown. It reads
     * acceptedPaymentMethods, so onCreate must have run first.
     */
    private fun cardNumberTypeValidator(type: String) {

        if (acceptedPaymentMethods.isEmpty()) {
            isCardTypeAccepted = true
            return
        }

        if (binding!!.editTextCard.text.isNullOrEmpty() || type == PaymentCard.DEFAULT.cardName) {
            isCardTypeAccepted = true
            showCardNumberError(false, null)

        } else if (!acceptedPaymentMethods.contains(type.toLowerCase(Locale.getDefault()))) {
            isCardTypeAccepted = false
            showCardNumberError(true, getString(R.string.add_card_unsupported_card_type_error))
        } else {
            isCardTypeAccepted = true
            showCardNumberError(false, null)
        }
    }

    /**
     * A full-length valid number first clears the error and then runs the brand check, which may
     * set its own error again. Invalid or, on lostFocus, short input shows the invalid number
     * error.
     */
    private fun cardNumberValidationListener(lostFocus: Boolean) {
        if (cardNumberValidator.hasFullLengthText()) {
            if (cardNumberValidator.isTextValid()) {
                showCardNumberError(false, null)
                cardNumberTypeValidator(
                    PaymentCard.fromPaymentCardNumber(
                        binding!!.editTextCard.text?.toString() ?: ""
                    ).cardName
                )

                // While typing, a completed valid number sends IME_ACTION_NEXT so focus moves on
                // by itself; on focus loss or submit focus is left where it is.
                if (!lostFocus) {
                    binding!!.editTextCard.onEditorAction(EditorInfo.IME_ACTION_NEXT)
                }

            } else {
                showCardNumberError(true, getString(R.string.add_card_card_number_is_invalid))
            }
        } else if (lostFocus) {
            showCardNumberError(true, getString(R.string.add_card_card_number_is_invalid))
        }
    }

    /**
     * Reports success to analytics and closes the activity with result code 700, carrying over the
     * shopping_cart_intent flag from the intent that started it. The isAdded check skips all of
     * this when the fragment is detached, where requireActivity would throw.
     */
    private fun goBackToPreviousActivity() {
        if (isAdded) {
            analyticsPlatformAdapter.paymentMethodAdded("card", "", "success", "")

            // Announces the new card to screen readers before the activity finishes.
            view?.announceForAccessibility(getString(R.string.payment_successfully_added_a_new_card))
            val backIntent = Intent()
            backIntent.putExtra("shopping_cart_intent", requireActivity().intent.getBooleanExtra("shopping_cart_intent", false))
            requireActivity().setResult(700, backIntent)
            requireActivity().finish()
        }
    }

    /**
     * Link mode collects only number, expiration and label, so the header, CVV and every billing
     * input are hidden.
     */
    private fun hideViewsForLinkingCard() {
        hide(binding!!.headerTextView)
        hide(binding!!.textInputLayoutCVV)
        hide(binding!!.textInputLayoutFirstName)
        hide(binding!!.textInputLayoutLastName)
        hide(binding!!.textInputLayoutAddress)
        hide(binding!!.textInputLayoutCity)
        hide(binding!!.textInputLayoutCountry)
        hide(binding!!.countrySpinner)
        hide(binding!!.stateSpinner)
        hide(binding!!.textInputLayoutState)
        hide(binding!!.textInputLayoutZipPostal)
        hide(binding!!.textInputLayoutEmail)
    }

    /**
     * Creates the view model scoped to this fragment and reads the accepted types and the mode
     * before any view exists, since the validators installed in onViewCreated read both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this, AddPaymentCardViewModelFactory(
                AddPaymentCardViewModel::class.java
            )
        ).get(AddPaymentCardViewModel::class.java)

        acceptedPaymentMethods =
            activity?.intent?.getStringArrayListExtra("accepted_payments") ?: ArrayList()

        linkCardMode = arguments?.getBoolean("isLinkCardScreen", false) ?: false
        retainInstance = true
    }

    fun initAddressListener(lostFocus: Boolean) {
        if (addressValidator.hasFullLengthText()) {
            if (addressValidator.isTextValid()) {
                binding!!.textInputLayoutAddress.apply {
                    error = null
                    isErrorEnabled = false
                }
            } else {
                binding!!.textInputLayoutAddress.apply {
                    isErrorEnabled = true
                    error = getString(R.string.add_card_billing_street_address_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutAddress.apply {
                isErrorEnabled = true
                error = getString(R.string.add_card_billing_street_address_is_invalid)
            }
        }
    }

    /**
     * The address must be non-empty and is capped at 30 characters by the LengthFilter; assigning
     * filters replaces any filters the field already had.
     */
    private fun initAddressValidator() {
        addressValidator = EmptyValidator()
        binding!!.editTextAddress.apply {
            filters = arrayOf(addressValidator, InputFilter.LengthFilter(30))
            addTextChangedListener(addressValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Reacts only when the changed Editable is the field's current text object;
                    // the other field watchers use the same check.
                    if (s === binding!!.editTextAddress.text) {
                        initAddressListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initAddressListener(true) }
        }
    }

    private fun initCardCVVValidator() {

        // 4 is only the starting CVV length; the card number watcher replaces it with the detected
        // brand's cvvLength.
        cardCVVValidator = CardCvvValidator(4)
        binding!!.editTextCVV.apply {
            addTextChangedListener(cardCVVValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextCVV.text) {
                        cardCVVValidationListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) cardCVVValidationListener(true) }
            // DigitsKeyListener used as a filter lets only digits through before the validator's
            // own filter sees the input.
            filters = arrayOf(DigitsKeyListener(), cardCVVValidator)
        }
    }

    private fun initCardExpirationValidator() {

        cardExpirationValidator = CardExpirationValidator()
        binding!!.editTextExpiration.apply {
            addTextChangedListener(cardExpirationValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextExpiration.text) {
                        initExpirationValidationListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initExpirationValidationListener(true) }
            filters = arrayOf(DigitsKeyListener(), cardExpirationValidator)
        }
    }

    private fun initCardNumberValidator() {

        cardNumberValidator = CardNumberValidator()
        binding!!.editTextCard.apply {
            addTextChangedListener(cardNumberValidator)

            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Runs on every change, before the identity check, so the brand icon and
                    // isCardTypeAccepted follow each keystroke.
                    val paymentCard = PaymentCard.fromPaymentCardNumber(s.toString())
                    setCardIcon(paymentCard)
                    if (s === binding!!.editTextCard.text) {
                        cardNumberValidationListener(false)
                        // cardCVVValidator is never created in link mode, so the cast and
                        // setRequiredLength are skipped there to avoid touching an uninitialised
                        // lateinit.
                        if (!linkCardMode)
                            (cardCVVValidator as CardCvvValidator).setRequiredLength(paymentCard.cvvLength)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) cardNumberValidationListener(true) }
            filters = arrayOf(DigitsKeyListener(), cardNumberValidator)
        }
    }

    fun initCityListener(lostFocus: Boolean) {
        if (cityValidator.hasFullLengthText()) {

            if (cityValidator.isTextValid()) {
                binding!!.textInputLayoutCity.apply {
                    error = null
                    isErrorEnabled = false
                }

            } else {
                binding!!.textInputLayoutCity.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_city_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutCity.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_city_is_invalid)
            }
        }
    }

    private fun initCityValidator() {
        cityValidator = EmptyValidator()
        binding!!.editTextCity.apply {
            filters = arrayOf(cityValidator)
            addTextChangedListener(cityValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextCity.text) {
                        initCityListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initCityListener(true) }
        }
    }

    /**
     * Fills the country and state spinners from assetParser. Names are added in list order, so a
     * spinner position indexes straight into countries or states to get the matching code.
     */
    private fun initCountryAndStateValidators() {
        val countries = assetParser.loadCountries()
        val countryNameList = ArrayList<String>()
        countries.forEach { (name, _) -> countryNameList.add(name)}

        val arrayAdapter = ArrayAdapter(requireContext(), R.layout.formly_spinner_item, countryNameList)
        arrayAdapter.setDropDownViewResource(R.layout.formly_simple_spinner_dropdown_item)
        binding!!.countrySpinner.adapter = arrayAdapter
        binding!!.countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Also runs for the spinner's initial selection, so countryCode gets a value
                // without user action. Non-US countries swap the state spinner for the free-text
                // state field and install a fresh validator on it.
                countryCode = countries[position].code

                if (countryCode != "US") {
                    binding!!.stateSpinner.visibility = View.GONE
                    binding!!.textInputLayoutState.visibility = View.VISIBLE
                    initStatValidator()
                } else {
                    binding!!.stateSpinner.visibility = View.VISIBLE
                    binding!!.textInputLayoutState.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        //statevalidation
        val states = assetParser.loadStates()
        val stateNameList = ArrayList<String>()
        states.forEach { (name, _) -> stateNameList.add(name)}

        val stateArrayAdapter = ArrayAdapter(requireContext(), R.layout.formly_spinner_item, stateNameList)
        stateArrayAdapter.setDropDownViewResource(R.layout.formly_simple_spinner_dropdown_item)
        binding!!.stateSpinner.adapter = stateArrayAdapter
        binding!!.stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Only the code is stored; addPaymentCard reads it when the selected country is
                // US.
                stateCodeOrName = states[position].code
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun initEmailListener(lostFocus: Boolean) {
        if (emailValidator.hasFullLengthText()) {
            if (emailValidator.isTextValid()) {
                binding!!.textInputLayoutEmail.apply {
                    error = null
                    isErrorEnabled = false
                }
            } else {
                binding!!.textInputLayoutEmail.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_email_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutEmail.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_email_is_invalid)
            }
        }
    }

    private fun initEmailValidator() {
        emailValidator = EmptyValidator()
        binding!!.editTextEmail.apply {
            filters = arrayOf(emailValidator)
            addTextChangedListener(emailValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextEmail.text) {
                        initEmailListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initEmailListener(true) }
        }
    }

    fun initExpirationValidationListener(lostFocus: Boolean) {
        if (cardExpirationValidator.hasFullLengthText()) {
            if (cardExpirationValidator.isTextValid()) {
                binding!!.textInputLayoutExpiration.apply {
                    error = null
                    isErrorEnabled = false
                }
            } else {
                binding!!.textInputLayoutExpiration.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_card_expiration_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutExpiration.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_card_expiration_is_invalid)
            }
        }
    }

    fun initFirstNameListener(lostFocus: Boolean) {
        if (firstNameValidator.hasFullLengthText()) {
            if (firstNameValidator.isTextValid()) {
                binding!!.textInputLayoutFirstName.apply {
                    error = null
                    isErrorEnabled = false
                }
            } else {
                binding!!.textInputLayoutFirstName.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_first_name_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutFirstName.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_first_name_is_invalid)
            }
        }
    }

    private fun initFirstNameValidator() {
        firstNameValidator = EmptyValidator()
        binding!!.editTextFirstName.apply {
            filters = arrayOf(firstNameValidator)
            addTextChangedListener(firstNameValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextFirstName.text) {
                        initFirstNameListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initFirstNameListener(true) }
        }
    }


    /**
     * Pressing Done on the label field submits the full form; returning false leaves the event
     * unconsumed, so the default IME handling still runs.
     */
    private fun initKeyListener() {
        binding!!.editTextLabel.setOnEditorActionListener { _, actionId, event ->
            //Done button from the keyboard
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addPaymentCard()
            }
            false
        }
    }

    fun initLastNameListener(lostFocus: Boolean) {
        if (lastNameValidator.hasFullLengthText()) {
            if (lastNameValidator.isTextValid()) {
                binding!!.textInputLayoutLastName.apply {
                    error = null
                    isErrorEnabled = false
                }
            } else {
                binding!!.textInputLayoutLastName.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_last_name_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutLastName.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_last_name_is_invalid)
            }
        }
    }

    private fun initLastNameValidator() {
        lastNameValidator = EmptyValidator()
        binding!!.editTextLastName.apply {
            filters = arrayOf(lastNameValidator)
            addTextChangedListener(lastNameValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextLastName.text) {
                        initLastNameListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initLastNameListener(true) }
        }
    }


    /**
     * Clears old subscriptions first so a recreated view of the retained fragment does not keep
     * streams from its previous view, then watches nine fields for button state.
     */
    private fun initSaveButtonEnablerListener() {
        subscriptions.clear()
        subscribeForTextChangeListener(binding!!.editTextCard)
        subscribeForTextChangeListener(binding!!.editTextExpiration)
        subscribeForTextChangeListener(binding!!.editTextCVV)
        subscribeForTextChangeListener(binding!!.editTextAddress)
        subscribeForTextChangeListener(binding!!.editTextZipCode)
        subscribeForTextChangeListener(binding!!.editTextFirstName)
        subscribeForTextChangeListener(binding!!.editTextLastName)
        subscribeForTextChangeListener(binding!!.editTextCity)
        subscribeForTextChangeListener(binding!!.editTextEmail)
    }

    /**
     * Replaces stateValidator on each call; serves only the free-text state field shown for non-US
     * countries.
     */
    private fun initStatValidator() {
        stateValidator = EmptyValidator()
        binding!!.editTextState.apply {
            filters = arrayOf(stateValidator)
            addTextChangedListener(stateValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextState.text) {
                        initStateListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initStateListener(true) }
        }
    }

    fun initStateListener(lostFocus: Boolean) {
        if (stateValidator.hasFullLengthText()) {

            if (stateValidator.isTextValid()) {
                binding!!.textInputLayoutState.apply {
                    error = null
                    isErrorEnabled = false
                }

            } else {
                binding!!.textInputLayoutState.apply {
                    isErrorEnabled = true
                    error = getString(R.string.payment_state_providence_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutState.apply {
                isErrorEnabled = true
                error = getString(R.string.payment_state_providence_is_invalid)
            }
        }
    }

    fun initZipPostalListener(lostFocus: Boolean) {
        if (zipCodeValidator.hasFullLengthText()) {

            if (zipCodeValidator.isTextValid()) {
                binding!!.textInputLayoutZipPostal.apply {
                    error = null
                    isErrorEnabled = false
                }

            } else {
                binding!!.textInputLayoutZipPostal.apply {
                    isErrorEnabled = true
                    error = getString(R.string.add_card_zip_or_postal_code_is_invalid)
                }
            }
        } else if (lostFocus) {
            binding!!.textInputLayoutZipPostal.apply {
                isErrorEnabled = true
                error = getString(R.string.add_card_zip_or_postal_code_is_invalid)
            }
        }
    }

    private fun initZipPostalValidator() {
        // The zip field is also capped at 10 characters by the LengthFilter.
        zipCodeValidator = ZipCodeValidator(10, 3)
        binding!!.editTextZipCode.apply {
            filters = arrayOf(zipCodeValidator, InputFilter.LengthFilter(10))
            addTextChangedListener(zipCodeValidator)
            addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s === binding!!.editTextZipCode.text) {
                        initZipPostalListener(false)
                    }
                }
            })
            onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus -> if (!hasFocus) initZipPostalListener(true) }
        }
    }

    /**
     * Card number, expiration, CVV, zip and address are always required. First name, last name,
     * email and city are added only when confHelper.isAdditionalCCFieldsRequired, matching the
     * visibility set in onResume. Because it reads validators that exist only outside link mode,
     * the debounced stream switches to isValidForLinkCard there.
     */
    private fun isValid(): Boolean {
        val cardValidity = cardNumberValidator.isValid() &&
                cardExpirationValidator.isValid() &&
                cardCVVValidator.isValid() &&
                zipCodeValidator.isValid() &&
                addressValidator.isValid()
        val virtualWalletValidity = firstNameValidator.isValid() &&
                lastNameValidator.isValid() &&
                emailValidator.isValid() &&
                cityValidator.isValid()

        return if (confHelper.isAdditionalCCFieldsRequired)
            cardValidity && virtualWalletValidity && isCardTypeAccepted
        else
            cardValidity && isCardTypeAccepted
    }

    /**
     * Link mode needs only a valid number, a valid expiration and an accepted brand.
     */
    private fun isValidForLinkCard() =
        cardNumberValidator.isValid() && cardExpirationValidator.isValid() && isCardTypeAccepted

    private fun linkCard() {
        if (!isOnline()) {
            connectionErrorDialog { }
            return
        }

        if (!isValidForLinkCard()) {
            cardNumberValidationListener(true)
            initExpirationValidationListener(true)
            return
        }

        // Whitespace is dropped so the digit slices below count digits only.
        val cardNumber = binding!!.editTextCard.text.toString()
            .filterNot { it.isWhitespace() }

        // The first six and last four digits are cut from the stripped number; for a 16-digit
        // number that is indices 0 to 5 and 12 to 15.
        val lastFourDigitsCard = cardNumber.substring(cardNumber.length - 4)
        val firstSixDigitCard = cardNumber.substring(0, 6)

        // Unlike addPaymentCard the year stays two digits; the expiry is rebuilt as MM/YY with a
        // slash, whatever character sits at index 2.
        val expirationMonth = binding!!.editTextExpiration.text.toString().substring(0, 2)
        val expirationYear = binding!!.editTextExpiration.text.toString().substring(3)
        val expiry = "$expirationMonth/$expirationYear"
        // uuid is null when no user info is available and is passed on as it is.
        val uuid = TallatoSDK.SDKUtility.getUserInfo()?.uuid
        val paymentCard = PaymentCard.fromPaymentCardNumber(cardNumber)

        hideKeyboard()
        // The call's result is not observed here; progress, errors and success arrive through the
        // LiveData registered in observeLiveData.
        viewModel.linkCard(
            LinkCardRequest(
                cardNumber,
                firstSixDigitCard,
                uuid,
                lastFourDigitsCard,
                paymentCard.cardName.toUpperCase(Locale.getDefault()),
                expiry,
                binding!!.editTextLabel.text.toString()
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPaymentCardBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Clears the Rx subscriptions before binding is dropped, so debounced events stop arriving for
     * a view that no longer exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
        binding = null
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Runs on every resume: puts a pending card number back once, then reapplies the visibility of
     * the additional billing fields from confHelper.
     */
    override fun onResume() {
        super.onResume()
        if (!savedCardNumber.isNullOrEmpty()) {
            binding!!.editTextCard.setText(savedCardNumber)
            savedCardNumber = null
        }
        setVisibilityOfAdditionCCFields(if (confHelper.isAdditionalCCFieldsRequired) View.VISIBLE else View.GONE)

    }

    /**
     * The card number validator is installed before setCardIcon, which runs the brand check on an
     * empty number and shows the DEFAULT brand image. The link-mode branch skips every billing
     * validator and registers the LiveData observers instead. Both buttons get click handlers, but
     * only one is visible in each mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.requiredFieldLabel.text = String.format(
            Locale.getDefault(),
            getString(R.string.required_field_label, "*")
        )

        setupRequiredInputFieldHint()
        initCardNumberValidator()
        setCardIcon(PaymentCard.fromPaymentCardNumber(""))
        initCardExpirationValidator()

        if (!linkCardMode) {
            initCardCVVValidator()
            initZipPostalValidator()
            initAddressValidator()
            initFirstNameValidator()
            initLastNameValidator()
            initCityValidator()
            initEmailValidator()
            initCountryAndStateValidators()
        } else {
            hide(binding!!.buttonSave)
            show(binding!!.buttonLinkExistingCard)
            hideViewsForLinkingCard()
            observeLiveData()
        }

        initKeyListener()
        initSaveButtonEnablerListener()

        binding!!.buttonSave.setOnClickListener {
            addPaymentCard()
        }

        binding!!.buttonLinkExistingCard.setOnClickListener {
            linkCard()
        }

        setCursorOnEndInAccessibilityMode()
    }

    /**
     * Observers used only in link mode, all tied to viewLifecycleOwner so they stop with the view.
     */
    private fun observeLiveData() {
        with(viewModel) {
            with(displayLiveData) {
                observe(viewLifecycleOwner, Observer { display ->
                    when (display) {
                        is Display.EmptyState.Loading -> {
                            hideKeyboard()
                            binding!!.emptyStateLayout.showLoading(
                                R.drawable.tickets_material,
                                R.string.loading
                            )
                        }
                        is Display.EmptyState.ShowContent -> {
                            binding!!.emptyStateLayout.showContent()
                            binding!!.emptyStateLayout.apply {
                                // The focus event is posted so it is sent after the content is
                                // shown, moving accessibility focus to the layout.
                                post {
                                    binding!!.emptyStateLayout.sendAccessibilityEvent(
                                        AccessibilityEvent.TYPE_VIEW_FOCUSED
                                    )
                                }
                            }
                        }
                        else -> Timber.d("linkCard observeDisplayLiveData")
                    }
                })
            }

            with(errorLiveData) {
                observe(viewLifecycleOwner, Observer { it ->
                    it?.let {
                        // With a connection the error is handled and the loading state and success
                        // panel are cleared; without one the view model is asked for its offline
                        // layout instead.
                        if (isOnline()) {
                            handleError(it)
                            viewModel.hideLoading()
                            binding!!.successLayout.layoutSuccess.visibility = View.GONE
                        } else {
                            viewModel.showOfflineEmptyLayout()
                        }
                    }
                })
            }

            with(linkCardLiveData) {
                observe(viewLifecycleOwner, Observer {
                    // Any emission counts as success; the emitted value is not read.
                    showSuccessMessage()
                })
            }
        }
    }

    /**
     * Maps addCard's LiveData states to the UI. Loading shows the saving indicator; Success closes
     * the activity through goBackToPreviousActivity; Failure shows the first error and logs it to
     * analytics. A null result is ignored.
     */
    private fun onCardAddResult(result: Result<PaymentMethods>?) {

        result?.let {
            when (result) {
                is Result.Loading -> {
                    binding!!.emptyStateLayout.showLoading(
                        R.drawable.ic_payment_card_filled,
                        R.string.payment_method_saving
                    )
                }
                is Result.Success -> {
                    binding!!.emptyStateLayout.showContent()
                    binding!!.successLayout.layoutSuccess.visibility = View.GONE
                    goBackToPreviousActivity()
                }
                is Result.Failure -> {
                    binding!!.emptyStateLayout.showContent()
                    binding!!.successLayout.layoutSuccess.visibility = View.GONE
                    handleError(result.bmError[0])
                    analyticsPlatformAdapter.paymentMethodAdded(
                        "card",
                        "",
                        "failure",
                        result.bmError.first().message
                    )
                }
            }
        }
    }

    /**
     * Runs the brand acceptance check and swaps the brand image together, so both follow the same
     * detected PaymentCard.
     */
    private fun setCardIcon(paymentCard: PaymentCard) {
        cardNumberTypeValidator(paymentCard.cardName)

        binding!!.imageViewCard.setImageResource(paymentCard.typeImage)
    }

    //Need to set the cursor to last when accessibility mode's on
    private fun setCursorOnEndInAccessibilityMode() {
        binding!!.run {
            root.context?.let { context ->

                val textInputEditTexts = mutableListOf(
                    editTextLabel,
                    editTextEmail,
                    editTextZipCode,
                    editTextState,
                    editTextCountry,
                    editTextCity,
                    editTextAddress,
                    editTextLastName,
                    editTextFirstName,
                    editTextCVV,
                    editTextExpiration,
                    editTextCard
                )

                context.setCursorForEditTextInAccessibilityMode(textInputEditTexts)
            }
        }
    }

    /**
     * The visible hint gets an asterisk through addSuffix, while the edit text's accessibility
     * delegate receives the plain hint text.
     */
    private fun setHintAndContentDescription(textInputLayout: TextInputLayout, hint: String) {
        textInputLayout.hint = hint.addSuffix("*")
        textInputLayout.editText?.run { setRequiredAccessibilityDelegate(hint) }
    }

    private fun setLinkExistingCardButtonEnabled(isButtonEnabled: Boolean) {
        binding!!.buttonLinkExistingCard.apply {
            isEnabled = isButtonEnabled
            // A disabled link button is drawn at 30% opacity.
            alpha = if (isButtonEnabled) 1.0f else 0.3f
        }
    }

    private fun setSaveButtonEnabled(isEnabled: Boolean) {
        if (!isEnabled) {
            // Alpha 26 out of 255 leaves the accent colour at about 10% opacity for the disabled
            // look.
            val fadedColor = ColorUtils.setAlphaComponent(confHelper.accentThemeBacgroundColor, 26)
            binding!!.buttonSave.backgroundTintList = ColorStateList.valueOf(fadedColor)
        } else {
            binding!!.buttonSave.backgroundTintList = ColorStateList.valueOf(confHelper.accentThemeBacgroundColor)
        }

        binding!!.buttonSave.isEnabled = isEnabled
    }

    /**
     * Address and zip are not in this set, so they stay visible. The state spinner is shown only
     * when the set is visible and the selected country is US, and textInputLayoutState is left to
     * the country listener.
     */
    private fun setVisibilityOfAdditionCCFields(visibility: Int) {
        binding!!.run {
            textInputLayoutFirstName.visibility = visibility
            textInputLayoutLastName.visibility = visibility
            textInputLayoutCity.visibility = visibility
            textInputLayoutEmail.visibility = visibility
            countrySpinner.visibility = visibility
            stateSpinner.visibility = when {
                visibility == View.VISIBLE && countryCode == "US" -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    private fun setupRequiredInputFieldHint() {
        binding!!.run {
            //Card information layout
            setHintAndContentDescription(textInputLayoutCard, getString(R.string.add_card_card_number))
            setHintAndContentDescription(textInputLayoutExpiration, getString(R.string.payment_expiration_date_mm_yy))
            setHintAndContentDescription(textInputLayoutCVV, getString(R.string.add_card_verification_value))

            //Billing information layout
            setHintAndContentDescription(textInputLayoutFirstName, getString(R.string.payment_first_name))
            setHintAndContentDescription(textInputLayoutLastName, getString(R.string.payment_last_name))
            setHintAndContentDescription(textInputLayoutAddress, getString(R.string.payment_billing_street_address))
            setHintAndContentDescription(textInputLayoutCity, getString(R.string.payment_city))
            setHintAndContentDescription(textInputLayoutCountry, getString(R.string.payment_country))
            setHintAndContentDescription(textInputLayoutState, getString(R.string.payment_state_providence))
            setHintAndContentDescription(textInputLayoutZipPostal, getString(R.string.add_card_zip_or_postal_code))
            setHintAndContentDescription(textInputLayoutEmail, getString(R.string.sign_in_email_voonly))
        }
    }

    /**
     * Sets the error flag and text together; passing false and null clears the card field error.
     */
    private fun showCardNumberError(isErrorEnabled: Boolean, errorMessage: String?) {
        binding!!.textInputLayoutCard.apply {
            this.isErrorEnabled = isErrorEnabled
            error = errorMessage
        }
    }

    /**
     * Sets RESULT_OK at once, so leaving by back also reports success; the OK button later
     * replaces it with a result that carries isPhysicalCardLinked true and then finishes the
     * activity.
     */
    private fun showSuccessMessage() {
        activity?.setResult(Activity.RESULT_OK)
        binding!!.scrollView.visibility = View.GONE
        binding!!.successLayout.buttonOk.text = getString(R.string.ok)
        binding!!.successLayout.layoutSuccess.visibility = View.VISIBLE
        binding!!.successLayout.textViewTitle.text = getString(R.string.popup_success)
        binding!!.successLayout.textViewBody.text = getString(R.string.fare_medium_credit_card_card_linked_success_body)
        // The message layout is made important for accessibility, announced, and focused after
        // layout via post, so screen readers land on it.
        binding!!.successLayout.layoutMessage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        binding!!.successLayout.layoutMessage.announceForAccessibility(binding!!.successLayout.textViewTitle.text)
        binding!!.successLayout.layoutMessage.apply {
            post {
                binding!!.successLayout.layoutMessage.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                )
            }
        }
        binding!!.successLayout.buttonOk.setOnClickListener {
            activity?.let {
                val backIntent = Intent()
                backIntent.putExtra("isPhysicalCardLinked", true)
                it.setResult(Activity.RESULT_OK, backIntent)
            }
            activity?.finish()

        }
    }

    /**
     * Each text change restarts a 200 ms debounce, so only the last event of a burst gets through.
     * That event moves to the main thread, because debounce emits on a background scheduler. It
     * then enables the button for the current mode.
     */
    private fun subscribeForTextChangeListener(editText: EditText) {
        subscriptions.add(RxTextView.afterTextChangeEvents(editText)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (linkCardMode) {
                    setLinkExistingCardButtonEnabled(isValidForLinkCard())
                } else {
                    setSaveButtonEnabled(isValid())
                }
            })
    }
}
