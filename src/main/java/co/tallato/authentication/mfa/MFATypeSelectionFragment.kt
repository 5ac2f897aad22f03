/*
 * Collects the phone number that two-factor codes go to. The country code comes from a spinner
 * listing the view model's supportedCountryCodes, and the number comes from the text field. Send
 * code calls setupMFA with both joined. The view model then reports through three LiveData:
 * displayState turns on the loading view, pinRequestStatus moves on to the next stage, and
 * setupErrorData brings back the form and shows the error. Stage changes are posted to
 * navigationState rather than made here.
 */
package co.tallato.authentication.mfa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.emptystateview.EmptyStateLayout
import com.google.android.material.textfield.TextInputLayout
import org.ridemetro.qticketing.R

/**
 * The enable path of two-factor authentication: the user picks the country code and enters the
 * mobile number the codes go to; Send code asks for a code (setupMFA) and moves on to
 * VERIFICATION, Cancel goes back a stage.
 */
class MFATypeSelectionFragment : BaseMvvmFragment() {
    lateinit var viewModel: MultiFactorAuthenticationViewModel

    companion object {
        fun newInstance(): MFATypeSelectionFragment = MFATypeSelectionFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onInject() {
        CustomerMobileApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mfa_type_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity rather than this fragment, so every fragment of that activity
        // that asks this way gets the same instance and the same navigationState.
        viewModel = ViewModelProvider(requireActivity(), createViewModel<MultiFactorAuthenticationViewModel>())
            .get(MultiFactorAuthenticationViewModel::class.java)

        val emptyStateLayout = view.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)
        val countryCodeSpinner = view.findViewById<Spinner>(R.id.countryCodeSpinner)
        val mobileNumberInputLayout = view.findViewById<TextInputLayout>(R.id.mobileNumberInputLayout)
        val editTextMobile = view.findViewById<EditText>(R.id.editTextMobile)
        val positiveButton = view.findViewById<Button>(R.id.positiveButton)
        val negativeButton = view.findViewById<Button>(R.id.negativeButton)

        countryCodeSpinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, viewModel.supportedCountryCodes
        )
        positiveButton.text = getString(R.string.two_factor_auth_send_code_button)
        negativeButton.text = getString(R.string.popup_cancel)

        positiveButton.setOnClickListener {
            // Clears the previous refusal before each new try.
            mobileNumberInputLayout.error = null
            // The spinner's adapter is built from this same list, so the selected position indexes
            // supportedCountryCodes directly.
            val isdCode = viewModel.supportedCountryCodes[countryCodeSpinner.selectedItemPosition].isdCode
            // The code and the number are joined with no separator; the number is trimmed only at
            // its ends, so inner spaces stay.
            viewModel.setupMFA(isdCode + editTextMobile.text.toString().trim(), false)
        }
        negativeButton.setOnClickListener {
            viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.BACK)
        }

        viewModel.displayState.observe(viewLifecycleOwner) {
            if (it == MultiFactorAuthenticationViewModel.DisplayState.SETUP_MFA) {
                // Only SETUP_MFA changes the layout here; other display states leave it as it is.
                emptyStateLayout.showLoading(
                    R.drawable.device_material, getString(R.string.two_factor_auth_requesting_verification_code)
                )
            }
        }
        viewModel.pinRequestStatus.observe(viewLifecycleOwner) {
            // The form comes back on every status, so a status that is not true leaves it usable
            // without moving on.
            emptyStateLayout.showContent()
            if (it.contentIfNotHandled == true) {
                viewModel.navigationState.postValue(MultiFactorAuthenticationActivity.MFAStages.VERIFICATION)
            }
        }
        // A refused number is shown under the field; other errors take the usual route.
        viewModel.setupErrorData.observe(viewLifecycleOwner) {
            // Brings the form back before the error is shown; a null content shows nothing.
            emptyStateLayout.showContent()
            it.contentIfNotHandled?.let { error ->
                if (error.code == 400) mobileNumberInputLayout.error = error.message else handleError(error)
            }
        }
    }
}
