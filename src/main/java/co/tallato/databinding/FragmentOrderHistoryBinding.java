/*
 * Wraps the order-history layout so callers reach its recycler view through a typed field instead
 * of id lookups. There are two ways in. One is to call inflate, which builds the view tree and
 * hands it to bind. The other is to pass an existing view straight to bind. Either way the private
 * constructor runs only after the required child was found.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import co.tallato.widgets.LinearRecyclerView;

import org.ridemetro.qticketing.R;

public final class FragmentOrderHistoryBinding {
  private final LinearLayout rootView;

  public final LinearLayout layout;

  public final LinearRecyclerView orderHistoryRecyclerView;

  private FragmentOrderHistoryBinding(LinearLayout rootView,
      LinearLayout layout, LinearRecyclerView orderHistoryRecyclerView) {
    this.rootView = rootView;
    this.layout = layout;
    this.orderHistoryRecyclerView = orderHistoryRecyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentOrderHistoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentOrderHistoryBinding bind(View rootView) {
    // The root is cast before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before the child check runs.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.orderHistoryRecView;
      LinearRecyclerView orderHistoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryRecyclerView == null) {
        break missingId;
      }

      return new FragmentOrderHistoryBinding((LinearLayout) rootView, layout,
          orderHistoryRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
