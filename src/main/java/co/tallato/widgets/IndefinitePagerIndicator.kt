/*
 * Draws a row of dots for the items of an attached RecyclerView and highlights the item whose view
 * sits nearest the list's horizontal centre. A scroll listener recomputes that position and
 * redraws on every scroll, and the listener is told only when the position changes. onDraw places
 * each dot at its offset from the selected position, so the selected dot always sits in the centre
 * and the dots slide as pages change.
 */
package co.tallato.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.tallato.widgets.util.Util
import org.ridemetro.qticketing.R
import kotlin.math.abs

/**
 * Dots for the pages of a horizontal RecyclerView. The selected page's dot stays in the middle,
 * with up to two full-size dots and one smaller, fading dot on each side, so any number of pages
 * fits.
 */
class IndefinitePagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    fun interface OnSelectedPositionChangeListener {
        fun onSelectedPositionChanged(newPosition: Int)
    }

    private val dotCount = 5
    private val fadingDotCount = 1
    private val dotRadius = Util.dpToPx(4.0).toFloat()
    private val selectedDotRadius = Util.dpToPx(5.5).toFloat()
    private val dotSeparation = Util.dpToPx(10.0).toFloat()
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val selectedDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    private var recyclerView: RecyclerView? = null
    private var selectedPosition = 0
    private var listener: OnSelectedPositionChangeListener? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateSelectedPosition()
            invalidate()
        }
    }

    /**
     * Told whenever the page nearest the middle of the attached RecyclerView changes.
     */
    fun setListener(listener: OnSelectedPositionChangeListener?) {
        this.listener = listener
    }

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // Detaching from the old list first stops it from driving the indicator once a new list is
        // attached.
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
        // Reset without telling the listener; the next scroll picks up the real position.
        selectedPosition = 0
        invalidate()
    }

    private fun itemCount(): Int = recyclerView?.adapter?.itemCount ?: 0

    /**
     * The page whose centre is closest to the RecyclerView's centre is the selected one.
     */
    private fun updateSelectedPosition() {
        val list = recyclerView ?: return
        val middle = list.width / 2f
        var closest: View? = null
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            // Child left and right are measured in the list's own frame, the same frame as middle.
            if (closest == null || abs((child.left + child.right) / 2f - middle) < abs((closest.left + closest.right) / 2f - middle)) {
                closest = child
            }
        }
        val position = closest?.let { list.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
        // If the closest child has no adapter position, for example while it is being removed,
        // nothing changes.
        if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
            selectedPosition = position
            listener?.onSelectedPositionChanged(position)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = dotCount + 2 * fadingDotCount
        // Sized for seven dots: with a separation of 10dp and a selected radius of 5.5dp that is 6
        // × 10 + 2 × 5.5 = 71dp wide and 11dp tall, plus padding.
        val width = ((dots - 1) * dotSeparation + 2 * selectedDotRadius).toInt() + paddingLeft + paddingRight
        val height = (2 * selectedDotRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = itemCount()
        val centerX = width / 2f
        val centerY = height / 2f
        // fullRange is 2, giving two full-size dots on each side of the selected one and then one
        // fading dot at distance 3; dots further away are not drawn.
        val fullRange = dotCount / 2
        for (position in 0 until count) {
            val offset = position - selectedPosition
            val distance = abs(offset)
            if (distance > fullRange + fadingDotCount) continue
            // Example: with page 4 of 10 selected, pages 1 to 7 are drawn. Page 4 is 5.5dp, pages
            // 2, 3, 5 and 6 are 4dp, and pages 1 and 7 are 4 × (1 + 1 − 1) / 2 = 2dp.
            val radius = when {
                distance == 0 -> selectedDotRadius
                distance <= fullRange -> dotRadius
                // Fading dots shrink the further they are from the full-size ones.
                else -> dotRadius * (fadingDotCount + 1 - (distance - fullRange)) / (fadingDotCount + 1)
            }
            // The outermost drawn dot lies 30dp from the centre, inside the 35.5dp half width that
            // onMeasure asks for.
            val x = centerX + offset * dotSeparation
            canvas.drawCircle(x, centerY, radius, if (distance == 0) selectedDotPaint else dotPaint)
        }
    }
}
