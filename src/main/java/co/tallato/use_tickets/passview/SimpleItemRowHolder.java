/*
 * Row holder for a text item inside a root layout; bindPass ignores the pass and the popup flag
 * and only sets the text color to the header theme's primary text color from confHelper.
 */
package co.tallato.use_tickets.passview;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.tallato.sdk.Pass;

import org.ridemetro.qticketing.R;

class SimpleItemRowHolder extends BaseItemRowHolder {
  @BindView(R.id.simple_item_pass_root) LinearLayout simpleItemRoot;
  @BindView(R.id.text_pass_item) TextView textPassItem;

  protected SimpleItemRowHolder() {
    super(null);
  }

  @Override
  public void bindPass(Pass pass, boolean popupMode) {
    applyTheme();
  }

  private void applyTheme() {
    int headerTextColor = confHelper.getHeaderThemePrimaryTextColor();
    textPassItem.setTextColor(headerTextColor);
  }
}
