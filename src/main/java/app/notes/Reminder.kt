/*
 * Describes one reminder by its id, date-time string and expiry flag, with hand-written equality
 * matching all three.
 */
package app.notes

data class Reminder(
    val id: Long,
    val dateTime: String,
    val isExpired: Boolean
) {
    /**
     * The javaClass check returns false for null and for subclasses before the cast is reached.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Reminder

        if (id != other.id) return false
        if (dateTime != other.dateTime) return false
        return isExpired == other.isExpired
    }

    override fun hashCode(): Int {
        // Combines the fields with multiplier 31, in the same order that equals compares them.
        var result = id.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + isExpired.hashCode()
        return result
    }
}
