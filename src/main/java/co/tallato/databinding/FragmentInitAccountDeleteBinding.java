/*
 * Binds the account deletion screen's views: the organisation list, the card summary with its type
 * icon, number and expiry, the cancel and delete actions, a loading overlay, and the
 * account-deactivated panel with its done button. inflate creates the layout unattached,
 * optionally adds it to the parent, and calls bind, which finds each view by id in a fixed order.
 * Every view except the scroll view is required, and the first one missing makes bind throw a
 * NullPointerException naming its id; the scroll view may be absent, leaving its field null. The
 * root is kept twice, as root for getRoot and as the public rootView.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_init_account_delete (written by hand in the generated form).
 */
public final class FragmentInitAccountDeleteBinding {
  /**
   * Returned by getRoot; it refers to the same view as the public rootView field.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button cancel;

  @NonNull
  public final LinearLayout containerAccountDeactivated;

  @NonNull
  public final LinearLayout containerAccountDeactivatedHeader;

  @NonNull
  public final LinearLayout containerActions;

  @NonNull
  public final LinearLayout containerCard;

  @NonNull
  public final TextView contentMessageView;

  @NonNull
  public final Button delete;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivAccountDeactivated;

  @NonNull
  public final ImageView ivCardType;

  @NonNull
  public final FrameLayout loadingProgressLayout;

  @NonNull
  public final TextView paymentMethodHeader;

  /**
   * The root again under a public name. It comes from the same root view as root, so it and
   * getRoot refer to one view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvOrgList;

  /**
   * Nullable because bind does not require it; callers must check for null before use, since the
   * layout may have no scroll view.
   */
  @Nullable
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvAccountDeactivatedMessage;

  @NonNull
  public final TextView tvAccountDeactivatedTitle;

  @NonNull
  public final TextView tvCardExpiration;

  @NonNull
  public final TextView tvCardNumber;

  private FragmentInitAccountDeleteBinding(@NonNull ConstraintLayout root, @NonNull Button btnDone, @NonNull Button cancel, @NonNull LinearLayout containerAccountDeactivated, @NonNull LinearLayout containerAccountDeactivatedHeader, @NonNull LinearLayout containerActions, @NonNull LinearLayout containerCard, @NonNull TextView contentMessageView, @NonNull Button delete, @NonNull View divider, @NonNull ImageView ivAccountDeactivated, @NonNull ImageView ivCardType, @NonNull FrameLayout loadingProgressLayout, @NonNull TextView paymentMethodHeader, @NonNull ConstraintLayout rootView, @NonNull RecyclerView rvOrgList, @Nullable ScrollView scrollView, @NonNull TextView tvAccountDeactivatedMessage, @NonNull TextView tvAccountDeactivatedTitle, @NonNull TextView tvCardExpiration, @NonNull TextView tvCardNumber) {
    this.root = root;
    this.btnDone = btnDone;
    this.cancel = cancel;
    this.containerAccountDeactivated = containerAccountDeactivated;
    this.containerAccountDeactivatedHeader = containerAccountDeactivatedHeader;
    this.containerActions = containerActions;
    this.containerCard = containerCard;
    this.contentMessageView = contentMessageView;
    this.delete = delete;
    this.divider = divider;
    this.ivAccountDeactivated = ivAccountDeactivated;
    this.ivCardType = ivCardType;
    this.loadingProgressLayout = loadingProgressLayout;
    this.paymentMethodHeader = paymentMethodHeader;
    this.rootView = rootView;
    this.rvOrgList = rvOrgList;
    this.scrollView = scrollView;
    this.tvAccountDeactivatedMessage = tvAccountDeactivatedMessage;
    this.tvAccountDeactivatedTitle = tvAccountDeactivatedTitle;
    this.tvCardExpiration = tvCardExpiration;
    this.tvCardNumber = tvCardNumber;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentInitAccountDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is marked nullable, yet adding the view below uses it, so a parent must be passed
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_init_account_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInitAccountDeleteBinding bind(@NonNull View rootView) {
    int id;
    // Each required lookup that returns null breaks out of this labeled block with id left on that
    // view's id, for the message after the block.
    missingId: {
      // Layout ids here are snake_case, and each maps to a camelCase field, for example btn_done
      // to btnDone.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.container_account_deactivated;
      LinearLayout containerAccountDeactivated = ViewBindings.findChildViewById(rootView, id);
      if (containerAccountDeactivated == null) {
        break missingId;
      }

      id = R.id.container_account_deactivated_header;
      LinearLayout containerAccountDeactivatedHeader = ViewBindings.findChildViewById(rootView, id);
      if (containerAccountDeactivatedHeader == null) {
        break missingId;
      }

      id = R.id.container_actions;
      LinearLayout containerActions = ViewBindings.findChildViewById(rootView, id);
      if (containerActions == null) {
        break missingId;
      }

      id = R.id.container_card;
      LinearLayout containerCard = ViewBindings.findChildViewById(rootView, id);
      if (containerCard == null) {
        break missingId;
      }

      id = R.id.content_message_view;
      TextView contentMessageView = ViewBindings.findChildViewById(rootView, id);
      if (contentMessageView == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_account_deactivated;
      ImageView ivAccountDeactivated = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountDeactivated == null) {
        break missingId;
      }

      id = R.id.iv_card_type;
      ImageView ivCardType = ViewBindings.findChildViewById(rootView, id);
      if (ivCardType == null) {
        break missingId;
      }

      id = R.id.loadingProgressLayout;
      FrameLayout loadingProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressLayout == null) {
        break missingId;
      }

      id = R.id.payment_method_header;
      TextView paymentMethodHeader = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodHeader == null) {
        break missingId;
      }

      // The root is cast once here and later passed as the rootView field. A root that is not a
      // ConstraintLayout fails with ClassCastException before the remaining lookups.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.rv_org_list;
      RecyclerView rvOrgList = ViewBindings.findChildViewById(rootView, id);
      if (rvOrgList == null) {
        break missingId;
      }

      // There is no null check here: a missing scroll view leaves the field null and binding
      // continues. id is still updated, and the next lookup overwrites it, so a later failure
      // reports its own id.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv_account_deactivated_message;
      TextView tvAccountDeactivatedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountDeactivatedMessage == null) {
        break missingId;
      }

      id = R.id.tv_account_deactivated_title;
      TextView tvAccountDeactivatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountDeactivatedTitle == null) {
        break missingId;
      }

      id = R.id.tv_card_expiration;
      TextView tvCardExpiration = ViewBindings.findChildViewById(rootView, id);
      if (tvCardExpiration == null) {
        break missingId;
      }

      id = R.id.tv_card_number;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      // The root goes in twice, through a fresh cast for root and through rootView_ for rootView.
      return new FragmentInitAccountDeleteBinding((ConstraintLayout) rootView, btnDone, cancel, containerAccountDeactivated, containerAccountDeactivatedHeader, containerActions, containerCard, contentMessageView, delete, divider, ivAccountDeactivated, ivCardType, loadingProgressLayout, paymentMethodHeader, rootView_, rvOrgList, scrollView, tvAccountDeactivatedMessage, tvAccountDeactivatedTitle, tvCardExpiration, tvCardNumber);
    }
    // The message gives the resource name of the last required id searched, which is the one not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
