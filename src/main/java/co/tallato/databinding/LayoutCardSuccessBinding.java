/*
 * Binds the success panel's views: a content container, title and body text, and a done button.
 * inflate creates the panel and passes its root to bind. bind finds four children by id in a fixed
 * order and builds the binding only when all are present, with the root filling both rootView and
 * successLayout. A missing child ends binding with a NullPointerException naming its resource id.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of layout_card_success, the success panel that the card screens include
 * (its root is successLayout, renamed by the include's id).
 */
public final class LayoutCardSuccessBinding {
  private final LinearLayout rootView;

  /**
   * The same object as rootView. bind passes the cast root for both, so changing one changes the
   * other.
   */
  public final LinearLayout successLayout;

  public final LinearLayout successContentLayout;

  public final TextView successTitleText;

  public final TextView successBodyText;

  public final Button doneButton;

  private LayoutCardSuccessBinding(LinearLayout rootView, LinearLayout successLayout, LinearLayout successContentLayout, TextView successTitleText, TextView successBodyText, Button doneButton) {
    this.rootView = rootView;
    this.successLayout = successLayout;
    this.successContentLayout = successContentLayout;
    this.successTitleText = successTitleText;
    this.successBodyText = successBodyText;
    this.doneButton = doneButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutCardSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so bind receives its root. It is attached with addView
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_card_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutCardSuccessBinding bind(View rootView) {
    // id records each lookup's id before the search. For example, if successBodyText is absent,
    // successContentLayout and successTitleText are found, the break reports successBodyText, and
    // doneButton is not checked.
    int id;
    missingId: {
      id = R.id.successContentLayout;
      LinearLayout successContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (successContentLayout == null) {
        break missingId;
      }

      id = R.id.successTitleText;
      TextView successTitleText = ViewBindings.findChildViewById(rootView, id);
      if (successTitleText == null) {
        break missingId;
      }

      id = R.id.successBodyText;
      TextView successBodyText = ViewBindings.findChildViewById(rootView, id);
      if (successBodyText == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout twice, as rootView and successLayout. A root of another
      // type throws ClassCastException here, after all four lookups.
      return new LayoutCardSuccessBinding((LinearLayout) rootView, (LinearLayout) rootView, successContentLayout, successTitleText, successBodyText, doneButton);
    }
    // Reached only by a break, with id holding the missing child's id, which becomes a readable
    // name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
