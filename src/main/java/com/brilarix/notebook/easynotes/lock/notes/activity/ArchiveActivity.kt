/*
 * Shows a list of notes in a staggered grid and lets the user sort, search, multi-select,
 * unarchive and delete them. onCreate builds the database, the NoteViewModel and a NoteListAdapter
 * in that order, then feeds the adapter from categoriesLiveData. Applying a sort swaps that source
 * for another LiveData of the view model, so only one source is observed at a time. Every update
 * passes through updateEmptyState, which switches between the list and the empty layout and
 * decides on the banner. Selection mode is a flag shared with the adapter through a lambda; the
 * popup menu, the bottom bar and the delete dialog turn it on and off.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.notes.adapter.NoteListAdapter

import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase

import app.ui.binding.HomeFragmentBinding
import repository.NoteViewModelFactory
import repository2.NoteRepository
import app.notes.NoteViewModel

class ArchiveActivity : BaseActivity() , NoteListAdapter.SelectionChangeListener{
    /**
     * Binding for home_fragment; it is assigned first in onCreate, and every later view access
     * goes through it.
     */
    lateinit var archiveBinding: HomeFragmentBinding
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var archiveNotesAdapter: NoteListAdapter
    /**
     * True while the bottom selection bar is shown; the adapter reads the current value through
     * the lambda passed in initRecyclerView.
     */
    private var selectionMode = false
    /**
     * Choice currently ticked in the sort dialog, which may not be applied yet; observeNotes
     * branches on this value.
     */
    private var sortMode: Int = R.id.sortOverdue
    /**
     * Sort last confirmed with Apply; each time the sort dialog opens, sortMode is reset to this
     * value.
     */
    private var appliedSortMode: Int = R.id.sortOverdue
    // Each sort getter returns a new Room LiveData, so the one observed is kept to remove it later.
    private var sortSource: LiveData<*>? = null

    private fun onMoreClicked(view: View) {
        showPopupMenu(view)
    }

    /**
     * Reached only from onDeleteClicked, so at least one note is selected when this dialog
     * appears.
     */
    private fun showClearDialog() {
        val confirmDialog = Dialog(this, R.style.DialogTheme)
        confirmDialog.setContentView(R.layout.dialog_delete)
        confirmDialog.show()
        val cancelButton = confirmDialog.findViewById<TextView>(R.id.deleteCancel)
        confirmDialog.findViewById<TextView>(R.id.deleteConfirm)
            .setOnClickListener { onClearConfirmed(confirmDialog, it) }
        cancelButton.setOnClickListener { onClearCancelled(confirmDialog, it) }
    }

    /**
     * Deletes the selected notes and leaves selection mode by restoring the main toolbar and
     * hiding the bottom bar.
     */
    private fun onClearConfirmed(confirmDialog: Dialog, view: View) {
        archiveBinding.mainLayout.visibility = View.VISIBLE
        archiveBinding.bottomLayout.visibility = View.GONE
        archiveNotesAdapter.deleteSelected()
        selectionMode = false
        confirmDialog.dismiss()
    }

    private fun onClearCancelled(confirmDialog: Dialog, view: View) {
        confirmDialog.dismiss()
    }

    private fun showSortDialog() {
        val confirmDialog = Dialog(this, R.style.DialogTheme)
        confirmDialog.setContentView(R.layout.dialog_sort)
        // Tablets get a dialog sized to its content, while phones stretch it to the full screen
        // width.
        if (resources.getBoolean(R.bool.is_tablet)) {
            confirmDialog.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            confirmDialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val sortOptions = confirmDialog.findViewById<RadioGroup>(R.id.sortGroup)
        sortMode = appliedSortMode
        // Checking the button before the listener is attached keeps this preselection from
        // reaching onSortChanged; every id stored in sortMode must name a RadioButton inside
        // dialog_sort.
        sortOptions.findViewById<RadioButton>(sortMode).isChecked = true

        // sortMode changes as soon as a button is checked, but only Apply re-sorts the list.
        // Without Apply, the applied sort is preselected the next time the dialog opens.
        sortOptions.setOnCheckedChangeListener { radioGroup, checkedId ->
            onSortChanged(radioGroup, checkedId)
        }

        confirmDialog.findViewById<TextView>(R.id.sortCancel)
            .setOnClickListener { onSortCancelled(confirmDialog, it) }
        confirmDialog.findViewById<TextView>(R.id.sortApply)
            .setOnClickListener { onSortConfirmed(confirmDialog, it) }

        confirmDialog.show()
    }

    private fun onSortChanged(radioGroup: RadioGroup, checkedId: Int) {
        sortMode = checkedId
    }

    private fun onSortCancelled(confirmDialog: Dialog, view: View) {
        confirmDialog.dismiss()
    }

    /**
     * Commits the pending choice, so the dialog reopens on it, and resubscribes the list to the
     * matching source.
     */
    private fun onSortConfirmed(confirmDialog: Dialog, view: View) {
        appliedSortMode = sortMode
         observeNotes()
        confirmDialog.dismiss()
    }

    /**
     * Called after each delivery from the observed source; true shows the empty layout and false
     * shows the grid.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            archiveBinding.itemList.visibility = View.GONE
            archiveBinding.topLayout.visibility = View.VISIBLE
            // badgeImage opens the popup menu (see setupButtons), so hiding it also makes sort and
            // selection unreachable while the list is empty.
            archiveBinding.badgeImage.visibility = View.GONE
            archiveBinding.containerFrame.visibility = View.GONE
        } else {
            archiveBinding.itemList.visibility = View.VISIBLE
            archiveBinding.topLayout.visibility = View.GONE
            archiveBinding.badgeImage.visibility = View.VISIBLE
            // The banner is only shown once the list holds more than two notes
            val shouldShowAd = archiveNotesAdapter.itemCount > 2
            archiveBinding.containerFrame.visibility = if (shouldShowAd) View.VISIBLE else View.GONE
            if (shouldShowAd) {
                AdsManager.showBannerAd(
                    this@ArchiveActivity, archiveBinding.containerFrame, this::class.java.simpleName,
                    AdsManager.loadAdsResponse().Banner_All
                )
            }
        }
    }

    private fun clearAdapterSelection() {
        archiveNotesAdapter.toggleViewMode()
    }

    /**
     * Removing the observers of categoriesLiveData and of the previous sort source first ensures
     * two sources never push competing lists into the adapter.
     */
    private fun observeNotes() {
        noteViewModel.categoriesLiveData.removeObservers(this)
        sortSource?.removeObservers(this)
        sortSource = null
        // Each branch calls updateNotes before updateEmptyState, because the banner rule reads the
        // adapter's itemCount. Example: sortAudio subscribes only to notesWithAudio. An id that
        // matches no branch leaves the list with no source at all.
        if (sortMode == R.id.sortOverdue) {
            noteViewModel.oldestNotes.also { sortSource = it }.observe(this) { notes ->
                archiveNotesAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        } else if (sortMode == R.id.sortAudio) {
            noteViewModel.notesWithAudio.also { sortSource = it }.observe(this) { notes ->
                archiveNotesAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        } else if (sortMode == R.id.sortSynced) {
            noteViewModel.syncedNotes.also { sortSource = it }.observe(this) { notes ->
                archiveNotesAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        } else if (sortMode == R.id.sortFolder) {
            noteViewModel.noteVersions.also { sortSource = it }.observe(this) { notes ->
                archiveNotesAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        } else if (sortMode == R.id.sortPinned) {
            noteViewModel.pinnedNotes.also { sortSource = it }.observe(this) { notes ->
                archiveNotesAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        }else if (sortMode == R.id.sortLocation) {
            noteViewModel.latestUpdateTime.also { sortSource = it }.observe(this) { notes ->
                archiveNotesAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        }
    }

    private fun initDatabase() {
        // Must run before initViewModel and initRecyclerView, which both use notesDao from this
        // database.
        notesDatabase = NotesDatabase.getDatabase(this)
    }

    private fun initViewModel() {
        // The provider scopes the view model to this activity, so it survives configuration
        // changes; the factory is used only when no instance exists yet.
        noteViewModel =
            ViewModelProvider(
                this@ArchiveActivity,
                NoteViewModelFactory(NoteRepository(notesDatabase.notesDao()))
            )[NoteViewModel::class.java]
    }

    private fun observeSelection() {
        // Initial source, set in onCreate; observeNotes removes it the first time a sort is
        // applied.
        noteViewModel.categoriesLiveData.observe(this) { notes ->
            archiveNotesAdapter.updateNotes(notes)
            updateEmptyState(notes.isEmpty())

        }
    }

    private fun onCloseClicked(view: View) {
        // Same path as system back: the interstitial is shown, and the activity finishes only in
        // its callback.
        AdsManager.showInterstitialAllWithCallback(
            this@ArchiveActivity,
            true,
            object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    finish()
                    overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
                }
            }
        )
    }

    /**
     * Enters selection mode by swapping the main toolbar for the bottom bar and binding the
     * select-all, deselect and delete buttons. Listeners are reassigned on every entry, which
     * replaces the earlier ones.
     */
    private fun onEnterSelectionClicked(confirmDialog: PopupWindow, v: View) {
        confirmDialog.dismiss()
        selectionMode = true
        archiveBinding.mainLayout.visibility = View.GONE
        archiveBinding.bottomLayout.visibility = View.VISIBLE
        // bottomLayout was set visible just above, so this always shows favoriteImage here.
        archiveBinding.favoriteImage.visibility =
            if (archiveBinding.bottomLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        archiveBinding.favoriteImage.setOnClickListener { onSelectAllClicked(it) }
        archiveBinding.menuImage.setOnClickListener { onDeselectAllClicked(it) }
        archiveBinding.thumbnailImage.setOnClickListener { onDeleteClicked(it) }
    }


    private fun onSelectAllClicked(view: View) {
        if (archiveNotesAdapter.itemCount > 0) {
            // The flag is true unless every item is already selected. Example: with 3 of 5
            // selected, selectAll(true) is called; with 5 of 5, selectAll(false).
            val allSelected = archiveNotesAdapter.getSelectedCount() != archiveNotesAdapter.itemCount
            archiveNotesAdapter.selectAll(allSelected)
            // The icon comes from re-reading the count after selectAll, so it shows the adapter's
            // actual state.
            archiveBinding.favoriteImage.setImageResource(
                if (archiveNotesAdapter.getSelectedCount() == archiveNotesAdapter.itemCount) R.drawable.ic_all_selected else R.drawable.ic_not_all_selected
            )
        }
    }

    /**
     * Leaves selection mode without changing any notes.
     */
    private fun onDeselectAllClicked(view: View) {
        archiveBinding.mainLayout.visibility = View.VISIBLE
        archiveBinding.bottomLayout.visibility = View.GONE
        // bottomLayout has just been hidden, so favoriteImage always ends up gone here.
        archiveBinding.favoriteImage.visibility =
            if (archiveBinding.bottomLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        archiveNotesAdapter.clearSelection()
        // The count above zero guard keeps an empty list (0 selected of 0 items) from showing the
        // all-selected icon.
        archiveBinding.favoriteImage.setImageResource(
            if (archiveNotesAdapter.getSelectedCount() > 0 && archiveNotesAdapter.getSelectedCount() == archiveNotesAdapter.itemCount) R.drawable.ic_all_selected else R.drawable.ic_not_all_selected
        )
        selectionMode = false
    }

    private fun onDeleteClicked(view: View) {
        // With nothing selected, a toast is shown instead of the confirmation dialog.
        if (archiveNotesAdapter.getSelectedCount() == 0) {
            Toast.makeText(this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show()
        } else {
            showClearDialog()
        }
    }

    /**
     * Only an explicit MODE_NIGHT_YES counts as dark; follow-system and the other modes get dark
     * status-bar icons.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask limits the change to the light-status-bar flag; passing 0 as the value
            // clears it, which gives light icons.
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }

    private fun setupPopupMenuListeners(popupView: View, popupWindow: PopupWindow) {
        popupView.findViewById<RelativeLayout>(R.id.menuSearch).setOnClickListener { onSearchClicked(popupWindow, it) }
        popupView.findViewById<RelativeLayout>(R.id.menuUnarchive).setOnClickListener { onUnarchiveClicked(popupWindow, it) }
        popupView.findViewById<RelativeLayout>(R.id.menuTheme).setOnClickListener { onThemeClicked(popupWindow, it) }
        popupView.findViewById<RelativeLayout>(R.id.menuSort).setOnClickListener { onSortMenuClicked(popupWindow, it) }
        popupView.findViewById<RelativeLayout>(R.id.menuSelect).setOnClickListener { onEnterSelectionClicked(popupWindow, it) }
    }


    /**
     * The popup is focusable and touchable outside, so tapping elsewhere dismisses it. The x
     * offset of -10 shifts it slightly left of the anchor.
     */
    private fun showPopupMenu(view: View) {
        val popupView = layoutInflater.inflate(R.layout.popup_menu, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            elevation = 7f
            isFocusable = true
            isOutsideTouchable = true
        }
        // These three rows are hidden, although setupPopupMenuListeners still attaches handlers to
        // the theme and unarchive rows.
        popupView.findViewById<RelativeLayout>(R.id.menuTheme).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.menuHidden).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.menuUnarchive).visibility = View.GONE
        popupWindow.showAsDropDown(view, -10, 0)
        setupPopupMenuListeners(popupView, popupWindow)
    }

    private fun onSearchClicked(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        // The extra tells SearchNoteActivity the search was started from this screen.
        startActivity(Intent(this, SearchNoteActivity::class.java).apply { putExtra("isArchiveSearch", true) })
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun onUnarchiveClicked(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        // With an empty list, a toast is shown and the adapter is left untouched.
        if (archiveNotesAdapter.itemCount == 0) {
            Toast.makeText(this, getString(R.string.no_notes), Toast.LENGTH_SHORT).show()
        } else {
            clearAdapterSelection()
        }
    }

    private fun onThemeClicked(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        startActivity(Intent(this, AppthemeActivity::class.java))
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun onSortMenuClicked(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        showSortDialog()
    }

    private fun initRecyclerView() {
        // The activity is passed twice, and the last argument is a lambda, so the adapter sees
        // selectionMode as it is at call time rather than a copy taken now.
        archiveNotesAdapter =
            NoteListAdapter(
                noteViewModel.categoriesLiveData,
                this,
                noteViewModel,
                AppUtils.getViewType(),
                notesDatabase.notesDao(),
                this,
                { selectionMode }
            )
        archiveBinding.itemList.adapter = archiveNotesAdapter
        // Two columns on tablets, one on phones.
        archiveBinding.itemList.layoutManager = StaggeredGridLayoutManager(
            if (resources.getBoolean(R.bool.is_tablet)) 2 else 1,
            StaggeredGridLayoutManager.VERTICAL
        )
    }

    private fun setupButtons(adapter: NoteListAdapter) {
        archiveBinding.arrowImage.setOnClickListener { onDeleteSelectedClicked(adapter, it) }
        archiveBinding.badgeImage.setOnClickListener { onMoreClicked(it) }
    }

    /**
     * Despite the name, this unarchives the selected notes, then resets the bars and the
     * selection. With nothing selected, it only shows a toast.
     */
    private fun onDeleteSelectedClicked(adapter: NoteListAdapter, v: View) {
        if (adapter.getSelectedCount() > 0) {
            adapter.unarchiveSelected()
            archiveBinding.mainLayout.visibility = View.VISIBLE
            archiveBinding.bottomLayout.visibility = View.GONE
            archiveBinding.favoriteImage.visibility = View.GONE
            adapter.clearSelection()
            selectionMode = false
        } else {
            Toast.makeText(this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show()
        }
    }

     /**
      * Only a positive count changes anything; a count of zero leaves arrowImage as it was.
      */
     override fun onSelectionChanged(selectedCount: Int) {
        if(selectedCount > 0){
            archiveBinding.arrowImage.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        archiveBinding = DataBindingUtil.setContentView(this, R.layout.home_fragment)
        // Dark mode here means the status bar gets light icons; otherwise it gets dark icons.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

        // Leaving the screen goes through an interstitial ad first
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // The callback is enabled from the start, so back never finishes the activity
            // directly; finishing happens only after the ad callback.
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(
                    this@ArchiveActivity,
                    true,
                    object : AdManager.OnAdActionListener {
                        override fun onCallBack() {
                            finish()
                            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
                        }
                    }
                )
            }
        })

        archiveBinding.shareImage.setOnClickListener { onCloseClicked(it) }

        // Order matters: each step uses lateinit fields set by the one before, and reading one
        // early throws UninitializedPropertyAccessException.
        initDatabase()
        initViewModel()
        initRecyclerView()
        setupButtons(archiveNotesAdapter)

        // Runs last, because its callback updates archiveNotesAdapter, which must already exist.
        observeSelection()
    }


    override fun onResume() {
        super.onResume()
        // Uses the adapter's current count with the same rule as updateEmptyState: more than two
        // notes shows and loads the banner.
        val count = archiveNotesAdapter.itemCount
        val shouldShowAd = count > 2
        archiveBinding.containerFrame.visibility = if (shouldShowAd) View.VISIBLE else View.GONE
        if (shouldShowAd) {
            AdsManager.showBannerAd(
                this@ArchiveActivity, archiveBinding.containerFrame, this::class.java.simpleName,
                AdsManager.loadAdsResponse().Banner_All
            )
        }
    }
}
