/*
 * Shows the private notes list in a staggered grid and lets the user sort, search, select, delete
 * and add notes from it. onCreate builds a NoteViewModel from the notes DAO through a repository
 * and factory, then feeds secondaryCategory into a NotesAdapter and switches the empty-state views
 * on each emission. A popup menu opened from arrowIcon leads to search, sort, selection, clear-all
 * and the lock screen. The sort dialog writes the checked radio id into selectedSort, and
 * observeNotes then swaps the observed LiveData to match it. Selection mode reuses the header and
 * footer layouts, with closeIcon, avatarImage, badgeImage and moreIcon rebound as select-all,
 * delete, cancel and exit controls.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.NotesAdapter
import app.resources.AnimIds
import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.CardItemBinding2 as PrivateBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import helper.ActivityResultHelper
import repository.NoteViewModelFactory
import repository2.NoteRepository

class PrivateActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the adapter is built, because the adapter receives this instance
     * and its secondaryCategory LiveData.
     */
    private lateinit var noteViewModel: NoteViewModel
    private lateinit var noteAdapter: NotesAdapter
    /**
     * Holds a radio button id from the sort dialog. observeNotes switches on it, and
     * showSortDialog looks the id up inside the radio group, so it must stay one of the sort
     * button ids.
     */
    private var selectedSort = ResourceIds.sortByTemplate // default selected
    // The sort source observed last. Each sort getter returns a new Room LiveData, so only this
    // reference can detach it; once set, onResume no longer brings back the unsorted list.
    private var sortSource: LiveData<*>? = null
    /**
     * Inflated in onCreate. Every handler reaches its views through this binding, so none of them
     * may run before onCreate.
     */
    lateinit var binding: PrivateBinding

    /**
     * The layout is inflated with no parent, so its size comes from the WRAP_CONTENT params given
     * to PopupWindow. Focusable plus outside-touchable lets a tap outside the window or Back
     * dismiss it. The exclude-notes row is hidden on this screen, and the window drops below the
     * anchor shifted 10 px left.
     */
    private fun showPopupMenu(view: View) {
        val popupView = layoutInflater.inflate(XmlIds.popupMenu, null)
        val popupWindow = PopupWindow(
            popupView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        popupWindow.elevation = 4f
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        val excludeNotesIcon = popupView.findViewById<RelativeLayout>(ResourceIds.menuExcludeNotes)
        excludeNotesIcon.visibility = View.GONE
        popupWindow.showAsDropDown(view, -10, 0)
        setupPopupMenuListeners(popupView, popupWindow)
    }

    /**
     * Each row handler dismisses the popup before acting. The notes-lock row is forced visible
     * here, while showPopupMenu hides the exclude-notes row.
     */
    private fun setupPopupMenuListeners(popupView: View, popupWindow: PopupWindow) {

        popupView.findViewById<RelativeLayout>(ResourceIds.menuSearch).setOnClickListener {
            openSearch(popupWindow,this@PrivateActivity,it)
        }
        popupView.findViewById<RelativeLayout>(ResourceIds.menuClearAll).setOnClickListener {
            onClearAllClicked(popupWindow,this@PrivateActivity,it)
        }

        popupView.findViewById<RelativeLayout>(ResourceIds.menuSort).setOnClickListener {
            onSortClicked(popupWindow,this@PrivateActivity,it)
        }

        popupView.findViewById<RelativeLayout>(ResourceIds.menuSelect).setOnClickListener {
            enterSelectionMode(popupWindow,this@PrivateActivity,it)
        }
        val openPrivateIcon = popupView.findViewById<RelativeLayout>(ResourceIds.menuNotesLock)
        openPrivateIcon.visibility = View.VISIBLE
        openPrivateIcon.setOnClickListener {
            openNotesLock(popupWindow,this@PrivateActivity,it)

        }
    }


    /**
     * With an empty adapter only a toast appears. Otherwise clearAllNotes runs, and it calls the
     * adapter's toggleViewType.
     */
    private fun onClearAllClicked(popupWindow: PopupWindow,activity : PrivateActivity,view: View) {
        popupWindow.dismiss()
        if (activity.noteAdapter.itemCount == 0) {
            Toast.makeText(activity, activity.getString(StringIds2.msgNoNotes), Toast.LENGTH_SHORT).show()
        } else {
            activity.clearAllNotes()
        }
    }
    /**
     * Passes isFromPrivate=true so NotesLockActivity can tell where it was opened from. This
     * activity is not finished, so it stays underneath.
     */
    private fun openNotesLock(popupWindow: PopupWindow,activity : PrivateActivity,view: View) {
        popupWindow.dismiss()
        val intent = Intent(activity, NotesLockActivity::class.java).apply {
            putExtra("isFromPrivate", true)
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
    }

    /**
     * Same launch pattern as openNotesLock. The isPrivateSearch extra marks the search as started
     * from this screen.
     */
    private fun openSearch(popupWindow: PopupWindow,activity : PrivateActivity,view: View) {
        popupWindow.dismiss()
        val intent = Intent(activity, SearchNoteActivity::class.java).apply {
            putExtra("isPrivateSearch", true)
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
    }




    /**
     * Works as a toggle. If some rows are unselected, everything is selected; if all are selected,
     * everything is cleared. For example, with 5 items and 2 selected, shouldSelectAll is true;
     * with 5 of 5, it is false. The icon is then set from the selection size read again after the
     * change, so it shows the adapter's actual state.
     */
    private fun onSelectAllClicked(activity : PrivateActivity,view: View) {
        val selectionSize = activity.noteAdapter.getSelectionSize()
        val shouldSelectAll = (selectionSize != activity.noteAdapter.itemCount)

        activity.noteAdapter.selectAllWithHeader(shouldSelectAll)

        val newSelectionSize = activity.noteAdapter.getSelectionSize()
        if (newSelectionSize == activity.noteAdapter.itemCount) {
            activity.binding.closeIcon.setImageResource(DrawableIds.icSelectionChecked)
        } else {
            activity.binding.closeIcon.setImageResource(DrawableIds.icSelectionUnchecked)
        }
    }

    /**
     * Bound to moreIcon. It leaves selection mode by restoring bodyLayout and hiding the footer.
     * closeIcon visibility follows the footer that was just hidden, so the icon ends up GONE. The
     * image is picked from counts read before clearSelectedNotes runs: checked when not every row
     * was selected, unchecked when all were.
     */
    private fun onSelectionChanged(activity : PrivateActivity,view: View) {
        activity.binding.bodyLayout.visibility = View.VISIBLE
        activity.binding.footerLayout.visibility = View.GONE
        activity.binding.closeIcon.visibility =
            if (activity.binding.footerLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        val selectedCount = activity.noteAdapter.getSelectionSize()
        val totalCount = activity.noteAdapter.itemCount

        if (selectedCount != totalCount) {
            activity.binding.closeIcon.setImageResource(DrawableIds.icSelectionChecked)
        } else {
            activity.binding.closeIcon.setImageResource(DrawableIds.icSelectionUnchecked)
        }

        activity.noteAdapter.clearSelectedNotes()

    }

    /**
     * Swaps bodyLayout for footerLayout, so closeIcon becomes VISIBLE. All four listeners are set
     * again on every entry; setOnClickListener replaces the previous listener, so repeated entries
     * do not stack handlers.
     */
    private fun enterSelectionMode(popupWindow: PopupWindow, activity: PrivateActivity,view: View) {
        popupWindow.dismiss()

        activity.binding.bodyLayout.visibility = View.GONE
        activity.binding.footerLayout.visibility = View.VISIBLE
        activity.binding.closeIcon.visibility = if (activity.binding.footerLayout.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        activity.binding.closeIcon.setOnClickListener { onSelectAllClicked(activity,it) }
        activity.binding.avatarImage.setOnClickListener { onDeleteSelectedClicked(activity,it) }
        activity.binding.badgeImage.setOnClickListener { onCancelSelectionClicked(activity,it) }
        activity.binding.moreIcon.setOnClickListener { onSelectionChanged(activity,it) }
    }

    /**
     * A delete needs at least one selected note. With none selected the confirm dialog never
     * opens.
     */
    private fun onDeleteSelectedClicked(activity : PrivateActivity,view: View) {
        val selectedCount = activity.noteAdapter.getSelectionSize()
        if (selectedCount == 0) {
            Toast.makeText(activity, activity.getString(StringIds2.msgNoSelection), Toast.LENGTH_SHORT).show()
            return
        }

        activity.showDeleteDialog()
    }

    /**
     * Does nothing when no note is selected. Otherwise it clears the selection, refreshes the
     * header count, returns to the normal layout and shows a toast.
     */
    private fun onCancelSelectionClicked(activity: PrivateActivity,view: View) {

        if (activity.noteAdapter.getFirstSelected() != null) {
            activity.noteAdapter.clearSelectedNotes()
            activity.noteAdapter.updateHeaderCount()
            activity.noteAdapter.clearSelectedNotes()

            activity.binding.bodyLayout.visibility = View.VISIBLE
            activity.binding.footerLayout.visibility = View.GONE

            Toast.makeText(activity, activity.getString(StringIds2.msgSelectionCleared), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onSortClicked(popupWindow: PopupWindow,activity : PrivateActivity,view: View) {
        popupWindow.dismiss()
        activity.showSortDialog()
    }

    /**
     * Reached only from onClearAllClicked when the adapter has at least one item.
     */
    private fun clearAllNotes() {
        noteAdapter.toggleViewType()
    }


    /**
     * The views are looked up after setContentView, so they exist even though show() has already
     * run. Nothing is deleted until the confirm button is tapped.
     */
    private fun showDeleteDialog() {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.dialogDelete)
        dialog.show()

        val cancelBtn = dialog.findViewById<TextView>(ResourceIds.deleteCancel)
        val deleteBtn = dialog.findViewById<TextView>(ResourceIds.deleteConfirm)

        deleteBtn.setOnClickListener {
            onSelectionClearConfirmed(this,dialog,it)
        }

        cancelBtn.setOnClickListener {
            onDialogCancel(dialog,it)
        }
    }
    /**
     * The normal layout is restored before deleteSelected runs. The dialog closes only from this
     * button or from cancel.
     */
    private  fun onSelectionClearConfirmed(activity : PrivateActivity,dialog: Dialog,view: View){
        activity.binding.bodyLayout.visibility = View.VISIBLE
        activity.binding.footerLayout.visibility = View.GONE
        activity.noteAdapter.deleteSelected()
        dialog.dismiss()
    }
    /**
     * Cancelling only closes the dialog, so the current selection and selection mode stay as they
     * were.
     */
    private fun onDialogCancel(dialog: Dialog,view: View){
        dialog.dismiss()
    }

    /**
     * Tablets get a wrap-content width and phones a full-width dialog. The current selectedSort
     * button is checked before the listener is attached, so that pre-check does not go through the
     * listener.
     */
    private fun showSortDialog() {
        val dialog = Dialog(this, StyleIds2.dialogTheme)
        dialog.setContentView(XmlIds.dialogSort)
        if (resources.getBoolean(DimenIds.isTablet)) {
            dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val radioGroup = dialog.findViewById<RadioGroup>(ResourceIds.sortRadioGroup)
        radioGroup.findViewById<RadioButton>(selectedSort).isChecked = true

        // selectedSort changes as soon as a button is tapped. Cancel only dismisses, so a choice
        // made before cancelling stays for the next Apply and the next pre-check.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedSort = checkedId
        }

        dialog.findViewById<TextView>(ResourceIds.sortCancel).setOnClickListener {
            onDialogDismiss(dialog,it)
        }

        dialog.findViewById<TextView>(ResourceIds.sortApply).setOnClickListener {
            onSortConfirmed(this,dialog,it)
        }

        dialog.show()
    }

    private fun onDialogDismiss(dialog: Dialog, view: View){
        dialog.dismiss()
    }
    /**
     * Re-subscribes using whatever selectedSort holds now, then closes the dialog.
     */
    private fun onSortConfirmed(activity : PrivateActivity,dialog: Dialog,view: View){
        activity.observeNotes()
        dialog.dismiss()
    }


    /**
     * isLight=true clears APPEARANCE_LIGHT_STATUS_BARS, which gives light status-bar icons; false
     * sets it, which gives dark icons. Night mode YES therefore passes true. On API 30 and above
     * the mask limits the change to that one flag. Older APIs overwrite the whole
     * systemUiVisibility value.
     */
    private fun setStatusBarTextColor(isLight: Boolean) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (isLight) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isLight) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * The binding must exist before any view work, and the ViewModel must exist before the
     * adapter, which takes both the ViewModel and its LiveData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PrivateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val db = NotesDatabase.getDatabase(application).notesDao()
        val repository = NoteRepository(db)
        val factory = NoteViewModelFactory(repository)
        noteViewModel = ViewModelProvider(this, factory)[NoteViewModel::class.java]

        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

        // The callback is always enabled, so Back never pops directly. HomeActivity is started and
        // this activity finished only when AdsManager calls onCallBack.
        onBackPressedDispatcher.addCallback(this@PrivateActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.instance.showInterstitialAllWithCallback(
                    this@PrivateActivity,true, object : AdManager.OnAdActionListener {
                        override fun onCallBack() {
                            startActivity(Intent(this@PrivateActivity, HomeActivity::class.java))
                            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                            finish()
                        }
                    })
            }
        })


        binding.checkIcon.setOnClickListener {
            onBackClicked(this@PrivateActivity,it)
        }
        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity is started. The launcher is stored in ActivityResultHelper.launcher, and its
        // results reach handleAddNoteResult on this instance.
        ActivityResultHelper.launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleAddNoteResult(this@PrivateActivity,result)
            }
        noteAdapter = NotesAdapter(
            noteViewModel.secondaryCategory,
            this,
            noteViewModel,
            AppUtils.getViewType()
        )
        binding.chipList.adapter = noteAdapter

        // Two columns on tablets and one on phones, using the same isTablet flag as the sort
        // dialog.
        val spanCount = if (resources.getBoolean(DimenIds.isTablet)) 2 else 1
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        binding.chipList.layoutManager = staggeredGridLayoutManager

        // This default source stays attached until observeNotes removes it.
        noteViewModel.secondaryCategory.observe(this) { notes ->
            noteAdapter.updateNotes(notes)
            updateEmptyState(notes.isEmpty())
        }
        binding.iconImage.setOnClickListener {
            openAddNote(this@PrivateActivity,it)
        }
        binding.arrowIcon.setOnClickListener {
            onMoreClicked(this@PrivateActivity,it)
        }
    }

    /**
     * Same ad-gated navigation as the back callback, triggered by checkIcon.
     */
    private fun onBackClicked(activity: PrivateActivity, view: View) {
        AdsManager.instance.showInterstitialAllWithCallback(
            activity,true, object : AdManager.OnAdActionListener {
                override fun onCallBack() {
                    activity.startActivity(Intent(activity, HomeActivity::class.java))
                    activity.overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                    activity.finish()
                }
            })
    }

    /**
     * Only RESULT_OK is handled. noteId is null when the result has no data, and -1 when the extra
     * is missing; both skip the update. The image and video paths are only logged.
     */
    private fun handleAddNoteResult(activity : PrivateActivity,result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {

            val noteId = result.data?.getLongExtra("noteId", -1L)
            val imagePaths = result.data?.getStringExtra("imagePaths")
            val videoPaths = result.data?.getStringExtra("videoPaths")

            imagePaths?.let {
                Log.d("jjjj", "Received image paths: $it")
            }
            videoPaths?.let {
                Log.d("jjjj", "Received video paths: $it")
            }

            if (noteId != null && noteId != -1L) {
                // The adapter is redrawn in full right after the flag is set.
                activity.noteViewModel.setNoteFlagA(noteId, true)
                activity.noteAdapter.notifyDataSetChanged()
            }

        }
    }

    /**
     * After onCreate, secondaryCategory already has an observer, so this branch is normally
     * skipped. Once a sort has been applied, sortSource is non-null and the default list is never
     * re-attached. Every resume redraws all rows.
     */
    override fun onResume() {
        super.onResume()
        if (sortSource == null && !noteViewModel.secondaryCategory.hasObservers()) {
            noteViewModel.secondaryCategory.observe(this) { notes ->
                noteAdapter.updateNotes(notes)
                updateEmptyState(notes.isEmpty())
            }
        }

        noteAdapter.notifyDataSetChanged()
    }


    /**
     * Both the previous sort source and the default source are detached first, so exactly one
     * LiveData feeds the adapter. Two live sources would overwrite each other's lists. If
     * selectedSort matches no branch, nothing is observed.
     */
    private fun observeNotes() {
        sortSource?.removeObservers(this)
        noteViewModel.secondaryCategory.removeObservers(this)
        when (selectedSort) {
            ResourceIds.sortByTemplate -> {
                // also stores the new LiveData in sortSource before observing it, so the next call
                // can detach it.
                noteViewModel.noteCountPerCategory.also { sortSource = it }.observe(this) { notes ->
                    submitAllNotes(this,notes)
                }
            }

            ResourceIds.sortByDocs -> {
                noteViewModel.categoryTags.also { sortSource = it }.observe(this) { notes ->
                    submitFavoriteNotes(this,notes)
                }
            }

            ResourceIds.sortByStarred -> {
                noteViewModel.starredNotes.also { sortSource = it }.observe(this) { notes ->
                    submitLockedNotes(this,notes)
                }
            }

            ResourceIds.sortByCount -> {
                noteViewModel.noteCount.also { sortSource = it }.observe(this) { notes ->
                    submitArchivedNotes(this,notes)
                }
            }

            // This branch and the events branch update the adapter without calling
            // updateEmptyState, so the empty-state views keep whatever the previous source set.
            ResourceIds.sortByBackup -> {
                noteViewModel.backupNotes.also { sortSource = it }.observe(this) { notes ->
                    noteAdapter.updateNotes(notes)
                }
            }
            ResourceIds.sortByEvents -> {
                noteViewModel.notesWithEvents.also { sortSource = it }.observe(this) { events ->
                    noteAdapter.updateNotes(events)

                }
            }
        }
    }

    /**
     * Uses plain startActivity with the ISFROMPRIVATEACT extra, so this launch does not return a
     * result to handleAddNoteResult.
     */
    private fun openAddNote(activity : PrivateActivity,view: View) {
        val intent = Intent(activity, AddNotesActivity::class.java).apply {
            putExtra("ISFROMPRIVATEACT",true)
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
    }

    private fun onMoreClicked(activity: PrivateActivity,view: View) {
        showPopupMenu(view)
    }

    /**
     * An empty list hides the grid and the arrowIcon menu button and shows headerLayout instead. A
     * non-empty list does the reverse.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            binding.chipList.visibility = View.GONE
            binding.headerLayout.visibility = View.VISIBLE
            binding.arrowIcon.visibility = View.GONE
        } else {
            binding.chipList.visibility = View.VISIBLE
            binding.headerLayout.visibility = View.GONE
            binding.arrowIcon.visibility = View.VISIBLE
        }
    }

    /**
     * This helper and the three below each push a list into the adapter and update the empty state
     * from that same list. They differ only in which sort branch calls them.
     */
    private fun submitAllNotes(activity: PrivateActivity,notes: List<NotesModel>) {
        activity.noteAdapter.updateNotes(notes)
        activity.updateEmptyState(notes.isEmpty())
    }

    private fun submitFavoriteNotes(activity: PrivateActivity,favNotes: List<NotesModel>) {
        activity.noteAdapter.updateNotes(favNotes)
        activity.updateEmptyState(favNotes.isEmpty())
    }

    private fun submitLockedNotes(activity: PrivateActivity,lockedNotes: List<NotesModel>) {
        activity.noteAdapter.updateNotes(lockedNotes)
        activity.updateEmptyState(lockedNotes.isEmpty())
    }

    private fun submitArchivedNotes(activity: PrivateActivity,archivedNotes: List<NotesModel>) {
        activity.noteAdapter.updateNotes(archivedNotes)
        activity.updateEmptyState(archivedNotes.isEmpty())
    }

}
