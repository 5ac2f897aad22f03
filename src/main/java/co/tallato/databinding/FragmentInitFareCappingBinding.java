/*
 * Binds the fare capping screen's views: an empty-state layout, the fare capping list, and the
 * card's nickname and id labels. inflate creates the layout without attaching it, adds it to the
 * parent only on request, and passes the root to bind. bind finds all four views by id in a fixed
 * order and throws a NullPointerException naming the first missing one, so a returned binding has
 * no null fields.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_init_fare_capping that the fragment reads, each field named after its
 * layout id (emptyStateLayout, fareCappingRecyclerView, fareMediaNickname, fareMediaId).
 */
public final class FragmentInitFareCappingBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so the layout's top element must be
   * one.
   */
  private final LinearLayout rootView;

  public final EmptyStateLayout emptyStateLayout;

  public final RecyclerView fareCappingRecyclerView;

  public final TextView fareMediaNickname;

  public final TextView fareMediaId;

  private FragmentInitFareCappingBinding(LinearLayout rootView, EmptyStateLayout emptyStateLayout, RecyclerView fareCappingRecyclerView, TextView fareMediaNickname, TextView fareMediaId) {
    this.rootView = rootView;
    this.emptyStateLayout = emptyStateLayout;
    this.fareCappingRecyclerView = fareCappingRecyclerView;
    this.fareMediaNickname = fareMediaNickname;
    this.fareMediaId = fareMediaId;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentInitFareCappingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and added by hand only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_init_fare_capping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentInitFareCappingBinding bind(View rootView) {
    int id;
    // A missing view breaks out of this labeled block with id left on the failing id.
    missingId: {
      id = R.id.emptyStateLayout;
      EmptyStateLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.fareCappingRecyclerView;
      RecyclerView fareCappingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fareCappingRecyclerView == null) {
        break missingId;
      }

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

      // Reached only when all four lookups succeeded.
      return new FragmentInitFareCappingBinding((LinearLayout) rootView, emptyStateLayout, fareCappingRecyclerView, fareMediaNickname, fareMediaId);
    }
    // The failing id is turned into its resource name so the error says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
