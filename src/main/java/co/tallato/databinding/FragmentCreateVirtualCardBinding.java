/*
 * Binds the create-virtual-card screen: a form with a nickname field, a category spinner and a
 * create button, an empty-state layout, and an included success panel bound through the nested
 * OrderSuccessful class. inflate creates the layout unattached, optionally adds it to the parent,
 * and calls bind. bind looks up each view by id in a fixed order and throws a NullPointerException
 * naming the first one missing. The success panel is found as a plain View by its include id and
 * then handed to OrderSuccessful.bind, which searches the panel's own children, so an id missing
 * inside the panel is reported by that nested call.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_create_virtual_card that CreateVirtualCardFragment reads, each field
 * named after its layout id: buttonCreateVirtualCard, categoryLayout, editTextCardNickname,
 * emptyStateLayout, formLayout, orderSuccessfulLayout (the included success panel),
 * requiredFieldLabel, spinnerCategory, textLayoutCardNickname, textViewCardType.
 */
public final class FragmentCreateVirtualCardBinding {
  /**
   * Returned by getRoot; bind casts the root to FrameLayout, so the layout's top element must be
   * one.
   */
  private final FrameLayout rootView;

  public final Button buttonCreateVirtualCard;

  public final LinearLayout categoryLayout;

  public final TextInputEditText editTextCardNickname;

  public final EmptyStateLayout emptyStateLayout;

  public final LinearLayout formLayout;

  /**
   * This field holds a nested binding rather than a view: reach the panel's views through its
   * fields and the panel itself through its getRoot.
   */
  public final OrderSuccessful orderSuccessfulLayout;

  public final TextView requiredFieldLabel;

  public final Spinner spinnerCategory;

  public final TextInputLayout textLayoutCardNickname;

  public final TextView textViewCardType;

  private FragmentCreateVirtualCardBinding(FrameLayout rootView, Button buttonCreateVirtualCard, LinearLayout categoryLayout, TextInputEditText editTextCardNickname, EmptyStateLayout emptyStateLayout, LinearLayout formLayout, OrderSuccessful orderSuccessfulLayout, TextView requiredFieldLabel, Spinner spinnerCategory, TextInputLayout textLayoutCardNickname, TextView textViewCardType) {
    this.rootView = rootView;
    this.buttonCreateVirtualCard = buttonCreateVirtualCard;
    this.categoryLayout = categoryLayout;
    this.editTextCardNickname = editTextCardNickname;
    this.emptyStateLayout = emptyStateLayout;
    this.formLayout = formLayout;
    this.orderSuccessfulLayout = orderSuccessfulLayout;
    this.requiredFieldLabel = requiredFieldLabel;
    this.spinnerCategory = spinnerCategory;
    this.textLayoutCardNickname = textLayoutCardNickname;
    this.textViewCardType = textViewCardType;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentCreateVirtualCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated without attaching and added below only on request; attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_virtual_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCreateVirtualCardBinding bind(View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id still set to the view that was not
    // found, for the message after the block.
    missingId: {
      id = R.id.buttonCreateVirtualCard;
      Button buttonCreateVirtualCard = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreateVirtualCard == null) {
        break missingId;
      }

      id = R.id.categoryLayout;
      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.editTextCardNickname;
      TextInputEditText editTextCardNickname = ViewBindings.findChildViewById(rootView, id);
      if (editTextCardNickname == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      EmptyStateLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.formLayout;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.orderSuccessfulLayout;
      // The view is looked up as a plain View because the field keeps a nested binding; the null
      // check comes first, so a missing include is reported under its own id.
      View orderSuccessfulLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderSuccessfulLayout == null) {
        break missingId;
      }
      // This runs before the remaining lookups. If the panel lacks one of its children, the
      // exception from OrderSuccessful.bind leaves this method at once, and the later views are
      // never searched.
      OrderSuccessful binding_orderSuccessfulLayout = OrderSuccessful.bind(orderSuccessfulLayout);

      id = R.id.requiredFieldLabel;
      TextView requiredFieldLabel = ViewBindings.findChildViewById(rootView, id);
      if (requiredFieldLabel == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCategory == null) {
        break missingId;
      }

      id = R.id.textLayoutCardNickname;
      TextInputLayout textLayoutCardNickname = ViewBindings.findChildViewById(rootView, id);
      if (textLayoutCardNickname == null) {
        break missingId;
      }

      id = R.id.textViewCardType;
      TextView textViewCardType = ViewBindings.findChildViewById(rootView, id);
      if (textViewCardType == null) {
        break missingId;
      }

      // Reached only when every lookup, including the nested panel binding, succeeded.
      return new FragmentCreateVirtualCardBinding((FrameLayout) rootView, buttonCreateVirtualCard, categoryLayout, editTextCardNickname, emptyStateLayout, formLayout, binding_orderSuccessfulLayout, requiredFieldLabel, spinnerCategory, textLayoutCardNickname, textViewCardType);
    }
    // The failing id's resource name is placed in the message, naming the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * layout_card_success as the create screen reads it, with the fields doneButton,
   * successContentLayout, successLayout (the root), successTitleText and successBodyText.
   */
  public static final class OrderSuccessful {
    /**
     * Root of the success panel, returned by getRoot and also stored as successLayout.
     */
    private final LinearLayout rootView;

    public final Button doneButton;

    public final LinearLayout successContentLayout;

    /**
     * This is the same object as rootView: bind passes the root for both, so this field has no id
     * lookup of its own.
     */
    public final LinearLayout successLayout;

    public final TextView successTitleText;

    public final TextView successBodyText;

    private OrderSuccessful(LinearLayout rootView, Button doneButton, LinearLayout successContentLayout, LinearLayout successLayout, TextView successTitleText, TextView successBodyText) {
      this.rootView = rootView;
      this.doneButton = doneButton;
      this.successContentLayout = successContentLayout;
      this.successLayout = successLayout;
      this.successTitleText = successTitleText;
      this.successBodyText = successBodyText;
    }

    public LinearLayout getRoot() {
      return rootView;
    }

    /**
     * Searches only under the given view, so it must receive the included panel and not the whole
     * screen. It throws in the same way as the outer bind when a child id is missing.
     */
    public static OrderSuccessful bind(View rootView) {
      int id;
      // A failed lookup leaves this labeled block with id holding the child that was not found.
      missingId: {
        id = R.id.doneButton;
        Button doneButton = ViewBindings.findChildViewById(rootView, id);
        if (doneButton == null) {
          break missingId;
        }

        id = R.id.successContentLayout;
        LinearLayout successContentLayout = ViewBindings.findChildViewById(rootView, id);
        if (successContentLayout == null) {
          break missingId;
        }

        id = R.id.successTitleText;
        TextView successTitleText = ViewBindings.findChildViewById(rootView, id);
        if (successTitleText == null) {
          break missingId;
        }

        id = R.id.successBodyText;
        TextView successBodyText = ViewBindings.findChildViewById(rootView, id);
        if (successBodyText == null) {
          break missingId;
        }

        // rootView is cast twice, once for the root and once for successLayout. A root that is not
        // a LinearLayout fails here with ClassCastException.
        return new OrderSuccessful((LinearLayout) rootView, doneButton, successContentLayout, (LinearLayout) rootView, successTitleText, successBodyText);
      }
      // The message names the missing child of the panel, not the panel's include id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
