/*
 * A foreground-color span built from a color string; getValue returns that original string for
 * serializing.
 */
package app.span

import android.graphics.Color
import android.text.style.ForegroundColorSpan

class ColorForegroundSpan (
    private val colorString: String,
    ) : ForegroundColorSpan(Color.parseColor(colorString)), SizedTagged {
    private val color = Color.parseColor(colorString)

    override fun getValue(): String = colorString
}
