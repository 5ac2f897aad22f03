/*
 * Binds the two MFA action buttons, negative and positive, to typed fields. inflate creates the
 * layout and calls bind. bind finds both buttons by id, negative first, and constructs the binding
 * with the root as a LinearLayout. If either button is absent, a NullPointerException names its
 * resource id.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of layout_mfa_action_buttons (written by hand in the generated form).
 */
public final class LayoutMfaActionButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Private, so the only way to get an instance is through bind, after both buttons are found.
   */
  private LayoutMfaActionButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button negativeButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMfaActionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the result is the layout root rather than parent. It then adds the
    // root by hand if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_mfa_action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMfaActionButtonsBinding bind(@NonNull View rootView) {
    // negativeButton is checked first. If both buttons are missing, the message names
    // negativeButton, and positiveButton is never searched.
    int id;
    missingId: {
      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new LayoutMfaActionButtonsBinding((LinearLayout) rootView, negativeButton,
          positiveButton);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
