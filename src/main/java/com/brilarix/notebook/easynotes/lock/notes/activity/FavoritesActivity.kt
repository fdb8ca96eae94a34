/*
 * Shows a list of notes from the view model's tagsLiveData in a staggered grid and lets the user
 * re-sort, search, select and delete them. onCreate builds the database, view model and adapter in
 * that order, because the adapter takes the view model's LiveData and the database's DAO, and then
 * starts observing tagsLiveData. Confirming a sort swaps that observer for one on a different view
 * model query. Each observer hands its list to the adapter, and all but two also call
 * updateEmptyState, which toggles the list, the empty header and the banner ad container. The
 * selectionMode flag is shared with the adapter through a lambda; the popup menu turns it on, and
 * cancel, confirmed delete or the thumbnail action turn it off.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.NoteListAdapter2
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.binding.HeaderBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager as AdCallbacks
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity
import app.notes.NotesModel as Note
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import app.notes.NoteViewModel
import repository.NoteViewModelFactory
import repository2.NoteRepository
import resources.R

/**
 * Implements the adapter's SelectionChangeListener, so the adapter can report selection counts
 * back through onSelectionChanged.
 */
class FavoritesActivity : BaseActivity(), NoteListAdapter2.SelectionChangeListener {
    /**
     * The adapter reads this through the lambda passed in setupAdapter, so it sees each change at
     * the moment it asks, not a copy taken at construction.
     */
    private var selectionMode = false
    lateinit var favoritesBinding: HeaderBinding
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var favoritesNotesAdapter: NoteListAdapter2
    /**
     * Radio button id of the current sort. It starts at rbRecentlyAdded, so the sort dialog checks
     * that button the first time, and observeNotes picks its query by matching this id.
     */
    private var selectedSortOption = R.id.rbRecentlyAdded
    // Each sort getter returns a new Room LiveData, so the one observed is kept to remove it later.
    private var sortSource: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because every later step reads views from favoritesBinding.
        favoritesBinding = DataBindingUtil.setContentView(this, R.layout.header_layout)

        //  statusbar
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isNightMode)

        // Registered with this activity as owner, so it is removed when the activity is destroyed.
        // finish runs only inside onCallBack, so the screen closes only once the ad manager calls
        // back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.instance.showInterstitialAllWithCallback(
                    this@FavoritesActivity,
                    true,
                    object : AdCallbacks.OnAdActionListener {
                        override fun onCallBack() {
                            finish()
                            overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
                        }
                    })
            }
        })

        // The badge image takes the same interstitial-then-finish path as the system back press.
        favoritesBinding.badgeImage.setOnClickListener { onBackButtonClick(it) }
        // Order matters: initViewModel reads notesDatabase, setupAdapter reads both noteViewModel
        // and notesDatabase, and the last two calls read favoritesNotesAdapter; reading a lateinit
        // field before it is set throws.
        initDatabase()
        initViewModel()
        setupAdapter()
        setupClickListeners(favoritesNotesAdapter)
        observeFavorites()
    }

    override fun onResume() {
        super.onResume()
        // The banner container shows only when the adapter holds more than two items: 3 notes show
        // it, 2 hide it. The check is repeated on each resume because the list may have changed
        // while the activity was away.
        favoritesBinding.frameContainer.isVisible = favoritesNotesAdapter.itemCount > 2
        if (favoritesBinding.frameContainer.isVisible) {
            AdsManager.instance.showBannerAd(
                this,
                favoritesBinding.frameContainer,
                FavoritesActivity::class.java.simpleName,
                AdsManager.instance.loadAdsResponse().Banner_All
            )
        }
    }

    private fun initDatabase() {
        notesDatabase = NotesDatabase.getDatabase(this)
    }

    private fun initViewModel() {
        val dao = notesDatabase.notesDao()
        val repository = NoteRepository(dao)
        val factory = NoteViewModelFactory(repository)
        // The factory lets the provider build NoteViewModel with the repository, and the provider
        // returns the same instance for this activity across configuration changes.
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
    }

    private fun setupAdapter() {
        val tagsLiveData = noteViewModel.tagsLiveData
        val viewMode = AppUtils.getViewType()
        val dao = notesDatabase.notesDao()
        // The trailing lambda makes the adapter read selectionMode each time it asks, so later
        // changes to the field reach it without any call.
        favoritesNotesAdapter = NoteListAdapter2(
            tagsLiveData,
            this,
            noteViewModel,
            viewMode,
            dao,
            this) { selectionMode }

        favoritesBinding.listView.adapter = favoritesNotesAdapter
        // Tablets get two columns and phones one; the vertical staggered grid lets items of
        // different heights pack per column.
        val spanCount = if (resources.getBoolean(R.bool.isTablet)) 2 else 1
        favoritesBinding.listView.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    private fun setupClickListeners(adapter: NoteListAdapter2) {
        // The thumbnail image deletes the current selection, and the banner image opens the
        // more-options popup.
        favoritesBinding.thumbnailImage.setOnClickListener { onSelectionActionClick(adapter) }
        favoritesBinding.bannerImage.setOnClickListener { onMoreClicked(it) }
    }

    override fun onSelectionChanged(selectedCount: Int) {
        // Shows the thumbnail action once at least one note is selected; a count of zero leaves
        // its visibility as it was.
        if (selectedCount > 0) {
            favoritesBinding.thumbnailImage.visibility = View.VISIBLE
        }
    }

    private fun observeFavorites() {
        // Bound to this activity's lifecycle, so updates stop while the activity is stopped;
        // observeNotes removes this observer when a sort is applied.
        noteViewModel.tagsLiveData.observe(this) { notes ->
            favoritesNotesAdapter.updateNotes(notes)
            updateEmptyState(notes.isEmpty())
        }
    }

    private fun observeNotes() {
        // Each call first removes this activity's observers from the list sources, including the
        // one from observeFavorites, then adds one bound to its lifecycle. An id matching no
        // branch adds nothing.
        noteViewModel.tagsLiveData.removeObservers(this)
        sortSource?.removeObservers(this)
        sortSource = null
        // Each branch stores its LiveData in sortSource through also before observing, so the next
        // call can remove that observer.
        when (selectedSortOption) {
            R.id.rbRecentlyAdded -> {
                noteViewModel.latestReminders.also { sortSource = it }.observe(this) { notes ->
                    onFavoriteNotesUpdated(notes)
                }
            }

            R.id.rbVideoNotes -> {
                noteViewModel.notesWithReminders.also { sortSource = it }.observe(this) { notes ->
                    onSearchNotesUpdated(notes)
                }
            }

            R.id.rbTrashNotes -> {
                noteViewModel.unsyncedNotes.also { sortSource = it }.observe(this) { notes ->
                    onTrashNotesUpdated(notes)
                }
            }

            R.id.rbAllNotes -> {
                noteViewModel.backedUpNotes.also { sortSource = it }.observe(this) { notes ->
                    onAllNotesUpdated(notes)
                }
            }

            // This branch and the next pass the list to the adapter only, so the empty header and
            // banner keep the state left by the previous list.
            R.id.rbSharedNotes -> {
                noteViewModel.sharedNotes.also { sortSource = it }.observe(this) { notes ->
                    favoritesNotesAdapter.updateNotes(notes)
                }
            }

            R.id.rbNotesWithContact -> {
                noteViewModel.archivedNotesByColor.also { sortSource = it }.observe(this) { notes ->
                    favoritesNotesAdapter.updateNotes(notes)
                }
            }
        }
    }


    private fun showConfirmDialog() {
        val dialogView = Dialog(this, R.style.RoundedDialog)
        dialogView.setContentView(R.layout.alert_dialog)
        dialogView.show()

        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        val tvOk = dialogView.findViewById<TextView>(R.id.tvOk)
        // Both buttons dismiss the dialog; OK also deletes the selected notes and leaves selection
        // mode through onConfirmDeleteClicked.
        tvOk.setOnClickListener { onConfirmDeleteClicked(dialogView, it) }
        tvCancel.setOnClickListener { onCancelDeleteClicked(dialogView, it) }
    }

    private fun showSortDialog() {
        val dialogView = Dialog(this, R.style.RoundedDialog)
        dialogView.setContentView(R.layout.sort_bottom_sheet)

        // On tablets the sheet wraps its content; on phones it fills the screen width.
        if (resources.getBoolean(R.bool.isTablet)) {
            dialogView.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialogView.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val sortRadioGroup = dialogView.findViewById<RadioGroup>(R.id.sortRadioGroup)
        val tvCancelSort = dialogView.findViewById<TextView>(R.id.tvCancelSort)
        val tvOkSort = dialogView.findViewById<TextView>(R.id.tvOkSort)

        // Checked before the listener is set, so this first check does not fire it.
        // selectedSortOption must be the id of a RadioButton inside this group, or this line
        // throws.
        sortRadioGroup.findViewById<RadioButton>(selectedSortOption).isChecked = true

        // The choice is stored as soon as a button is checked, before OK is pressed; tvOkSort
        // applies it by calling observeNotes.
        sortRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedSortOption = checkedId
        }

        tvCancelSort.setOnClickListener { dismissDialog(dialogView, it) }
        tvOkSort.setOnClickListener { onSortConfirmed(dialogView, it) }

        dialogView.show()
    }

    private fun onBackButtonClick(view: View) {
        AdsManager.instance.showInterstitialAllWithCallback(this, true, object : AdCallbacks.OnAdActionListener {
            override fun onCallBack() {
                finish()
                overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
            }
        })
    }

    private fun onMoreClicked(view: View) {
        showPopupMenu(view)
    }



    private fun removeFavorites() {
       favoritesNotesAdapter.toggleViewMode()
    }



    /**
     * Empty hides the list, the more-options button and the banner container and shows the header
     * layout. Non-empty reverses that and reapplies the more-than-two rule for the banner. Every
     * caller runs updateNotes before this.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            favoritesBinding.listView.visibility = View.GONE
            favoritesBinding.headerLayout.visibility = View.VISIBLE
            favoritesBinding.bannerImage.visibility = View.GONE
            favoritesBinding.frameContainer.isVisible = false
        } else {
            favoritesBinding.listView.visibility = View.VISIBLE
            favoritesBinding.headerLayout.visibility = View.GONE
            favoritesBinding.bannerImage.visibility = View.VISIBLE
            favoritesBinding.frameContainer.isVisible = favoritesNotesAdapter.itemCount > 2
            if (favoritesBinding.frameContainer.isVisible) {
                AdsManager.instance.showBannerAd(
                    this,
                    favoritesBinding.frameContainer,
                    FavoritesActivity::class.java.simpleName,
                    AdsManager.instance.loadAdsResponse().Banner_All
                )
            }
        }
    }

    /**
     * This handler and the three below do the same thing: pass the list to the adapter, then
     * update the empty state.
     */
    private fun onFavoriteNotesUpdated(notes: List<Note>) {
        favoritesNotesAdapter.updateNotes(notes)
        updateEmptyState(notes.isEmpty())
    }

    private fun onSearchNotesUpdated(notes: List<Note>) {
        favoritesNotesAdapter.updateNotes(notes)
        updateEmptyState(notes.isEmpty())
    }

    private fun onTrashNotesUpdated(notes: List<Note>) {
        favoritesNotesAdapter.updateNotes(notes)
        updateEmptyState(notes.isEmpty())
    }

    private fun onAllNotesUpdated(notes: List<Note>) {
        favoritesNotesAdapter.updateNotes(notes)
        updateEmptyState(notes.isEmpty())
    }

    private fun onConfirmDeleteClicked(dialogView: Dialog, view: View) {
        // Brings back the normal header and hides the selection footer, then removes the selected
        // notes and clears selectionMode, so the adapter's lambda reads false from then on.
        favoritesBinding.bodyLayout.visibility = View.VISIBLE
        favoritesBinding.footerLayout.visibility = View.GONE
        favoritesNotesAdapter.removeSelectedNotes()
        selectionMode = false
        dialogView.dismiss()
    }

    private fun onCancelDeleteClicked(dialogView: Dialog, view: View) {
        dialogView.dismiss()
    }

    private fun dismissDialog(dialogView: Dialog, view: View) {
        dialogView.dismiss()
    }

    private fun onSortConfirmed(dialogView: Dialog, view: View) {
        // observeNotes runs before dismiss and uses the id the radio listener stored while the
        // dialog was open.
        observeNotes()
        dialogView.dismiss()
    }

    private fun setupPopupMenuListeners(popupMenu: View, popupWindow: PopupWindow) {
        // Each row's handler dismisses the popup before doing its own work.
        popupMenu.findViewById<RelativeLayout>(R.id.rlSearch).setOnClickListener {
            onSearchMenuClick(popupWindow, it)
        }

        popupMenu.findViewById<RelativeLayout>(R.id.rlRemoveFavorites).setOnClickListener {
            onRemoveFavoritesMenuClick(popupWindow, it)
        }

        popupMenu.findViewById<RelativeLayout>(R.id.rlTheme).setOnClickListener {
            onThemeMenuClick(popupWindow, it)
        }

        popupMenu.findViewById<RelativeLayout>(R.id.rlSort).setOnClickListener {
            onSortMenuClick(popupWindow, it)
        }

        popupMenu.findViewById<RelativeLayout>(R.id.rlSelect).setOnClickListener {
            onEnterSelectionMode(popupWindow, it)
        }
    }

    private fun showPopupMenu(anchor: View) {
        // Inflated with no parent, so the root's layout params are ignored; the PopupWindow's
        // wrap-content sizes set the size.
        val popupView = layoutInflater.inflate(R.layout.more_button, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        popupWindow.elevation = 7f
        // Focusable and outside-touchable, so a tap outside or a back press closes the popup
        // before reaching the activity.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        // These rows are hidden, so the listeners set on rlTheme and rlRemoveFavorites cannot be
        // reached by a tap; rlOrphane gets no listener.
        popupView.findViewById<RelativeLayout>(R.id.rlTheme).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.rlOrphane).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.rlRemoveFavorites).visibility = View.GONE


        // Shifts the dropdown 10 pixels left of the anchor's left edge; PopupWindow offsets are in
        // pixels, not dp.
        val xOffset = -10
        popupWindow.showAsDropDown(anchor, xOffset, 0)

        setupPopupMenuListeners(popupView, popupWindow)
    }



    private fun onSearchMenuClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        val intent = Intent(this, SearchNoteActivity::class.java)
        intent.putExtra("isFavouriteSearch", true)
        startActivity(intent)
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun onRemoveFavoritesMenuClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        // With an empty adapter a toast is shown instead of calling removeFavorites.
        if (favoritesNotesAdapter.itemCount == 0) {
            Toast.makeText(this, getString(R.string.no_notes_found), Toast.LENGTH_SHORT).show()
        } else {
            removeFavorites()
        }
    }

    private fun onThemeMenuClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        val intent = Intent(this, AppthemeActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun onSortMenuClick(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        showSortDialog()
    }

    private fun onEnterSelectionMode(popupWindow: PopupWindow, view: View) {
        popupWindow.dismiss()
        selectionMode = true
        favoritesBinding.bodyLayout.visibility = View.GONE
        favoritesBinding.footerLayout.visibility = View.VISIBLE
        // footerLayout was made VISIBLE on the line before, so this always resolves to VISIBLE.
        favoritesBinding.closeImage.visibility = if (favoritesBinding.footerLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        // These listeners are set again on each entry, replacing earlier ones. The view passed in
        // is the popup row, and none of the three handlers use it.
        favoritesBinding.closeImage.setOnClickListener { onSelectAllToggle(view) }
        favoritesBinding.shareImage.setOnClickListener { onSelectionCancelled(view) }
        favoritesBinding.iconImage.setOnClickListener { onDeleteSelectedClick(view) }
    }

    private fun onSelectAllToggle(view: View) {
        if (favoritesNotesAdapter.itemCount > 0) {
            // True while not every item is selected: 2 of 5 selected gives true, and 5 of 5 gives
            // false. That value is then passed to setSelectionMode.
            val allSelected = favoritesNotesAdapter.selectedCount != favoritesNotesAdapter.itemCount
            favoritesNotesAdapter.setSelectionMode(allSelected)

            // The icon is chosen from the counts read after setSelectionMode, so it shows checked
            // only when every item ended up selected.
            if (favoritesNotesAdapter.selectedCount == favoritesNotesAdapter.itemCount) {
                favoritesBinding.closeImage.setImageResource(R.drawable.ic_checked)
            } else {
                favoritesBinding.closeImage.setImageResource(R.drawable.ic_unchecked)
            }
        }
    }

    private fun onSelectionCancelled(view: View) {
        favoritesBinding.bodyLayout.visibility = View.VISIBLE
        favoritesBinding.footerLayout.visibility = View.GONE
        favoritesBinding.closeImage.visibility = if (favoritesBinding.footerLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        // The icon is reset to unchecked, since clearSelection below empties the selection.
        if (favoritesNotesAdapter.selectedCount != favoritesNotesAdapter.itemCount) {
            favoritesBinding.closeImage.setImageResource(R.drawable.ic_unchecked)
        } else {
            favoritesBinding.closeImage.setImageResource(R.drawable.ic_unchecked)
        }

        favoritesNotesAdapter.clearSelection()
        selectionMode = false
    }

    private fun onDeleteSelectedClick(view: View) {
        // An empty selection shows a toast and no dialog.
        if (favoritesNotesAdapter.selectedCount == 0) {
            Toast.makeText(this, "You haven't selected any notes", Toast.LENGTH_SHORT).show()
        } else {
            showConfirmDialog()
        }
    }

    private fun onSelectionActionClick(adapter: NoteListAdapter2) {
        // This thumbnail path deletes at once through deleteSelectedNotes, with no confirm dialog,
        // unlike the footer path that uses removeSelectedNotes. An empty selection shows a toast.
        if (adapter.selectedCount > 0) {
            adapter.deleteSelectedNotes()
            favoritesBinding.bodyLayout.visibility = View.VISIBLE
            favoritesBinding.footerLayout.visibility = View.GONE
            favoritesBinding.closeImage.visibility = View.GONE
            adapter.clearSelection()
            selectionMode = false
        } else {
            Toast.makeText(this, getString(R.string.no_note_selected), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setStatusBarTextColor(isNightMode: Boolean) {
        // On API 30 and later the mask limits the change to the light-status-bar flag. Older
        // versions overwrite systemUiVisibility as a whole, so 0 also clears any other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isNightMode) 0 else android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (isNightMode) {
                window.decorView.systemUiVisibility = 0
            } else {
                window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
