/*
 * Finds every top-level binding class compiled under app/ui/binding and binding2 and inflates
 * those that have a static inflate into a themed FrameLayout. It then inflates the XmlIds layouts
 * and six more through DataBindingUtil. It checks that the concrete data-binding classes are
 * exactly the ones the mapper produced, and that no public View field of any inflated binding is
 * null.
 */
package app.ui.binding

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.resources.XmlIds
import com.brilarix.notebook.easynotes.lock.notes.R
import java.io.File
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Every binding class binds its layout: the view bindings and the abstract data bindings through their own
 * inflate, the data-binding Impl classes through the app's mapper (DataBindingUtil, as the screens call it), and
 * each view field of each binding is found.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {

    @Test
    fun everyBindingInflatesItsLayoutWithAllItsViews() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // The class file sits in app/ui/binding, so going up four parents (binding, ui, app, then
        // the root) reaches the compiled-classes root.
        val main = File(javaClass.classLoader!!.getResource("app/ui/binding/ListScreenBinding.class")!!.toURI()).parentFile.parentFile.parentFile.parentFile
        // Names containing '$' are nested or synthetic classes, so they are skipped and only
        // top-level bindings are loaded.
        val classes = listOf("app/ui/binding", "binding2").flatMap { dir ->
            File(main, dir).list()!!
                .filter { it.endsWith(".class") && '$' !in it }
                .map { Class.forName(dir.replace('/', '.') + "." + it.removeSuffix(".class")) }
        }
        val bound = mutableListOf<Any>()
        for (cls in classes) {
            val inflate = cls.methods.filter { it.name == "inflate" && Modifier.isStatic(it.modifiers) }
            // The three-argument inflate is preferred; the one-argument form is the fallback, and
            // a class with neither is not inflated in this loop.
            val full = inflate.find { it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)) }
            val short = inflate.find { it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) }
            when {
                full != null -> bound += full.invoke(null, inflater, FrameLayout(context), false)!!
                short != null -> bound += short.invoke(null, inflater)!!
            }
        }
        // The XmlIds fields whose names start with "id_" are left out; the rest are read as layout
        // ids.
        val layouts = XmlIds::class.java.fields.filter { !it.name.startsWith("id_") }.map { it.getInt(null) } +
            listOf(R.layout.login, R.layout.activity_app_lock_forget_pattern, R.layout.home_fragment,
                R.layout.activity_backup_restore, R.layout.screen_layout, R.layout.bottom_attachment)
        for (layout in layouts.distinct()) {
            // DataBindingUtil gives null for a layout that has no data binding, and that layout is
            // skipped.
            DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, FrameLayout(context), false)?.let { bound += it }
        }
        val impls = classes.filter { ViewDataBinding::class.java.isAssignableFrom(it) && !Modifier.isAbstract(it.modifiers) }
        // The sets must be equal, so a concrete Impl that the mapper never builds fails, and so
        // does a mapper result that is not among the scanned classes.
        assertEquals(impls.toSet(), bound.filterIsInstance<ViewDataBinding>().map { it.javaClass }.toSet())
        // Runs the work posted to the main looper before the fields are read.
        shadowOf(Looper.getMainLooper()).idle()
        for (binding in bound) {
            // Only public fields whose type is a View are checked; the failure message names the
            // class and the field.
            for (field in binding.javaClass.fields.filter { View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull(binding.javaClass.simpleName + "." + field.name, field.get(binding))
            }
        }
    }
}
