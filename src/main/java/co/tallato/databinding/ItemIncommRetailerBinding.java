/*
 * Binds one retailer row: a store logo plus text views for store name, address, direction and
 * distance, reached through typed fields. inflate creates the row and hands its root to bind. bind
 * finds the five children by id in a fixed order and builds the binding only when every one is
 * present. The root must be a LinearLayout, and a missing child raises a NullPointerException
 * naming its resource id.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of item_incomm_retailer (written by hand in the generated form).
 */
public final class ItemIncommRetailerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStoreLogo;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtDirection;

  @NonNull
  public final TextView txtDistance;

  @NonNull
  public final TextView txtStoreName;

  private ItemIncommRetailerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStoreLogo, @NonNull TextView txtAddress, @NonNull TextView txtDirection, @NonNull TextView txtDistance, @NonNull TextView txtStoreName) {
    this.rootView = rootView;
    this.ivStoreLogo = ivStoreLogo;
    this.txtAddress = txtAddress;
    this.txtDirection = txtDirection;
    this.txtDistance = txtDistance;
    this.txtStoreName = txtStoreName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIncommRetailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row's own root, which bind needs. addView then
    // attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_incomm_retailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIncommRetailerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the break carries the first absent id out. For example,
    // if txtDirection is missing, ivStoreLogo and txtAddress are found, and txtDistance and
    // txtStoreName are never checked.
    int id;
    missingId: {
      id = R.id.ivStoreLogo;
      ImageView ivStoreLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreLogo == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txtDirection;
      TextView txtDirection = ViewBindings.findChildViewById(rootView, id);
      if (txtDirection == null) {
        break missingId;
      }

      id = R.id.txtDistance;
      TextView txtDistance = ViewBindings.findChildViewById(rootView, id);
      if (txtDistance == null) {
        break missingId;
      }

      id = R.id.txtStoreName;
      TextView txtStoreName = ViewBindings.findChildViewById(rootView, id);
      if (txtStoreName == null) {
        break missingId;
      }

      // Casts the root to LinearLayout only after all five children are found. A root of another
      // type then fails with ClassCastException, not with the missing-id message.
      return new ItemIncommRetailerBinding((LinearLayout) rootView, ivStoreLogo, txtAddress, txtDirection, txtDistance, txtStoreName);
    }
    // getResourceName converts the failed id into a full name so the exception points at the view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
