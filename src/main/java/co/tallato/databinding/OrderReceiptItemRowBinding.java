/*
 * Binds one receipt row. bind searches the inflated row for ten required views, from the date and
 * status texts through the payment and item containers to the subtotal, discount and total texts,
 * and returns them as final fields. inflate creates the row from order_receipt_item_row, passes it
 * to bind, and attaches it to parent itself when asked.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of order_receipt_item_row: one order on its receipt (date, status, payments, lines, totals).
 */
public final class OrderReceiptItemRowBinding {
  /**
   * The row's top view; bind requires it to be a LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView orderDateTime;

  public final TextView status;

  /**
   * Found by id beneath the root; bind only locates these containers and adds nothing to them.
   */
  public final LinearLayout paymentDetailsContainer;

  public final LinearLayout orderItemsContainer;

  /**
   * Named with a capital letter to match its view id, R.id.SubTotal.
   */
  public final LinearLayout SubTotal;

  public final TextView subTotalTitle;

  public final TextView subTotalAmount;

  public final TextView discountTitle;

  public final TextView txtDiscountVal;

  public final TextView orderTotalPrice;

  private OrderReceiptItemRowBinding(LinearLayout rootView, TextView orderDateTime, TextView status, LinearLayout paymentDetailsContainer, LinearLayout orderItemsContainer, LinearLayout SubTotal, TextView subTotalTitle, TextView subTotalAmount, TextView discountTitle, TextView txtDiscountVal, TextView orderTotalPrice) {
    this.rootView = rootView;
    this.orderDateTime = orderDateTime;
    this.status = status;
    this.paymentDetailsContainer = paymentDetailsContainer;
    this.orderItemsContainer = orderItemsContainer;
    this.SubTotal = SubTotal;
    this.subTotalTitle = subTotalTitle;
    this.subTotalAmount = subTotalAmount;
    this.discountTitle = discountTitle;
    this.txtDiscountVal = txtDiscountVal;
    this.orderTotalPrice = orderTotalPrice;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OrderReceiptItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only supplies layout parameters. attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.order_receipt_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OrderReceiptItemRowBinding bind(View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. If both status and txtDiscountVal are
    // absent, id still holds R.id.status when the block is left, so only status is reported.
    missingId: {
      id = R.id.orderDateTime;
      TextView orderDateTime = ViewBindings.findChildViewById(rootView, id);
      if (orderDateTime == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.paymentDetailsContainer;
      LinearLayout paymentDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetailsContainer == null) {
        break missingId;
      }

      id = R.id.orderItemsContainer;
      LinearLayout orderItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsContainer == null) {
        break missingId;
      }

      id = R.id.SubTotal;
      LinearLayout SubTotal = ViewBindings.findChildViewById(rootView, id);
      if (SubTotal == null) {
        break missingId;
      }

      id = R.id.subTotalTitle;
      TextView subTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTotalTitle == null) {
        break missingId;
      }

      id = R.id.subTotalAmount;
      TextView subTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (subTotalAmount == null) {
        break missingId;
      }

      id = R.id.discountTitle;
      TextView discountTitle = ViewBindings.findChildViewById(rootView, id);
      if (discountTitle == null) {
        break missingId;
      }

      id = R.id.txtDiscountVal;
      TextView txtDiscountVal = ViewBindings.findChildViewById(rootView, id);
      if (txtDiscountVal == null) {
        break missingId;
      }

      id = R.id.orderTotalPrice;
      TextView orderTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalPrice == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new OrderReceiptItemRowBinding((LinearLayout) rootView, orderDateTime, status, paymentDetailsContainer, orderItemsContainer, SubTotal, subTotalTitle, subTotalAmount, discountTitle, txtDiscountVal, orderTotalPrice);
    }
    // getResourceName turns the numeric id into its resource name for the message, so callers see
    // a NullPointerException that names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
