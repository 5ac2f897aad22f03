/*
 * Links PdfRendererFragment's image view and its previous and next buttons to the layout. Each
 * button's click is routed to the fragment's handler through ButterKnife's debouncing listener,
 * which ignores repeated clicks arriving together. unbind reverses all of it, clearing the three
 * fields and removing both listeners.
 */
package co.tallato.static_resource;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.ridemetro.qticketing.R;

/**
 * ButterKnife binding of PdfRendererFragment (written by hand in the generated form): the page
 * image and the two buttons, whose clicks turn the page.
 */
public class PdfRendererFragment_ViewBinding implements Unbinder {
  private PdfRendererFragment target;

  /**
   * Kept only so unbind can remove the click listener from the same view object.
   */
  private View viewPrevious;

  private View viewNext;

  public PdfRendererFragment_ViewBinding(final PdfRendererFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a Button.
    View view = Utils.findRequiredView(source, R.id.previous, "field 'buttonPrevious' and method 'onPreviousButtonClick'");
    target.buttonPrevious = Utils.castView(view, R.id.previous, "field 'buttonPrevious'", Button.class);
    viewPrevious = view;
    // The listener calls the captured constructor parameter, not this.target, so clearing that
    // field does not stop it. Removing the listener in unbind is what ends the calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'buttonNext' and method 'onNextButtonClick'");
    target.buttonNext = Utils.castView(view, R.id.next, "field 'buttonNext'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PdfRendererFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.buttonPrevious = null;
    target.buttonNext = null;

    // Clearing the listeners drops the views' references to the fragment held through the
    // anonymous listeners.
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
