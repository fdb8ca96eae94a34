/*
 * Shows the notes from the view model's trash LiveData in a staggered grid and lets the user pick
 * some of them to restore or delete for good, with a filter dialog that switches the list to other
 * LiveData sources. onCreate builds the chain of database, DAO, repository, factory and
 * NoteViewModel, then creates the adapter and registers observers that push each new list into it
 * and switch between the empty layout and the list. A selection mode flag is shared with the
 * adapter through a lambda, and the popup menu, bottom toolbar and dialogs flip it. Leaving the
 * screen, by back press or the shareImage icon, waits for the interstitial callback.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import adapter.NoteAdapter
import app.notes.DeletedNote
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import app.ui.binding.DetailFragmentBinding as RecycleListActivityBinding
import repository2.NoteRepository
import repository.NoteViewModelFactory
import app.notes.NoteViewModel

/**
 * Acts as its own NoteAdapter.SelectionChangeListener, so the adapter reports selection counts
 * back to onSelectionChanged; the activity keeps the mode and filter state while the adapter holds
 * the list and the selection counts.
 */
class RecycleBinActivity : BaseActivity(), NoteAdapter.SelectionChangeListener {
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var deletedNotesAdapter: NoteAdapter
    /**
     * True from choosing the select item in the popup until leaving through deselect, restore or a
     * confirmed delete; the adapter reads it through the lambda passed in setupRecyclerView.
     */
    private var selectionMode = false
    /**
     * Holds a view id from the filter dialog's radio group, not an index; it is both the button
     * pre-checked when the dialog opens and the branch observeNotesByFilter takes.
     */
    private var selectedFilter =  R.id.filterFavorite // Default filter
    private lateinit var notesDatabase: NotesDatabase
    lateinit var recycleBinBinding : RecycleListActivityBinding
    /**
     * Read-only alias for recycleBinBinding; like any lateinit access it throws if read before
     * onCreate has inflated the layout.
     */
    val binding get() = recycleBinBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything touches recycleBinBinding, since every view used below,
        // including those in the back and menu handlers, comes from this binding.
        recycleBinBinding = DataBindingUtil.setContentView(this, R.layout.recycle_list_activity)
        // Reads only the app-wide default mode, so MODE_NIGHT_FOLLOW_SYSTEM counts as day here and
        // gets dark status bar icons.
        val isNightMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        setStatusBarTextColor(isNightMode)
        // Registered with this activity as lifecycle owner and enabled from the start, so every
        // back press is taken here; finish happens only inside onCallBack, after the ad flow
        // reports back.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(this@RecycleBinActivity, true, object :
                    AdManager.OnAdActionListener {
                    override fun onCallBack() {
                        finish()
                        // Replaces the default exit animation; it follows finish so that it
                        // applies to this exit.
                        overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_out)
                    }
                })
            }
        })

        /* Close this screen after the interstitial when the back icon is pressed */
        recycleBinBinding.shareImage.setOnClickListener {
            AdsManager.showInterstitialAllWithCallback(this@RecycleBinActivity, true, object :
                AdManager.OnAdActionListener {
                override fun onCallBack() {
                    finish()
                    overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_out)
                }
            })
        }
        // Initialize database & ViewModel
        initDatabase()
        // Order matters: initViewModel reads notesDatabase, setupRecyclerView reads noteViewModel,
        // and observeEmptyState and setupMenuButton use the adapter that setupRecyclerView
        // creates.
        initViewModel()

        // Setup RecyclerView
        setupRecyclerView()

        // Observe the empty state of the deleted notes
        observeEmptyState()

        // Setup Menu Button
        setupMenuButton(deletedNotesAdapter)
    }

    private fun initDatabase() {
        // Stores the instance returned by getDatabase; the DAO is fetched from it again in
        // setupRecyclerView for the adapter.
        notesDatabase = NotesDatabase.getDatabase(this)
    }

    private fun initViewModel() {
        val dao = notesDatabase.notesDao()
        val repository = NoteRepository(dao)
        val factory = NoteViewModelFactory(repository)
        // ViewModelProvider returns the same NoteViewModel for this activity across configuration
        // changes; the factory is used only when none exists yet.
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
    }

    private fun setupRecyclerView() {
        val deletedNotesLiveData = noteViewModel.trashCategory
        val layoutType = AppUtils.getViewType()
        val dao = notesDatabase.notesDao()
        // Besides the trash LiveData, the view model and the DAO, the adapter gets a lambda that
        // reads selectionMode each time it is invoked, so it sees later changes rather than the
        // false value present at construction.
        deletedNotesAdapter = NoteAdapter(
            deletedNotesLiveData,
            this,
            noteViewModel,
            layoutType,
            dao,
            this,
            { isSelectionMode(this@RecycleBinActivity) }
        )
        recycleBinBinding.itemList.adapter = deletedNotesAdapter
        // Phones show one column and tablets two, chosen from the isTablet resource so it follows
        // the device configuration.
        val columnCount = if (resources.getBoolean(R.bool.isTablet)) 2 else 1
        recycleBinBinding.itemList.layoutManager = StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL)

        // Keeps the adapter in step with the trash list; observeEmptyState registers a second
        // observer on the same LiveData that also refreshes the empty state.
        noteViewModel.trashCategory.observe(this) { notes -> getDeletedNotesAdapter(this).updateNotes(notes) }
    }

    /**
     * Returns the adapter of the activity passed in; every caller here passes this.
     */
    private fun getDeletedNotesAdapter(binDetailActivity: RecycleBinActivity): NoteAdapter {
        return binDetailActivity.deletedNotesAdapter
    }

    private fun observeEmptyState() {
        noteViewModel.trashCategory.observe(this) { notes ->
            getDeletedNotesAdapter(this).updateNotes(notes)
            refreshEmptyState(this, notes.isEmpty())
        }
    }

    private fun refreshEmptyState(binDetailActivity: RecycleBinActivity, b: Boolean) {
        binDetailActivity.updateEmptyState(b)
    }

    /**
     * An empty list shows topLayout and hides the list, the menu icon, arrowImage and the banner
     * frame. Otherwise the list and menu icon come back, arrowImage is left as it was, and the
     * banner frame shows only for more than two items: three items show it and load the banner,
     * two keep it hidden.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            recycleBinBinding.itemList.visibility = View.GONE
            recycleBinBinding.topLayout.visibility = View.VISIBLE
            recycleBinBinding.arrowImage.visibility = View.GONE
            recycleBinBinding.badgeImage.visibility = View.GONE
            recycleBinBinding.containerFrame.visibility = View.GONE
        } else {
            recycleBinBinding.itemList.visibility = View.VISIBLE
            recycleBinBinding.topLayout.visibility = View.GONE
            recycleBinBinding.badgeImage.visibility = View.VISIBLE
            val isListLong = deletedNotesAdapter.itemCount > 2
            recycleBinBinding.containerFrame.visibility = if (isListLong) View.VISIBLE else View.GONE
            if (isListLong) {
                AdsManager.showBannerAd(
                    this, recycleBinBinding.containerFrame,
                    RecycleBinActivity::class.java.simpleName,
                    AdsManager.loadAdsResponse().Banner_All
                )
            }
        }
    }


    private fun setupMenuButton(deletedNotesAdapter: NoteAdapter) {
        // Tapping badgeImage opens the popup menu anchored to the tapped view.
        recycleBinBinding.badgeImage.setOnClickListener { v: View -> onMenuClicked(this, v) }
    }

    private fun onMenuClicked(binDetailActivity: RecycleBinActivity, v: View) {
        binDetailActivity.showPopupMenu(v)
    }

    /* Enter selection mode: swap the toolbars and wire up the selection actions */
    private fun onSelectModeClicked(
        popupView: PopupWindow,
        binDetailActivity: RecycleBinActivity,
        v: View
    ) {
        popupView.dismiss()
        binDetailActivity.selectionMode = true
        binDetailActivity.recycleBinBinding.mainLayout.visibility = View.GONE
        binDetailActivity.recycleBinBinding.bottomLayout.visibility = View.VISIBLE
        // Derived from bottomLayout, which was just made visible, so favoriteImage always becomes
        // visible here.
        binDetailActivity.recycleBinBinding.favoriteImage.visibility =
            if (binDetailActivity.recycleBinBinding.bottomLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // The four toolbar listeners are set again on each entry into selection mode;
        // setOnClickListener replaces the earlier ones, so repeated entries do not stack handlers.
        // favoriteImage toggles select all, menuImage leaves the mode, thumbnailImage deletes and
        // arrowImage restores.
        binDetailActivity.recycleBinBinding.favoriteImage.setOnClickListener { v1 ->
            onSelectAllToggled(
                binDetailActivity,
                v1
            )
        }
        binDetailActivity.recycleBinBinding.menuImage.setOnClickListener { v1: View ->
            onDeselectAllClicked(
                binDetailActivity,
                v1
            )
        }
        binDetailActivity.recycleBinBinding.thumbnailImage.setOnClickListener { v1: View ->
            onDeleteClicked(
                binDetailActivity,
                v1
            )
        }
        binDetailActivity.recycleBinBinding.arrowImage.setOnClickListener { v1: View ->
            onRestoreClicked(
                binDetailActivity,
                v1
            )
        }
    }

    /**
     * Does nothing on an empty list.
     */
    private fun onSelectAllToggled(binDetailActivity: RecycleBinActivity, v: View) {
        if (binDetailActivity.deletedNotesAdapter.itemCount > 0) {
            // Holds the value passed to selectAll, not the current state: true when some note is
            // unselected, so with 5 items and 2 selected it calls selectAll(true), and with 5 of 5
            // selected it passes false.
            val isAllSelected =
                binDetailActivity.deletedNotesAdapter.selectedCount != binDetailActivity.deletedNotesAdapter.itemCount
            binDetailActivity.deletedNotesAdapter.selectAll(isAllSelected)
            val selectedCount = binDetailActivity.deletedNotesAdapter.selectedCount
            // The icon follows the count after selectAll and is checked only when every item is
            // selected.
            if (selectedCount == binDetailActivity.deletedNotesAdapter.itemCount) {
                binDetailActivity.recycleBinBinding.favoriteImage.setImageResource(R.drawable.ic_checked)
            } else {
                binDetailActivity.recycleBinBinding.favoriteImage.setImageResource(R.drawable.ic_unchecked)
            }
        }
    }

    /**
     * Restores the normal toolbar; favoriteImage is hidden because its visibility is derived from
     * bottomLayout, which is now GONE.
     */
    private fun onDeselectAllClicked(binDetailActivity: RecycleBinActivity, v: View) {
        binDetailActivity.recycleBinBinding.mainLayout.visibility = View.VISIBLE
        binDetailActivity.recycleBinBinding.bottomLayout.visibility = View.GONE
        binDetailActivity.recycleBinBinding.favoriteImage.visibility =
            if (binDetailActivity.recycleBinBinding.bottomLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        // The icon is picked from the counts after clearSelection runs.
        binDetailActivity.deletedNotesAdapter.clearSelection()
        val selectedCount = binDetailActivity.deletedNotesAdapter.selectedCount
        // With zero items and zero selected the counts are equal, so the greater-than-zero guard
        // keeps the icon unchecked.
        if (selectedCount > 0 && selectedCount == binDetailActivity.deletedNotesAdapter.itemCount) {
            binDetailActivity.recycleBinBinding.favoriteImage.setImageResource(R.drawable.ic_checked)
        } else {
            binDetailActivity.recycleBinBinding.favoriteImage.setImageResource(R.drawable.ic_unchecked)
        }
        // Cleared last, so any check the adapter makes through the lambda during clearSelection
        // still reads true.
        binDetailActivity.selectionMode = false
    }

    private fun onDeleteClicked(binDetailActivity: RecycleBinActivity, v: View) {
        // With nothing selected only a toast shows and selection mode stays open; otherwise the
        // confirm dialog decides.
        if (binDetailActivity.deletedNotesAdapter.selectedCount == 0) {
            Toast.makeText(
                binDetailActivity,
                binDetailActivity.getString(R.string.no_note_selected),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            binDetailActivity.showDeleteConfirmDialog()
        }
    }

    private fun onRestoreClicked(binDetailActivity: RecycleBinActivity, v: View) {
        if (binDetailActivity.deletedNotesAdapter.selectedCount == 0) {
            Toast.makeText(
                binDetailActivity,
                binDetailActivity.getString(R.string.no_note_selected),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // After restoring, the toolbar returns to normal and a local broadcast with a bare
            // action and no extras is sent, which reaches only receivers registered with
            // LocalBroadcastManager in this process.
            binDetailActivity.deletedNotesAdapter.restoreSelectedNotes()
            binDetailActivity.recycleBinBinding.mainLayout.visibility = View.VISIBLE
            binDetailActivity.recycleBinBinding.bottomLayout.visibility = View.GONE
            binDetailActivity.selectionMode = false
            val resultIntent = Intent("com.example.app.ACTION_RESTORE")
            LocalBroadcastManager.getInstance(binDetailActivity).sendBroadcast(resultIntent)
        }
    }

    /**
     * Each handler dismisses the popup before acting, and this activity is passed as its activity
     * argument.
     */
    private fun setupPopupMenuListeners(popupView: View, popupWindow: PopupWindow) {
        popupView.findViewById<RelativeLayout>(R.id.menuSearch).setOnClickListener { v: View ->
            onSearchClicked(
                popupWindow,
                this,
                v
            )
        }
        popupView.findViewById<RelativeLayout>(R.id.menuEmptyBin).setOnClickListener { v: View ->
            onEmptyBinClicked(
                popupWindow,
                this,
                v
            )
        }
        popupView.findViewById<RelativeLayout>(R.id.menuTheme).setOnClickListener { v: View ->
            onThemeClicked(
                popupWindow,
                this,
                v
            )
        }
        popupView.findViewById<RelativeLayout>(R.id.menuFilter).setOnClickListener { v: View ->
            onFilterMenuClicked(
                popupWindow,
                this,
                v
            )
        }
        popupView.findViewById<RelativeLayout>(R.id.menuSelect).setOnClickListener { v: View ->
            onSelectModeClicked(
                popupWindow,
                this,
                v
            )
        }
    }


    private fun showPopupMenu(anchorView: View) {
        val inflater = layoutInflater
        // Inflated with no parent, so the root's layout params are not applied and the window size
        // comes from the WRAP_CONTENT values below.
        val popupView = inflater.inflate(R.layout.menu_recycle_list, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Set elevation and focusability
        popupWindow.elevation = 7f
        popupWindow.isFocusable = true
        // Together with isFocusable, this lets a tap outside the popup dismiss it instead of
        // reaching the screen below.
        popupWindow.isOutsideTouchable = true

        // Hide the other items inside the popup
        popupView.findViewById<RelativeLayout>(R.id.menuTheme).visibility = View.GONE
        // Of the items this code looks up, menuSelect is the only one left visible, so its
        // listener is the one the user can reach; listeners for the hidden items are still
        // attached.
        popupView.findViewById<RelativeLayout>(R.id.menuHiddenOption).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.menuEmptyBin).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.menuFilter).visibility = View.GONE
        popupView.findViewById<RelativeLayout>(R.id.menuSearch).visibility = View.GONE

        // Display the popup window
        popupWindow.showAsDropDown(anchorView, -10, 0)

        // Set up listeners for popup menu items
        setupPopupMenuListeners(popupView, popupWindow)
    }

    private fun onSearchClicked(popupWindow: PopupWindow, binDetailActivity: RecycleBinActivity, v: View) {
        popupWindow.dismiss()

        val intent =  Intent(binDetailActivity, SearchNoteActivity::class.java)
        intent.putExtra("isRecycleBinSearch", true)
        binDetailActivity.startActivity(intent)
        binDetailActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out)

    }

    private fun onEmptyBinClicked(popupWindow: PopupWindow, binDetailActivity: RecycleBinActivity, v: View) {
        popupWindow.dismiss()
        if (binDetailActivity.deletedNotesAdapter.itemCount == 0) {
            Toast.makeText(binDetailActivity, binDetailActivity.getString(R.string.recycle_bin_empty), Toast.LENGTH_SHORT).show()
        } else {
            binDetailActivity.deselectAll()
        }
    }

    private fun onThemeClicked(popupWindow: PopupWindow, binDetailActivity: RecycleBinActivity, v: View) {
        popupWindow.dismiss()
        val intent = Intent(binDetailActivity, AppthemeActivity::class.java)
        binDetailActivity.startActivity(intent)
        binDetailActivity.overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out)
    }

    private fun onFilterMenuClicked(popupWindow: PopupWindow, binDetailActivity: RecycleBinActivity, v: View) {
        popupWindow.dismiss()
        binDetailActivity.showFilterDialog()
    }

    // Dialogs and filters




    private fun deselectAll() {
        deletedNotesAdapter.toggleViewType()
    }

    /**
     * The only path to deleteSelectedNotes in this class; onDeleteClicked opens it only when at
     * least one note is selected.
     */
    fun showDeleteConfirmDialog() {
        val dialog = Dialog(this, R.style.DialogStyle)
        dialog.setContentView(R.layout.dialog_confirm)
        dialog.show()

        val tvNo = dialog.findViewById<TextView>(R.id.tvNo)
        val tvDelete = dialog.findViewById<TextView>(R.id.tvDelete)

        /* Delete the selected items from the recycle bin */
        tvDelete.setOnClickListener { v ->
            onEmptyConfirmed(
                this,
                dialog,
                v
            )
        }
        /* Dismiss the dialog when the user taps No */
        tvNo.setOnClickListener { v -> dismissDialogOnClick(dialog, v) }
    }

    /**
     * Hides the selection toolbar before deleting and dismisses the dialog last; selectionMode is
     * reset after deleteSelectedNotes, so the adapter still reads true during that call.
     */
    private fun onEmptyConfirmed(binDetailActivity: RecycleBinActivity, dialog: Dialog, v: View) {
        binDetailActivity.recycleBinBinding.mainLayout.visibility = View.VISIBLE
        binDetailActivity.recycleBinBinding.bottomLayout.visibility = View.GONE
        binDetailActivity.deletedNotesAdapter.deleteSelectedNotes()
        binDetailActivity.selectionMode = false
        dialog.dismiss()
    }

    private fun dismissDialogOnClick(dialog: Dialog, v: View) {
        dialog.dismiss()
    }


    /* Filter dialog, opened from the popup menu's filter item */
    private fun showFilterDialog() {
        val dialog = Dialog(this, R.style.DialogStyle)
        dialog.setContentView(R.layout.dialog_filter)
        // Tablets get a dialog sized to its content while phones stretch it to the screen width;
        // the layout is applied to the window after setContentView.
        if (resources.getBoolean(R.bool.isTablet)) {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // The saved filter id is checked before the change listener is attached, so this initial
        // check does not reach onFilterChanged.
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.filterRadioGroup)
        (radioGroup.findViewById<View>(selectedFilter) as RadioButton).isChecked = true

        // Each change writes selectedFilter at once, so Cancel only closes the dialog: the new id
        // stays stored and is pre-checked next time, although no observer switches until Apply.
        radioGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            onFilterChanged(
                this,
                group,
                checkedId
            )
        }
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { v ->
            closeFilterDialog(
                dialog,
                v
            )
        }
        dialog.findViewById<TextView>(R.id.tvApply).setOnClickListener { v ->
            applyFilter(
                this,
                dialog,
                v
            )
        }
        dialog.show()
    }

    private fun onFilterChanged(binDetailActivity: RecycleBinActivity?, group: RadioGroup?, checkedId: Int) {
        selectedFilter = checkedId
    }

    /**
     * The !! throws on a null dialog; the Cancel listener passes the dialog it was built from.
     */
    private fun closeFilterDialog(dialog: Dialog?, view: View?) {
        dialog!!.dismiss()
    }


    /* Apply the selected filter and close the dialog */
    private fun applyFilter(binDetailActivity: RecycleBinActivity, dialog: Dialog, v: View) {
        // Registers the observer before dismissing; a LiveData that already holds a value delivers
        // it to the new observer while the activity is started.
        binDetailActivity.observeNotesByFilter()
        dialog.dismiss()
    }

    /**
     * Maps the radio id to a view model LiveData: favourite to monthlyFavoriteNotes, reminder to
     * reminderNotes, archived to allCategoryNotes, deleted to deletedNotes, all to noteSummaries
     * and locked to lockedNotes. The first four pass through handlers that also refresh the empty
     * state and banner; the all and locked branches only update the adapter, and their !! throws
     * if the LiveData emits null. An id matching no branch registers nothing.
     */
    private fun observeNotesByFilter() {
        // Select the filter type
        if (selectedFilter == R.id.filterFavorite) {
            // Observe FavoriteNotes when selectedFilter matches
            noteViewModel.monthlyFavoriteNotes.observe(this) { notes: List<DeletedNote> ->
                onNotesUpdated(
                    this,
                    notes
                )
            }
        } else if (selectedFilter == R.id.filterReminder) {
            // Observe ReminderNotes when selectedFilter matches
            noteViewModel.reminderNotes.observe(this) { notes: List<DeletedNote> ->
                onNotesLoaded(
                    this,
                    notes
                )
            }
        } else if (selectedFilter == R.id.filterArchived) {
            // Observe ArchivedNotes when selectedFilter matches
            noteViewModel.allCategoryNotes.observe(this) { notes: List<DeletedNote> ->
                onNotesRefreshed(
                    this,
                    notes
                )
            }
        } else if (selectedFilter == R.id.filterDeleted) {
            // Observe DeletedNotes when selectedFilter matches
            noteViewModel.deletedNotes.observe(this) { notes: List<DeletedNote> ->
                onNotesChanged(
                    this,
                    notes
                )
            }
        } else if (selectedFilter == R.id.filterAll) {
            // Observe AllNotes when selectedFilter matches
            noteViewModel.noteSummaries.observe(
                this
            ) { notes: List<DeletedNote>? ->
                getDeletedNotesAdapter(this)
                    .updateNotes(notes!!)
            }
        } else if (selectedFilter == R.id.filterLocked) {
            // Observe LockedNotes when selectedFilter matches
            noteViewModel.lockedNotes.observe(
                this
            ) { notes: List<DeletedNote>? ->
                getDeletedNotesAdapter(this)
                    .updateNotes(notes!!)
            }
        }
    }

    /**
     * The four handlers below are identical: replace the adapter's list, then recompute the empty
     * state and banner from the incoming list.
     */
    private fun onNotesUpdated(binDetailActivity: RecycleBinActivity, notes: List<DeletedNote>) {
        binDetailActivity.deletedNotesAdapter.updateNotes(notes)
        binDetailActivity.updateEmptyState(notes.isEmpty())
    }

    private fun onNotesLoaded(binDetailActivity: RecycleBinActivity, notes: List<DeletedNote>) {
        binDetailActivity.deletedNotesAdapter.updateNotes(notes)
        binDetailActivity.updateEmptyState(notes.isEmpty())
    }

    private fun onNotesRefreshed(binDetailActivity: RecycleBinActivity, notes: List<DeletedNote>) {
        binDetailActivity.deletedNotesAdapter.updateNotes(notes)
        binDetailActivity.updateEmptyState(notes.isEmpty())
    }

    private fun onNotesChanged(binDetailActivity: RecycleBinActivity, notes: List<DeletedNote>) {
        binDetailActivity.deletedNotesAdapter.updateNotes(notes)
        binDetailActivity.updateEmptyState(notes.isEmpty())
    }

    /**
     * Called through the lambda given to the adapter, so every call reads the current flag.
     */
    private fun isSelectionMode(binDetailActivity: RecycleBinActivity): Boolean {
        return binDetailActivity.selectionMode
    }

    override fun onSelectionChanged(selectedCount: Int) {
        if (selectedCount > 0) {
            recycleBinBinding.arrowImage.visibility = if (selectedCount > 0) View.VISIBLE else View.VISIBLE
        } else {
            recycleBinBinding.arrowImage.visibility = View.VISIBLE
        }
    }


    /**
     * Re-evaluates the banner on each resume, for instance after coming back from search or theme
     * screens, with the same more-than-two rule as updateEmptyState; the adapter already exists
     * because onCreate runs first.
     */
    override fun onResume() {
        super.onResume()
        val isListLong = deletedNotesAdapter.itemCount > 2
        recycleBinBinding.containerFrame.visibility = if (isListLong) View.VISIBLE else View.GONE
        if (isListLong) {
            AdsManager.showBannerAd(
                this, recycleBinBinding.containerFrame,
                RecycleBinActivity::class.java.simpleName,
                AdsManager.loadAdsResponse().Banner_All
            )
        }
    }
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        // setSystemBarsAppearance needs API 30; the mask limits the change to the light-status-bar
        // bit, so day mode sets it for dark icons and night mode clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isNightMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Older versions assign the whole systemUiVisibility value, so any other flags set
            // there are cleared as well.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (!isNightMode) {
                // If it's not night mode (light mode), set the status bar to dark text/icons
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // If it's night mode, set the status bar to light text/icons
                0
            }
        }
    }

}
