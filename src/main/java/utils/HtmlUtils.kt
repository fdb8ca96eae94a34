package utils

import android.text.Spanned
import com.lannetix.are.RichHtml

/**
 * Stored note HTML (titles and bodies) as styled text for lists, previews, widgets and exports.
 * The result is a Spannable, so callers may cast it.
 */
object HtmlUtils {
    @JvmStatic
    fun fromHtml(html: String?): Spanned = RichHtml.fromHtml(html)
}
