/*
 * Exposes the views of the virtual-card transfer screen as typed fields. inflate creates the
 * layout and hands its root to bind. bind finds seven children by id in a fixed order and reaches
 * the private constructor only when all of them exist. The root must be an EmptyStateLayout, and
 * it also serves as resultStateLayout. A missing child aborts binding with a NullPointerException
 * naming its resource id.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import co.tallato.widgets.emptystateview.EmptyStateLayout;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of the fragment_transfer_virtual_card layout. The root is the EmptyStateLayout,
 * and both resultStateLayout and the private root point to that same view.
 */
public final class FragmentTransferVirtualCardBinding {
  @NonNull
  private final EmptyStateLayout rootView;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final LinearLayout cardListSelector;

  @NonNull
  public final TextView cardListTitle;

  @NonNull
  public final TextView displayCardTypeName;

  @NonNull
  public final TextView msgCardTransferCount;

  @NonNull
  public final ImageView numberOfTransfersCaret;

  @NonNull
  public final EmptyStateLayout resultStateLayout;

  @NonNull
  public final Button transferBtn;

  /**
   * Private, so instances come only from bind. bind passes the cast root twice, as rootView and as
   * resultStateLayout.
   */
  private FragmentTransferVirtualCardBinding(@NonNull EmptyStateLayout rootView,
      @NonNull LinearLayout cardContainer, @NonNull LinearLayout cardListSelector,
      @NonNull TextView cardListTitle, @NonNull TextView displayCardTypeName,
      @NonNull TextView msgCardTransferCount, @NonNull ImageView numberOfTransfersCaret,
      @NonNull EmptyStateLayout resultStateLayout, @NonNull Button transferBtn) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.cardListSelector = cardListSelector;
    this.cardListTitle = cardListTitle;
    this.displayCardTypeName = displayCardTypeName;
    this.msgCardTransferCount = msgCardTransferCount;
    this.numberOfTransfersCaret = numberOfTransfersCaret;
    this.resultStateLayout = resultStateLayout;
    this.transferBtn = transferBtn;
  }

  @NonNull
  public EmptyStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferVirtualCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and is told not to attach, so it returns the
    // layout root that bind needs. Attaching is done afterwards with addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_transfer_virtual_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferVirtualCardBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so breaking out of missingId leaves the id of the first
    // absent child for the message. For example, with cardContainer and cardListSelector present
    // but cardListTitle absent, the message names cardListTitle, and displayCardTypeName and later
    // ids are not checked.
    int id;
    missingId: {
      id = R.id.cardContainer;
      LinearLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardListSelector;
      LinearLayout cardListSelector = ViewBindings.findChildViewById(rootView, id);
      if (cardListSelector == null) {
        break missingId;
      }

      id = R.id.cardListTitle;
      TextView cardListTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardListTitle == null) {
        break missingId;
      }

      id = R.id.displayCardTypeName;
      TextView displayCardTypeName = ViewBindings.findChildViewById(rootView, id);
      if (displayCardTypeName == null) {
        break missingId;
      }

      id = R.id.msgCardTransferCount;
      TextView msgCardTransferCount = ViewBindings.findChildViewById(rootView, id);
      if (msgCardTransferCount == null) {
        break missingId;
      }

      id = R.id.numberOfTransfersCaret;
      ImageView numberOfTransfersCaret = ViewBindings.findChildViewById(rootView, id);
      if (numberOfTransfersCaret == null) {
        break missingId;
      }

      // No lookup happens here: the result layout is the root itself. The cast throws
      // ClassCastException if the layout root is another type. It runs after the first six
      // children are found and before transferBtn is checked.
      EmptyStateLayout resultStateLayout = (EmptyStateLayout) rootView;

      id = R.id.transferBtn;
      Button transferBtn = ViewBindings.findChildViewById(rootView, id);
      if (transferBtn == null) {
        break missingId;
      }

      return new FragmentTransferVirtualCardBinding((EmptyStateLayout) rootView, cardContainer,
          cardListSelector, cardListTitle, displayCardTypeName, msgCardTransferCount,
          numberOfTransfersCaret, resultStateLayout, transferBtn);
    }
    // id still holds the failed lookup's value here, and getResourceName turns it into a readable
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
