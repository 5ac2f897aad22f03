/*
 * Collects seven views of fragment_sign_up under a FrameLayout root. inflate creates the layout
 * unattached and calls bind. bind looks each view up by id in a fixed order and throws
 * NullPointerException naming the first one missing. Nothing here sets text, visibility or
 * adapters; the fields are plain references.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import co.tallato.widgets.CheckMarkView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_sign_up (written by hand in the generated form).
 */
public final class FragmentSignUpBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found through R.id.checkmarkSignUp, an id that differs from this field's name; search the
   * layout by that id.
   */
  @NonNull
  public final CheckMarkView contentLoadingProgressSuccessIndicator;

  @NonNull
  public final FrameLayout formlyTransitionLayout;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final ProgressBar progressViewLayout;

  @NonNull
  public final RecyclerView recyclerViewSignUp;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout topLayoutLinearLayout;

  private FragmentSignUpBinding(@NonNull FrameLayout rootView, @NonNull CheckMarkView contentLoadingProgressSuccessIndicator, @NonNull FrameLayout formlyTransitionLayout, @NonNull TextView hintTextView, @NonNull ProgressBar progressViewLayout, @NonNull RecyclerView recyclerViewSignUp, @NonNull TextView titleTextView, @NonNull LinearLayout topLayoutLinearLayout) {
    this.rootView = rootView;
    this.contentLoadingProgressSuccessIndicator = contentLoadingProgressSuccessIndicator;
    this.formlyTransitionLayout = formlyTransitionLayout;
    this.hintTextView = hintTextView;
    this.progressViewLayout = progressViewLayout;
    this.recyclerViewSignUp = recyclerViewSignUp;
    this.titleTextView = titleTextView;
    this.topLayoutLinearLayout = topLayoutLinearLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; attachToParent adds the root
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and each stores its id first; the first null breaks out with id naming
    // that view, and the views after it are not checked.
    missingId: {
      // A missing indicator is reported as checkmarkSignUp, not under the field name.
      id = R.id.checkmarkSignUp;
      CheckMarkView contentLoadingProgressSuccessIndicator = ViewBindings.findChildViewById(rootView, id);
      if (contentLoadingProgressSuccessIndicator == null) {
        break missingId;
      }

      id = R.id.formlyTransitionLayout;
      FrameLayout formlyTransitionLayout = ViewBindings.findChildViewById(rootView, id);
      if (formlyTransitionLayout == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.progressViewLayout;
      ProgressBar progressViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressViewLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewSignUp;
      RecyclerView recyclerViewSignUp = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSignUp == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topLayoutLinearLayout;
      LinearLayout topLayoutLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayoutLinearLayout == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups pass, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new FragmentSignUpBinding((FrameLayout) rootView, contentLoadingProgressSuccessIndicator, formlyTransitionLayout, hintTextView, progressViewLayout, recyclerViewSignUp, titleTextView, topLayoutLinearLayout);
    }
    // For example, if progressViewLayout is missing, the first three lookups have passed; the
    // message ends in "id/progressViewLayout" and the recycler, title and top layout were never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
