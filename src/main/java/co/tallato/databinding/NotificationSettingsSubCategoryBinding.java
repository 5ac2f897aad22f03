/*
 * Wraps one inflated notification-settings row by keeping its LinearLayout root, the setting's
 * label and its switch, so callers read fields instead of searching the tree. inflate builds the
 * views and hands the root to bind, which does the lookups. bind can also be called on its own
 * with a view that was inflated elsewhere.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of notification_settings_sub_category (written by hand in the generated form).
 */
public final class NotificationSettingsSubCategoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView settingName;

  @NonNull
  public final LinearLayout subCategoryLayout;

  @NonNull
  public final SwitchCompat subscribe;

  private NotificationSettingsSubCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView settingName,
      @NonNull LinearLayout subCategoryLayout, @NonNull SwitchCompat subscribe) {
    this.rootView = rootView;
    this.settingName = settingName;
    // subCategoryLayout is the same object as rootView, because bind casts the root itself for it.
    this.subCategoryLayout = subCategoryLayout;
    this.subscribe = subscribe;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSettingsSubCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters. The addView
    // below attaches only when asked, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.notification_settings_sub_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSettingsSubCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so on any break the exception below names the first
    // view that was not found. A root that is not a LinearLayout fails with ClassCastException
    // instead.
    missingId: {
      id = R.id.settingName;
      TextView settingName = ViewBindings.findChildViewById(rootView, id);
      if (settingName == null) {
        break missingId;
      }

      LinearLayout subCategoryLayout = (LinearLayout) rootView;

      id = R.id.subscribe;
      SwitchCompat subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      return new NotificationSettingsSubCategoryBinding((LinearLayout) rootView, settingName, subCategoryLayout, subscribe);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
