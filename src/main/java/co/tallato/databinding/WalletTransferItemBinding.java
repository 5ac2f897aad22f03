/*
 * Wraps the wallet_transfer_item layout in typed view references, following the same
 * inflate-then-bind path. bind looks up four required children by id and throws with the resource
 * name of the first one that is missing. The root is a ConstraintLayout that is exposed both by
 * getRoot and as the layout field.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

public final class WalletTransferItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageViewItemWalletIcon;

  /**
   * Not a child view: bind assigns the root itself here, so layout and getRoot return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView textViewBalance;

  @NonNull
  public final TextView textViewNickName;

  @NonNull
  public final TextView textViewWalletType;

  private WalletTransferItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageViewItemWalletIcon, @NonNull ConstraintLayout layout,
      @NonNull TextView textViewBalance, @NonNull TextView textViewNickName,
      @NonNull TextView textViewWalletType) {
    this.rootView = rootView;
    this.imageViewItemWalletIcon = imageViewItemWalletIcon;
    this.layout = layout;
    this.textViewBalance = textViewBalance;
    this.textViewNickName = textViewNickName;
    this.textViewWalletType = textViewWalletType;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletTransferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. It must be non-null when attachToParent
    // is true, since addView is called on it.
    View root = inflater.inflate(R.layout.wallet_transfer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletTransferItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a failed lookup the break leaves this block with id set to that view's id, and only then
    // does execution reach the exception below.
    missingId: {
      id = R.id.imageViewItemWalletIcon;
      ImageView imageViewItemWalletIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewItemWalletIcon == null) {
        break missingId;
      }

      // This cast runs only after the icon is found, so a root that lacks the icon reports the
      // missing id rather than throwing ClassCastException.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.textViewBalance;
      TextView textViewBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBalance == null) {
        break missingId;
      }

      id = R.id.textViewNickName;
      TextView textViewNickName = ViewBindings.findChildViewById(rootView, id);
      if (textViewNickName == null) {
        break missingId;
      }

      id = R.id.textViewWalletType;
      TextView textViewWalletType = ViewBindings.findChildViewById(rootView, id);
      if (textViewWalletType == null) {
        break missingId;
      }

      return new WalletTransferItemBinding((ConstraintLayout) rootView, imageViewItemWalletIcon,
          layout, textViewBalance, textViewNickName, textViewWalletType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
