/*
 * Wraps the card-selection dialog, whose layout is only a RecyclerView. bind casts the root to
 * that type instead of searching its children, and inflate builds the layout before delegating to
 * bind.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of the virtual_card_selection_dialog layout: its root is the card list itself,
 * and both virtualCardList and the private root point to that same view.
 */
public final class VirtualCardSelectionDialogBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView virtualCardList;

  private VirtualCardSelectionDialogBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView virtualCardList) {
    this.rootView = rootView;
    this.virtualCardList = virtualCardList;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static VirtualCardSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(org.ridemetro.qticketing.R.layout.virtual_card_selection_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualCardSelectionDialogBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView instead of failing later in
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child lookup takes place, so bind never reports a missing view. A root of another type
    // fails here with ClassCastException.
    RecyclerView virtualCardList = (RecyclerView) rootView;
    return new VirtualCardSelectionDialogBinding(virtualCardList, virtualCardList);
  }
}
