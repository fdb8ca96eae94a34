/*
 * Lists the notes whose category matches a name passed in the launching intent. onCreate binds the
 * layout and sets the status-bar icon colour from the night-mode setting. It then routes both back
 * and the close button through an interstitial ad whose callback finishes the screen. Last, it
 * builds the view model, the list adapter and the LiveData observer, in that order. The observer
 * alone fills the adapter and switches between the list and the empty layout. setupRecyclerView
 * needs eventViewModel, and the observer needs eventAdapter, so reading either lateinit field
 * earlier would throw.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.NotesAdapter as NoteAdapter2
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FeedBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import repository.NoteViewModelFactory
import repository2.NoteRepository
import app.resources.AnimIds
import app.resources.LayoutIds
import com.brilarix.notebook.easynotes.lock.notes.R.id as ViewIds
import app.notes.NoteViewModel

class TagActivity : BaseActivity() {

    private lateinit var eventsDatabase: NotesDatabase
    private lateinit var eventViewModel: NoteViewModel
    private lateinit var eventBinding: FeedBinding
    private lateinit var eventAdapter: NoteAdapter2
    private lateinit var categoryNameTextView: TextView


    private fun initViewModel() {
        eventsDatabase = NotesDatabase.getDatabase(this)
        val eventDao = eventsDatabase.notesDao()
        val eventRepository = NoteRepository(eventDao)
        eventViewModel = ViewModelProvider(
            this,
            NoteViewModelFactory(eventRepository)
        ).get(NoteViewModel::class.java)
    }
    /**
     * With an empty name nothing is observed, so the list keeps the adapter's starting contents
     * and updateEmptyState is never called.
     */
    private fun observeFilteredNotes(categoryName: String) {
        if (categoryName.isNotEmpty()) {
            val filteredNotes = eventViewModel.getNotesTitle(categoryName)
            // The observer is tied to this activity's lifecycle. Each emission replaces the
            // adapter's notes and recomputes the empty state, so a change in the database
            // refreshes the screen with no extra call.
            filteredNotes.observe(this) { events ->
                Log.d("jjjj", "Filtered notes size: ${events.size}")
                eventAdapter.updateNotes(events)
                updateEmptyState(events.isEmpty())
            }
        }
    }

    private fun setupRecyclerView() {
        // The adapter also gets the view model's primaryCategory LiveData, and the row layout
        // comes from AppUtils.getViewType.
        val liveData = eventViewModel.primaryCategory
        val layout=AppUtils.getViewType()
        eventAdapter = NoteAdapter2(liveData, this, eventViewModel,layout)
        eventBinding.itemList.layoutManager = LinearLayoutManager(this)
        eventBinding.itemList.adapter = eventAdapter
    }


    /**
     * After each call exactly one of the list and the empty layout is visible.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            eventBinding.itemList.visibility = View.GONE
            eventBinding.contentLayout.visibility = View.VISIBLE
        } else {
            eventBinding.itemList.visibility = View.VISIBLE
            eventBinding.contentLayout.visibility = View.GONE
        }
    }

    /**
     * On API 30 and above, the mask limits the change to the light-status-bar flag: passing 0
     * clears it, giving light icons for dark mode. On older versions, assigning systemUiVisibility
     * replaces every flag, not just this one.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller: WindowInsetsController? = window.insetsController
            controller?.setSystemBarsAppearance(
                if (isDarkMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Fallback for older versions
            window.decorView.systemUiVisibility = if (!isDarkMode) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                0
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventBinding = DataBindingUtil.setContentView(this, LayoutIds.fragment_filter_by_tag)
        categoryNameTextView = findViewById(ViewIds.categoryNameTextView)

        // Only MODE_NIGHT_YES counts as dark here. Follow-system and other modes get dark icons,
        // even when the device itself is dark.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDarkMode)

        // The callback is enabled, so it takes every back press. The screen closes only when
        // AdsManager calls onCallBack, not directly on the press.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.instance.showInterstitialAllWithCallback(this@TagActivity, true, object : AdManager.OnAdActionListener {

                    override fun onCallBack() {
                        finish()
                        overridePendingTransition(
                            AnimIds.no_animation_exit,
                            AnimIds.slide_in_left2
                        )
                    }
                })
            }
        })

        // Same path as back: ad first, then finish with the same exit animation.
        eventBinding.closeButton.setOnClickListener {
            AdsManager.instance.showInterstitialAllWithCallback(this, true, object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    finish()
                    overridePendingTransition(
                        AnimIds.no_animation_exit,
                        AnimIds.slide_in_left2
                    )
                }

            })
        }

        // Defaults to -1 when the extra is absent. It is only logged, since filtering goes by
        // name.
        val eventCategoryId = intent.getLongExtra("selectedCategoryId", -1L)
        // A missing name becomes an empty string. That leaves the title blank and skips filtering.
        val eventCategoryName = intent.getStringExtra("selectedCategoryName") ?: ""
        categoryNameTextView.text = eventCategoryName


        initViewModel()
        setupRecyclerView()
        observeFilteredNotes(eventCategoryName)
        Log.d("jjjjj", "observeEventsForCategory: $eventCategoryId")

    }

}
