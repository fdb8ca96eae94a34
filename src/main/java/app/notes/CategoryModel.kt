/*
 * A note category; id defaults to 0, while name, noteCount and categorypos can change.
 */
package app.notes

data class CategoryModel(
    val id: Long = 0,
    var name: String,
    var noteCount: Int = 0,
    var categorypos: Int = 0
)
