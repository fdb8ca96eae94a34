/*
 * Draws a light gray stripe in a quote's leading margin, whose width comes from IndentMarginSpan.
 * If an AlignmentSpan centers or right-aligns the line, the stripe goes just left of the measured
 * text. Otherwise it sits at the margin's inner edge, shifted by any LevelIndentSpan. Paint style
 * and color are restored on both paths.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.QuoteSpan
import androidx.core.text.getSpans

class ColoredQuoteSpan : QuoteSpan(), IndentMarginSpan {

	private var stripeWidth = 10

	override fun getLeadingMargin(first: Boolean): Int {
		return IndentMarginSpan.w
	}

	override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int,
								   top: Int, baseline: Int, bottom: Int,
								   text: CharSequence, start: Int, end: Int,
								   first: Boolean, layout: Layout) {
		// Measures the shared widths on the first draw, as the other indent spans do.
		super<IndentMarginSpan>.drawLeadingMargin(c, p, x, dir, top, baseline, bottom, text, start, end, first, layout)
		text as Spanned
		val spanEndAt = text.getSpanStart(this)
		// The span start equals the line start only on the span's first line, so only that line
		// gets a stripe.
		if (spanEndAt == start) {
			val style = p.style
			val color = p.color

			p.style = Paint.Style.FILL
			p.color = Color.LTGRAY


			text.getSpans<AlignmentSpan>(start, end).let {

				if(it != null) for(span in it) {


					val width = p.measureText(text,start,end)

					if(span.alignment == Layout.Alignment.ALIGN_CENTER) {

						// Example: layout width 400, text width 200, stripe 10 and padding 10 give
						// (400 - 200 - 10 - 10) / 2 = 90. The float is truncated before the
						// integer halving.
						val left = ( layout.width - width - stripeWidth - IndentMarginSpan.padding ).toInt() / 2
						c.drawRect(left.toFloat(), top.toFloat(), (left + stripeWidth).toFloat(), bottom.toFloat(), p)
						p.style = style
						p.color = color
						return
					} else if( span.alignment == Layout.Alignment.ALIGN_OPPOSITE ) {
						val left = ( layout.width - width - stripeWidth - IndentMarginSpan.padding).toInt()
						c.drawRect(left.toFloat(), top.toFloat(), (left + stripeWidth).toFloat(), bottom.toFloat(), p)
						p.style = style
						p.color = color
						return
					}

				}

			}

			val spans = text.getSpans(start, end, LevelIndentSpan::class.java)
			var extraIndent = 0
			if(spans != null && spans.isNotEmpty()) {
				extraIndent = spans[0].getLeadingMargin(true)
				// When x already equals the level margin, that margin is not added a second time.
				if(x == extraIndent) extraIndent = 0
			}

			val left = (x + extraIndent) + IndentMarginSpan.w - stripeWidth - IndentMarginSpan.padding.toFloat()

			c.drawRect(left, top.toFloat(), left + stripeWidth, bottom.toFloat(), p)

			p.style = style
			p.color = color
		}
	}

	override fun getTag(): String = super.getTag()
}
