/*
 * Binds the voucher-redeem screen's views to typed fields. These cover code entry, an invalid-code
 * message, a progress bar, and a success panel with title, message, checkmark and button. inflate
 * builds the layout and calls bind. bind resolves ten children by id in a fixed order and creates
 * the binding only when all ten exist, treating the root as a FrameLayout. A missing child ends
 * binding with a NullPointerException naming its resource id.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.tallato.voucher_redeem.widgets.VoucherCodeView;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_voucher_redeem (written by hand in the generated form).
 */
public final class FragmentVoucherRedeemBinding {
  /**
   * Not found by id: this is the view given to bind, cast to FrameLayout, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView enterCodeText;

  @NonNull
  public final TextView invalidCodeText;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ImageView successCheckmark;

  @NonNull
  public final LinearLayout successLayout;

  @NonNull
  public final TextView successMessageText;

  @NonNull
  public final TextView successTitleText;

  @NonNull
  public final Button useTicketsButton;

  /**
   * The lookup result is assigned straight to this type, so the view at this id must be a
   * VoucherCodeView. Otherwise the assignment in bind throws ClassCastException instead of the
   * missing-id exception.
   */
  @NonNull
  public final VoucherCodeView voucherCodeView;

  @NonNull
  public final LinearLayout voucherEntryLayout;

  /**
   * Called only from bind, once every one of the ten lookups has returned a non-null view.
   */
  private FragmentVoucherRedeemBinding(@NonNull FrameLayout rootView, @NonNull TextView enterCodeText, @NonNull TextView invalidCodeText, @NonNull ProgressBar loadingView, @NonNull ImageView successCheckmark, @NonNull LinearLayout successLayout, @NonNull TextView successMessageText, @NonNull TextView successTitleText, @NonNull Button useTicketsButton, @NonNull VoucherCodeView voucherCodeView, @NonNull LinearLayout voucherEntryLayout) {
    this.rootView = rootView;
    this.enterCodeText = enterCodeText;
    this.invalidCodeText = invalidCodeText;
    this.loadingView = loadingView;
    this.successCheckmark = successCheckmark;
    this.successLayout = successLayout;
    this.successMessageText = successMessageText;
    this.successTitleText = successTitleText;
    this.useTicketsButton = useTicketsButton;
    this.voucherCodeView = voucherCodeView;
    this.voucherEntryLayout = voucherEntryLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoucherRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, not parent. It then
    // attaches by hand if asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voucher_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoucherRedeemBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order, and each first records its id. For example, if loadingView is
    // absent, enterCodeText and invalidCodeText are found, the break leaves loadingView's id in
    // id, and the remaining seven lookups are skipped.
    int id;
    missingId: {
      id = R.id.enterCodeText;
      TextView enterCodeText = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeText == null) {
        break missingId;
      }

      id = R.id.invalidCodeText;
      TextView invalidCodeText = ViewBindings.findChildViewById(rootView, id);
      if (invalidCodeText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.successCheckmark;
      ImageView successCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (successCheckmark == null) {
        break missingId;
      }

      id = R.id.successLayout;
      LinearLayout successLayout = ViewBindings.findChildViewById(rootView, id);
      if (successLayout == null) {
        break missingId;
      }

      id = R.id.successMessageText;
      TextView successMessageText = ViewBindings.findChildViewById(rootView, id);
      if (successMessageText == null) {
        break missingId;
      }

      id = R.id.successTitleText;
      TextView successTitleText = ViewBindings.findChildViewById(rootView, id);
      if (successTitleText == null) {
        break missingId;
      }

      id = R.id.useTicketsButton;
      Button useTicketsButton = ViewBindings.findChildViewById(rootView, id);
      if (useTicketsButton == null) {
        break missingId;
      }

      id = R.id.voucherCodeView;
      VoucherCodeView voucherCodeView = ViewBindings.findChildViewById(rootView, id);
      if (voucherCodeView == null) {
        break missingId;
      }

      id = R.id.voucherEntryLayout;
      LinearLayout voucherEntryLayout = ViewBindings.findChildViewById(rootView, id);
      if (voucherEntryLayout == null) {
        break missingId;
      }

      // The FrameLayout cast comes only after all ten lookups. A layout whose root has another
      // type passes every child check and then fails here with ClassCastException.
      return new FragmentVoucherRedeemBinding((FrameLayout) rootView, enterCodeText, invalidCodeText, loadingView, successCheckmark, successLayout, successMessageText, successTitleText, useTicketsButton, voucherCodeView, voucherEntryLayout);
    }
    // Builds the exception text from the resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
