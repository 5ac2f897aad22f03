/*
 * Binds fragment_settings_dynamic: a LinearLayout root with the app name, the app version, the
 * branding logo, the branding name and a RecyclerView of settings groups. inflate builds the tree
 * unattached and calls bind. bind looks the five views up by id in declaration order and throws
 * NullPointerException with the resource name of the first missing id. No content, adapter or
 * listener is set here.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_settings_dynamic (written by hand in the generated form; the field
 * names are the ones SettingsFragment reads).
 */
public final class FragmentSettingsDynamicBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appNameSettingsMenu;

  @NonNull
  public final TextView appVersionSettingsMenu;

  @NonNull
  public final ImageView brandingLogoSettingsMenu;

  @NonNull
  public final TextView brandingNameSettingsMenu;

  /**
   * No adapter or layout manager is attached by this class.
   */
  @NonNull
  public final RecyclerView settingsMenuGroupRecyclerView;

  private FragmentSettingsDynamicBinding(@NonNull LinearLayout rootView, @NonNull TextView appNameSettingsMenu, @NonNull TextView appVersionSettingsMenu, @NonNull ImageView brandingLogoSettingsMenu, @NonNull TextView brandingNameSettingsMenu, @NonNull RecyclerView settingsMenuGroupRecyclerView) {
    this.rootView = rootView;
    this.appNameSettingsMenu = appNameSettingsMenu;
    this.appVersionSettingsMenu = appVersionSettingsMenu;
    this.brandingLogoSettingsMenu = brandingLogoSettingsMenu;
    this.brandingNameSettingsMenu = brandingNameSettingsMenu;
    this.settingsMenuGroupRecyclerView = settingsMenuGroupRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsDynamicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; the root is added afterwards when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_settings_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsDynamicBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so breaking out of this block leaves it naming the view
    // that was not found; later lookups are skipped.
    missingId: {
      id = R.id.appNameSettingsMenu;
      TextView appNameSettingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (appNameSettingsMenu == null) {
        break missingId;
      }

      id = R.id.appVersionSettingsMenu;
      TextView appVersionSettingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (appVersionSettingsMenu == null) {
        break missingId;
      }

      id = R.id.brandingLogoSettingsMenu;
      ImageView brandingLogoSettingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (brandingLogoSettingsMenu == null) {
        break missingId;
      }

      id = R.id.brandingNameSettingsMenu;
      TextView brandingNameSettingsMenu = ViewBindings.findChildViewById(rootView, id);
      if (brandingNameSettingsMenu == null) {
        break missingId;
      }

      // Last lookup; reaching it means the four views above were all found.
      id = R.id.settingsMenuGroupRecyclerView;
      RecyclerView settingsMenuGroupRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (settingsMenuGroupRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a LinearLayout
      // fails here with ClassCastException.
      return new FragmentSettingsDynamicBinding((LinearLayout) rootView, appNameSettingsMenu, appVersionSettingsMenu, brandingLogoSettingsMenu, brandingNameSettingsMenu, settingsMenuGroupRecyclerView);
    }
    // For example, if brandingLogoSettingsMenu is absent, the name and version lookups have
    // already passed and the message ends in "id/brandingLogoSettingsMenu".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
