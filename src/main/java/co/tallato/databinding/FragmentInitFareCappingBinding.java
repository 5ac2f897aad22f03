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
 * Holds the views of fragment_init_fare_capping under the renamed field names the fragment reads
 * (b = emptyStateLayout, c = fareCappingRecyclerView, d = fareMediaNickname, e = fareMediaId).
 */
public final class FragmentInitFareCappingBinding {
  private final LinearLayout rootView;

  public final EmptyStateLayout b;

  public final RecyclerView c;

  public final TextView d;

  public final TextView e;

  private FragmentInitFareCappingBinding(LinearLayout rootView, EmptyStateLayout b, RecyclerView c, TextView d, TextView e) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentInitFareCappingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_init_fare_capping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentInitFareCappingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.emptyStateLayout;
      EmptyStateLayout b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.fareCappingRecyclerView;
      RecyclerView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.fareMediaNickname;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.fareMediaId;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      return new FragmentInitFareCappingBinding((LinearLayout) rootView, b, c, d, e);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
