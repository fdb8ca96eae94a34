/*
 * Holds one theme swatch: its color, drawable, name and selection code.
 */
package app.theme.picker

import androidx.annotation.DrawableRes

data class ColorItem(
    val color: Int,
    @DrawableRes val imageRes: Int,
    val name: String,
    val selectionCode: Int
)
