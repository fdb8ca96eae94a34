/*
 * Draws a bullet glyph in the shared IndentMarginSpan margin, only on the span's first line. The
 * glyph rotates with the LevelIndentSpan level. Centered or right-aligned lines put the bullet
 * just before the measured text. Otherwise the bullet goes near the margin's inner edge, and the
 * paint style is restored afterwards.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import androidx.core.text.getSpans

class SymbolBulletSpan: IndentMarginSpan {

	/**
	 * Kept between draws, so a later draw with no LevelIndentSpan reuses the last chosen glyph.
	 */
	private var bullet = "•"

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
		if (text.getSpanStart(this) == start) {
			val style = p.style
			p.style = Paint.Style.FILL


			val spans = text.getSpans(start, end, LevelIndentSpan::class.java)

			if(spans != null && spans.isNotEmpty()) {

				val level = spans[0].getLevel() % 3
				// Levels cycle every three: 0, 3 and 5 give "•", 1 and 4 give "◦", 2 gives "▪".
				bullet = when(level) {
					1 -> "◦"
					2 -> "▪"
					else -> "•"
				}

			}

			text.getSpans<AlignmentSpan>(start, end).let {

				// The first centered or opposite-aligned span found decides the position; other
				// alignments fall through to the default placement.
				if(it != null) for(span in it) {
					if(span.alignment == Layout.Alignment.ALIGN_CENTER) {

						val width = p.measureText(text, start, end)
						// The full margin width w is subtracted here, not the glyph width, so the
						// bullet keeps a fixed gap before the text.
						val left = (layout.width - width - IndentMarginSpan.w - IndentMarginSpan.padding) / 2
						c.drawText(bullet, left, baseline.toFloat(), p)
						p.style = style
						return
					} else if( span.alignment == Layout.Alignment.ALIGN_OPPOSITE ) {
						val width = p.measureText(text, start, end)
						val left = (layout.width - width - IndentMarginSpan.w - IndentMarginSpan.padding)

						c.drawText(bullet, left, baseline.toFloat(), p)
						p.style = style
						return
					}
				}

			}

			var extraIndent = 0
			// getSpans returns an empty array rather than null when nothing matches, so the
			// assertion holds.
			if(spans!!.isNotEmpty()) {
				extraIndent = spans[0].getLeadingMargin(true)
				if(x == extraIndent) extraIndent = 0
			}

			// The bullet starts one and a half paddings before the margin's inner edge.
			c.drawText(bullet, (x + extraIndent) + IndentMarginSpan.w - IndentMarginSpan.padding * 1.5f, baseline.toFloat(), p)
			p.style = style
		}
	}

	override fun getTag(): String = super.getTag()
}
