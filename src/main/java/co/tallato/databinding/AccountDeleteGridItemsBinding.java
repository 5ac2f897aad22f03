/*
 * Looks up and holds the views of the account_delete_grid_items layout so callers can reach them
 * as typed fields. inflate builds the layout, optionally adds it to the parent, and passes it to
 * bind. bind finds each required child by id and stops at the first one that is absent, throwing a
 * NullPointerException that names that id. The root LinearLayout doubles as the separator field,
 * so both refer to the same view.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of account_delete_grid_items (written by hand in the generated form).
 */
public final class AccountDeleteGridItemsBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final TextView tvIconOne;

  @NonNull
  public final TextView tvIconTwo;

  @NonNull
  public final TextView tvLeftPayload;

  @NonNull
  public final TextView tvRightPayload;

  private AccountDeleteGridItemsBinding(@NonNull LinearLayout root, @NonNull LinearLayout separator, @NonNull TextView tvIconOne, @NonNull TextView tvIconTwo, @NonNull TextView tvLeftPayload, @NonNull TextView tvRightPayload) {
    this.root = root;
    this.separator = separator;
    this.tvIconOne = tvIconOne;
    this.tvIconTwo = tvIconTwo;
    this.tvLeftPayload = tvLeftPayload;
    this.tvRightPayload = tvRightPayload;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AccountDeleteGridItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind always receives the layout's
    // own root; attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.account_delete_grid_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDeleteGridItemsBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so when a lookup breaks out of the block the error names exactly
    // the missing view.
    int id;
    missingId: {
      // The separator is the root view itself, cast without a lookup; a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout separator = (LinearLayout) rootView;

      id = R.id.tv_icon_one;
      TextView tvIconOne = ViewBindings.findChildViewById(rootView, id);
      if (tvIconOne == null) {
        break missingId;
      }

      id = R.id.tv_icon_two;
      TextView tvIconTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvIconTwo == null) {
        break missingId;
      }

      id = R.id.tv_left_payload;
      TextView tvLeftPayload = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftPayload == null) {
        break missingId;
      }

      id = R.id.tv_right_payload;
      TextView tvRightPayload = ViewBindings.findChildViewById(rootView, id);
      if (tvRightPayload == null) {
        break missingId;
      }

      return new AccountDeleteGridItemsBinding((LinearLayout) rootView, separator, tvIconOne, tvIconTwo, tvLeftPayload, tvRightPayload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
