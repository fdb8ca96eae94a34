package analytics

import android.util.Log

/**
 * The app's event log: screens report what the user did under a short event name.
 */
object Analytics {
    fun logEvent(event: String) {
        Log.i("Analytics", event)
    }
}
