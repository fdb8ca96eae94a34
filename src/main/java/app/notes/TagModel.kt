package app.notes

/**
 * A tag name with a note count and a position, both starting at zero.
 */
data class TagModel (
    val id :Long =0,
    var name: String,
    var noteCount :Int = 0,
    var tagpos :Int = 0
)
