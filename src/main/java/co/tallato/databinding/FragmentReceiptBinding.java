/*
 * Binds the order-receipt layout, whose root is a NestedScrollView, to typed fields. These are a
 * progress bar, a border view, three text views, a receipt list and a completion button. bind
 * checks each child in turn and only then builds the object. inflate inflates the layout first and
 * then defers to bind.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

public final class FragmentReceiptBinding {
  private final NestedScrollView rootView;

  /**
   * Found under id barcodeDetailProgressBar; the field name drops the Detail part.
   */
  public final ProgressBar barcodeProgressBar;

  /**
   * Found under id receiptCompleteTransactionButton.
   */
  public final Button completeTransactionButton;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  public final View fareMediumBorderView;

  public final TextView fareMediumCardNameTextView;

  public final TextView fareMediumCardNumberTextView;

  public final RecyclerView orderReceiptRecycler;

  public final TextView orderNumberTextView;

  /**
   * Parameters follow the lookup order in bind rather than the field declaration order. For
   * example, orderNumberTextView comes before orderReceiptRecycler, and completeTransactionButton
   * is last, so a caller must match this order.
   */
  private FragmentReceiptBinding(NestedScrollView rootView,
      ProgressBar barcodeProgressBar, View fareMediumBorderView,
      TextView fareMediumCardNameTextView, TextView fareMediumCardNumberTextView,
      TextView orderNumberTextView, RecyclerView orderReceiptRecycler,
      Button completeTransactionButton) {
    this.rootView = rootView;
    this.barcodeProgressBar = barcodeProgressBar;
    this.fareMediumBorderView = fareMediumBorderView;
    this.fareMediumCardNameTextView = fareMediumCardNameTextView;
    this.fareMediumCardNumberTextView = fareMediumCardNumberTextView;
    this.orderNumberTextView = orderNumberTextView;
    this.orderReceiptRecycler = orderReceiptRecycler;
    this.completeTransactionButton = completeTransactionButton;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static FragmentReceiptBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout parameters; the view is attached below
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentReceiptBinding bind(View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so that breaking out of the block leaves it naming the
      // missing view. The first missing id in this sequence is the one reported.
      id = R.id.barcodeDetailProgressBar;
      ProgressBar barcodeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (barcodeProgressBar == null) {
        break missingId;
      }

      id = R.id.fareMediumBorderView;
      View fareMediumBorderView = ViewBindings.findChildViewById(rootView, id);
      if (fareMediumBorderView == null) {
        break missingId;
      }

      id = R.id.fareMediumCardNameTextView;
      TextView fareMediumCardNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (fareMediumCardNameTextView == null) {
        break missingId;
      }

      id = R.id.fareMediumCardNumberTextView;
      TextView fareMediumCardNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (fareMediumCardNumberTextView == null) {
        break missingId;
      }

      id = R.id.orderNumberTextView;
      TextView orderNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderNumberTextView == null) {
        break missingId;
      }

      id = R.id.orderReceiptRecycler;
      RecyclerView orderReceiptRecycler = ViewBindings.findChildViewById(rootView, id);
      if (orderReceiptRecycler == null) {
        break missingId;
      }

      id = R.id.receiptCompleteTransactionButton;
      Button completeTransactionButton = ViewBindings.findChildViewById(rootView, id);
      if (completeTransactionButton == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups, so a root that is not a
      // NestedScrollView shows as ClassCastException only when every child exists.
      return new FragmentReceiptBinding((NestedScrollView) rootView, barcodeProgressBar,
          fareMediumBorderView, fareMediumCardNameTextView, fareMediumCardNumberTextView,
          orderNumberTextView, orderReceiptRecycler, completeTransactionButton);
    }
    // Turns the failed numeric id into its resource name so the exception message says which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
