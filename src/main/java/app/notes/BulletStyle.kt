/*
 * Pairs a bullet character with its name; isSelected defaults to false.
 */
package app.notes

data class BulletStyle(
    val bulletChar: String,
    val bulletName: String,
    val isSelected: Boolean = false
)
