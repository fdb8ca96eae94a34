package app.widget

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A widget style of the gallery: its name (the key suffix of SELECTED_BACKGROUND_<name>), the
 * background the placed widget gets, the preview drawable the gallery and the pin dialog show,
 * and the text colour.
 */
data class WidgetPreset(
    val name: String,
    @DrawableRes val background: Int,
    @DrawableRes val widgetDrawable: Int,
    @ColorRes val textColor: Int
)
