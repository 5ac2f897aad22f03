/*
 * Lays out radio buttons in wrapping rows instead of a single line. onMeasure measures each child,
 * picks its row and offset, and stores that position in the child's LayoutParams x and y. onLayout
 * only places children at those stored positions, so it relies on a measure pass having run first.
 * The layout-params overrides make every child carry this LayoutParams type, which both passes
 * cast to.
 */
package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import co.tallato.widgets.util.Util
import kotlin.math.max

class BmRadioGroup(context: Context, attributeSet: AttributeSet)
    : RadioGroup(context, attributeSet) {

  /**
   * Gap in pixels between buttons in one row; verticalSpacing separates rows.
   */
  private val horizontalSpacing = Util.dpToPx(4.0)
  private val verticalSpacing = Util.dpToPx(16.0)

  /**
   * Returning false for any other type makes ViewGroup convert incoming params through
   * generateLayoutParams(p), which keeps only width and height.
   */
  override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
    return p is LayoutParams
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    for (i in 0 until childCount) {
      val view = getChildAt(i)
      val layoutParams = view.layoutParams as LayoutParams
      with(layoutParams) {
        view.layout(x,
            y,
            x + view.measuredWidth,
            y + view.measuredHeight)
      }
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The first two steps determine Available Width and Height
    val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingRight
    val parentHeight = paddingTop
    var currentWidth = paddingLeft
    var currentHeight = parentHeight
    var currentMaxWidth = 0
    var currentMaxHeight = 0
    val availableWidth: Int = parentWidth
    if (childCount > 0) {
      for (i in 0..childCount) {
        val view: View? = this.getChildAt(i)
        view?.let {
          // Measure for each child and obtain the result.
          measureChild(it, widthMeasureSpec, heightMeasureSpec)
          // Determine the Curr Left, Top for each view and the Max Width, Height
          val layoutParams = it.layoutParams as LayoutParams
          // Wraps when the child would pass the right edge. With 200 px available, no padding, 4
          // px spacing and 60 px children, x runs 0, 64 and 128, then the fourth child needs 252
          // and starts a new row at x 0.
          if (it.measuredWidth + currentWidth > availableWidth) {
            currentHeight += currentMaxHeight + verticalSpacing
            currentMaxWidth = max(currentMaxWidth, currentWidth - horizontalSpacing)
            currentWidth = paddingLeft
            currentMaxHeight = 0
          }
          layoutParams.x = currentWidth
          layoutParams.y = currentHeight
          currentWidth += it.measuredWidth + horizontalSpacing
          currentMaxHeight = max(currentMaxHeight, it.measuredHeight)
        }
      }
      // Width is the widest row with its trailing gap removed; height adds the last row's tallest
      // child.
      setMeasuredDimension(paddingRight + max(currentMaxWidth, currentWidth - horizontalSpacing),
          paddingBottom + currentHeight + currentMaxHeight)
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

  override fun generateDefaultLayoutParams(): LayoutParams {
    return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
    return LayoutParams(context, attrs)
  }

  override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
    return LayoutParams(p.width, p.height)
  }

  class LayoutParams : RadioGroup.LayoutParams {
    var x: Int = 0
    var y: Int = 0

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(width: Int, height: Int) : super(width, height)
  }
}
