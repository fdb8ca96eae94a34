/*
 * Lists unlocked notes in a staggered grid under a horizontal strip of categories, and a tap on a
 * note either opens it or, when the activity was started with an "appWidgetId" extra, binds that
 * note to the home-screen widget. onCreate reads the widget id, builds the ViewModel from the
 * notes database, and then wires the notes adapter, the category adapter and the LiveData
 * observer. The setup order matters: both adapters read noteViewModel, and the observer calls
 * noteAdapter. selectedCategoryId is state shared by the category taps and both filter paths, and
 * the id 1 means no category filter. In widget mode a tap rewrites the widget list saved in
 * preferences, broadcasts an update to CalenderL1 and finishes with RESULT_OK.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.CategoryAdapter3
import app.notes.adapter.NoteListAdapter3
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import app.ui.binding.RecyclerBindingBase
import helper.ActivityResultHelper
import repository.NoteViewModelFactory
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import repository2.NoteRepository
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.LayoutIds
import app.widget.NoteWidgetInfo

class SelectNoteActivity : BaseActivity() {
    private val TAG = SelectNoteActivity::class.simpleName
    lateinit var selectNoteBinding: RecyclerBindingBase

    // Data fields
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var noteViewModel: NoteViewModel

    // Adapter
    private lateinit var homeCategoryAdapter: CategoryAdapter3
    private lateinit var noteAdapter: NoteListAdapter3

    // Category selection
    private var selectedCategoryId: Long = 1
    /**
     * Stays -1 when the activity is opened without a widget id. The note click handler uses this
     * value to choose between opening the note and updating a widget.
     */
    private var appWidgetId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra defaults to -1 when it is absent, which keeps the activity in normal
        // note-opening mode.
        appWidgetId = intent.getIntExtra("appWidgetId", -1)
        Log.d(TAG, "onCreate: $appWidgetId")
        super.onCreate(savedInstanceState)
        selectNoteBinding = DataBindingUtil.setContentView(this, LayoutIds.select_note)
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        // Only an explicit MODE_NIGHT_YES counts as dark here. Follow-system and unspecified modes
        // get the dark status bar icons meant for a light background.
        setStatusBarTextColor(nightMode == AppCompatDelegate.MODE_NIGHT_YES)
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
                }
            }
        )
        // Setup back button
        selectNoteBinding.moreIcon.setOnClickListener { onCancelClicked(it) }

        // Register for activity results
        ActivityResultHelper.register(registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onNoteResultReceived(result)
        })
        // Initialize ViewModel, lists and listeners
        setupViewModel()
        // Must run after setupViewModel because it reads noteViewModel.primaryCategory.
        // observeNotes must follow it because its callback calls noteAdapter.
        setupNotesList()
        setupCategories()
        observeNotes()
        setupClickListeners()
    }

    private fun setupViewModel() {
        notesDatabase = NotesDatabase.getDatabase(this)

        val repository = NoteRepository(notesDatabase.notesDao())
        val factory = NoteViewModelFactory(repository)
        // ViewModelProvider returns the same NoteViewModel for this activity across configuration
        // changes, so the database and repository are wrapped only on first creation.
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
    }

    private fun observeNotes() {
        // Every emission is refiltered with the current selectedCategoryId. For example, notes in
        // categories 1, 3 and 3, one of the category-3 notes being locked, give one note when 3 is
        // selected and two when 1 is selected.
        noteViewModel.primaryCategory.observe(this) { notes ->
            val filteredNotes = notes.filter {
                !it.isLock && (selectedCategoryId.toInt() == 1 || it.categoryId == selectedCategoryId)
            }
            // Show only unlocked notes in the selected category
            noteAdapter.updateNotes(filteredNotes)
            // An empty result hides the grid and shows topPanel in its place.
            updateEmptyState(filteredNotes.isEmpty())
        }
    }

    private fun setupClickListeners() {
        // Add note button click listener
        selectNoteBinding.leftIcon.setOnClickListener {
            onAddNoteClicked(it)
        }
    }

    private fun onCancelClicked(view: View) {
        finish()
        overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)

    }

    private fun onAddNoteClicked(view: View) {
        Log.e(TAG, "setupClickListeners: $selectedCategoryId")
        // The current category id goes along so the new note can start in the category being
        // viewed.
        startActivity(
            Intent(this, AddNotesActivity::class.java).putExtra(
                "selectedCategoryId", selectedCategoryId
            )
        )

    }


    private fun setupNotesList() {
        // All notes LiveData
        val liveData = noteViewModel.primaryCategory
        // The view type from AppUtils is handed to the adapter, which lets it choose the item
        // layout.
        val viewType = AppUtils.getViewType()

        noteAdapter = NoteListAdapter3(liveData, this, noteViewModel, viewType)
        selectNoteBinding.thumbList.adapter = noteAdapter
        // Tablets get two staggered columns and phones get one.
        val impOrNot = resources.getBoolean(DimenIds.isTablet)
        selectNoteBinding.thumbList.layoutManager = StaggeredGridLayoutManager(
            if (impOrNot) 2 else 1,
            StaggeredGridLayoutManager.VERTICAL
        )

        // Set up click listeners
        noteAdapter.setOnNoteClickListener(object : NoteListAdapter3.OnNoteClickListener {
            override fun onNoteClick(note: NotesModel) {

                // In normal mode the note opens in NoteDetailActivity with its id under the
                // "noteid" key.
                if (appWidgetId == -1) {
                    startActivity(
                        Intent(
                            this@SelectNoteActivity,
                            NoteDetailActivity::class.java
                        ).putExtra("noteid", note.id)
                    )
                } else {
                    val arrayList = MySharedPreferences.getWidgetsArrayList(this@SelectNoteActivity)
                    // The index is -1 when no stored entry belongs to this widget, and that case
                    // leads to a new entry being appended.
                    val index = arrayList.indexOfFirst { it.widgetId == appWidgetId }

                    if (index != -1) {
                        // copy keeps the entry's remaining fields, such as its name, icon and
                        // colour, and replaces only the note reference, text, time and lock state.
                        val replacedWidget = arrayList[index].copy(
                            noteId = note.id,
                            title = note.title,
                            content = note.notes,
                            time = System.currentTimeMillis(),
                            isLocked = note.isLock
                        )

                        arrayList[index] = replacedWidget
                    } else {
                        // A new entry takes the default icon and colour. "Widget" + 1 is string
                        // concatenation, so every new entry is named "Widget1".
                        val newWidget = NoteWidgetInfo(
                            appWidgetId,
                            note.id,
                            "Widget" + 1,
                            note.title,
                            note.notes,
                            DrawableIds.noteIcon,
                            ColorIds.defaultColor,
                            System.currentTimeMillis(),
                            note.isLock
                        )
                        arrayList.add(newWidget)

                    }
                    // The list is written before the broadcast is sent, so the stored data already
                    // holds the change when the broadcast goes out.
                    MySharedPreferences.saveWidgetsArrayList(this@SelectNoteActivity, arrayList)

                    val intent = Intent(
                        this@SelectNoteActivity,
                        CalenderL1::class.java
                    )

                    // The intent names the CalenderL1 class explicitly and carries the update
                    // action and this widget's id.
                    intent.action = CalenderL1.updateWidgetAction()
                    intent.putExtra("appWidgetId", appWidgetId)
                    sendBroadcast(intent)
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            }
        })
    }

    private fun setupCategories() {
        // Categories LiveData from the view model
        val liveData = noteViewModel.archivedCategory

        homeCategoryAdapter =
            CategoryAdapter3(liveData, this, object : CategoryAdapter3.CategoryClickListener {
                override fun onCategoryClick(categoryModel: CategoryModel) {
                    // Category 1 calls observeNotes again, which attaches a LiveData observer that
                    // filters on its next delivery. Any other id filters the current snapshot once
                    // through filterNotesByCategory.
                    selectedCategoryId = categoryModel.id
                    if (selectedCategoryId.toInt() == 1) {
                        observeNotes()
                    } else {
                        filterNotesByCategory()
                    }
                }
            })
        selectNoteBinding.pageList.adapter = homeCategoryAdapter
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        selectNoteBinding.pageList.layoutManager = layoutManager
        // Ascending id order, as on Home, so category 1 (All) is listed first.
        liveData.observe(this) { categories -> homeCategoryAdapter.submitCategories(categories.sortedBy { it.id }) }
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            selectNoteBinding.thumbList.visibility = View.GONE
            selectNoteBinding.topPanel.visibility = View.VISIBLE
        } else {
            selectNoteBinding.thumbList.visibility = View.VISIBLE
            selectNoteBinding.topPanel.visibility = View.GONE
        }
    }

    private fun filterNotesByCategory() {
        val categoryId = selectedCategoryId
        // Before the first load the value is null. It is treated as an empty list, which leads to
        // the empty state.
        val allNotes = noteViewModel.primaryCategory.value ?: emptyList()

        val filteredNotes = allNotes.filter { note ->
            !note.isLock && note.categoryId == categoryId
        }

        noteAdapter.updateNotes(filteredNotes)
        updateEmptyState(filteredNotes.isEmpty())
    }

    private fun onNoteResultReceived(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // The id is null when the result carries no data intent, and it is -1 when the intent
            // has no "noteId" extra. Neither value triggers a refresh.
            val noteId = result.data?.getLongExtra("noteId", -1)
            if (noteId != null && noteId != -1L) {
                // Note saved successfully - refresh data
                noteViewModel.setNoteFlagA(noteId, true)
                noteAdapter.notifyDataSetChanged()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        val window = window
        // On API 30 and later the WindowInsetsController is used. Its mask covers only the
        // light-status-bar bit, so other appearance bits stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            if (controller != null) {
                if (!isDarkMode) {
                    // Dark status bar text on light background
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    // Light status bar text on dark background
                    controller.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            }
        } else {
            if (!isDarkMode) {
                // On older APIs the whole systemUiVisibility value is replaced, so any other flags
                // that were set are dropped.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // Writing 0 clears every system UI flag, not only the light-status-bar one.
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume clears the shared ads pause flag, and then all rows are redrawn so that
        // changes made in other screens show up.
        AdsManager.adsPaused = false
        // Refresh the data when activity is resumed
        noteAdapter.notifyDataSetChanged()
    }
}
