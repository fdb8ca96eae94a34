/*
 * Links a reminder time to a note id. It starts untriggered with "No Repeat".
 */
package app.notes

data class ReminderModel(
    var id: Long = 0,
    val noteId: Long,
    var reminderDateTime: String,
    var repeatValue: String = "No Repeat",
    var isTriggered : Boolean = false
)
