/*
 * Searches notes within a single mode picked by intent extras (private, recycle bin, favourite,
 * archive, reminder, or the default list), showing either the mode's full list or the results for
 * the typed text. onCreate reads the flags, chooses the adapter (a DeletedNote adapter for the
 * recycle bin, a Note adapter otherwise) and wires the input so that every text change goes to
 * searchNotes or loadNotes. Both of those attach their LiveData through observeOnly, which drops
 * the previous observer first, so only one source feeds the list at a time. The update methods
 * push data into whichever adapter exists and swap between the list and the empty layout.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import adapter.NoteAdapter
import app.notes.adapter.NotesAdapter as NoteAdapter2
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import app.ui.binding.EditNoteBaseBinding
import helper.ActivityResultHelper
import app.notes.NotesModel as Note
import app.notes.DeletedNote
import app.notes.NoteViewModel
import repository2.NoteRepository
import res.R

class SearchNoteActivity : BaseActivity() {

    private lateinit var notesViewModel: NoteViewModel
    private var notesAdapter: NoteAdapter2? = null
    private var searchAdapter: NoteAdapter? = null

    private var isPrivateSearch = false
    private var isRecycleBinSearch = false
    private var isFavouriteSearch = false
    private var isArchiveSearch = false
    private var isReminderSearch = false
    /**
     * Category used to narrow the default mode; 1L, which is also the intent default, means no
     * category filter is applied.
     */
    private var selectedCategoryId: Long = 1L
    /**
     * Removes the observer most recently attached by observeOnly; it stays null until the first
     * call.
     */
    private var detachActive: (() -> Unit)? = null

    lateinit var binding: EditNoteBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.edit_note_base)

        // Only the explicit MODE_NIGHT_YES counts as dark, so a follow-system setting gets dark
        // status bar text even when the system is in night mode.
        val isDarkMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDarkMode)

        selectedCategoryId = intent.getLongExtra("selectedCategoryId", 1L)
        isPrivateSearch = intent.getBooleanExtra("isPrivateSearch", false)
        isRecycleBinSearch = intent.getBooleanExtra("isRecycleBinSearch", false)
        isFavouriteSearch = intent.getBooleanExtra("isFavouriteSearch", false)
        isArchiveSearch = intent.getBooleanExtra("isArchiveSearch", false)
        isReminderSearch = intent.getBooleanExtra("isReminderSearch", false)

        // The clear button stays hidden until afterTextChanged sees a non-empty query.
        binding.actionImage.visibility = View.GONE

        // Hides the keyboard before finishing so it does not linger over the closing animation;
        // the secondImage click below repeats the same steps.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val im =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val view = currentFocus
                if (view != null) {
                    im.hideSoftInputFromWindow(view.windowToken, 0)
                }
                finish()
                overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
            }
        })

        binding.secondImage.setOnClickListener {
            val im =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = currentFocus
            if (view != null) {
                im.hideSoftInputFromWindow(view.windowToken, 0)
            }
            finish()
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
        }

        // The repository and view model are built directly from the DAO each time onCreate runs.
        val dao = NotesDatabase.getDatabase(application).notesDao()
        val repository = NoteRepository(dao)
        notesViewModel = NoteViewModel(repository)

        // The recycle bin needs the adapter that takes DeletedNote items; the empty listener and
        // the selectionMode lambda returning false keep selection off during search.
        if (isRecycleBinSearch) {
            searchAdapter = NoteAdapter(
                notesViewModel.trashCategory,
                this@SearchNoteActivity,
                notesViewModel,
                AppUtils.getViewType(),
                noteDao = dao,
                selectionChangeListener = object : NoteAdapter.SelectionChangeListener {
                    override fun onSelectionChanged(selectedCount: Int) {
                    }
                },
                selectionMode = { false }
            )
            binding.itemList.adapter = searchAdapter
        } else {
            // Flags are checked in this order and the first true one wins; each source matches the
            // one loadNotes observes for that mode.
            val source = when {
                isPrivateSearch -> notesViewModel.secondaryCategory
                isArchiveSearch -> notesViewModel.categoriesLiveData
                isFavouriteSearch -> notesViewModel.tagsLiveData
                isReminderSearch -> notesViewModel.lastRemindersWithTags
                else -> notesViewModel.primaryCategory
            }
            notesAdapter = NoteAdapter2(source, this@SearchNoteActivity, notesViewModel, AppUtils.getViewType())
            binding.itemList.adapter = notesAdapter
        }

        // The column count comes from a boolean resource, giving 2 columns when it is true and 1
        // otherwise.
        binding.itemList.layoutManager = StaggeredGridLayoutManager(
            if (resources.getBoolean(R.bool.two_column_grid)) 2 else 1,
            StaggeredGridLayoutManager.VERTICAL
        )

        // Fills the list before any text is typed so the screen opens on the mode's full list.
        loadNotes()

        binding.inputText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED opens the keyboard straight away for the field that was just focused.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        binding.actionImage.setOnClickListener {
            // Clearing the text also fires afterTextChanged, which already calls loadNotes; the
            // explicit call below simply reattaches the same source through observeOnly.
            binding.inputText.text.clear()
            hideKeyboard()
            binding.actionImage.visibility = View.GONE
            loadNotes()
        }

        binding.inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s.toString()
                // An empty query, for example after deleting the last character, goes back to the
                // full list instead of searching for "".
                if (query.isNotEmpty()) {
                    binding.actionImage.visibility = View.VISIBLE
                    searchNotes(query)
                } else {
                    binding.actionImage.visibility = View.GONE
                    loadNotes()
                }
            }
        })

        // When a launched screen returns RESULT_OK with a noteId, flag A is set on that note; -1
        // marks a missing extra, and only the Note adapter is refreshed.
        ActivityResultHelper.register(registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                val noteId = it.data?.getLongExtra("noteId", -1L)
                if (noteId != null && noteId != -1L) {
                    notesViewModel.setNoteFlagA(noteId, true)
                    notesAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Each mode uses its own search query on the view model, in the same flag order as loadNotes.
     */
    private fun searchNotes(query: String) {
        when {
            isPrivateSearch -> {
                observeOnly(notesViewModel.searchNotesByDate(query), Observer { updateNotesList(it) })
            }
            isRecycleBinSearch -> {
                observeOnly(notesViewModel.searchNotesContent(query), Observer {
                    Log.d("jjjj", "searchNotes: $it")
                    // Each matching item is wrapped with the DeletedNote constructor so the
                    // recycle-bin adapter can take it.
                    updateSearchList(it.map(::DeletedNote))
                })
            }
            isFavouriteSearch -> {
                observeOnly(notesViewModel.searchNotesTags(query), Observer { updateNotesList(it) })
            }
            isArchiveSearch -> {
                observeOnly(notesViewModel.searchNotesTitle(query), Observer { updateNotesList(it) })
            }
            isReminderSearch -> {
                observeOnly(notesViewModel.searchNotesByCategory(query), Observer { updateNotesList(it) })
            }
            else -> {
                observeOnly(notesViewModel.searchNotesAll(query), Observer { searchedList ->
                    val sessionLockedList = if (selectedCategoryId != 1L) searchedList.filter { it.categoryId == selectedCategoryId } else searchedList
                    updateNotesList(sessionLockedList)
                })
            }
        }
    }

    private fun loadNotes() {
        when {
            isPrivateSearch -> {
                observeOnly(notesViewModel.secondaryCategory, Observer { updateNotesList(it) })
            }
            isRecycleBinSearch -> {
                observeOnly(notesViewModel.trashCategory, Observer {
                    Log.d("jjjj", "Deleted Notes: $it") // This will print the list of deleted notes
                    updateSearchList(it)
                })
            }
            isFavouriteSearch -> {
                observeOnly(notesViewModel.tagsLiveData, Observer { updateNotesList(it) })
            }
            isArchiveSearch -> {
                observeOnly(notesViewModel.categoriesLiveData, Observer { updateNotesList(it) })
            }
            isReminderSearch -> {
                observeOnly(notesViewModel.lastRemindersWithTags, Observer { updateNotesList(it) })
            }
            else -> {
                observeOnly(notesViewModel.primaryCategory, Observer { searchedList ->
                    val sessionLockedList = if (selectedCategoryId != 1L) searchedList.filter { it.categoryId == selectedCategoryId } else searchedList
                    updateNotesList(sessionLockedList)
                })
            }
        }
    }

    /**
     * Adapter calls are null-safe because only one of the two adapters is created, depending on
     * the mode.
     */
    private fun updateNotesList(note: List<Note>) {
        notesAdapter?.updateNotes(note)
        // An empty list hides the grid and shows leftLayout in its place.
        if (note.isEmpty()) {
            binding.itemList.visibility = View.GONE
            binding.leftLayout.visibility = View.VISIBLE
        } else {
            binding.itemList.visibility = View.VISIBLE
            binding.leftLayout.visibility = View.GONE
        }
    }

    /**
     * Same as updateNotesList, but for the DeletedNote items of the recycle-bin mode.
     */
    private fun updateSearchList(note: List<DeletedNote>) {
        searchAdapter?.updateNotes(note)
        if (note.isEmpty()) {
            binding.itemList.visibility = View.GONE
            binding.leftLayout.visibility = View.VISIBLE
        } else {
            binding.itemList.visibility = View.VISIBLE
            binding.leftLayout.visibility = View.GONE
        }
    }

    /**
     * Typing "a" and then "ab" attaches two queries in turn; detaching the "a" observer first
     * stops its later emissions from overwriting the "ab" results. The observer is tied to this
     * activity's lifecycle, so LiveData also delivers the current value once the activity is
     * started.
     */
    private fun <T> observeOnly(source: LiveData<T>, observer: Observer<T>) {
        detachActive?.invoke()
        source.observe(this, observer)
        // The lambda captures this source and observer, so the next call removes exactly this
        // pair.
        detachActive = { source.removeObserver(observer) }
    }

    /** Shows the mode's full list again (the note list calls it after archiving or deleting a result). */
    fun resetSearch() = loadNotes()

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * On API 30 and above, the mask limits the change to the light-status-bar flag; passing 0
     * clears it, which gives light text on a dark theme. Older versions assign systemUiVisibility
     * as a whole value, replacing any other flags set there.
     */
    private fun setStatusBarTextColor(isDarkTheme: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkTheme) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (isDarkTheme) 0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
