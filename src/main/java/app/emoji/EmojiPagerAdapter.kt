/*
 * Keeps page fragments and their titles in two parallel lists for a ViewPager. addFragment appends
 * to both, so index i gives a page and its title.
 */
package app.emoji

import androidx.fragment.app.FragmentPagerAdapter as C
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class EmojiPagerAdapter(fm: FragmentManager) : C(fm) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
