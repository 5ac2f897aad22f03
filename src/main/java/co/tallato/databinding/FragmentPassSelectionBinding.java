/*
 * Binds the pass-selection layout, whose root is an EmptyStateLayout, to typed fields for its
 * buttons, labels, nested empty-state layout and pass list. inflate builds the view tree and
 * passes it to bind. bind looks up each required child in a fixed order and calls the constructor
 * only when all were found, so a finished object never holds a null view.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import co.tallato.widgets.emptystateview.EmptyStateLayout;

import org.ridemetro.qticketing.R;

public final class FragmentPassSelectionBinding {
  private final EmptyStateLayout rootView;

  public final Button changeButton;

  /**
   * Refers to the root view itself, the same object getRoot returns, not to a separate child.
   */
  public final EmptyStateLayout emptyStateLayout;

  public final TextView fromCardTextView;

  public final EmptyStateLayout innerEmptyStateLayout;

  public final RecyclerView passListRecyclerView;

  public final TextView passesLabel;

  /**
   * Found under the id selectToCard, not under a name matching this field.
   */
  public final Button selectToCardButton;

  public final TextView selectionLabel;

  private FragmentPassSelectionBinding(EmptyStateLayout rootView,
      Button changeButton, EmptyStateLayout emptyStateLayout,
      TextView fromCardTextView, EmptyStateLayout innerEmptyStateLayout,
      RecyclerView passListRecyclerView, TextView passesLabel,
      Button selectToCardButton, TextView selectionLabel) {
    this.rootView = rootView;
    this.changeButton = changeButton;
    this.emptyStateLayout = emptyStateLayout;
    this.fromCardTextView = fromCardTextView;
    this.innerEmptyStateLayout = innerEmptyStateLayout;
    this.passListRecyclerView = passListRecyclerView;
    this.passesLabel = passesLabel;
    this.selectToCardButton = selectToCardButton;
    this.selectionLabel = selectionLabel;
  }

  public EmptyStateLayout getRoot() {
    return rootView;
  }

  public static FragmentPassSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout parameters
    // while the view stays detached. It is added below only when asked, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.fragment_pass_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPassSelectionBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of this block, id
    // still holds the view that was missing. The first missing view in this order is the one
    // reported.
    missingId: {
      id = R.id.changeButton;
      Button changeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches below the root, not the root itself, so the root
      // is cast here instead. A root of another type throws ClassCastException.
      EmptyStateLayout emptyStateLayout = (EmptyStateLayout) rootView;

      id = R.id.fromCardTextView;
      TextView fromCardTextView = ViewBindings.findChildViewById(rootView, id);
      if (fromCardTextView == null) {
        break missingId;
      }

      id = R.id.innerEmptyStateLayout;
      EmptyStateLayout innerEmptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerEmptyStateLayout == null) {
        break missingId;
      }

      id = R.id.passListRecyclerView;
      RecyclerView passListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (passListRecyclerView == null) {
        break missingId;
      }

      id = R.id.passesLabel;
      TextView passesLabel = ViewBindings.findChildViewById(rootView, id);
      if (passesLabel == null) {
        break missingId;
      }

      id = R.id.selectToCard;
      Button selectToCardButton = ViewBindings.findChildViewById(rootView, id);
      if (selectToCardButton == null) {
        break missingId;
      }

      id = R.id.selectionLabel;
      TextView selectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectionLabel == null) {
        break missingId;
      }

      return new FragmentPassSelectionBinding((EmptyStateLayout) rootView, changeButton,
          emptyStateLayout, fromCardTextView, innerEmptyStateLayout, passListRecyclerView,
          passesLabel, selectToCardButton, selectionLabel);
    }
    // Turns the numeric id of the failed lookup back into its resource name, so the message shows
    // which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
