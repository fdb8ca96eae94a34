/*
 * Shows a list of reminder notes in a staggered grid, fed by LiveData sources on a NoteViewModel
 * built over NotesDatabase. onCreate sets up the binding, back and close handling that finishes
 * only after an interstitial-ad callback, and a result launcher; it then creates the database,
 * view model, adapter and first observation, in that order because each step needs the one before.
 * Every data source is attached through observeNotesSource, which keeps a single observer active,
 * so applying a filter replaces the list feed. Each update pushes notes into the adapter, then
 * switches the empty-state views and the banner ad. A popup menu opens search, the filter dialog,
 * or a selection mode with a bottom bar for select-all, cancel and a confirm dialog.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.notes.NoteViewModel
import app.notes.adapter.NotesAdapter as NoteAdapter2
import app.resources.AnimIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.ListFragmentBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import helper.ActivityResultHelper
import repository.NoteViewModelFactory
import repository2.NoteRepository

class ReminderActivity : BaseActivity() {

    /**
     * Assigned in onCreate by DataBindingUtil.setContentView; reading it before that throws
     * because it is lateinit.
     */
    lateinit var reminderBinding: ListFragmentBinding
    /** The screen's views, as the notes adapters reach them. */
    val binding get() = reminderBinding
    /**
     * Set by initDatabase, and initViewModel reads its DAO, so initDatabase must run first.
     */
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var noteViewModel: NoteViewModel
    private var searchActive = false
    /**
     * View id of the radio button last checked in the filter dialog. It starts as historyOption,
     * survives between dialog openings, and only takes effect when Apply is pressed.
     */
    private var selectedOption = ResourceIds.historyOption

    private lateinit var noteAdapter: NoteAdapter2
    /**
     * Detaches the observer of the feed currently on screen; null until the first source is
     * observed.
     */
    private var stopActiveNotes: (() -> Unit)? = null

    /**
     * Removes the previous observer before attaching the new one, so only one source drives the
     * adapter. For example, applying the links filter stops updates from lastRemindersWithTags.
     * The observer is tied to this activity's lifecycle.
     */
    private fun <T> observeNotesSource(source: LiveData<T>, observer: Observer<T>) {
        stopActiveNotes?.invoke()
        source.observe(this, observer)
        stopActiveNotes = { source.removeObserver(observer) }
    }

    private fun showReminderDialog() {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.reminderFilterDialog)
        // Large screens get a wrap-content dialog width; other screens get full width.
        if (resources.getBoolean(DimenIds.isLargeScreen)) {
            dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val rgOptions = dialog.findViewById<RadioGroup>(ResourceIds.filterRadioGroup)
        // selectedOption must be a button inside this group, or findViewById finds nothing to
        // check.
        rgOptions.findViewById<RadioButton>(selectedOption).isChecked = true
        // Each change is stored at once, so pressing Cancel does not undo it and the next opening
        // shows the changed choice.
        rgOptions.setOnCheckedChangeListener { group, checkedId ->
            selectedOption = checkedId
        }

        dialog.findViewById<TextView>(ResourceIds.filterCancel).setOnClickListener {
            dialog.dismiss()
        }
        // Apply re-subscribes the list using whatever option is currently stored.
        dialog.findViewById<TextView>(ResourceIds.filterApply).setOnClickListener {
            observeNotesByType()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Empty lists show topLayout and hide the list, logo and banner; non-empty lists show the list
     * and logo.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            reminderBinding.itemList.visibility = View.GONE
            reminderBinding.topLayout.visibility = View.VISIBLE
            reminderBinding.logoImage.visibility = View.GONE
            reminderBinding.bannerContainer.visibility = View.GONE
        } else {
            reminderBinding.itemList.visibility = View.VISIBLE
            reminderBinding.topLayout.visibility = View.GONE
            reminderBinding.logoImage.visibility = View.VISIBLE
            // The banner is shown only when the adapter holds more than two items: with 3 items it
            // becomes visible and an ad is requested, with 2 it is hidden. Callers run updateNotes
            // first, so the count is the new one.
            var x = if (noteAdapter.getItemCount() > 2) {
                true
            } else false
            reminderBinding.bannerContainer.isVisible = x
            if (x) {
                AdsManager.showBannerAd(
                    this, reminderBinding.bannerContainer!!,
                    ReminderActivity::class.java.simpleName,
                    AdsManager.loadAdsResponse().Banner_All
                )
            }
        }
    }

    /**
     * Maps the stored option id to a view model source. An id that matches no branch leaves the
     * current observation unchanged.
     */
    private fun observeNotesByType() {
        when (selectedOption) {
            ResourceIds.historyOption -> {
                observeNotesSource(noteViewModel.notesCreatedToday, Observer { notes ->
                    noteAdapter.updateNotes(notes)
                    updateEmptyState(notes.isEmpty())
                })
            }
            ResourceIds.linksOption -> {
                observeNotesSource(noteViewModel.notesWithLinks, Observer { notes ->
                    noteAdapter.updateNotes(notes)
                    updateEmptyState(notes.isEmpty())
                })
            }
            ResourceIds.archiveOption -> {
                observeNotesSource(noteViewModel.noteCountByDay, Observer { notes ->
                    noteAdapter.updateNotes(notes)
                    updateEmptyState(notes.isEmpty())
                })
            }
            ResourceIds.categoryOption -> {
                observeNotesSource(noteViewModel.latestNoteTimestamp, Observer { notes ->
                    noteAdapter.updateNotes(notes)
                    updateEmptyState(notes.isEmpty())
                })
            }
            ResourceIds.exportedOption -> {
                observeNotesSource(noteViewModel.exportedNotes, Observer { notes ->
                    noteAdapter.updateNotes(notes)
                    updateEmptyState(notes.isEmpty())
                })
            }
            ResourceIds.tasksOption -> {
                observeNotesSource(noteViewModel.notesWithTasks, Observer { notes ->
                    noteAdapter.updateNotes(notes)
                    updateEmptyState(notes.isEmpty())
                })
            }
        }
    }

    /**
     * Calls toggleViewMode on the adapter. It is reached from the menuViewMode item only when the
     * list is non-empty.
     */
    private fun deleteSelectedNotes() {
        noteAdapter.toggleViewMode()
    }

    private fun initDatabase() {
        notesDatabase = NotesDatabase.getDatabase(this)
    }

    /**
     * The factory lets ViewModelProvider build NoteViewModel with this repository. A provider
     * scoped to the activity returns the same instance across configuration changes.
     */
    private fun initViewModel() {
        val repository = NoteRepository(notesDatabase.notesDao())
        val factory = NoteViewModelFactory(repository)
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
    }

    /**
     * Default feed for the screen. It must run after setupRecyclerView because the callback uses
     * noteAdapter.
     */
    private fun observeNotes() {
            observeNotesSource(noteViewModel.lastRemindersWithTags, Observer { notes ->
                noteAdapter.updateNotes(notes)
                Log.d("jjjj", "observeNotes ---------- reminder: $notes")
                updateEmptyState(notes.isEmpty())
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reminderBinding = DataBindingUtil.setContentView<ListFragmentBinding>(this, XmlIds.reminderActivity)
        // Only an explicit MODE_NIGHT_YES counts as dark here; any other default mode gets dark
        // status-bar icons.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        // The back press and the close button take the same path: the activity finishes, with the
        // close animation, only inside the ad listener's onCallBack.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.showInterstitialAllWithCallback(this@ReminderActivity,true ,object : AdManager.OnAdActionListener {
                    override fun onCallBack() {
                        this@ReminderActivity.finish()
                        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                    }
                })
            }
        })
        reminderBinding.closeImage.setOnClickListener {
            AdsManager.showInterstitialAllWithCallback(this@ReminderActivity,true ,object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    this@ReminderActivity.finish()
                    overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                }
            })
        }
        // The launcher is kept in a shared holder so other code can start activities through it.
        // It is registered in onCreate, as the Activity Result API requires registration before
        // the activity starts.
        ActivityResultHelper.reminderReferenceFlagLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // A missing extra reads as -1, which is then ignored along with a null intent.
                val noteId = data?.getLongExtra("noteId", -1L)
                if (noteId != null && noteId != -1L) {
                    // Reminder flag ကို update
                    noteViewModel.setNoteFlagA(noteId, true)

                    noteAdapter.notifyDataSetChanged()
                }
            }
        }


        // Order matters: the view model needs the database, the adapter needs the view model, and
        // observation needs the adapter.
        initDatabase()
        initViewModel()
        setupRecyclerView()  // ✅ RecyclerView setup
        observeNotes()
        reminderBinding.logoImage.setOnClickListener { showPopupMenu(it) }

    }

    override fun onResume() {
        super.onResume()

        // isEmpty is true when the adapter holds more than two items, matching the banner rule in
        // updateEmptyState. On resume the banner is re-evaluated from the current count.
        val isEmpty = noteAdapter.getItemCount() > 2

        reminderBinding.bannerContainer.isVisible = isEmpty

        if (isEmpty) {
            AdsManager.showBannerAd(
                this,
                reminderBinding.bannerContainer!!,
                ReminderActivity::class.java.simpleName,
                AdsManager.loadAdsResponse().Banner_All
            )
        }
    }


    /**
     * On API 30 and above, the mask limits the change to APPEARANCE_LIGHT_STATUS_BARS. Older
     * versions overwrite systemUiVisibility entirely with either 0 or the light-status-bar flag.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.setSystemBarsAppearance(
                if (isDarkMode == true) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (isDarkMode == true) {
                window.decorView.systemUiVisibility = 0
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Every item dismisses the popup before acting, so no item opens on top of it.
     */
    private fun setupPopupMenuListeners(popupView: View, popupWindow: PopupWindow) {
        popupView.findViewById<RelativeLayout>(ResourceIds.menuSearch).setOnClickListener {
            popupWindow.dismiss()
            val intent = Intent(this@ReminderActivity, SearchNoteActivity::class.java)
            // This extra tells SearchNoteActivity that the search was started from the reminder
            // list.
            intent.putExtra("isReminderSearch",true)
            startActivity(intent)
            overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
        }
        popupView.findViewById<RelativeLayout>(ResourceIds.menuViewMode).setOnClickListener {
            popupWindow.dismiss()
            // An empty list shows a toast instead of calling the adapter.
            if (noteAdapter.itemCount == 0) {
                Toast.makeText(this@ReminderActivity, getString(StringIds2.noNotesFound), Toast.LENGTH_SHORT).show()
            } else {
                deleteSelectedNotes()
            }
        }
        popupView.findViewById<RelativeLayout>(ResourceIds.menuFilter).setOnClickListener {
            popupWindow.dismiss()
            showReminderDialog()
        }
        // Enters selection mode: the main toolbar is hidden and the bottom bar shown. addImage
        // follows the bottom bar's visibility, so it becomes visible here.
        popupView.findViewById<RelativeLayout>(ResourceIds.menuSelect).setOnClickListener {
            popupWindow.dismiss()
            searchActive = true

            // --- Toolbar Visibility Control ---
            reminderBinding.mainLayout.visibility = View.GONE
            reminderBinding!!.bottomLayout.visibility = View.VISIBLE
            reminderBinding!!.addImage.visibility = if (reminderBinding!!.bottomLayout.isVisible) View.VISIBLE else View.GONE


            // --- Click Listeners ---
            reminderBinding.addImage.setOnClickListener {
                val currentSelected = noteAdapter.getSelectedCount()       // selected count
                val totalCount = noteAdapter.itemCount                     // total items
                val shouldSelectAll = currentSelected != totalCount
                noteAdapter.selectAll(shouldSelectAll)

                // Image update
                val newSelected = noteAdapter.getSelectedCount()
                if (newSelected == noteAdapter.getItemCount()) {
                    reminderBinding.addImage!!.setImageResource(DrawableIds.selectAllChecked)
                } else {
                    if (noteAdapter.getSelectedCount() > 0) {
                        reminderBinding.addImage!!.setImageResource(DrawableIds.selectAllChecked)
                    }
                    else {
                        reminderBinding.addImage!!.setImageResource(DrawableIds.selectAllUnchecked)
                    }
                }
            }

            // Leaves selection mode. The icon is chosen from the counts before clearSelectedNotes
            // runs, and then updateReminderHeader is called on the adapter.
            reminderBinding.refreshImage.setOnClickListener {

                // --- Toolbar Visibility Control ---
                reminderBinding.mainLayout.visibility = View.VISIBLE
                reminderBinding!!.bottomLayout.visibility = View.GONE
                reminderBinding!!.addImage.visibility = if (reminderBinding!!.bottomLayout.isVisible) View.VISIBLE else View.GONE

                val newSelected = noteAdapter.getSelectedCount()
                if (newSelected != noteAdapter.getItemCount()) {
                    reminderBinding.addImage!!.setImageResource(DrawableIds.selectAllChecked)
                } else {
                    reminderBinding.addImage!!.setImageResource(DrawableIds.selectAllUnchecked)
                }
                noteAdapter.clearSelectedNotes()
                noteAdapter.updateReminderHeader()
            }

            // At least one note must be selected before the confirm dialog opens; otherwise a
            // toast is shown.
            reminderBinding.shareImage.setOnClickListener {
                if (noteAdapter.getSelectionSize() == 0) {
                    Toast.makeText(this@ReminderActivity, getString(StringIds2.noNoteSelected), Toast.LENGTH_SHORT).show()
                } else {
                    showDeleteConfirmDialog()
                }
            }
        }
    }

    /**
     * The popup is focusable and closes on outside touch. It is shown with a -10 px horizontal
     * offset from the anchor, and its listeners are attached right after it is shown.
     */
    private fun showPopupMenu(view: View) {
        val root = layoutInflater.inflate(XmlIds.popupMenu, null)
        val popup = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.elevation = 7f
        popup.isFocusable = true
        popup.isOutsideTouchable = true

        // These three items, including menuViewMode, are hidden on this screen.
        root.findViewById<RelativeLayout>(ResourceIds.firstHiddenMenuItem).visibility = View.GONE
        root.findViewById<RelativeLayout>(ResourceIds.secondHiddenMenuItem).visibility = View.GONE
        root.findViewById<RelativeLayout>(ResourceIds.menuViewMode).visibility = View.GONE

        popup.showAsDropDown(view, -10, 0)
        setupPopupMenuListeners(root, popup)
    }


    /** --------- RecyclerView Setup With Adapter --------- **/
    private fun setupRecyclerView() {
        // The adapter receives the lastRemindersWithTags LiveData, this activity, the view model
        // and the view type from AppUtils, so initViewModel must have run first. Large screens get
        // two columns, others one.
        noteAdapter = NoteAdapter2( noteViewModel.lastRemindersWithTags, this, noteViewModel, AppUtils.getViewType())
        reminderBinding.itemList.adapter = noteAdapter
        val spanCount = if (resources.getBoolean(DimenIds.isLargeScreen)) 2 else 1
        reminderBinding.itemList.layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * Confirm restores the main toolbar, hides the bottom bar, calls lockSelected on the adapter,
     * then closes the dialog; Cancel only closes it.
     */
    private fun showDeleteConfirmDialog() {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.deleteConfirmDialog)
        dialog.show()

        val btnCancel = dialog.findViewById<TextView>(ResourceIds.deleteCancel)
        dialog.findViewById<TextView>(ResourceIds.deleteConfirm).setOnClickListener {
            reminderBinding!!.mainLayout.visibility = View.VISIBLE
            reminderBinding.bottomLayout.visibility = View.GONE
            noteAdapter!!.lockSelected()
            dialog.dismiss()
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
    }
}
