/*
 * Binds the autoload_payment layout and exposes its two amount fields as EditText. inflate passes
 * the new root to bind. bind finds amountEditText and then remainingAmountEditText, throwing a
 * NullPointerException that names the first one absent, so any returned binding has both.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of autoload_payment (written by hand in the generated form).
 */
public final class AutoloadPaymentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText amountEditText;

  @NonNull
  public final EditText remainingAmountEditText;

  private AutoloadPaymentBinding(@NonNull LinearLayout rootView, @NonNull EditText amountEditText, @NonNull EditText remainingAmountEditText) {
    this.rootView = rootView;
    this.amountEditText = amountEditText;
    this.remainingAmountEditText = remainingAmountEditText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoloadPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means root is always the inflated layout,
    // which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.autoload_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoloadPaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amountEditText;
      EditText amountEditText = ViewBindings.findChildViewById(rootView, id);
      if (amountEditText == null) {
        break missingId;
      }

      id = R.id.remainingAmountEditText;
      EditText remainingAmountEditText = ViewBindings.findChildViewById(rootView, id);
      if (remainingAmountEditText == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other type raises
      // ClassCastException.
      return new AutoloadPaymentBinding((LinearLayout) rootView, amountEditText, remainingAmountEditText);
    }
    // Reached only through a break; getResourceName turns the stored id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
