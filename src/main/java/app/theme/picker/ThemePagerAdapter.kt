/*
 * Supplies two ThemeFragment pages to a ViewPager2: the light list at position 0 and the dark list
 * at 1. It keeps references so callers can reach either page.
 */
package app.theme.picker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.theme.picker.ThemeFragment
import app.theme.picker.ThemeFragment as ThemeListFragment

class ThemePagerAdapter(
    private val fragmentActivity: FragmentActivity
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Filled by createFragment. After recreation it stays empty until pages are created again,
     * which is why fragmentAt has a fallback.
     */
    private val fragments = arrayOfNulls<Fragment>(2)

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val fragment = when (position) {
            0 -> ThemeListFragment.newInstance(false)
            1 -> ThemeFragment.newInstance(true)
            else -> ThemeListFragment.newInstance(false)
        }
        fragments[position] = fragment
        return fragment
    }

    fun getFirstFragment(): Fragment? = fragmentAt(0)
    fun getSecondFragment(): Fragment? = fragmentAt(1)

    /**
     * Falls back to the fragment manager tag "f" plus the item id, which is "f0" or "f1" with the
     * default getItemId.
     */
    private fun fragmentAt(position: Int): Fragment? =
        fragments[position]
            ?: fragmentActivity.supportFragmentManager.findFragmentByTag("f${getItemId(position)}")


}
