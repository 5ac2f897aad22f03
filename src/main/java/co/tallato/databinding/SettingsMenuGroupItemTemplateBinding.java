/*
 * Wraps one settings-menu group: a header text and a RecyclerView for the group's items, both
 * found under a LinearLayout root. inflate builds the layout and calls bind. bind can also be used
 * on a view that is already inflated.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of settings_menu_group_item_template (written by hand in the generated form).
 */
public final class SettingsMenuGroupItemTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupTitle;

  @NonNull
  public final RecyclerView recyclerView;

  private SettingsMenuGroupItemTemplateBinding(@NonNull LinearLayout rootView, @NonNull TextView groupTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.groupTitle = groupTitle;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMenuGroupItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, if given, only supplies layout parameters. Attachment is done by addView below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.settings_menu_group_item_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMenuGroupItemTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field names differ from the ids: groupTitle is looked up as menuGroupHeaderTextView
      // and recyclerView as settingsMenuGroupItemsRecyclerView, so renaming either id in the
      // layout must be matched here.
      id = R.id.menuGroupHeaderTextView;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.settingsMenuGroupItemsRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new SettingsMenuGroupItemTemplateBinding((LinearLayout) rootView, groupTitle, recyclerView);
    }
    // Reached when either lookup fails; id names the missing view, and the header is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
