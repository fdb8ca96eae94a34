package app.notes

import androidx.annotation.DrawableRes

/**
 * One button of the editor's tool strip: its id, its icon and what a tap does. selected marks the
 * tool whose panel is in use.
 */
data class ToolItem(val id: Int, @DrawableRes val icon: Int, val action: () -> Unit) {
    var selected: Boolean = false
}
