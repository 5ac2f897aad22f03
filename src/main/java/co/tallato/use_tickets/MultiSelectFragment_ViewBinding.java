/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes fab and
 * upload-button clicks to onFABClick and onPhotoUploadClick. unbind reverses this: it nulls the
 * fragment's view fields and removes both click listeners, and it may run only once.
 */
package co.tallato.use_tickets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.tallato.widgets.CircleBorderImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.ridemetro.qticketing.R;

public class MultiSelectFragment_ViewBinding implements Unbinder {
  private MultiSelectFragment target;

  /**
   * The fab and the upload button are kept here so that unbind can detach their listeners.
   */
  private View fabView;

  private View buttonPhotoView;

  /**
   * findRequiredViewAsType and castView throw if an id is absent from the layout or the view has
   * another type, so a layout change fails at binding time.
   */
  public MultiSelectFragment_ViewBinding(final MultiSelectFragment target, View source) {
    this.target = target;

    View view;
    target.passOverlayImageView = Utils.findRequiredViewAsType(source, R.id.pass_overlay_image_view, "field 'passOverlayImageView'", ImageView.class);
    target.passRecyclerView = Utils.findRequiredViewAsType(source, R.id.pass_recycler_view, "field 'passRecyclerView'", RecyclerView.class);
    target.multiSelectRoot = Utils.findRequiredViewAsType(source, R.id.multi_select_root, "field 'multiSelectRoot'", NestedScrollView.class);
    target.supplementaryIcon = Utils.findRequiredViewAsType(source, R.id.hold_to_activate_view, "field 'supplementaryIcon'", CircleBorderImageView.class);
    target.supplementaryDescription = Utils.findRequiredViewAsType(source, R.id.focus_description, "field 'supplementaryDescription'", TextView.class);
    target.supplementaryLayout = Utils.findRequiredViewAsType(source, R.id.supplementary_layout, "field 'supplementaryLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onFABClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current one has been
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFABClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_photo, "field 'buttonPhoto' and method 'onPhotoUploadClick'");
    target.buttonPhoto = Utils.castView(view, R.id.btn_upload_photo, "field 'buttonPhoto'", Button.class);
    buttonPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoUploadClick();
      }
    });
  }

  @Override
  public void unbind() {
    MultiSelectFragment target = this.target;
    // target is nulled first, so a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passOverlayImageView = null;
    target.passRecyclerView = null;
    target.multiSelectRoot = null;
    target.supplementaryIcon = null;
    target.supplementaryDescription = null;
    target.supplementaryLayout = null;
    target.fab = null;
    target.buttonPhoto = null;

    // Removing the listeners drops the views' references to the fragment.
    fabView.setOnClickListener(null);
    fabView = null;
    buttonPhotoView.setOnClickListener(null);
    buttonPhotoView = null;
  }
}
