/*
 * Shows the notes of one category, chosen by the caller through intent extras, in a list that
 * swaps with an empty-state card. onCreate sets status bar icon contrast from the default night
 * mode, routes back presses and the action image through an interstitial ad whose callback
 * finishes with a closing animation, then builds the view model and adapter and starts observing.
 * The order of calls matters: setupAdapter needs eventViewModel from initViewModel, and
 * observeNotes needs the adapter because its observers push each list into it.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.notes.NoteViewModel
import app.notes.adapter.NotesAdapter as NoteAdapter
import app.ui.binding.ListBaseBinding2 as ListBaseBinding
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import repository.NoteViewModelFactory
import repository2.NoteRepository

class CategoryActivity : BaseActivity() {
    private lateinit var binding: ListBaseBinding
    private lateinit var eventViewModel: NoteViewModel
    private lateinit var eventsDatabase: NotesDatabase
    private lateinit var eventAdapter: NoteAdapter
    private lateinit var categoryNameTextView: TextView

    /**
     * Builds the repository chain from the notes database DAO; the factory lets ViewModelProvider
     * create a NoteViewModel that takes a repository.
     */
    private fun initViewModel() {
        eventsDatabase = NotesDatabase.getDatabase(this)
        val eventDao = eventsDatabase.notesDao()
        val repository = NoteRepository(eventDao)
        val factory = NoteViewModelFactory(repository)
        eventViewModel = ViewModelProvider(this, factory)[NoteViewModel::class.java]
    }

    /**
     * An id of -1 means no id extra was passed, so nothing is observed and neither the list nor
     * the empty card is toggled by this method. Both observers are tied to this activity's
     * lifecycle.
     */
    private fun observeNotes(categoryId: Long) {
        if (categoryId != -1L) {
            // Category id 1 is served by the primary category query
            if (categoryId == 1L) {
                eventViewModel.primaryCategory.observe(this) { notes ->
                    eventAdapter.updateNotes(notes)
                    setEmptyState(notes.isEmpty())
                }
            } else {
                // The Long id is narrowed with toInt, so only ids within Int range reach the query
                // unchanged; for example, id 3 queries color 3.
                eventViewModel.getNotesByColor(categoryId.toInt()).observe(this) { notes ->
                    eventAdapter.updateNotes(notes)
                    setEmptyState(notes.isEmpty())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.list_base)
        categoryNameTextView = findViewById(R.id.categoryNameTextView)
        // getDefaultNightMode returns the app-wide setting, not the current configuration, so
        // follow-system or unspecified modes count as light here and give dark status bar icons.
        val nightModeFlags = AppCompatDelegate.getDefaultNightMode()
        setStatusBarTextColor(nightModeFlags == AppCompatDelegate.MODE_NIGHT_YES)
        // Enabled from the start, this callback takes every back press; the activity only closes
        // when the ad manager calls onCallBack.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(this@CategoryActivity, true,
                    object : AdManager.OnAdActionListener {
                        override fun onCallBack() {
                            finish()
                            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
                        }
                    })
            }

        })
        binding.actionImage.setOnClickListener(::onActionClicked)
        // A missing extra yields -1L, which observeNotes treats as no category.
        val categoryId = intent.getLongExtra("selectedCategoryId", -1L)
        val categoryName = intent.getStringExtra("selectedCategoryName")
        categoryNameTextView.text = categoryName ?: "No Category Selected"

        initViewModel()
        setupAdapter()
        observeNotes(categoryId)
    }

    private fun onActionClicked(view: View) {
        AdsManager.showInterstitialAllWithCallback(this, true,
            object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    finish()
                    overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
                }
            })
    }

    private fun setupAdapter() {
        val persons2 = eventViewModel.primaryCategory

        // The adapter starts with the primary category data whatever category was chosen; the
        // notes it shows are then set by updateNotes from observeNotes.
        eventAdapter = NoteAdapter(persons2, this, eventViewModel, AppUtils.getViewType())
        binding.itemList.layoutManager = LinearLayoutManager(this)
        binding.itemList.adapter = eventAdapter
    }

    /**
     * topCard serves as the empty view, so after each emission exactly one of it and the list is
     * visible.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            // Show empty state
            binding.itemList.visibility = View.GONE
            binding.topCard.visibility =
                View.VISIBLE

        } else {
            // Show the notes list and hide empty state
            binding.itemList.visibility = View.VISIBLE
            binding.topCard.visibility = View.GONE
        }
    }

    private fun setStatusBarTextColor(isDarkBackground: Boolean) {
        // On API 30 and up the mask limits the change to the light-status-bar flag, and passing 0
        // clears it so icons turn light on a dark bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsetsController = window.insetsController
            windowInsetsController?.setSystemBarsAppearance(
                if (isDarkBackground) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!isDarkBackground) {
                // The older path assigns the whole systemUiVisibility value, replacing any other
                // flags set on the decor view.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }


}
