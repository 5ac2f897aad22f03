/*
 * Binds the link-existing-card screen: a form with card number, security code and nickname fields
 * in their text input layouts, the link button, a required-field label, an empty-state layout, and
 * an included success panel kept as a LayoutCardSuccessBinding. inflate creates the layout
 * unattached, adds it to the parent if asked, and calls bind. bind looks up each view by id in a
 * fixed order, hands the success panel's root view to LayoutCardSuccessBinding.bind for its
 * children, and throws a NullPointerException naming the first id it cannot find.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_link_existing_card; orderSuccessfulLayout is the included success panel.
 */
public final class FragmentLinkExistingCardBinding {
  /**
   * Returned by getRoot; bind casts the root to FrameLayout, so the layout's top element must be
   * one.
   */
  private final FrameLayout rootView;

  public final TextInputEditText editTextCardNickname;

  public final TextInputEditText editTextCardNumber;

  public final TextInputEditText editTextSecurityCode;

  public final EmptyStateLayout emptyStateLayout;

  public final LinearLayout linkCardLayout;

  public final Button linkExistingCardButton;

  /**
   * A nested binding rather than a view: the panel's views are reached through its fields.
   */
  public final LayoutCardSuccessBinding orderSuccessfulLayout;

  public final TextView requiredFieldLabel;

  public final TextInputLayout textInputLayoutCardNickname;

  public final TextInputLayout textInputLayoutCardNumber;

  public final TextInputLayout textInputLayoutSecurityCode;

  private FragmentLinkExistingCardBinding(FrameLayout rootView, TextInputEditText editTextCardNickname, TextInputEditText editTextCardNumber, TextInputEditText editTextSecurityCode, EmptyStateLayout emptyStateLayout, LinearLayout linkCardLayout, Button linkExistingCardButton, LayoutCardSuccessBinding orderSuccessfulLayout, TextView requiredFieldLabel, TextInputLayout textInputLayoutCardNickname, TextInputLayout textInputLayoutCardNumber, TextInputLayout textInputLayoutSecurityCode) {
    this.rootView = rootView;
    this.editTextCardNickname = editTextCardNickname;
    this.editTextCardNumber = editTextCardNumber;
    this.editTextSecurityCode = editTextSecurityCode;
    this.emptyStateLayout = emptyStateLayout;
    this.linkCardLayout = linkCardLayout;
    this.linkExistingCardButton = linkExistingCardButton;
    this.orderSuccessfulLayout = orderSuccessfulLayout;
    this.requiredFieldLabel = requiredFieldLabel;
    this.textInputLayoutCardNickname = textInputLayoutCardNickname;
    this.textInputLayoutCardNumber = textInputLayoutCardNumber;
    this.textInputLayoutSecurityCode = textInputLayoutSecurityCode;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentLinkExistingCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching and added below only on request; attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_link_existing_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLinkExistingCardBinding bind(View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id still set to the view that was not
    // found, which the message after the block reports.
    missingId: {
      id = R.id.editTextCardNickname;
      TextInputEditText editTextCardNickname = ViewBindings.findChildViewById(rootView, id);
      if (editTextCardNickname == null) {
        break missingId;
      }

      id = R.id.editTextCardNumber;
      TextInputEditText editTextCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextCardNumber == null) {
        break missingId;
      }

      id = R.id.editTextSecurityCode;
      TextInputEditText editTextSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (editTextSecurityCode == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      EmptyStateLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.linkCardLayout;
      LinearLayout linkCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkCardLayout == null) {
        break missingId;
      }

      id = R.id.linkExistingCardButton;
      Button linkExistingCardButton = ViewBindings.findChildViewById(rootView, id);
      if (linkExistingCardButton == null) {
        break missingId;
      }

      id = R.id.orderSuccessfulLayout;
      // The view is looked up as a plain View because the field keeps a nested binding; the null
      // check comes first, so a missing include is reported under its own id.
      View orderSuccessfulLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderSuccessfulLayout == null) {
        break missingId;
      }
      // Only the panel's root is checked here, and its children are left to
      // LayoutCardSuccessBinding.bind. That call runs before the required-field label and text
      // input layouts are searched.
      LayoutCardSuccessBinding binding_orderSuccessfulLayout = LayoutCardSuccessBinding.bind(orderSuccessfulLayout);

      id = R.id.requiredFieldLabel;
      TextView requiredFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (requiredFieldLabel == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCardNickname;
      TextInputLayout textInputLayoutCardNickname = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCardNickname == null) {
        break missingId;
      }

      id = R.id.textInputLayoutCardNumber;
      TextInputLayout textInputLayoutCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutCardNumber == null) {
        break missingId;
      }

      id = R.id.textInputLayoutSecurityCode;
      TextInputLayout textInputLayoutSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutSecurityCode == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded and the panel was bound, so every public field is
      // set.
      return new FragmentLinkExistingCardBinding((FrameLayout) rootView, editTextCardNickname, editTextCardNumber, editTextSecurityCode, emptyStateLayout, linkCardLayout, linkExistingCardButton, binding_orderSuccessfulLayout, requiredFieldLabel, textInputLayoutCardNickname, textInputLayoutCardNumber, textInputLayoutSecurityCode);
    }
    // getResourceName supplies the missing view's name for the message of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
