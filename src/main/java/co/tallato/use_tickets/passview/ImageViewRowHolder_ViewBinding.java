/*
 * Fills the three view fields of an ImageViewRowHolder from a source view and clears them again.
 * The binding keeps the holder as its target until unbind, which nulls the fields and the target
 * once.
 */
package co.tallato.use_tickets.passview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.R;

public class ImageViewRowHolder_ViewBinding implements Unbinder {
  private ImageViewRowHolder target;

  public ImageViewRowHolder_ViewBinding(ImageViewRowHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // Each lookup is required, so a missing id or a view of another type throws instead of leaving
    // the field null.
    target.progressBar = Utils.findRequiredViewAsType(source, org.ridemetro.qticketing.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imageItemPassRoot = Utils.findRequiredViewAsType(source, org.ridemetro.qticketing.R.id.image_item_pass_root, "field 'imageItemPassRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImageViewRowHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.progressBar = null;
    target.imageItemPassRoot = null;
  }
}
