/*
 * Fills a frame with a rounded rectangle in a fixed colour per brand. Every public function
 * forwards to drawFace with its colour and a corner factor: 0.1 for the card faces and 0.5 for the
 * payment marks. The corner radius is that factor times the frame's height, so marks get fully
 * rounded ends while cards keep slightly rounded corners.
 */
package co.tallato.stylekit

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Drawing code for the card-brand artwork: a card face (…Card) and a small payment mark
 * (…PaymentMark) per brand. Placeholder art: a rounded face in the brand's own colour.
 */
object BMWLPaymentAssets {

    /**
     * radius is a fraction of the frame height, not a pixel size. A 200 by 120 card frame at 0.1
     * gets 12-pixel corners. A 60 by 40 mark at 0.5 gets 20, half its height, so its short sides
     * become semicircles.
     */
    private fun drawFace(canvas: Canvas, frame: RectF, color: Int, radius: Float) {
        // A new anti-aliased fill Paint is built on every call; nothing is cached between draws.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        canvas.drawRoundRect(frame, frame.height() * radius, frame.height() * radius, paint)
    }

    /**
     * Card faces all use factor 0.1; the default face uses Color.GRAY instead of a brand colour.
     */
    @JvmStatic fun drawDinersClubCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(0, 121, 190), 0.1f)
    @JvmStatic fun drawAmericanExpressCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(46, 119, 188), 0.1f)
    @JvmStatic fun drawMasterCardCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(235, 0, 27), 0.1f)
    @JvmStatic fun drawJCBCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(0, 150, 64), 0.1f)
    @JvmStatic fun drawVisaCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(26, 31, 113), 0.1f)
    @JvmStatic fun drawDiscoverCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(255, 96, 0), 0.1f)
    @JvmStatic fun drawDefaultCard(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.GRAY, 0.1f)

    /**
     * Payment marks reuse the card colours at factor 0.5, so a square frame draws a circle and a
     * wider one a pill.
     */
    @JvmStatic fun drawDinersClubPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(0, 121, 190), 0.5f)
    @JvmStatic fun drawAmericanExpressPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(46, 119, 188), 0.5f)
    @JvmStatic fun drawMasterCardPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(235, 0, 27), 0.5f)
    @JvmStatic fun drawJCBPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(0, 150, 64), 0.5f)
    @JvmStatic fun drawVisaPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(26, 31, 113), 0.5f)
    @JvmStatic fun drawDiscoverPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.rgb(255, 96, 0), 0.5f)
    @JvmStatic fun drawDefaultPaymentMark(canvas: Canvas, frame: RectF) = drawFace(canvas, frame, Color.GRAY, 0.5f)
}
