/*
 * Reserves a leading margin of 40 per nesting level, capped at level 5 (200). Its only drawing is
 * a zero-width space. The list and quote spans read its level and margin to place their markers.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import kotlin.math.min

@Suppress("DEPRECATION")
class LevelIndentSpan(
	private var level: Int
) : LeadingMarginSpan, Tagged {

	private var indent = 0

	init {
		level = min(level, 5)
		indent = level * 40
	}

	fun getLevel() = level

	override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int,
								   top: Int, baseline: Int, bottom: Int,
								   text: CharSequence, start: Int, end: Int,
								   first: Boolean, layout: Layout) {
		// zero-width space at the indented position
		c.drawText("\u200B",(x + dir) + indent.toFloat(),baseline.toFloat(),p)

	}

	override fun getLeadingMargin(first: Boolean): Int {
		// For level 0 this recomputes 0 on every call.
		if(indent == 0) indent = level * 40
		return indent
	}

	companion object
}
