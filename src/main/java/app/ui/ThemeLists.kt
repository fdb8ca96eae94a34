package app.ui

import app.theme.picker.ColorItem
import com.brilarix.notebook.easynotes.lock.notes.R

/**
 * The colour themes of AppthemeActivity: selection codes 1..7 are the light themes, 8..14 the same
 * seven colours in night mode. Each item's name is the one AppUtils.applyColorTheme maps to
 * R.style.Theme_Color1..7. Also holds the editor state its style sheets share: the font size, and
 * the tag and category chosen for deletion (-1 = none).
 */
object ThemeLists {

    private val colors = intArrayOf(
        R.color.theme_color_1, R.color.theme_color_2, R.color.theme_color_3, R.color.theme_color_4,
        R.color.theme_color_5, R.color.theme_color_6, R.color.theme_color_7
    )
    private val swatches = intArrayOf(
        R.drawable.theme_swatch_1, R.drawable.theme_swatch_2, R.drawable.theme_swatch_3, R.drawable.theme_swatch_4,
        R.drawable.theme_swatch_5, R.drawable.theme_swatch_6, R.drawable.theme_swatch_7
    )

    var fontSize = 20
    var selectedTagId = -1
    var selectedCategoryId = -1

    fun lightThemes(): List<ColorItem> = themes(1)

    fun darkThemes(): List<ColorItem> = themes(8)

    fun darkThemeColors(): List<ColorItem> = darkThemes()

    fun currentFontSize(): Int = fontSize

    fun applyFontSize(size: Int) {
        fontSize = size
    }

    private fun themes(firstCode: Int): List<ColorItem> =
        colors.indices.map { ColorItem(colors[it], swatches[it], "Color${it + 1}", firstCode + it) }
}
