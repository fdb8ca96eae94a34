/*
 * Shows the events of one category in a list, and switches to an empty-state layout when there are
 * none. The category comes from the launching intent. onCreate binds the layout, sets the status
 * bar icon contrast, wires back navigation and reads the category id and name. It then builds the
 * view model, the adapter and the observers, in that order. Both the back gesture and the badge
 * tap show an interstitial first, and the screen finishes only in its callback.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.notes.EventViewModel
import app.notes.adapter.EventListAdapter
import app.resources.AnimIds
import app.resources.ResourceIds
import app.resources.XmlIds
import app.ui.binding.ItemBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import repository.EventRepository
import repository2.DatabaseRepository

class EventCategoryActivity : BaseActivity() {

    private lateinit var eventBinding: ItemBinding
    private lateinit var categoryNameTextView: TextView
    private lateinit var eventsDatabase: EventDatabase
    private lateinit var eventViewModel: EventViewModel
    private lateinit var eventAdapter: EventListAdapter

    /**
     * Builds the view model from a repository chain over the category DAO, with EventRepository
     * passed as the ViewModelProvider factory.
     */
    private fun initViewModel() {
        eventsDatabase = EventDatabase.getDatabase(this)
        val categoryDao = eventsDatabase.categoryDao
        val repository2 = DatabaseRepository(categoryDao)
        eventViewModel = ViewModelProvider(this, EventRepository(repository2))[EventViewModel::class.java]
    }

    /**
     * -1 is the default when the intent has no id, and then nothing is observed, so the layout
     * stays as inflated. Id 1 shows active events rather than a category filter. For example, id 5
     * observes eventsByCategory(5).
     */
    private fun loadEvents(selectedCategoryId: Long) {
        if (selectedCategoryId != -1L) {
            if (selectedCategoryId == 1L) {
                // Each emission replaces the adapter items and rechecks the empty state. The
                // observer is tied to this activity's lifecycle.
                eventViewModel.activeEvents().observe(this) { events ->
                    eventAdapter.setItems(events)
                    setEmptyState(events.isEmpty())
                }
            } else {
                eventViewModel.eventsByCategory(selectedCategoryId).observe(this) { events ->
                    eventAdapter.setItems(events)
                    setEmptyState(events.isEmpty())
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // Needs eventViewModel, so initViewModel must run first.
        // The list is fed only through loadEvents; the adapter's own observer would put every event
        // back over the category's events.
        eventAdapter = EventListAdapter(MutableLiveData(), this, AppUtils.getEventViewType(), eventViewModel, this)
        eventBinding.itemList.adapter = eventAdapter
        eventBinding.itemList.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Exactly one of the list and the empty-state layout is visible.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            eventBinding.itemList.visibility = View.GONE
            eventBinding.contentLayout.visibility = View.VISIBLE
        } else {
            eventBinding.itemList.visibility = View.VISIBLE
            eventBinding.contentLayout.visibility = View.GONE
        }
    }

    /**
     * A light status bar appearance means dark icons, so it is requested only when not in dark
     * mode.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The second argument is the mask, so only the light-status-bar bit changes; passing 0
            // clears it.
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkMode) {
                // Assigning replaces all system UI visibility flags, not just the light-status-bar
                // one.
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        eventBinding = DataBindingUtil.setContentView(this, XmlIds.eventCategory)
        
        // Only an explicit night-mode setting counts as dark. Follow-system or unset modes get
        // light-theme icons.
        val isDarkTheme = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDarkTheme)

        categoryNameTextView = findViewById(ResourceIds.categoryName)

        // This enabled callback takes over back handling, and the activity closes only when the ad
        // manager calls back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.instance.showInterstitialAllWithCallback(this@EventCategoryActivity, true, object : AdManager.OnAdActionListener {
                    override fun onCallBack() {
                        finish()
                        // Slides this screen out to the right while the previous one comes in from
                        // the left.
                        overridePendingTransition(AnimIds.slideInFromLeft, AnimIds.slideOutToRight)
                    }
                })
            }
        })
        
        eventBinding.badgeView.setOnClickListener {
            AdsManager.instance.showInterstitialAllWithCallback(this@EventCategoryActivity, true, object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    finish()
                    overridePendingTransition(AnimIds.slideInFromLeft, AnimIds.slideOutToRight)
                }
            })
        }

        // Both extras are optional, and a missing name shows a fixed fallback label.
        val selectedCategoryId = intent.getLongExtra("selectedCategoryId", -1L)
        val selectedCategoryName = intent.getStringExtra("selectedCategoryName")
        categoryNameTextView.text = selectedCategoryName ?: "No Category Selected"

        // Order matters: the adapter needs the view model, and loadEvents feeds the adapter.
        initViewModel()
        setupRecyclerView()
        loadEvents(selectedCategoryId)
    }
}
