/*
 * Binds fragment_attach_passes_to_faremedium, whose root is a SwipeRefreshLayout around an empty
 * state and a list. inflate creates the layout and hands its root to bind. bind finds the two
 * children by id and throws a NullPointerException naming the first one missing.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_attach_passes_to_faremedium: the cards to put passes on, pulled to refresh.
 */
public final class FragmentAttachPassesToFaremediumBinding {
  /**
   * rootView and refreshFareMediumList hold the same SwipeRefreshLayout, so refresh callbacks may
   * be set through either.
   */
  private final SwipeRefreshLayout rootView;

  public final SwipeRefreshLayout refreshFareMediumList;

  public final EmptyStateLayout emptyState;

  public final RecyclerView fareMediumList;

  private FragmentAttachPassesToFaremediumBinding(SwipeRefreshLayout rootView, SwipeRefreshLayout refreshFareMediumList, EmptyStateLayout emptyState, RecyclerView fareMediumList) {
    this.rootView = rootView;
    this.refreshFareMediumList = refreshFareMediumList;
    this.emptyState = emptyState;
    this.fareMediumList = fareMediumList;
  }

  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static FragmentAttachPassesToFaremediumBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true, the layout is added to parent by hand, so parent must not be null.
    View root = inflater.inflate(R.layout.fragment_attach_passes_to_faremedium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAttachPassesToFaremediumBinding bind(View rootView) {
    // id records each lookup before it runs, so the message after a break names the view that was
    // not found.
    int id;
    missingId: {
      // The root itself is the refresh layout.
      SwipeRefreshLayout refreshFareMediumList = (SwipeRefreshLayout) rootView;

      id = R.id.emptyState;
      EmptyStateLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.fareMediumList;
      RecyclerView fareMediumList = ViewBindings.findChildViewById(rootView, id);
      if (fareMediumList == null) {
        break missingId;
      }

      // The cast of the root at the start of the block already fails with ClassCastException for
      // any other root type, so this cast cannot fail.
      return new FragmentAttachPassesToFaremediumBinding((SwipeRefreshLayout) rootView, refreshFareMediumList, emptyState, fareMediumList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

