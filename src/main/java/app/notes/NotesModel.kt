/*
 * Holds one note as a plain value: its text, date and time strings, style settings, flags such as
 * pin, lock, archive and delete, optional reminder fields, and image and video string lists.
 */
package app.notes

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor property,
 * including timeInMillis. timeInMillis defaults to the clock at construction, so two notes built
 * moments apart from the same arguments usually compare unequal.
 */
data class NotesModel(
    var id: Long = 0,
    var categoryId : Long =1L,
    val title: String,
    val notes: String,
    val date: String,
    val day: String,
    val time: String,
    var isFavorite: Boolean = false,
    var isPin: Boolean = false,
    var isLock: Boolean = false,
    var reminderDate: String? = null,
    var reminderTime: String? = null,
    var textColor: Int? = null,
    var viewtype: Int = 0,
    var fontFamily: Int = -1,
    var fontSize: Int = 16,
    var background: String,
    var bgCategoryName: Int,
    var tags: String? = null,
    val recordAudio: String? = null,
    val document : String? = null,
    var isArchived: Boolean = false,
    var isPrivate: Boolean = false,
    var noteImage: List<String>? = null,
    val noteVideo : List<String>? = null,
    var reminderVisible : Boolean = true,
    var location : String?= null,
    var repeatValue: String? ="No Repeat" ,
    var isEyeProtectionApplied: Boolean = false,
    var isDeleted: Boolean = false,
    var isBold: Boolean? = false,
    var isItalic: Boolean? = false,
    var isUnderline: Boolean? = false,
    var timeInMillis: Long = System.currentTimeMillis(),
)
