/*
 * Finds nine child views of fragment_mfa_verification plus its EmptyStateLayout root, which is
 * stored twice, as rootView and as emptyStateLayout. inflate creates the tree unattached and
 * defers to bind. bind walks the ids in a fixed order and wraps the included button row in
 * LayoutMfaActionButtonsBinding. It throws NullPointerException naming the first id it cannot
 * find. The class only holds references; it sets no text, listeners or visibility.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import co.tallato.widgets.emptystateview.EmptyStateLayout;
import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_mfa_verification (written by hand in the generated form).
 */
public final class FragmentMfaVerificationBinding {
  @NonNull
  private final EmptyStateLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Holds the binding of an included layout rather than a view; its own views hang off this
   * object.
   */
  @NonNull
  public final LayoutMfaActionButtonsBinding buttonLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextInputEditText editTextPin;

  @NonNull
  public final EmptyStateLayout emptyStateLayout;

  @NonNull
  public final TextView mobileNumberText;

  @NonNull
  public final TextInputLayout pinInputLayout;

  @NonNull
  public final Button resendCodeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView warningText;

  private FragmentMfaVerificationBinding(@NonNull EmptyStateLayout rootView,
      @NonNull ImageView backButton, @NonNull LayoutMfaActionButtonsBinding buttonLayout,
      @NonNull TextView descriptionText, @NonNull TextInputEditText editTextPin,
      @NonNull EmptyStateLayout emptyStateLayout, @NonNull TextView mobileNumberText,
      @NonNull TextInputLayout pinInputLayout, @NonNull Button resendCodeButton,
      @NonNull TextView titleText, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonLayout = buttonLayout;
    this.descriptionText = descriptionText;
    this.editTextPin = editTextPin;
    this.emptyStateLayout = emptyStateLayout;
    this.mobileNumberText = mobileNumberText;
    this.pinInputLayout = pinInputLayout;
    this.resendCodeButton = resendCodeButton;
    this.titleText = titleText;
    this.warningText = warningText;
  }

  @NonNull
  public EmptyStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMfaVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the add is done separately when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_mfa_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMfaVerificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and each writes its id first, so on a break id names the missing
    // view and the views after it are never looked up.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      // The include is found as a plain View and only then bound, so a missing include is reported
      // under R.id.buttonLayout.
      View buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }
      LayoutMfaActionButtonsBinding binding_buttonLayout = LayoutMfaActionButtonsBinding.bind(buttonLayout);

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.editTextPin;
      TextInputEditText editTextPin = ViewBindings.findChildViewById(rootView, id);
      if (editTextPin == null) {
        break missingId;
      }

      // This cast falls in the middle of the sequence, so a root that is not an EmptyStateLayout
      // fails with ClassCastException only after the first four lookups succeed.
      EmptyStateLayout emptyStateLayout = (EmptyStateLayout) rootView;

      id = R.id.mobileNumberText;
      TextView mobileNumberText = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberText == null) {
        break missingId;
      }

      id = R.id.pinInputLayout;
      TextInputLayout pinInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinInputLayout == null) {
        break missingId;
      }

      id = R.id.resendCodeButton;
      Button resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object as emptyStateLayout.
      return new FragmentMfaVerificationBinding((EmptyStateLayout) rootView, backButton,
          binding_buttonLayout, descriptionText, editTextPin, emptyStateLayout, mobileNumberText,
          pinInputLayout, resendCodeButton, titleText, warningText);
    }
    // For example, if warningText, the last lookup, is missing, all eight earlier views were found
    // and the message ends in "id/warningText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
