/*
 * Binds the add_payment_method_item layout. inflate creates it and hands its root to bind, which
 * resolves the icon and title by id and returns them together with the root LinearLayout. The
 * first id not found is named in a NullPointerException.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of add_payment_method_item (written by hand in the generated form).
 */
public final class AddPaymentMethodItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView paymentMethodIcon;

  @NonNull
  public final TextView paymentMethodTitle;

  private AddPaymentMethodItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView paymentMethodIcon, @NonNull TextView paymentMethodTitle) {
    this.rootView = rootView;
    this.paymentMethodIcon = paymentMethodIcon;
    this.paymentMethodTitle = paymentMethodTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPaymentMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding by hand keeps root as the layout's own root rather than the
    // parent; a true attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.add_payment_method_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPaymentMethodItemBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here, so the break, which skips to the throw, reports the
    // right resource name.
    int id;
    missingId: {
      id = R.id.paymentMethodIcon;
      ImageView paymentMethodIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodIcon == null) {
        break missingId;
      }

      id = R.id.paymentMethodTitle;
      TextView paymentMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodTitle == null) {
        break missingId;
      }

      return new AddPaymentMethodItemBinding((LinearLayout) rootView, paymentMethodIcon, paymentMethodTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
