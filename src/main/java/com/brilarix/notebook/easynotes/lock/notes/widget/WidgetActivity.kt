/*
 * Hosts a horizontal category strip above a pager of fragments, one page per category, and keeps
 * the two in step. Tapping a category moves the pager through the adapter's listener, and swiping
 * the pager highlights the matching category through selectPosition. Every page fragment gets
 * arguments copied from the launching intent (note id, widget id and a background flag) plus its
 * own category name. Leaving by back or by the close icon first goes through an interstitial ad
 * call and finishes only in its callback. A native ad is shown each time the screen resumes.
 */
package com.brilarix.notebook.easynotes.lock.notes.widget

import android.appwidget.AppWidgetManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import enums.Ad_Size as AdSize2
import app.resources.AnimIds
import app.resources.XmlIds
import app.ui.binding.PagerBinding
import app.widget.BigWidgetFragment
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity

class WidgetActivity : BaseActivity() {
    private val categories = listOf("Popular", "Pastel", "Cute", "Nature")
    private lateinit var categoryAdapter: CategoryAdapter
    lateinit var binding: PagerBinding
    private val lazyBundle: Bundle by lazy { Bundle() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, XmlIds.activity_background_big_widget)

        val isDarkMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDarkMode)

        // Categories must be set up before the pager, because the pager's page listener reads
        // categoryAdapter, a lateinit field that would throw if read before setupCategories
        // assigns it.
        setupBackAndAdListeners()
        setupCategories()
        setupPager()
    }

    override fun onResume() {
        super.onResume()

        AdsManager.showNativeAd(
            this,
            binding.frameContainer,
            AdSize2.SMALL_NATIVE,
            AdsManager.loadAdsResponse().Native_Widget, WidgetActivity::class.java.simpleName
        )
    }

    private fun setupBackAndAdListeners() {
        // This callback replaces the default back handling, so finish runs only when the ad
        // manager calls onCallBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(this@WidgetActivity, true,object :
                    AdManager.OnAdActionListener{
                    override fun onCallBack() {
                        finish()
                        overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit)
                    }
                })
            }
        })

        binding.iconImage.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        AdsManager.showInterstitialAllWithCallback(this, true,object : AdManager.OnAdActionListener{
            override fun onCallBack() {
                finish()
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit)
            }
        })
    }

    // Dark mode gets light status bar icons, light mode gets dark ones.
    private fun setStatusBarTextColor(isDarkStatusBar: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask argument limits the change to the light-status-bar flag and leaves other
            // appearance flags as they are.
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkStatusBar) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isDarkStatusBar) {
                // Before R the whole systemUiVisibility value is overwritten, not just the status
                // bar flag.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    private fun setupCategories() {
        binding.itemList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        categoryAdapter = CategoryAdapter(
            categories,
            this,
            object : CategoryAdapter.OnCategoryClickListener {
                override fun onCategorySelected(categoryName: String) {
                    val index = categories.indexOf(categoryName)
                    // indexOf maps the name back to its page. The names in categories are
                    // distinct, so each one maps to exactly one page.
                    if (index != -1) binding.viewPager.currentItem = index
                }
            })
        binding.itemList.adapter = categoryAdapter
        // Highlights the first category to match the pager's starting page. selectPosition does
        // not call the listener, so the pager is not moved.
        categoryAdapter.selectPosition(0)
    }

    private fun setupPager() {
        val pagerAdapter = CategoryPagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                categoryAdapter.selectPosition(position)
                pagerAdapter.notifyDataSetChanged()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    inner class CategoryPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = categories.size
        override fun getItem(position: Int): Fragment = BigWidgetFragment().apply {
            arguments = Bundle().apply {
                // intent here is the activity's launching intent, so every page gets the same
                // values from it apart from the category name.
                val isFromNoteDetail = intent?.getBooleanExtra("ISFROMNOTEDETAIL", false) ?: false
                val isFromNoteAdapter =
                    intent?.getBooleanExtra("ISFROMNOTEADAPTER", false) ?: false
                val isFromAddNote = intent?.getBooleanExtra("ISFROMADDNOTE", false) ?: false
                // The first true flag decides which extra holds the note id, checked in the order
                // detail, adapter, add-note. For example, ISFROMNOTEADAPTER true with adapterValue
                // "42" gives 42, while no flag or a missing extra gives -1.
                val noteValue = when {
                    isFromNoteDetail -> intent.getStringExtra("VALUE")?.toLong() ?: -1L
                    isFromNoteAdapter -> intent.getStringExtra("adapterValue")?.toLong() ?: -1L
                    isFromAddNote -> intent.getStringExtra("addnoteVALUE")?.toLong() ?: -1L
                    else -> -1L
                }
                val appWidgetId = intent?.extras?.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
                ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
                val isForBg = intent?.getBooleanExtra("ISFORBG", false) ?: false

                // The id is stored as a string, so -1 arrives as "-1" when no note applies.
                putString("NOTEID", noteValue.toString())
                putInt("APPWIDGETID", appWidgetId)
                putBoolean("APPWIDGETBG", isForBg)
                putString("CATEGORY_NAME", categories[position])
            }
        }
    }
}
