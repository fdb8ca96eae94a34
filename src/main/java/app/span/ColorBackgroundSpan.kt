/*
 * A background-color span built from a color string; getValue returns that original string, which
 * the parsed color cannot reproduce.
 */
package app.span

import android.graphics.Color
import android.text.style.BackgroundColorSpan

class ColorBackgroundSpan (
    private val colorString: String,
    ) : BackgroundColorSpan(Color.parseColor(colorString)), SizedTagged {
    /**
     * The same string parsed again for getColor, so a string parseColor rejects fails
     * construction.
     */
    private val color = Color.parseColor(colorString)
    fun getColor(): Int {
        return color
    }

    override fun getValue(): String = colorString
}
