/*
 * Looks up the views of fragment_mfa_enrollment and keeps them in final fields. The root
 * EmptyStateLayout also fills the emptyStateLayout field. inflate creates the tree and hands it to
 * bind. bind finds each child by id in a fixed order, stops at the first one absent and throws
 * NullPointerException naming it. The included button row is wrapped in its own
 * LayoutMfaActionButtonsBinding.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import co.tallato.widgets.emptystateview.EmptyStateLayout;
import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_mfa_enrollment (written by hand in the generated form).
 */
public final class FragmentMfaEnrollmentBinding {
  @NonNull
  private final EmptyStateLayout rootView;

  @NonNull
  public final LayoutMfaActionButtonsBinding btnContainer;

  @NonNull
  public final SwitchCompat dontAskAgainSwitch;

  @NonNull
  public final EmptyStateLayout emptyStateLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private FragmentMfaEnrollmentBinding(@NonNull EmptyStateLayout rootView,
      @NonNull LayoutMfaActionButtonsBinding btnContainer, @NonNull SwitchCompat dontAskAgainSwitch,
      @NonNull EmptyStateLayout emptyStateLayout, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.dontAskAgainSwitch = dontAskAgainSwitch;
    this.emptyStateLayout = emptyStateLayout;
    this.message = message;
    this.title = title;
  }

  @NonNull
  public EmptyStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMfaEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; attachToParent adds the root
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_mfa_enrollment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMfaEnrollmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored in id before its lookup, so a break leaves id naming the view that failed,
    // and the two lines after the block turn it into the message.
    missingId: {
      id = R.id.btnContainer;
      View btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }
      // Only reached once the container was found, so the include's binding is built from a
      // non-null view.
      LayoutMfaActionButtonsBinding binding_btnContainer = LayoutMfaActionButtonsBinding.bind(btnContainer);

      id = R.id.dontAskAgainSwitch;
      SwitchCompat dontAskAgainSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dontAskAgainSwitch == null) {
        break missingId;
      }

      // No lookup here: the root is this view, so emptyStateLayout and rootView hold the same
      // object.
      EmptyStateLayout emptyStateLayout = (EmptyStateLayout) rootView;

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentMfaEnrollmentBinding((EmptyStateLayout) rootView, binding_btnContainer,
          dontAskAgainSwitch, emptyStateLayout, message, title);
    }
    // For example, a layout without the switch leaves id at R.id.dontAskAgainSwitch, and
    // getResourceName gives its full "package:id/dontAskAgainSwitch" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
