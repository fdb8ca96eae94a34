package app.widget

/**
 * One placed home-screen widget, stored as JSON in the "WidgetData" list of MySharedPreferences.
 * noteId -1 means no note is bound yet (the widget shows "add note"); summary names the style
 * preset (key of SELECTED_BACKGROUND_<summary>); background is a drawable id, textColor a colour
 * id, time the millis shown as the widget date; isLocked hides the content and sends taps through
 * the lock screen.
 */
data class NoteWidgetInfo(
    var widgetId: Int,
    var noteId: Long,
    var summary: String,
    var title: String,
    var content: String,
    var background: Int,
    var textColor: Int,
    var time: Long,
    var isLocked: Boolean
) {
    /** Callers that name the widget id as the AppWidgetManager does. */
    val appWidgetId: Int get() = widgetId

    /** Callers that name the widget date as millis. */
    var dateMillis: Long
        get() = time
        set(value) { time = value }
}
