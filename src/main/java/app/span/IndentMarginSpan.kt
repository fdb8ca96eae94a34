/*
 * Leading margin for indented lines, shared by all implementers through companion fields. The
 * margin is w plus padding, at least 27. On the first draw, w becomes the width of "9999." and
 * padding the width of "9". Until any span is drawn, the margin is 27.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

interface IndentMarginSpan: LeadingMarginSpan, Tagged {
    // Widths shared by all indent spans; measured once from the first paint used
    companion object {
        var w = 0
        var padding = 27
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return (w + padding).coerceAtLeast(27)
    }

    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        if (w == 0) {
            // E.g. widths 40 and 8 give every indent span a margin of 48 from then on.
            w = paint.measureText("9999.").toInt()
            padding = paint.measureText("9").toInt()
        }
    }
}
