/*
 * Draws a drawable resource as a square image of size pixels, vertically centered on the
 * surrounding text. getDrawable loads and sizes the drawable once and caches it. getSize reserves
 * size pixels of width while leaving the line's height at the font's own height. getTag turns the
 * span into an emoji tag naming the resource id.
 */
package app.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.util.Log

class EmojiImageSpan internal constructor(private val context: Context, private val resId: Int, private val size: Int) : DynamicDrawableSpan(),
    Tagged {
    private var cachedDrawable: Drawable? = null
    override fun getTag(): String {
        return "<emoji src=\"" + resId + "\"/>"
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable: Drawable = getDrawable()
        val fm = paint.fontMetrics
        // y is the baseline and ascent is negative, so the first terms give the text's vertical
        // center; e.g. ascent -40, descent 10, size 30: y+10-25-15 = y-30, placing the image's top
        // 30 above the baseline.
        val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - size/2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        if (cachedDrawable == null) {
            try {
                // Bounds are set once here, so draw only needs to translate the canvas.
                cachedDrawable = context.resources.getDrawable(resId, null)
                cachedDrawable?.setBounds(0, 0, size, size)
            } catch (e: Exception) {
                // A load failure is only logged, and the drawable stays null.
                Log.e("EmopjiSpan", "getDrawable: " + e.message)
            }
        }
        return cachedDrawable!!
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (fm != null) {
            val pfm = paint.fontMetrics
            // Copying the paint's own top and bottom keeps the image from making the line taller.
            fm.top = pfm.top.toInt()
            fm.bottom = pfm.bottom.toInt()
        }
        return size
    }

}
