/*
 * Room entity for the events table, with dateOfBirth kept in the date_of_birth column as a
 * dd/MM/yyyy string. The age, formattedDate and nextBirthdayDate properties are getter-only with
 * no backing field, so Room stores none of them. Each read parses dateOfBirth again with the
 * default locale and the current clock, so the values shift as time passes and a malformed date
 * throws on access.
 */
package app.notes

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Entity(tableName = "events")
data class EventModel(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    var name: String,
    val noteCount: Int = 0,
    val categoryId: Long? = null,
    val email: String? = null,
    val phone: String? = null,
    val type: String? = null,
    @ColumnInfo(name = "date_of_birth") val dateOfBirth: String,
    val reminderEnabled: Boolean = false,
    val date: String? = null,
    val isArchived: Boolean = false,
    val isDeleted: Boolean = false,
    val time: String? = null
) {
    /**
     * Recomputed on every read through calculateAge, so it can throw the same ParseException.
     */
    val age: Int
        get() = calculateAge()

    /**
     * Expects date_of_birth as dd/MM/yyyy, or parse throws ParseException. Born 15/06/1990 and
     * checked on 10/03/2024: 10 March is before 15 June, so 34 drops to 33.
     */
    fun calculateAge(): Int {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val birthDate = format.parse(dateOfBirth)
        val today = Calendar.getInstance()
        val currentYear = today.get(Calendar.YEAR)

        val birth = Calendar.getInstance().apply {
            time = birthDate
        }

        var age = currentYear - birth.get(Calendar.YEAR)
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
            (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
        ) {
            age--
        }
        return age
    }

    val formattedDate: String
        get() = formatDateWithDay()

    /**
     * Adds the weekday name in the default locale, so 15/06/1990 becomes "15/06/1990 , Friday" in
     * English.
     */
    private fun formatDateWithDay(): String {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val date = format.parse(dateOfBirth)
        val dayFormat = SimpleDateFormat("dd/MM/yyyy , EEEE", Locale.getDefault())
        return dayFormat.format(date)
    }

    val nextBirthdayDate: String
        get() = getNextBirthdayDate(dateOfBirth)

    /**
     * The parsed date keeps its day and month but takes the current year, and moves to the next
     * year if that moment has already passed.
     */
    private fun getNextBirthdayDate(birthDateStr: String): String {
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val birthDate = format.parse(birthDateStr)
        val today = Calendar.getInstance()
        val currentYear = today.get(Calendar.YEAR)

        val nextBirthday = Calendar.getInstance().apply {
            time = birthDate
            set(Calendar.YEAR, currentYear)
        }

        // The parsed date sits at midnight and is compared with the current instant, so a birthday
        // that falls today already counts as past and rolls to next year. Because Calendar is
        // lenient, 29/02 moved into a non-leap year becomes 01/03.
        if (nextBirthday.timeInMillis < System.currentTimeMillis()) {
            nextBirthday.set(Calendar.YEAR, currentYear + 1)
        }

        val resultFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        return resultFormat.format(nextBirthday.time)
    }


    /**
     * Prints dateOfBirth under its column name date_of_birth.
     */
    override fun toString(): String {
        return "EventModel(id=$id, name=$name, noteCount=$noteCount, categoryId=$categoryId, " +
                "email=$email, phone=$phone, type=$type, date_of_birth=$dateOfBirth, " +
                "reminderEnabled=$reminderEnabled, date=$date, isArchived=$isArchived, " +
                "isDeleted=$isDeleted, time=$time)"
    }
}
