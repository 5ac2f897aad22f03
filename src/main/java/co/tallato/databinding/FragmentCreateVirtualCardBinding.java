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
 * Holds the views of fragment_create_virtual_card under the renamed field names that
 * CreateVirtualCardFragment reads: b buttonCreateVirtualCard, c categoryLayout, d editTextCardNickname,
 * e emptyStateLayout, f formLayout, g orderSuccessfulLayout (the included success panel),
 * h requiredFieldLabel, i spinnerCategory, j textLayoutCardNickname, k textViewCardType.
 */
public final class FragmentCreateVirtualCardBinding {
  private final FrameLayout rootView;

  public final Button b;

  public final LinearLayout c;

  public final TextInputEditText d;

  public final EmptyStateLayout e;

  public final LinearLayout f;

  public final OrderSuccessful g;

  public final TextView h;

  public final Spinner i;

  public final TextInputLayout j;

  public final TextView k;

  private FragmentCreateVirtualCardBinding(FrameLayout rootView, Button b, LinearLayout c, TextInputEditText d, EmptyStateLayout e, LinearLayout f, OrderSuccessful g, TextView h, Spinner i, TextInputLayout j, TextView k) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentCreateVirtualCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_create_virtual_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCreateVirtualCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonCreateVirtualCard;
      Button b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.categoryLayout;
      LinearLayout c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.editTextCardNickname;
      TextInputEditText d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      EmptyStateLayout e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.formLayout;
      LinearLayout f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.orderSuccessfulLayout;
      View g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }
      OrderSuccessful binding_g = OrderSuccessful.bind(g);

      id = R.id.requiredFieldLabel;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.spinnerCategory;
      Spinner i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.textLayoutCardNickname;
      TextInputLayout j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.textViewCardType;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      return new FragmentCreateVirtualCardBinding((FrameLayout) rootView, b, c, d, e, f, binding_g, h, i, j, k);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * layout_card_success as the create screen reads it, with the renamed fields b (doneButton),
   * d (successContentLayout), e (successLayout, the root), f (successTitleText) and
   * g (successBodyText).
   */
  public static final class OrderSuccessful {
    private final LinearLayout rootView;

    public final Button b;

    public final LinearLayout d;

    public final LinearLayout e;

    public final TextView f;

    public final TextView g;

    private OrderSuccessful(LinearLayout rootView, Button b, LinearLayout d, LinearLayout e, TextView f, TextView g) {
      this.rootView = rootView;
      this.b = b;
      this.d = d;
      this.e = e;
      this.f = f;
      this.g = g;
    }

    public LinearLayout getRoot() {
      return rootView;
    }

    public static OrderSuccessful bind(View rootView) {
      int id;
      missingId: {
        id = R.id.doneButton;
        Button b = ViewBindings.findChildViewById(rootView, id);
        if (b == null) {
          break missingId;
        }

        id = R.id.successContentLayout;
        LinearLayout d = ViewBindings.findChildViewById(rootView, id);
        if (d == null) {
          break missingId;
        }

        id = R.id.successTitleText;
        TextView f = ViewBindings.findChildViewById(rootView, id);
        if (f == null) {
          break missingId;
        }

        id = R.id.successBodyText;
        TextView g = ViewBindings.findChildViewById(rootView, id);
        if (g == null) {
          break missingId;
        }

        return new OrderSuccessful((LinearLayout) rootView, b, d, (LinearLayout) rootView, f, g);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
