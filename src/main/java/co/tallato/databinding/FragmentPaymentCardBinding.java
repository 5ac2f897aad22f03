/*
 * Binds the payment-card form layout to typed fields. These cover two buttons, a header and
 * required-field label, a card image, a scroll view, two spinners, twelve edit texts with twelve
 * TextInputLayouts, and a nested success panel wrapped in its own binding. inflate creates the
 * view tree and hands it to bind. bind checks every required child in a fixed order and builds the
 * object only when all are present; the first absent id ends the search with a
 * NullPointerException naming it. The root is an EmptyStateLayout, reachable through both getRoot
 * and the emptyStateLayout field.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import co.tallato.widgets.emptystateview.EmptyStateLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.ridemetro.qticketing.R;

public final class FragmentPaymentCardBinding {
  private final EmptyStateLayout rootView;

  public final Button buttonLinkExistingCard;

  public final Button buttonSave;

  public final TextInputEditText editTextAddress;

  public final TextInputEditText editTextCVV;

  public final TextInputEditText editTextCard;

  public final TextInputEditText editTextCity;

  public final TextInputEditText editTextCountry;

  public final TextInputEditText editTextEmail;

  public final TextInputEditText editTextExpiration;

  public final TextInputEditText editTextFirstName;

  public final TextInputEditText editTextLabel;

  public final TextInputEditText editTextLastName;

  public final TextInputEditText editTextState;

  public final TextInputEditText editTextZipCode;

  /**
   * Same object as the root view, because bind passes the cast root for both this field and
   * rootView.
   */
  public final EmptyStateLayout emptyStateLayout;

  public final TextView headerTextView;

  public final AppCompatImageView imageViewCard;

  public final TextView requiredFieldLabel;

  public final ScrollView scrollView;

  /**
   * Filled from the view with id spinnerCountry; the constructor parameter keeps that id's name,
   * the field does not.
   */
  public final Spinner countrySpinner;

  /**
   * Filled from the view with id spinnerStateUS.
   */
  public final Spinner stateSpinner;

  /**
   * Holds a binding object for the nested success panel, not the panel view itself. Its fields
   * come from OrderSuccessfulBinding.bind.
   */
  public final OrderSuccessfulBinding successLayout;

  public final TextInputLayout textInputLayoutAddress;

  public final TextInputLayout textInputLayoutCVV;

  public final TextInputLayout textInputLayoutCard;

  public final TextInputLayout textInputLayoutCity;

  public final TextInputLayout textInputLayoutCountry;

  public final TextInputLayout textInputLayoutEmail;

  public final TextInputLayout textInputLayoutExpiration;

  public final TextInputLayout textInputLayoutFirstName;

  public final TextInputLayout textInputLayoutLabel;

  public final TextInputLayout textInputLayoutLastName;

  public final TextInputLayout textInputLayoutState;

  /**
   * Found under id textInputLayoutZipPostal.
   */
  public final TextInputLayout textInputLayoutZipPostal;

  /**
   * Stores each argument in its field one to one; spinnerCountry and spinnerStateUS land in
   * countrySpinner and stateSpinner. Only bind calls this, after every lookup succeeded, so no
   * view argument is null.
   */
  private FragmentPaymentCardBinding(EmptyStateLayout rootView,
      Button buttonLinkExistingCard, Button buttonSave,
      TextInputEditText editTextAddress, TextInputEditText editTextCVV,
      TextInputEditText editTextCard, TextInputEditText editTextCity,
      TextInputEditText editTextCountry, TextInputEditText editTextEmail,
      TextInputEditText editTextExpiration, TextInputEditText editTextFirstName,
      TextInputEditText editTextLabel, TextInputEditText editTextLastName,
      TextInputEditText editTextState, TextInputEditText editTextZipCode,
      EmptyStateLayout emptyStateLayout, TextView headerTextView,
      AppCompatImageView imageViewCard, TextView requiredFieldLabel,
      ScrollView scrollView, Spinner spinnerCountry,
      Spinner spinnerStateUS, OrderSuccessfulBinding successLayout,
      TextInputLayout textInputLayoutAddress, TextInputLayout textInputLayoutCVV,
      TextInputLayout textInputLayoutCard, TextInputLayout textInputLayoutCity,
      TextInputLayout textInputLayoutCountry, TextInputLayout textInputLayoutEmail,
      TextInputLayout textInputLayoutExpiration,
      TextInputLayout textInputLayoutFirstName,
      TextInputLayout textInputLayoutLabel, TextInputLayout textInputLayoutLastName,
      TextInputLayout textInputLayoutState,
      TextInputLayout textInputLayoutZipPostal) {
    this.rootView = rootView;
    this.buttonLinkExistingCard = buttonLinkExistingCard;
    this.buttonSave = buttonSave;
    this.editTextAddress = editTextAddress;
    this.editTextCVV = editTextCVV;
    this.editTextCard = editTextCard;
    this.editTextCity = editTextCity;
    this.editTextCountry = editTextCountry;
    this.editTextEmail = editTextEmail;
    this.editTextExpiration = editTextExpiration;
    this.editTextFirstName = editTextFirstName;
    this.editTextLabel = editTextLabel;
    this.editTextLastName = editTextLastName;
    this.editTextState = editTextState;
    this.editTextZipCode = editTextZipCode;
    this.emptyStateLayout = emptyStateLayout;
    this.headerTextView = headerTextView;
    this.imageViewCard = imageViewCard;
    this.requiredFieldLabel = requiredFieldLabel;
    this.scrollView = scrollView;
    this.countrySpinner = spinnerCountry;
    this.stateSpinner = spinnerStateUS;
    this.successLayout = successLayout;
    this.textInputLayoutAddress = textInputLayoutAddress;
    this.textInputLayoutCVV = textInputLayoutCVV;
    this.textInputLayoutCard = textInputLayoutCard;
    this.textInputLayoutCity = textInputLayoutCity;
    this.textInputLayoutCountry = textInputLayoutCountry;
    this.textInputLayoutEmail = textInputLayoutEmail;
    this.textInputLayoutExpiration = textInputLayoutExpiration;
    this.textInputLayoutFirstName = textInputLayoutFirstName;
    this.textInputLayoutLabel = textInputLayoutLabel;
    this.textInputLayoutLastName = textInputLayoutLastName;
    this.textInputLayoutState = textInputLayoutState;
    this.textInputLayoutZipPostal = textInputLayoutZipPostal;
  }

  public EmptyStateLayout getRoot() {
    return rootView;
  }

  public static FragmentPaymentCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; the view is attached below when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_payment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPaymentCardBinding bind(View rootView) {
    int id;
    // id is assigned before each lookup so that a break out of this block leaves id set to the
    // view that was not found. The code after the block relies on that to name it.
    missingId: {
      // Lookups run in this order: buttons, edit texts, header, image, label, scroll view,
      // spinners, success panel, then the TextInputLayouts. If several views are missing, only the
      // first in this order is reported.
      id = R.id.buttonLinkExistingCard;
      Button buttonLinkExistingCard = ViewBindings.findChildViewById(rootView, id);
      if (buttonLinkExistingCard == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.editTextAddress;
      TextInputEditText editTextAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextAddress == null) {
        break missingId;
      }

      id = R.id.editTextCVV;
      TextInputEditText editTextCVV = ViewBindings.findChildViewById(rootView, id);
      if (editTextCVV == null) {
        break missingId;
      }

      id = R.id.editTextCard;
      TextInputEditText editTextCard = ViewBindings.findChildViewById(rootView, id);
      if (editTextCard == null) {
        break missingId;
      }

      id = R.id.editTextCity;
      TextInputEditText editTextCity = ViewBindings.findChildViewById(rootView, id);
      if (editTextCity == null) {
        break missingId;
      }

      id = R.id.editTextCountry;
      TextInputEditText editTextCountry = ViewBindings.findChildViewById(rootView, id);
      if (editTextCountry == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      TextInputEditText editTextEmail = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextExpiration;
      TextInputEditText editTextExpiration = ViewBindings.findChildViewById(rootView, id);
      if (editTextExpiration == null) {
        break missingId;
      }

      id = R.id.editTextFirstName;
      TextInputEditText editTextFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editTextFirstName == null) {
        break missingId;
      }

      id = R.id.editTextLabel;
      TextInputEditText editTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (editTextLabel == null) {
        break missingId;
      }

      id = R.id.editTextLastName;
      TextInputEditText editTextLastName = ViewBindings.findChildViewById(rootView, id);
      if (editTextLastName == null) {
        break missingId;
      }

      id = R.id.editTextState;
      TextInputEditText editTextState = ViewBindings.findChildViewById(rootView, id);
      if (editTextState == null) {
        break missingId;
      }

      id = R.id.editTextZipCode;
      TextInputEditText editTextZipCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextZipCode == null) {
        break missingId;
      }

      // The root is cast rather than looked up because ViewBindings.findChildViewById searches
      // below the root, not the root itself. A root of another type throws ClassCastException
      // here, after the earlier lookups succeeded.
      EmptyStateLayout emptyStateLayout = (EmptyStateLayout) rootView;

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.imageViewCard;
      AppCompatImageView imageViewCard = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCard == null) {
        break missingId;
      }

      id = R.id.requiredFieldLabel;
      TextView requiredFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (requiredFieldLabel == null) {
        break missingId;
      }

      id = com.facebook.login.R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.spinnerCountry;
      Spinner spinnerCountry = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountry == null) {
        break missingId;
      }

      id = R.id.spinnerStateUS;
      Spinner spinnerStateUS = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStateUS == null) {
        break missingId;
      }

      // Looked up as a plain View because it serves only as the root handed to
      // OrderSuccessfulBinding.bind. This check covers the case where the panel itself is absent.
      id = R.id.successLayout;
      View successLayout = ViewBindings.findChildViewById(rootView, id);
      if (successLayout == null) {
        break missingId;
      }
      // Wraps the panel so its children are reached through typed fields. This runs before the
      // remaining TextInputLayout lookups, so anything it throws surfaces before those ids are
      // checked.
      OrderSuccessfulBinding binding_successLayout = OrderSuccessfulBinding.bind(successLayout);

      id = R.id.textInputLayoutAddress;
      TextInputLayout textInputLayoutAddress = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutAddress == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCVV;
      TextInputLayout textInputLayoutCVV = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCVV == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCard;
      TextInputLayout textInputLayoutCard = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCard == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCity;
      TextInputLayout textInputLayoutCity = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCity == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCountry;
      TextInputLayout textInputLayoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCountry == null) {
        break missingId;
      }

      id = R.id.textInputLayoutEmail;
      TextInputLayout textInputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.textInputLayoutExpiration;
      TextInputLayout textInputLayoutExpiration = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutExpiration == null) {
        break missingId;
      }

      id = R.id.textInputLayoutFirstName;
      TextInputLayout textInputLayoutFirstName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutFirstName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutLabel;
      TextInputLayout textInputLayoutLabel = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutLabel == null) {
        break missingId;
      }

      id = R.id.textInputLayoutLastName;
      TextInputLayout textInputLayoutLastName = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutLastName == null) {
        break missingId;
      }

      id = R.id.textInputLayoutState;
      TextInputLayout textInputLayoutState = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutState == null) {
        break missingId;
      }

      id = R.id.textInputLayoutZipPostal;
      TextInputLayout textInputLayoutZipPostal = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutZipPostal == null) {
        break missingId;
      }

      // The cast root is passed twice, once as rootView and once as emptyStateLayout, so both
      // fields hold one view. Arguments must follow the constructor's parameter order, not the
      // field list.
      return new FragmentPaymentCardBinding((EmptyStateLayout) rootView, buttonLinkExistingCard,
          buttonSave, editTextAddress, editTextCVV, editTextCard,
          editTextCity, editTextCountry, editTextEmail, editTextExpiration, editTextFirstName,
          editTextLabel, editTextLastName, editTextState, editTextZipCode,
          (EmptyStateLayout) rootView, headerTextView, imageViewCard, requiredFieldLabel, scrollView,
          spinnerCountry, spinnerStateUS, binding_successLayout, textInputLayoutAddress,
          textInputLayoutCVV, textInputLayoutCard, textInputLayoutCity, textInputLayoutCountry,
          textInputLayoutEmail, textInputLayoutExpiration, textInputLayoutFirstName,
          textInputLayoutLabel, textInputLayoutLastName, textInputLayoutState,
          textInputLayoutZipPostal);
    }
    // Converts the id of the first failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
