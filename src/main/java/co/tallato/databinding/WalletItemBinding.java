/*
 * Wraps the wallet_item layout in typed view references. inflate inflates the layout unattached,
 * optionally adds it to the parent, and hands the root to bind. bind looks up each required child
 * by id and either builds the binding or throws, naming the first missing id. The root itself is a
 * CardView and is exposed both through getRoot and as the cardView field.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

public final class WalletItemBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageViewAutoLoad;

  @NonNull
  public final ImageView imageViewCard;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RadioButton radioButtonSelectMethod;

  @NonNull
  public final TextView textViewBalance;

  @NonNull
  public final AppCompatTextView textViewLoadMoney;

  @NonNull
  public final TextView textViewNickName;

  private WalletItemBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imageViewAutoLoad, @NonNull ImageView imageViewCard,
      @NonNull LinearLayout linearLayout, @NonNull RadioButton radioButtonSelectMethod,
      @NonNull TextView textViewBalance, @NonNull AppCompatTextView textViewLoadMoney,
      @NonNull TextView textViewNickName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageViewAutoLoad = imageViewAutoLoad;
    this.imageViewCard = imageViewCard;
    this.linearLayout = linearLayout;
    this.radioButtonSelectMethod = radioButtonSelectMethod;
    this.textViewBalance = textViewBalance;
    this.textViewLoadMoney = textViewLoadMoney;
    this.textViewNickName = textViewNickName;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent, so
    // bind receives the CardView. When attachToParent is true, parent must not be null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.wallet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup that finds nothing breaks out of this block with id still holding the missing
    // view's id. The only way past the block's end is that break, so the code after it runs only
    // on failure.
    missingId: {
      // The root must be a CardView or this cast throws ClassCastException before any child is
      // checked.
      final CardView cardView = (CardView) rootView;

      id = R.id.imageViewAutoLoad;
      // Lookups run in a fixed order, so when several views are missing the error names the first
      // one in this sequence, here imageViewAutoLoad.
      ImageView imageViewAutoLoad = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAutoLoad == null) {
        break missingId;
      }

      id = R.id.imageViewCard;
      ImageView imageViewCard = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCard == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.radioButtonSelectMethod;
      RadioButton radioButtonSelectMethod = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSelectMethod == null) {
        break missingId;
      }

      id = R.id.textViewBalance;
      TextView textViewBalance = ViewBindings.findChildViewById(rootView, id);
      if (textViewBalance == null) {
        break missingId;
      }

      id = R.id.textViewLoadMoney;
      AppCompatTextView textViewLoadMoney = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoadMoney == null) {
        break missingId;
      }

      id = R.id.textViewNickName;
      TextView textViewNickName = ViewBindings.findChildViewById(rootView, id);
      if (textViewNickName == null) {
        break missingId;
      }

      return new WalletItemBinding((CardView) rootView, cardView, imageViewAutoLoad, imageViewCard,
          linearLayout, radioButtonSelectMethod, textViewBalance, textViewLoadMoney,
          textViewNickName);
    }
    // getResourceName turns the numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
