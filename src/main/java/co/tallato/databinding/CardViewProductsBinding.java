/*
 * Gives typed access to every view of the card_view_products product card: its texts, the validity
 * row, the decrement, amount and increment controls, the close button and the subscription switch.
 * inflate creates the layout and passes its root to bind. bind looks up sixteen children by id in
 * a fixed order and stops at the first missing one with a NullPointerException naming it. None of
 * the fields carry nullness annotations, but bind never returns a binding that holds a null view.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of card_view_products, the product card of the store and the cart (rlProduct inside a frame).
 */
public final class CardViewProductsBinding {
  /**
   * This is the FrameLayout returned by getRoot; rlProduct is a separate child found by id inside
   * it.
   */
  private final FrameLayout rootView;

  public final RelativeLayout rlProduct;

  public final TextView tvProductNameValue;

  public final TextView tvProductDescription;

  public final TextView tvProductPrice;

  public final TextView tvOrigDest;

  public final TextView tvZonePlace;

  public final LinearLayout llValidity;

  public final TextView mlDatetimeLabel;

  public final TextView tvFareValue;

  /**
   * The decrement button, amount text and increment button are only held here; this class sets no
   * listeners on any view, so callers wire all clicks.
   */
  public final ImageButton ibDecrement;

  public final TextView tvAmount;

  public final ImageButton ibIncrement;

  public final ImageButton ibCloseBtn;

  public final LinearLayout subscriptionSection;

  public final TextView tvSubscribe;

  /**
   * The view under smSubscribe must be a SwitchCompat, or the implicit cast of the lookup result
   * in bind throws ClassCastException.
   */
  public final SwitchCompat smSubscribe;

  private CardViewProductsBinding(FrameLayout rootView, RelativeLayout rlProduct, TextView tvProductNameValue, TextView tvProductDescription, TextView tvProductPrice, TextView tvOrigDest, TextView tvZonePlace, LinearLayout llValidity, TextView mlDatetimeLabel, TextView tvFareValue, ImageButton ibDecrement, TextView tvAmount, ImageButton ibIncrement, ImageButton ibCloseBtn, LinearLayout subscriptionSection, TextView tvSubscribe, SwitchCompat smSubscribe) {
    this.rootView = rootView;
    this.rlProduct = rlProduct;
    this.tvProductNameValue = tvProductNameValue;
    this.tvProductDescription = tvProductDescription;
    this.tvProductPrice = tvProductPrice;
    this.tvOrigDest = tvOrigDest;
    this.tvZonePlace = tvZonePlace;
    this.llValidity = llValidity;
    this.mlDatetimeLabel = mlDatetimeLabel;
    this.tvFareValue = tvFareValue;
    this.ibDecrement = ibDecrement;
    this.tvAmount = tvAmount;
    this.ibIncrement = ibIncrement;
    this.ibCloseBtn = ibCloseBtn;
    this.subscriptionSection = subscriptionSection;
    this.tvSubscribe = tvSubscribe;
    this.smSubscribe = smSubscribe;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true adds the card to parent after inflation and requires parent to be
   * non-null; false leaves attaching to the caller.
   */
  public static CardViewProductsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_view_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardViewProductsBinding bind(View rootView) {
    // Every lookup sets id before searching, so on a break the thrown message names the exact
    // missing view; for example, a failure at the fifth lookup reports tvOrigDest.
    int id;
    missingId: {
      // Children are searched in declaration order; if both rlProduct and smSubscribe were absent,
      // only rlProduct would be reported.
      id = R.id.rlProduct;
      RelativeLayout rlProduct = ViewBindings.findChildViewById(rootView, id);
      if (rlProduct == null) {
        break missingId;
      }

      id = R.id.tvProductNameValue;
      TextView tvProductNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvProductNameValue == null) {
        break missingId;
      }

      id = R.id.tvProductDescription;
      TextView tvProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDescription == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvOrigDest;
      TextView tvOrigDest = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigDest == null) {
        break missingId;
      }

      id = R.id.tvZonePlace;
      TextView tvZonePlace = ViewBindings.findChildViewById(rootView, id);
      if (tvZonePlace == null) {
        break missingId;
      }

      id = R.id.llValidity;
      LinearLayout llValidity = ViewBindings.findChildViewById(rootView, id);
      if (llValidity == null) {
        break missingId;
      }

      id = R.id.mlDatetimeLabel;
      TextView mlDatetimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (mlDatetimeLabel == null) {
        break missingId;
      }

      id = R.id.tvFareValue;
      TextView tvFareValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFareValue == null) {
        break missingId;
      }

      id = R.id.ibDecrement;
      ImageButton ibDecrement = ViewBindings.findChildViewById(rootView, id);
      if (ibDecrement == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.ibIncrement;
      ImageButton ibIncrement = ViewBindings.findChildViewById(rootView, id);
      if (ibIncrement == null) {
        break missingId;
      }

      id = R.id.ibCloseBtn;
      ImageButton ibCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (ibCloseBtn == null) {
        break missingId;
      }

      id = R.id.subscriptionSection;
      LinearLayout subscriptionSection = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSection == null) {
        break missingId;
      }

      id = R.id.tvSubscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      id = R.id.smSubscribe;
      SwitchCompat smSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (smSubscribe == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all sixteen children are found, so a missing
      // child is reported before a wrong root type is.
      return new CardViewProductsBinding((FrameLayout) rootView, rlProduct, tvProductNameValue, tvProductDescription, tvProductPrice, tvOrigDest, tvZonePlace, llValidity, mlDatetimeLabel, tvFareValue, ibDecrement, tvAmount, ibIncrement, ibCloseBtn, subscriptionSection, tvSubscribe, smSubscribe);
    }
    // Only reached by a break, with id left at the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
