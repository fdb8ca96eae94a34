/*
 * Event record in which only name can be reassigned; name and dateOfBirth must be given, while
 * every other field defaults to 0, false or null.
 */
package app.notes

data class DeletedEvent(
    val id: Long = 0,
    var name: String,
    val noteCount: Int = 0,
    val categoryId: Long? = null,
    val email: String? = null,
    val phone: String? = null,
    val type: String? = null,
    val dateOfBirth: String,
    val reminderEnabled: Boolean = false,
    val date: String? = null,
    val isArchived: Boolean = false,
    val isDeleted: Boolean = false,
    val time: String? = null
)
