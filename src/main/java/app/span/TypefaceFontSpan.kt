/*
 * A typeface span that applies a given Typeface object rather than a family name. Where the
 * paint's current style has bold or italic that the new typeface lacks, it fakes them.
 */
package app.span

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

internal class TypefaceFontSpan(
    family: String,
    newType: Typeface
) : TypefaceSpan(family) {
    private val typeface = newType

    private fun applyTypeface(paint: Paint, typeface: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        // Bits present in the old style but missing from the new one; e.g. old BOLD_ITALIC (3),
        // new NORMAL (0) gives need 3, so both are faked.
        val need = oldStyle and typeface.style.inv()
        if (need and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (need and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }
}
