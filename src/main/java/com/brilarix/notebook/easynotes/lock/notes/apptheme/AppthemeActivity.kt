/*
 * Lets the user pick an app theme from two pager tabs and applies it on confirmation. onCreate
 * loads the saved theme code into selectedTheme, opens the tab that matches the current night mode
 * and wires the tab headers to the ViewPager2 pages. Swatch choices update selectedTheme through
 * selectTheme, but nothing is stored until the first icon is tapped. That tap waits for the
 * interstitial ad callback and then runs applyTheme, which persists the theme code, color and name
 * through AppUtils, switches the global night mode and restarts at HomeActivity. A small native ad
 * is requested on every resume.
 */
package com.brilarix.notebook.easynotes.lock.notes.apptheme

import enums.Ad_Size as AdSize2
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.StringIds2
import app.theme.picker.ColorItem
import app.theme.picker.ThemeFragment
import app.theme.picker.ThemeFragment as ThemeListFragment
import app.theme.picker.ThemePagerAdapter
import app.ui.ThemeLists
import app.ui.binding.ItemHeaderBinding
import app.ui.binding.MainActivityBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.HomeActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import androidx.viewpager2.widget.ViewPager2

class AppthemeActivity : BaseActivity() {
    /**
     * Theme code, seeded from AppUtils in onCreate; codes 1 to 7 pick the light list in
     * applyTheme, and any other code picks the dark list.
     */
    var selectedTheme = 1

    /** A swatch of either tab was chosen; Apply saves it. */
    fun selectTheme(code: Int) {
        selectedTheme = code
    }

    private val binding: MainActivityBinding by lazy { MainActivityBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val customColor = ContextCompat.getColor(this, ColorIds.statusBar)
        window.statusBarColor = customColor
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        // Tab 1 is shown first in dark mode and tab 0 otherwise; the same index decides which
        // header starts out white.
        val targetTabPos = if (isDarkMode) 1 else 0
        setStatusBarTextColor(isDarkMode)
        selectedTheme = AppUtils.getSelectedTheme(this)
        // The callback disables itself before re-dispatching, so the second onBackPressed call
        // reaches the default handling instead of looping back here.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                onBackPressedDispatcher.onBackPressed()
            }
        })

        binding.secondIcon.setOnClickListener {
            // Goes through the dispatcher, so the icon and system back share one path.
            onBackClick(it)
        }
        val pagerAdapter = ThemePagerAdapter(this)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.setCurrentItem(targetTabPos, false)

        // 3) TabLayout mit Mediator, um Tab-Texte zu setzen
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            val tabBinding = ItemHeaderBinding.inflate(layoutInflater)
            // Position 1 gets the second tab label, and every other position gets the default
            // label.
            tabBinding.titleText.text = if (position == 1) {
                getString(StringIds2.tabSecond)
            } else {
                getString(StringIds2.tabDefault)
            }
            tab.customView = tabBinding.root

            if (position == targetTabPos) {
                tabBinding.titleText.setTextColor(Color.WHITE)
            } else {
                tabBinding.titleText.setTextColor(Color.GRAY) // Inactive
            }


        }.attach()
        val totalTabs = binding.tabLayout.tabCount
        // getChildAt(0) is the tab strip inside the TabLayout, and its child i is the view for tab
        // i; the margins are raw pixels, not dp.
        for (i in 0 until totalTabs) {
            // 1) Container unterhalb des TabLayouts
            val tabContainer = binding.tabLayout.getChildAt(0) as ViewGroup

            // 2) Jeder Tab
            val tabView = tabContainer.getChildAt(i)

            // 3) LayoutParams darauf anwenden, um links+rechts Margin zu setzen
            val marginLP = tabView.layoutParams as ViewGroup.MarginLayoutParams
            marginLP.setMargins(
                8,  // left
                0,  // top
                8,  // right
                0   // bottom
            )
            // requestLayout makes the changed margins take effect.
            tabView.requestLayout()
        }
        // Selecting and unselecting re-bind the custom header view and switch the title between
        // white and gray, matching the initial colors set in the mediator.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabBinding = tab.customView?.let {
                    ItemHeaderBinding.bind(it)
                }
                tabBinding?.titleText?.setTextColor(Color.WHITE)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabBinding = tab.customView?.let {
                    ItemHeaderBinding.bind(it)
                }
                tabBinding?.titleText?.setTextColor(Color.GRAY)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Both fragments' adapters are refreshed on each scroll callback, so every swatch
                // list is redrawn while the pager moves; the safe cast skips a fragment that is
                // null or of another type.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                val pager = pagerAdapter
                val fragment1 = pager.getFirstFragment() as? ThemeListFragment
                fragment1?.adapter?.notifyDataSetChanged()

                (pager.getSecondFragment() as? ThemeFragment)?.adapter?.notifyDataSetChanged()
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab selection in step with swipes.
                binding.tabLayout.getTabAt(position)?.select()
            }

        })

        // With only two pages, a limit of 2 keeps both pages' fragments created while the other
        // page is on screen.
        binding.viewPager.offscreenPageLimit = 2
        binding.firstIcon.setOnClickListener {
            onApplyClick(it)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen requests the native ad again.
        AdsManager
            .showNativeAd(this, binding.adFrame, AdSize2.SMALL_NATIVE_BANNER, AdsManager.loadAdsResponse().Native_Theme,
                AppthemeActivity::class.java.simpleName
            )
    }

    private fun applyTheme() {
        // theme codes 1..7 are light themes, all others dark
        val selected: List<ColorItem> = if (selectedTheme in 1..7) {
            ThemeLists.lightThemes().filter { it.selectionCode == selectedTheme }

        } else {
            ThemeLists.darkThemes().filter { it.selectionCode == selectedTheme }
        }

        AppUtils.setSelectedTheme(this, selected[0].selectionCode)
        // The ColorItem holds a color resource, so it is resolved to an ARGB int before being
        // saved.
        val selectColor = ContextCompat.getColor(this, selected[0].color)
        AppUtils.setSelectedColor(this, selectColor)
        AppUtils.setThemeHoverColor(selected[0].name)
        // Light codes turn night mode off and store the color that AppUtils.getLightColor returns,
        // which the security-questions screen uses for its bar; dark codes turn night mode on and
        // store the dark color instead.
        if (selectedTheme in 1..7) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO)
            AppUtils.setDarkThemeEnabled(this, false)
            AppUtils.setLightColor(selectColor)
            setStatusBarTextColor(false)
        } else {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES)
            AppUtils.setDarkThemeEnabled(this, true)
            AppUtils.setDarkColor(selectColor)
            setStatusBarTextColor(true)
        }
        // HomeActivity is started before finish, so the app reopens there with the new night mode
        // and colors.
        startActivity(Intent(this@AppthemeActivity, HomeActivity::class.java))
        finish()
        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)

    }

    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * applyTheme runs only from the ad callback, so nothing is saved until the interstitial flow
     * reports back.
     */
    private fun onApplyClick(view: View) {
        AdsManager
            .showInterstitialAllWithCallback(this, true, object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    applyTheme()
                }
            })
    }

    /**
     * True gives light icons by clearing the light-status-bar appearance; on older versions the
     * whole systemUiVisibility value is overwritten.
     */
    private fun setStatusBarTextColor(isLightText: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isLightText) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isLightText) {
                // dark icons for light background
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // light icons for dark background
                window.decorView.systemUiVisibility = 0
            }
        }
    }

}
