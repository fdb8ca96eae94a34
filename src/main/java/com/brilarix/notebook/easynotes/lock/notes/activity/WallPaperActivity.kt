/*
 * Lets the user pick a wallpaper from a grid of thumbnails and stores the choice as a string
 * preference. The thumbnail map links the grid, which shows its keys, to the stored value, the
 * mapped resource id as a string. On start the saved string is matched against the map's values to
 * preselect a thumbnail. A choice is saved only from the logo click, once an interstitial's
 * callback runs; back and the menu button just finish. The first thumbnail is the default:
 * choosing it clears the preference and opens HomeActivity instead of returning a result.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.WallpaperAdapter
import enums.Ad_Size as AdSize2
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.ToolbarBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds

class WallPaperActivity : BaseActivity() {

    private lateinit var binding: ToolbarBinding
    /**
     * Key of the highlighted thumbnail. Each tap in the adapter rewrites it. It is null when the
     * saved string matches no map value.
     */
    private var selectedWallpaper: Int? = null
    /**
     * Set only inside the logo ad callback and read by resolveWallpaperAndFinish.
     */
    private var adCompleted = false
    /**
     * String form of the mapped resource id. Null means nothing is saved, and the default
     * thumbnail is used.
     */
    private var savedWallpaperId: String? = null

    // Map of wallpaper thumbnail IDs to wallpaper drawable/color IDs
    private val wallpaperIdMap = mapOf(
        DrawableIds.wallpaper_thumb_1 to ColorIds.wallpaper_default,
        DrawableIds.wallpaper_thumb_2 to DrawableIds.wallpaper_1,
        DrawableIds.wallpaper_thumb_3 to DrawableIds.wallpaper_2,
        DrawableIds.wallpaper_thumb_4 to DrawableIds.wallpaper_3,
        DrawableIds.wallpaper_thumb_5 to DrawableIds.wallpaper_4,
        DrawableIds.wallpaper_thumb_6 to DrawableIds.wallpaper_5,
        DrawableIds.wallpaper_thumb_7 to DrawableIds.wallpaper_6,
        DrawableIds.wallpaper_thumb_8 to DrawableIds.wallpaper_7,
        DrawableIds.wallpaper_thumb_9 to DrawableIds.wallpaper_8,
        DrawableIds.wallpaper_thumb_10 to DrawableIds.wallpaper_9,
        DrawableIds.wallpaper_thumb_11 to DrawableIds.wallpaper_10,
        DrawableIds.wallpaper_thumb_12 to DrawableIds.wallpaper_11,
        DrawableIds.wallpaper_thumb_13 to DrawableIds.wallpaper_12
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // Load saved wallpaper
        savedWallpaperId = AppUtils.getStringOrNull("selectedWallpaperId")
        // Reverse lookup by value. For example, a saved string equal to wallpaper_2's id gives
        // thumb_3. No match leaves null, and the grid then falls back to index 0.
        selectedWallpaper = if (savedWallpaperId != null) {
            wallpaperIdMap.entries.find { it.value.toString() == savedWallpaperId }?.key
        } else {
            DrawableIds.wallpaper_thumb_1
        }

        window.statusBarColor = ContextCompat.getColor(this, ColorIds.status_bar)
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

        setupWallpaperGrid()

        // Saving waits for the ad callback, so the choice is stored only after the ad flow reports
        // back.
        binding.logoImage.setOnClickListener {
            AdsManager.instance.showInterstitialAllWithCallback(this, true, object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    adCompleted = true
                    saveSelectedWallpaper()
                }
            })
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    resolveWallpaperAndFinish()
                }
            }
        )

        binding.menuImage.setOnClickListener {
            resolveWallpaperAndFinish()
        }
    }

    /**
     * Requests the small native ad into containerFrame on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        AdsManager.instance.showNativeAd(
            this,
            binding.containerFrame,
            AdSize2.SMALL_NATIVE_BANNER,
            AdsManager.instance.loadAdsResponse().Native_Wallpaper,
            WallPaperActivity::class.java.simpleName
        )
    }

    /**
     * Has three outcomes. The default thumbnail clears the preference and opens HomeActivity. Any
     * other mapped key stores its string, returns it as an Int extra with RESULT_OK, and finishes.
     * A null or unmapped key shows a toast and leaves the screen open.
     */
    private fun saveSelectedWallpaper() {
        val wallpaperId = selectedWallpaper
        var wallpaperSaved = false

        if (wallpaperId != null) {
            // The early return skips both setResult and the toast, so the caller gets no OK result
            // for the default.
            if (wallpaperId == DrawableIds.wallpaper_thumb_1) {
                // Default wallpaper: clear the saved id
                AppUtils.setStringPref("selectedWallpaperId", null)

                // Open HomeActivity
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("setView1Visible", true)
                startActivity(intent)
                finish()
                overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out)
                return
            }

            // If the key is not in the map, wallpaperSaved stays false and the toast below is
            // shown.
            val mappedId = wallpaperIdMap[wallpaperId]
            if (mappedId != null) {
                // Save the mapped ID
                AppUtils.setStringPref("selectedWallpaperId", mappedId.toString())
                savedWallpaperId = mappedId.toString()

                // Return the mapped ID as the result
                val intent = Intent().apply {
                    putExtra("selectedWallpaperId", mappedId)
                }
                // finish delivers this result to the launching activity. The preference and this
                // extra carry the same id, one as a String and one as an Int.
                setResult(Activity.RESULT_OK, intent)
                finish() // Close and return
                wallpaperSaved = true
            }
        }

        if (!wallpaperSaved) {
            Toast.makeText(this, "No wallpaper selected.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Without a completed ad, unsaved taps are discarded by restoring the saved thumbnail, or
     * thumb_1 when none is saved. Nothing is written to preferences on this path.
     */
    private fun resolveWallpaperAndFinish() {
        if (!adCompleted) {
            selectedWallpaper = savedWallpaperId?.let { wallpaperId ->
                wallpaperIdMap.entries.find { it.value.toString() == wallpaperId }?.key
            } ?: DrawableIds.wallpaper_thumb_1
        }
        finish()
        overridePendingTransition(AnimIds.no_animation_exit, AnimIds.slide_in_left2)
    }

    private fun setupWallpaperGrid() {
        val recyclerView = binding.recyclerView
        // A boolean resource chooses three columns on tablets and two otherwise.
        val isTablet = recyclerView.resources.getBoolean(DimenIds.is_tablet)
        val spanCount = if (isTablet) 3 else 2

        recyclerView.layoutManager = GridLayoutManager(this, spanCount)

        // Get the index of the currently selected wallpaper
        val selectedIndex = wallpaperIdMap.keys.indexOfFirst { it == selectedWallpaper }.coerceAtLeast(0)

        // selectedIndex follows the map's insertion order, so thumb_3 gives 2; a missing key's -1
        // is raised to 0. The adapter gets the keys in that same order and reports each tap back
        // into selectedWallpaper.
        val adapter = WallpaperAdapter(
            context = this,
            wallpaperList = wallpaperIdMap.keys.toList(), // Use resource IDs for thumbnails
            onWallpaperSelected = { selectedWallpaper = it },
            selectedPosition = selectedIndex
        )
        recyclerView.adapter = adapter
        // With no item animator, selection changes redraw without the default change animation.
        recyclerView.itemAnimator = null
        // Scrolls so the preselected thumbnail is on screen when the grid opens.
        recyclerView.scrollToPosition(selectedIndex)
    }

    /**
     * Same logic as in TagActivity. On API 30 and above only the light-status-bar flag changes;
     * below that, every systemUiVisibility flag is replaced.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController: WindowInsetsController? = window.insetsController
            insetsController?.setSystemBarsAppearance(
                if (isDarkMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            window.decorView.systemUiVisibility = if (!isDarkMode) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
        }
    }

}
