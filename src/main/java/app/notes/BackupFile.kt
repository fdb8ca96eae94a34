/*
 * Describes one backup by id, name, creation time text and size.
 */
package app.notes

data class BackupFile(
    val id: String,
    val name: String,
    val createdTime: String,
    val size: Int
)
