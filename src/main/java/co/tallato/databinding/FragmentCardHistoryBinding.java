/*
 * Binds the card history screen's views: the nickname and id labels, the empty-state layout, the
 * transactions list and the load-more progress bar. inflate creates the layout without attaching
 * it, optionally adds it to the parent, and passes the root to bind. bind finds each view by id in
 * a fixed order, and the first id it cannot find stops binding with a NullPointerException that
 * names it. On success every field is non-null and the root has been cast to LinearLayout.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_card_history: the card's nickname and id, and its transactions.
 */
public final class FragmentCardHistoryBinding {
  /**
   * Returned by getRoot; it must be a LinearLayout, because bind casts the root view to that type.
   */
  private final LinearLayout rootView;

  public final TextView fareMediaNickname;

  public final TextView fareMediaId;

  public final EmptyStateLayout emptyStateLayout;

  public final RecyclerView transactionsRecyclerView;

  public final ProgressBar loadMoreTransactionsProgressbar;

  private FragmentCardHistoryBinding(LinearLayout rootView, TextView fareMediaNickname, TextView fareMediaId, EmptyStateLayout emptyStateLayout, RecyclerView transactionsRecyclerView, ProgressBar loadMoreTransactionsProgressbar) {
    this.rootView = rootView;
    this.fareMediaNickname = fareMediaNickname;
    this.fareMediaId = fareMediaId;
    this.emptyStateLayout = emptyStateLayout;
    this.transactionsRecyclerView = transactionsRecyclerView;
    this.loadMoreTransactionsProgressbar = loadMoreTransactionsProgressbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentCardHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and added by hand only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_card_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCardHistoryBinding bind(View rootView) {
    int id;
    // A missing view breaks out of this labeled block with id left on the failing id, which the
    // lines after the block report.
    missingId: {
      id = R.id.fareMediaNickname;
      TextView fareMediaNickname = ViewBindings.findChildViewById(rootView, id);
      if (fareMediaNickname == null) {
        break missingId;
      }

      id = R.id.fareMediaId;
      TextView fareMediaId = ViewBindings.findChildViewById(rootView, id);
      if (fareMediaId == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      EmptyStateLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.transactionsRecyclerView;
      RecyclerView transactionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (transactionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadMoreTransactionsProgressbar;
      ProgressBar loadMoreTransactionsProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreTransactionsProgressbar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new FragmentCardHistoryBinding((LinearLayout) rootView, fareMediaNickname, fareMediaId, emptyStateLayout, transactionsRecyclerView, loadMoreTransactionsProgressbar);
    }
    // The resource name of the last searched id goes into the message, so the error names the view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
