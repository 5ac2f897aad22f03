/*
 * Gives typed, final fields for every view of the transfer-balance screen, so callers avoid
 * repeated lookups. inflate builds the layout and passes its root to bind. bind looks up each
 * required child by id in a fixed order and calls the private constructor only after all of them
 * are found. The root must be an EmptyStateLayout, and the same object fills both getRoot and
 * emptyStateLayout. If any child is absent, binding stops with a NullPointerException that names
 * that child's resource id.
 */
package co.tallato.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import co.tallato.widgets.emptystateview.EmptyStateLayout;
import androidx.viewbinding.ViewBindings;

import org.ridemetro.qticketing.R;

/**
 * Holds the views of fragment_transfer_balance: source and destination card, amount, balances and their errors.
 */
public final class FragmentTransferBalanceBinding {
  /**
   * Returned by getRoot. bind stores the same object here and in emptyStateLayout, so there is no
   * separate empty-state view inside the layout.
   */
  private final EmptyStateLayout rootView;

  public final Button btnTransfer;

  public final TextView cardBalanceErrorMsg;

  public final Spinner chooseCardSpinner;

  public final EmptyStateLayout emptyStateLayout;

  public final TextView newBalanceErrorMsg;

  public final ImageView selectFromCard;

  public final ImageView selectToCard;

  public final TextView tvCardBalanceLabel;

  public final TextView tvChooseCardLabel;

  public final TextView tvCurrentBalInfo;

  public final TextView tvFromCardName;

  public final TextView tvNewCardBalanceInfo;

  public final EditText tvSelectedTransferAmount;

  public final TextView tvToCardName;

  public final View underLineFromCard;

  public final View underLineToCard;

  public final TextView valueToTransferLabel;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so none of the fields
   * it assigns is null.
   */
  private FragmentTransferBalanceBinding(EmptyStateLayout rootView, Button btnTransfer, TextView cardBalanceErrorMsg, Spinner chooseCardSpinner, EmptyStateLayout emptyStateLayout, TextView newBalanceErrorMsg, ImageView selectFromCard, ImageView selectToCard, TextView tvCardBalanceLabel, TextView tvChooseCardLabel, TextView tvCurrentBalInfo, TextView tvFromCardName, TextView tvNewCardBalanceInfo, EditText tvSelectedTransferAmount, TextView tvToCardName, View underLineFromCard, View underLineToCard, TextView valueToTransferLabel) {
    this.rootView = rootView;
    this.btnTransfer = btnTransfer;
    this.cardBalanceErrorMsg = cardBalanceErrorMsg;
    this.chooseCardSpinner = chooseCardSpinner;
    this.emptyStateLayout = emptyStateLayout;
    this.newBalanceErrorMsg = newBalanceErrorMsg;
    this.selectFromCard = selectFromCard;
    this.selectToCard = selectToCard;
    this.tvCardBalanceLabel = tvCardBalanceLabel;
    this.tvChooseCardLabel = tvChooseCardLabel;
    this.tvCurrentBalInfo = tvCurrentBalInfo;
    this.tvFromCardName = tvFromCardName;
    this.tvNewCardBalanceInfo = tvNewCardBalanceInfo;
    this.tvSelectedTransferAmount = tvSelectedTransferAmount;
    this.tvToCardName = tvToCardName;
    this.underLineFromCard = underLineFromCard;
    this.underLineToCard = underLineToCard;
    this.valueToTransferLabel = valueToTransferLabel;
  }

  public EmptyStateLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent set to false so the inflater returns the layout root rather than
   * parent, while parent, if given, still shapes the root's layout params. The root is then added
   * by hand when asked. With attachToParent true, parent must not be null, or addView throws a
   * NullPointerException.
   */
  public static FragmentTransferBalanceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_transfer_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its id in id before searching. A break out of the labelled block therefore
   * carries the id of the first absent child to the error path below. For example, if btnTransfer
   * is found but cardBalanceErrorMsg is not, the exception names cardBalanceErrorMsg, and
   * chooseCardSpinner and every later id are never checked.
   */
  public static FragmentTransferBalanceBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnTransfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.cardBalanceErrorMsg;
      TextView cardBalanceErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (cardBalanceErrorMsg == null) {
        break missingId;
      }

      id = R.id.chooseCardSpinner;
      Spinner chooseCardSpinner = ViewBindings.findChildViewById(rootView, id);
      if (chooseCardSpinner == null) {
        break missingId;
      }

      // The root itself is the empty state layout.
      EmptyStateLayout emptyStateLayout = (EmptyStateLayout) rootView;

      id = R.id.newBalanceErrorMsg;
      TextView newBalanceErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (newBalanceErrorMsg == null) {
        break missingId;
      }

      id = R.id.selectFromCard;
      ImageView selectFromCard = ViewBindings.findChildViewById(rootView, id);
      if (selectFromCard == null) {
        break missingId;
      }

      id = R.id.selectToCard;
      ImageView selectToCard = ViewBindings.findChildViewById(rootView, id);
      if (selectToCard == null) {
        break missingId;
      }

      id = R.id.tvCardBalanceLabel;
      TextView tvCardBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCardBalanceLabel == null) {
        break missingId;
      }

      id = R.id.tvChooseCardLabel;
      TextView tvChooseCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseCardLabel == null) {
        break missingId;
      }

      id = R.id.tvCurrentBalInfo;
      TextView tvCurrentBalInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBalInfo == null) {
        break missingId;
      }

      id = R.id.tvFromCardName;
      TextView tvFromCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvFromCardName == null) {
        break missingId;
      }

      id = R.id.tvNewCardBalanceInfo;
      TextView tvNewCardBalanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNewCardBalanceInfo == null) {
        break missingId;
      }

      id = R.id.tvSelectedTransferAmount;
      EditText tvSelectedTransferAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTransferAmount == null) {
        break missingId;
      }

      id = R.id.tvToCardName;
      TextView tvToCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvToCardName == null) {
        break missingId;
      }

      id = R.id.underLineFromCard;
      View underLineFromCard = ViewBindings.findChildViewById(rootView, id);
      if (underLineFromCard == null) {
        break missingId;
      }

      id = R.id.underLineToCard;
      View underLineToCard = ViewBindings.findChildViewById(rootView, id);
      if (underLineToCard == null) {
        break missingId;
      }

      id = R.id.valueToTransferLabel;
      TextView valueToTransferLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueToTransferLabel == null) {
        break missingId;
      }

      // Casts the root to EmptyStateLayout again for rootView, so root and emptyStateLayout are
      // one object. A root of any other type fails with ClassCastException at the earlier cast.
      // That happens after the first three lookups succeed, before the missing-id checks of the
      // rest.
      return new FragmentTransferBalanceBinding((EmptyStateLayout) rootView, btnTransfer, cardBalanceErrorMsg, chooseCardSpinner, emptyStateLayout, newBalanceErrorMsg, selectFromCard, selectToCard, tvCardBalanceLabel, tvChooseCardLabel, tvCurrentBalInfo, tvFromCardName, tvNewCardBalanceInfo, tvSelectedTransferAmount, tvToCardName, underLineFromCard, underLineToCard, valueToTransferLabel);
    }
    // Reached only through a break, and every break follows an assignment to id. The numeric id is
    // turned into its full resource name so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

