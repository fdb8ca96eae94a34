package com.brilarix.notebook.easynotes.lock.notes

import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.resources.MenuIds
import app.resources.StringIds2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The resources the start needs: the manifest's AppTheme and the colour themes that AppUtils.applyColorTheme sets
 * must start an AppCompat activity (every screen is one) and carry the theme colour that screens resolve through
 * the holders, a different one per colour theme; a holder string takes its caller's argument.
 */
@RunWith(RobolectricTestRunner::class)
class StartResourcesTest {

    @Test
    fun themesStartAnActivityAndStringsFormat() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(R.style.AppTheme, app.applicationInfo.theme)
        val themes = listOf(
            R.style.AppTheme, R.style.Theme_Color1, R.style.Theme_Color2, R.style.Theme_Color3,
            R.style.Theme_Color4, R.style.Theme_Color5, R.style.Theme_Color6, R.style.Theme_Color7
        )
        val colours = themes.map { theme ->
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            controller.get().setTheme(theme)
            val activity = controller.create().get()
            activity.setContentView(View(activity))
            val value = TypedValue()
            assertTrue(activity.theme.resolveAttribute(MenuIds.d, value, true))
            value.data
        }
        assertEquals(themes.size, colours.toSet().size)
        assertTrue(app.getString(StringIds2.selectedCount, 3).contains("3"))
    }
}
