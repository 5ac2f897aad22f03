/*
 * Binds the fifteen views of one carousel card to the fields of a ManageCardsViewHolder, and
 * clears them again. The constructor looks up each id in the item view and assigns it to the
 * matching holder field; unbind sets every field back to null. The holder's fields are therefore
 * usable only after construction of this binding, and unbind can succeed only once.
 */
package co.tallato.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import co.tallato.widgets.DateTimeTextView;
import co.tallato.widgets.LoadingTextView;

import org.ridemetro.qticketing.R;

/**
 * ButterKnife binding of ManageCardsAdapter.ManageCardsViewHolder (written by hand in the
 * generated form, under the name ButterKnife looks up): the views of one card in the carousel.
 */
public class ManageCardsAdapter$ManageCardsViewHolder_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind; a null value marks the binding as
   * already cleared.
   */
  private ManageCardsAdapter.ManageCardsViewHolder target;

  public ManageCardsAdapter$ManageCardsViewHolder_ViewBinding(ManageCardsAdapter.ManageCardsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the item layout or if the view is not of the
    // given class. The quoted field name goes into that error message, so a mismatched layout
    // fails at bind time rather than later.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
    target.textViewStoredValue = Utils.findRequiredViewAsType(source, R.id.textViewStoredValue, "field 'textViewStoredValue'", LoadingTextView.class);
    target.textViewCategory = Utils.findRequiredViewAsType(source, R.id.textViewCategory, "field 'textViewCategory'", TextView.class);
    // The id here differs from the field name (cardNameTextView into textViewCardName). The same
    // is true for the card number below and for the bottom guideline.
    target.textViewCardName = Utils.findRequiredViewAsType(source, R.id.cardNameTextView, "field 'textViewCardName'", TextView.class);
    target.textViewCardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumberTextView, "field 'textViewCardNumber'", TextView.class);
    target.textViewLastUpdatedLabel = Utils.findRequiredViewAsType(source, R.id.textViewLastUpdatedLabel, "field 'textViewLastUpdatedLabel'", TextView.class);
    target.textViewLastUpdated = Utils.findRequiredViewAsType(source, R.id.textViewLastUpdated, "field 'textViewLastUpdated'", DateTimeTextView.class);
    target.textViewTransferTimeLabel = Utils.findRequiredViewAsType(source, R.id.textViewTransferTimeLabel, "field 'textViewTransferTimeLabel'", TextView.class);
    target.textViewTransferTime = Utils.findRequiredViewAsType(source, R.id.textViewTransferTime, "field 'textViewTransferTime'", TextView.class);
    target.textViewCardStatus = Utils.findRequiredViewAsType(source, R.id.textViewCardStatus, "field 'textViewCardStatus'", TextView.class);
    target.textViewCardType = Utils.findRequiredViewAsType(source, R.id.textViewCardType, "field 'textViewCardType'", TextView.class);
    target.blockedCardMessage = Utils.findRequiredViewAsType(source, R.id.blockedCardMessage, "field 'blockedCardMessage'", TextView.class);
    target.bottomGuideline = Utils.findRequiredViewAsType(source, R.id.dividerGuidelineBottomMost, "field 'bottomGuideline'", Guideline.class);
    target.balanceInfoGroup = Utils.findRequiredViewAsType(source, R.id.balance_info_group, "field 'balanceInfoGroup'", Group.class);
  }

  @Override
  public void unbind() {
    ManageCardsAdapter.ManageCardsViewHolder target = this.target;
    // A second unbind fails at once instead of nulling an already released holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the item's views.
    target.cardView = null;
    target.imageViewLogo = null;
    target.textViewStoredValue = null;
    target.textViewCategory = null;
    target.textViewCardName = null;
    target.textViewCardNumber = null;
    target.textViewLastUpdatedLabel = null;
    target.textViewLastUpdated = null;
    target.textViewTransferTimeLabel = null;
    target.textViewTransferTime = null;
    target.textViewCardStatus = null;
    target.textViewCardType = null;
    target.blockedCardMessage = null;
    target.bottomGuideline = null;
    target.balanceInfoGroup = null;
  }
}
