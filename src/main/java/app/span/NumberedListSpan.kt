/*
 * Draws an ordered-list label in the shared IndentMarginSpan margin, only on the span's first
 * line. The label style rotates with the LevelIndentSpan level. Centered or right-aligned lines
 * place the label just before the measured text. Otherwise the label is right-aligned against the
 * margin's inner edge.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import androidx.core.text.getSpans
import app.format.ListNumberFormatter

@Suppress("DEPRECATION")
class NumberedListSpan(private var number: Int = 1) : IndentMarginSpan {

	/**
	 * Rebuilt on each draw from number, so renumbering with setNumber needs a redraw to show.
	 */
	private var label: String = "1."

	private var labelWidth = 27
	private val indentWidth = 27

	fun setNumber(value: Int) {
		number = value
	}

	override fun getLeadingMargin(first: Boolean): Int {
		return super.getLeadingMargin(first)
	}

	override fun drawLeadingMargin(
		c: Canvas,
		p: Paint,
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
		super.drawLeadingMargin(c, p, x, dir, top, baseline, bottom, text, start, end, first, layout)
		text as Spanned
		val spanEndAt = text.getSpanStart(this)
		if (spanEndAt == start) {
			val style = p.style
			p.style = Paint.Style.FILL

			if (number > 0) {
				@Suppress("LocalVariableName") val NUMBER = number
				val level = text.getSpans(start, end, LevelIndentSpan::class.java)
				label = if(level != null && level.isNotEmpty()) {
					// The style repeats every three levels. For example, level 4 gives 4 % 3 = 1,
					// so formatLevelOne, and level 3 gives plain digits such as "3.".
					when (level[0].getLevel() % 3) {
						1 -> "${ListNumberFormatter.formatLevelOne(NUMBER)}."
						2 -> "${ListNumberFormatter.formatLevelTwo(NUMBER)}."
						else -> "${NUMBER}."
					}
				} else "${NUMBER}."

				// Adding 0.5 before truncating rounds the width to the nearest pixel, e.g. 26.6
				// becomes 27.
				labelWidth = (0.5f + p.measureText(label)).toInt()

				text.getSpans<AlignmentSpan>(start, end).let {

					if(it != null && it.isNotEmpty()) {
						// Only the first AlignmentSpan over the line is consulted.
						if(it[0].alignment == Layout.Alignment.ALIGN_CENTER) {

							val width = p.measureText(text,start,end)
							val left = (layout.width - width - labelWidth - IndentMarginSpan.padding) / 2
							c.drawText(label, left, baseline.toFloat(), p)
							p.style = style
							return
						} else if( it[0].alignment == Layout.Alignment.ALIGN_OPPOSITE ) {
							val width = p.measureText(text,start,end)
							val left = (layout.width - width - labelWidth - IndentMarginSpan.padding)

							c.drawText(label, left, baseline.toFloat(), p)
							p.style = style
							return
						}
					}
				}

				var extraIndent = 0
				if(level != null && level.isNotEmpty()) {
					extraIndent = level[0].getLeadingMargin(true)
					if(x == extraIndent) extraIndent = 0
				}

				// Subtracting labelWidth makes the label end at the margin edge, so labels of
				// different widths line up on their dots.
				c.drawText(label, (x + extraIndent + IndentMarginSpan.w).toFloat() - labelWidth , baseline.toFloat(), p)

			} else {
				// A number of zero or less draws a plain bullet at x + dir instead of a label.
				c.drawText("•", x + dir.toFloat(), baseline.toFloat(), p)
			}
			p.style = style
		}
	}

	override fun getTag(): String  = super.getTag()

}
