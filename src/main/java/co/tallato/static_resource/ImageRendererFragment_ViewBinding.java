/*
 * Connects ImageRendererFragment's imageView field to the photoView view in the constructor and
 * clears it again in unbind. The binding holds the fragment only until then.
 */
package co.tallato.static_resource;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.ridemetro.qticketing.R;

/**
 * ButterKnife binding of ImageRendererFragment (written by hand in the generated form): the image.
 */
public class ImageRendererFragment_ViewBinding implements Unbinder {
  private ImageRendererFragment target;

  public ImageRendererFragment_ViewBinding(ImageRendererFragment target, View source) {
    this.target = target;

    // Throws if the layout has no photoView or if it is not an ImageView; the quoted text names
    // the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageRendererFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
