/*
 * Room entity for the category_events table, with each field mapped to a named column; categoryPos
 * defaults to 0 in both the schema and Kotlin.
 */
package app.notes

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "category_events")
data class EventCategoryModel(
    @ColumnInfo(name = "c_id")
    @PrimaryKey(autoGenerate = true)
    val id : Long = 0,

    @ColumnInfo(name = "category_name")
    var name :String,

    @ColumnInfo(name = "note_count")
    var noteCount: Int = 0,

    @ColumnInfo(name = "categoryPos", defaultValue = "0")
    var categoryPos: Int = 0,
){
    /**
     * Spells the last field as categorypos.
     */
    override fun toString(): String {
        return "EventCategoryModel(id=$id, name=$name, noteCount=$noteCount, categorypos=$categoryPos)"
    }
}
