/*
 * Draws a check mark through BMWLIcons and animates it in or out when selection changes. Stroke
 * width and color come from styled attributes, and the drawing bounds are rebuilt on each size
 * change. Each setSelected call replaces any running animation with a 200 ms run that feeds
 * checkProgress into onDraw via invalidate.
 */
package co.tallato.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import org.ridemetro.qticketing.R.styleable
import co.tallato.stylekit.BMWLIcons
import org.ridemetro.qticketing.R

/**
 * This view handles drawing [BMWLIcons.drawCheckmarkMaterial] and animating the resulting check
 * when the view is selected.
 */
class CheckMarkView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyle: Int = 0)
  : View(context, attrs, defStyle) {
  /**
   * Null until the first onSizeChanged; it covers the whole view.
   */
  private var bounds: RectF? = null
  private var materialWidth = 0f
  private var checkProgress = 0f
  /**
   * The view's check mark color
   */
  private var checkMarkColor = 0
  private var animator: ValueAnimator? = null

  init {
    // Width falls back to 0 and color to colorPrimary; the typed array is recycled once both are
    // read.
    context.obtainStyledAttributes(attrs, styleable.CheckMarkView, defStyle, 0).apply {
      materialWidth = getDimension(styleable.CheckMarkView_CheckMarkWidth, 0.0f)
      checkMarkColor = getColor(styleable.CheckMarkView_CheckMarkColor,
          ContextCompat.getColor(context, R.color.colorPrimary))
      this.recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    BMWLIcons.drawCheckmarkMaterial(canvas,
        bounds,
        BMWLIcons.ResizingBehavior.AspectFit,
        checkMarkColor,
        checkProgress,
        materialWidth)
  }

  override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
    bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
  }

  fun setCheckMarkColor(color: Int) {
    checkMarkColor = color
    invalidate()
  }

  /**
   * The width of the mark's line
   *
   * @param materialWidth The new width
   */
  fun setMaterialWidth(materialWidth: Float) {
    // Not invalidated here, so the new width shows on the next redraw.
    this.materialWidth = materialWidth
  }

  override fun setSelected(selected: Boolean) {
    super.setSelected(selected)
    // Cancelling first stops an older animator from writing checkProgress alongside the new one.
    animator?.cancel()
    if (selected) {
      animator = ValueAnimator.ofFloat(0f, 50f).apply {
        addUpdateListener {
          checkProgress = it.animatedValue as Float
          invalidate()
        }
      }
    } else {
      // Deselecting always starts from 50, even if a select animation was cancelled midway, so the
      // mark jumps to full before shrinking.
      animator = ValueAnimator.ofFloat(50f, 0f).apply {
        addUpdateListener {
          checkProgress = it.animatedValue as Float
          invalidate()
        }
      }
    }
    animator?.let {
      it.interpolator = AccelerateDecelerateInterpolator()
      it.duration = 200
      it.start()
    }
  }

  companion object
}
