/*
 * Wraps fragment_manage_options, whose root view is itself the RecyclerView, so getRoot and
 * recyclerView return the same object. inflate builds the view and bind only casts it, so no id
 * lookup can fail here.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_manage_options: the list of a tab's card actions (the root).
 */
public final class FragmentManageOptionsBinding {
  private final RecyclerView rootView;

  public final RecyclerView recyclerView;

  private FragmentManageOptionsBinding(RecyclerView rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public RecyclerView getRoot() {
    return rootView;
  }

  public static FragmentManageOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the parent supply the root's layout params, while the add
    // itself happens in the step below.
    View root = inflater.inflate(R.layout.fragment_manage_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root of any other type fails the cast with ClassCastException.
   */
  public static FragmentManageOptionsBinding bind(View rootView) {
    // The root itself is the list.
    return new FragmentManageOptionsBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
