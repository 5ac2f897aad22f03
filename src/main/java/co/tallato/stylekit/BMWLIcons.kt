package co.tallato.stylekit

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF

/**
 * Drawing code for the app's vector icons.
 */
object BMWLIcons {

    enum class ResizingBehavior {
        /** The icon keeps its proportions and fits inside the target frame, centred. */
        AspectFit
    }

    /** The check mark in a 24 by 24 design box. */
    private val checkmark = Path().apply {
        moveTo(5f, 12.5f)
        lineTo(10f, 17.5f)
        lineTo(19f, 7.5f)
    }
    private const val DESIGN_SIZE = 24f

    /**
     * Draws a check mark into targetFrame. progress runs from 0 (nothing drawn) to 50 (the whole
     * mark); the stroke is materialWidth pixels wide. A null frame draws nothing.
     */
    @JvmStatic
    fun drawCheckmarkMaterial(
        canvas: Canvas,
        targetFrame: RectF?,
        resizing: ResizingBehavior,
        checkmarkColor: Int,
        progress: Float,
        materialWidth: Float
    ) {
        val frame = targetFrame ?: return
        val fraction = (progress / 50f).coerceIn(0f, 1f)
        val scale = when (resizing) {
            ResizingBehavior.AspectFit -> minOf(frame.width(), frame.height()) / DESIGN_SIZE
        }
        if (fraction == 0f || scale <= 0f) return
        val path = Path()
        PathMeasure(checkmark, false).let { it.getSegment(0f, it.length * fraction, path, true) }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = checkmarkColor
            strokeWidth = materialWidth / scale
        }
        canvas.save()
        canvas.translate(frame.centerX() - DESIGN_SIZE * scale / 2, frame.centerY() - DESIGN_SIZE * scale / 2)
        canvas.scale(scale, scale)
        canvas.drawPath(path, paint)
        canvas.restore()
    }
}
