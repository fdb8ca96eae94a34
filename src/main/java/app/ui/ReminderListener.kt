package app.ui

/**
 * Calls from the editor's bottom sheets back to the editor; the font-size sheet reports the size
 * the user picked.
 */
interface ReminderListener {
    fun onFontSizeChanged(size: Int)
}
