/*
 * Draws an image with a circular outline on top, using the tint's default color when a tint is set
 * and strokeColor otherwise.
 */
package co.tallato.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import co.tallato.widgets.util.Util

/**
 * An image view that draws a circular border, colored by the image tint if one is set.
 */
class CircleBorderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): AppCompatImageView(context, attrs, defStyle) {

  var strokeWidth = Util.dpToPx(2.0)
  var strokeColor = Color.BLACK
  private val strokePaint = Paint()

  @ColorInt
  private fun getCurrentTintedColor(): Int { //Check if image is tinted
    if (imageTintList == null) {
      return strokeColor
    }
    // Stores the tint color into strokeColor, so that color stays in use after the tint is
    // removed.
    strokeColor = imageTintList?.defaultColor ?: Color.BLACK
    return strokeColor
  }


  init {
    strokePaint.flags = Paint.ANTI_ALIAS_FLAG
    strokePaint.color = strokeColor
    strokePaint.style = Paint.Style.STROKE
    strokePaint.strokeWidth = strokeWidth.toFloat()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    strokePaint.color = getCurrentTintedColor()
    // A 100 by 80 view with strokeWidth 4 gets centre (50, 40) and radius 36, so the half-width
    // stroke ends 2 px inside the edge.
    canvas.drawCircle((width / 2).toFloat(),
        (height / 2).toFloat(),
        (Math.min(width, height) / 2 - strokeWidth).toFloat(),
        strokePaint)

  }

  fun setBorderStrokeWidth(sizeInPx:Int) {
    strokePaint.strokeWidth = sizeInPx.toFloat()
    strokeWidth = sizeInPx
    this.invalidate()
  }
}
