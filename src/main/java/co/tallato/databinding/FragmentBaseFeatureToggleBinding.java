/*
 * Holds the views of fragment_base_feature_toggle: a title, a description, a switch, and a group
 * with a mobile number and an edit button. inflate creates the layout and passes its root to bind.
 * bind finds six children by id and throws a NullPointerException naming the first one not found.
 * Field names differ from the layout ids, so a change on either side must be matched in bind.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_base_feature_toggle (written by hand in the generated form).
 */
public final class FragmentBaseFeatureToggleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView featureTitle;

  @NonNull
  public final TextView featureDescription;

  @NonNull
  public final SwitchCompat featureSwitch;

  @NonNull
  public final LinearLayout mobileDetailGroup;

  @NonNull
  public final TextView mobileNumber;

  @NonNull
  public final Button editButton;

  private FragmentBaseFeatureToggleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView featureTitle, @NonNull TextView featureDescription,
      @NonNull SwitchCompat featureSwitch, @NonNull LinearLayout mobileDetailGroup,
      @NonNull TextView mobileNumber, @NonNull Button editButton) {
    this.rootView = rootView;
    this.featureTitle = featureTitle;
    this.featureDescription = featureDescription;
    this.featureSwitch = featureSwitch;
    this.mobileDetailGroup = mobileDetailGroup;
    this.mobileNumber = mobileNumber;
    this.editButton = editButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseFeatureToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps root as the layout itself;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_feature_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseFeatureToggleBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, which the message after a break turns into a resource name.
    int id;
    missingId: {
      // featureTitle is looked up under featureNameTextView, and the ids below map the same way to
      // differently named fields; for example, featureSwitch is found under switchCompat.
      id = R.id.featureNameTextView;
      TextView featureTitle = ViewBindings.findChildViewById(rootView, id);
      if (featureTitle == null) {
        break missingId;
      }

      id = R.id.featureDescriptionTextView;
      TextView featureDescription = ViewBindings.findChildViewById(rootView, id);
      if (featureDescription == null) {
        break missingId;
      }

      id = R.id.switchCompat;
      SwitchCompat featureSwitch = ViewBindings.findChildViewById(rootView, id);
      if (featureSwitch == null) {
        break missingId;
      }

      id = R.id.mobileDetailGroup;
      LinearLayout mobileDetailGroup = ViewBindings.findChildViewById(rootView, id);
      if (mobileDetailGroup == null) {
        break missingId;
      }

      id = R.id.mobileNumberTextView;
      // findChildViewById searches the root's children and their descendants, skipping the root
      // itself, so these views may sit at any depth in the layout.
      TextView mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all six children are found.
      return new FragmentBaseFeatureToggleBinding((LinearLayout) rootView, featureTitle,
          featureDescription, featureSwitch, mobileDetailGroup, mobileNumber, editButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
