/*
 * Binds the icon and label of one navigation menu item to typed fields. inflate creates the item
 * and calls bind. bind finds the image and the text by id and builds the binding with the root as
 * a LinearLayout. If either is absent, a NullPointerException names its resource id.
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
 * Holds the views of navigation_menu_item_template (written by hand in the generated form; the
 * field names are the ones NavigationMenuAdapter reads).
 */
public final class NavigationMenuItemTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the view with id navigationItemImage, not from an id matching this field's name;
   * bmString likewise comes from navigationItemText.
   */
  @NonNull
  public final ImageView bmIcon;

  @NonNull
  public final TextView bmString;

  private NavigationMenuItemTemplateBinding(@NonNull LinearLayout rootView, @NonNull ImageView bmIcon, @NonNull TextView bmString) {
    this.rootView = rootView;
    this.bmIcon = bmIcon;
    this.bmString = bmString;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The item is inflated unattached so bind gets its root. It is attached only on request, and
    // that requires a non-null parent.
    View root = inflater.inflate(R.layout.navigation_menu_item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMenuItemTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is looked up first. If both views are missing, only navigationItemImage is
      // reported, and the text lookup never runs.
      id = R.id.navigationItemImage;
      ImageView bmIcon = ViewBindings.findChildViewById(rootView, id);
      if (bmIcon == null) {
        break missingId;
      }

      id = R.id.navigationItemText;
      TextView bmString = ViewBindings.findChildViewById(rootView, id);
      if (bmString == null) {
        break missingId;
      }

      return new NavigationMenuItemTemplateBinding((LinearLayout) rootView, bmIcon, bmString);
    }
    // The message names the layout id, such as navigationItemText, rather than the field name
    // bmString, since it is built from id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
