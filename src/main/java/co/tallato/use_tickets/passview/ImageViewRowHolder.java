/*
 * Row holder that declares a progress bar, an image and a root layout bound by id, plus an event
 * bus field; it passes null to the base constructor, and its bindPass leaves the views unchanged.
 */
package co.tallato.use_tickets.passview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import co.tallato.helpers.RxEventBus;
import co.tallato.sdk.Pass;

import com.facebook.login.R;

public class ImageViewRowHolder extends BaseItemRowHolder {
  @BindView(org.ridemetro.qticketing.R.id.progressBar) ProgressBar progressBar;
  @BindView(org.ridemetro.qticketing.R.id.image) ImageView image;
  @BindView(org.ridemetro.qticketing.R.id.image_item_pass_root) LinearLayout imageItemPassRoot;
  RxEventBus eventBus;


  protected ImageViewRowHolder() {
    super(null);
  }

  @Override
  public void bindPass(Pass pass, boolean popupMode) {

  }
}
