/*
 * Adds extra space below each line, proportional to the font height, by enlarging the descent in
 * the font metrics.
 */
package app.span

import android.graphics.Paint
import android.text.style.LineHeightSpan
import kotlin.math.roundToInt

class ProportionalLineHeightSpan(
	private val multiplier: Float
) : LineHeightSpan, Tagged {

	fun getMultiplier(): Float = multiplier

	private var lineHeight: Int = 0
	private var adjustedDescent: Int = -1
	private var extraSpacing = -1f

	override fun chooseHeight(
		text: CharSequence,
		start: Int,
		end: Int,
		top: Int,
		v: Int,
		fm: Paint.FontMetricsInt
	) {
		lineHeight = fm.descent - fm.ascent
		if (lineHeight <= 0) return
		// Computed once from the first line's metrics and reused. Example: ascent -20 and descent
		// 5 with multiplier 1.5 give 12.5 extra and a descent of 18. A multiplier below 1 keeps
		// extraSpacing negative, so it is recomputed on each call.
		if (extraSpacing < 0) {
			extraSpacing = lineHeight * (multiplier - 1)
			adjustedDescent = (fm.descent + extraSpacing).roundToInt()
		}
		fm.descent = adjustedDescent
	}
}
