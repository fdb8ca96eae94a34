/*
 * Sets the given typeface on both the draw and measure paints, so text is measured in the face it
 * is drawn in; a null typeface leaves the paint alone.
 */
package app.span

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

@Suppress("VarToStateFlow")
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

	private fun applyCustomTypeFace(paint: Paint) {
		typeface?.let { paint.typeface = it }
	}

	override fun updateDrawState(tp: TextPaint) {
		applyCustomTypeFace(tp)
	}

	override fun updateMeasureState(paint: TextPaint) {
		applyCustomTypeFace(paint)
	}
}
