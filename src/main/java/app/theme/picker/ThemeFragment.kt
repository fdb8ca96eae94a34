/*
 * Hosts one grid of theme swatches, light or dark depending on the boolean passed to newInstance.
 * When the view is created it picks LightThemeColorAdapter or ThemeColorAdapter and fills it from
 * ThemeLists. Both adapters are wired to the hosting AppthemeActivity, which owns the selected
 * theme. They read it through ThemeColorSupplier and change it through ThemeColorCallback.
 */
package app.theme.picker

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenIds
import app.ui.ThemeLists
import app.ui.binding.SecondaryRecyclerBinding
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity

class ThemeFragment : Fragment() {


    /**
     * Inflated once per fragment instance and returned unchanged by onCreateView.
     */
    private val binding: SecondaryRecyclerBinding by lazy {
        SecondaryRecyclerBinding.inflate(layoutInflater)
    }
        private var isDark: Boolean = false
        /**
         * Bundle key that newInstance writes on the new instance through apply and onCreate reads
         * back.
         */
        val argKey = "param1"

        companion object {
            fun newInstance(dark: Boolean): ThemeFragment {
                return ThemeFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(argKey, dark)
                    }
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // With no arguments isDark stays false, so the light list is shown.
            arguments?.let {
                isDark = it.getBoolean(argKey)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            return binding.root
        }

    var adapter: RecyclerView.Adapter<*>? = null

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Two columns on phones, three when the isTablet boolean resource is true.
            val spanCount = if(resources.getBoolean(DimenIds.isTablet)) 3 else 2

            binding.recyclerView.layoutManager =
                GridLayoutManager(requireContext(), spanCount)
            // The host must be an AppthemeActivity, or this cast throws.
            val themeActivity = requireActivity() as AppthemeActivity
            // The light adapter is filled inside apply. The dark one is filled further down
            // through the safe cast, after it is attached to the RecyclerView.
            adapter = if (!isDark) LightThemeColorAdapter(isDark, requireActivity(), AppUtils.getSelectedTheme(requireContext()),
                ThemeColorSupplier(themeActivity), ThemeColorCallback(themeActivity)).apply { setItems(ThemeLists.lightThemes()) } else ThemeColorAdapter(
                isDark,
                requireActivity(),
                AppUtils.getSelectedTheme(requireContext()),
                globalSelectionCodeProvider = ThemeColorSupplier(activity = themeActivity),
                onColorSelected = ThemeColorCallback(activity = themeActivity)
            )
            binding.recyclerView.adapter = adapter
            Log.e("TAG", "onViewCreated: $isDark", )
            (adapter as? ThemeColorAdapter)?.setItems(ThemeLists.darkThemeColors())
        }

    /**
     * Reads activity.selectedTheme on every call, so the adapters always see the activity's
     * current value.
     */
    private class ThemeColorSupplier(private val activity: AppthemeActivity) : () -> Int {
        override fun invoke(): Int = activity.selectedTheme
    }

    private class ThemeColorCallback(private val activity: AppthemeActivity) : (Int) -> Unit {
        override operator fun invoke(selectedCode: Int) = activity.selectTheme(selectedCode)
    }
}
