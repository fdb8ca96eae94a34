/*
 * An image span that carries the HTML it was made from as its tag and is marked Clickable.
 */
package app.span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class HtmlImageSpan(
    private val html: String,
    drawable: Drawable
) : ImageSpan(drawable), Clickable, Tagged {

    override fun getTag(): String {
        return html
    }
}
