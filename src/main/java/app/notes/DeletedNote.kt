/*
 * Room entity for the deleted_note table that keeps a copy of a note's content, styling, flags,
 * reminder and attachment fields. The secondary constructor builds one from a NotesModel field by
 * field, so a deleted record can be made straight from a note; any field not passed keeps its
 * declared default.
 */
package app.notes

import android.net.Uri
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "deleted_note")
data class DeletedNote(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var categoryId: Long = 1,
    val title: String,
    val notes: String,
    val date: String,
    val day: String,
    val time: String,
    var isFavorite: Boolean = false,
    var isPin: Boolean = false,
    var isLock : Boolean = false,
    var reminderDate: String? = null,
    var reminderTime: String? = null,


    var textColor: Int? = null,

    var viewtype: Int = 0,
    var fontFamily: Int = 0,
    var fontSize: Int = 16,


    val background: String,
    val bgCategoryName: Int,
    var tags: String? = null,

    val recordAudio: String ?= null,
    val document : String?= null,
    var isArchived: Boolean = false,
    var isPrivate: Boolean = false,

    val noteImage : List<String>?= null,
    val noteVideo : List<String>?= null,

    var reminderVisible: Boolean = true,
    var location : String?= null,

    var isDeleted: Boolean = false,

    ){
    /**
     * The note's id is copied, so a nonzero id is stored as it is rather than generated. textColor
     * and reminderVisible are not passed, so they come out as null and true whatever the note
     * held.
     */
    constructor(notesModel: NotesModel) : this(
        id = notesModel.id,
        categoryId = notesModel.categoryId,
        title = notesModel.title,
        notes = notesModel.notes,
        date = notesModel.date,
        day = notesModel.day,
        time = notesModel.time,
        isFavorite = notesModel.isFavorite,
        isPin = notesModel.isPin,
        isLock = notesModel.isLock,
        reminderDate = notesModel.reminderDate,
        reminderTime = notesModel.reminderTime,

        viewtype = notesModel.viewtype,
        fontFamily = notesModel.fontFamily,
        fontSize = notesModel.fontSize,

        background = notesModel.background,
        bgCategoryName = notesModel.bgCategoryName,
        tags = notesModel.tags,
        recordAudio = notesModel.recordAudio,
        document = notesModel.document,
        isArchived = notesModel.isArchived,
        isPrivate = notesModel.isPrivate,
        noteImage = notesModel.noteImage,
        noteVideo = notesModel.noteVideo,
        location = notesModel.location,
        isDeleted = notesModel.isDeleted
    )
}
