/*
 * Shows events in a list, with a horizontal row of category chips above it, and sends taps to the
 * add, search, category, backup and filter screens. onCreate builds the view model and both
 * adapters, then attaches the observers. After that, one source fills the list at a time: either
 * the all-events observer, or the category or filter source held in listSource, which observeList
 * swaps. The all-events observer stays attached the whole time to keep eventCount current, and
 * onAddClicked reads that count to gate adding events. Selection mode hides the bottom panel and
 * shows the info panel; exitSelectionMode or a confirmed delete brings the bottom panel back.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.notes.adapter.CategoryChipAdapter
import app.notes.adapter.EventListAdapter
import app.ui.AdCallback
import app.ui.binding.ListBinding
import app.notes.EventCategoryModel
import app.notes.EventModel
import app.notes.EventViewModel

import res.R

import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase

import repository.EventRepository
import repository2.DatabaseRepository

/**
 * The state this screen tracks is selectedCategoryId, filterId and the current list source. Every
 * filter and category observer reads these fields when it receives data, not when it is
 * registered.
 */
class EventActivity : BaseActivity() {

    lateinit var eventBinding: ListBinding
    private lateinit var eventsDatabase: EventDatabase
    private lateinit var eventViewModel: EventViewModel
    private lateinit var eventAdapter: EventListAdapter
    private lateinit var homeCategoryAdapter: CategoryChipAdapter

    /**
     * This is the size of the last all-events emission, whatever the list is showing at the time.
     * It stays 0 until the first emission arrives.
     */
    private var eventCount = 0
    /**
     * This is the chip the user chose. The constant ALL_EVENTS_CATEGORY_ID means no narrowing, in
     * onActivityResult and in every filter branch.
     */
    private var selectedCategoryId: Long = ALL_EVENTS_CATEGORY_ID
    /**
     * This radio id is kept across filter dialogs, so each new dialog opens with the last checked
     * option already checked.
     */
    private var filterId = R.id.radio_view_all

    /**
     * The source and observer that fill the list while a category or a filter is chosen; while
     * both are null, the all-events observer fills it.
     */
    private var listSource: LiveData<List<EventModel>>? = null
    private var listObserver: Observer<List<EventModel>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Use DataBindingUtil to set the content view and obtain the binding
        eventBinding = DataBindingUtil.setContentView(this, R.layout.activity_layout)

        // The argument is true only when the app-wide default night mode is MODE_NIGHT_YES.
        // MODE_NIGHT_FOLLOW_SYSTEM counts as false here.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        // The badge stays hidden until the all-events observer receives its first list, and that
        // observer makes it visible.
        eventBinding.badgeImage.visibility = android.view.View.GONE
        eventBinding.topPanel.visibility = android.view.View.GONE

        // Handle back press
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                eventBinding.bottomPanel.visibility = android.view.View.VISIBLE
                eventBinding.infoPanel.visibility = android.view.View.GONE
                startActivity(Intent(this@EventActivity, HomeActivity::class.java))
                overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
                finish()
            }
        })

        eventBinding.closeImage.setOnClickListener { onHomeClicked(it) }

        // This call must come first. Both setup methods read eventViewModel in their bodies, and a
        // lateinit that has not been assigned would throw.
        setupViewModel()
        setupCategoryList()
        setupEventList()
        observeCategories()
        // The screen starts with no category or filter source, so the first event list fills the
        // adapter directly.
        observeAllEvents()

        eventBinding.backgroundImage.setOnClickListener { onAddClicked(it) }
        eventBinding.toolbarLayout.setOnClickListener { openSearch(it) }
        eventBinding.iconRight.setOnClickListener { showPopupMenu(it) }
        eventBinding.badgeImage.setOnClickListener { openAddCategory(it) }
    }

    override fun onResume()
    {
        super.onResume()
        // The banner is requested again on every resume, including a return from any of the
        // screens opened here.
        AdsManager.showBannerAd(this, eventBinding.frameContainer, EventActivity::class.java.simpleName, AdsManager.loadAdsResponse().Banner_All)
    }

    private fun setupViewModel() {
        eventsDatabase = EventDatabase.getDatabase(this)

        val eventRepository = EventRepository(DatabaseRepository(eventsDatabase.categoryDao))
        // The repository is passed as the ViewModelProvider factory. The view model is therefore
        // created by EventRepository and scoped to this activity.
        val factory = ViewModelProvider(this, eventRepository)
        eventViewModel = factory.get(EventViewModel::class.java)

    }

    /**
     * This listener is handed to the unlock dialog that onAddClicked shows once the free limit is
     * reached. Each of its callbacks shows a short toast.
     */
    class RewardAdListener(private val activity: EventActivity) : AdCallback {

        /**
         * The add form opens only if AppUtils.isPremium is true when the ad is dismissed. The flag
         * is then cleared, so each time it is set it opens at most one form.
         */
        override fun onDismiss() {
            if (AppUtils.isPremium) {
                activity.openAddEvent()
                AppUtils.setPremium(false)
            }
            Toast.makeText(activity, "Ad dismissed", Toast.LENGTH_SHORT).show()
        }

        override fun onRewarded() {
            Toast.makeText(activity, "Reward earned", Toast.LENGTH_SHORT).show()
        }

        override fun onRewardNotEarned() {
            Toast.makeText(activity, "Reward not earned", Toast.LENGTH_SHORT).show()
        }
    }


    private fun setupCategoryList() {
        homeCategoryAdapter = CategoryChipAdapter(eventViewModel.categories(), this, object : CategoryChipAdapter.CategoryClickListener {
            override fun onCategoryClick(categoryModel: EventCategoryModel) {
                // The choice is stored before the source is swapped. observeCategories and later
                // filters read this field, so they keep narrowing to the chip the user tapped.
                selectedCategoryId = categoryModel.id
                if (selectedCategoryId == ALL_EVENTS_CATEGORY_ID) {
                    observeAllEvents()
                } else {
                    observeCategoryEvents(selectedCategoryId)
                }
            }
        })

        eventBinding.gridView.apply {
            adapter = homeCategoryAdapter
            // The chips run in one horizontal row that is not reversed.
            layoutManager = LinearLayoutManager(this@EventActivity, RecyclerView.HORIZONTAL, false)
        }
    }

    private fun setupEventList() {
        // The list is fed only through this screen's observers; the adapter's own observer would put
        // every event back over a chosen category or filter.
        eventAdapter = EventListAdapter(MutableLiveData(), this, AppUtils.getEventViewType(), eventViewModel,this)
        eventBinding.listView.apply {
            adapter = eventAdapter
            // Tablets get two staggered columns and phones get one.
            val span = if (this@EventActivity.resources.getBoolean(R.bool.isTablet)) 2 else 1
            layoutManager = StaggeredGridLayoutManager(span, RecyclerView.VERTICAL)
        }
    }

    private fun observeCategories() {
        // Each emission of the categories list refreshes the chips. If a specific category is
        // selected, a fresh category source is also attached, and that replaces any filter source
        // that was in place.
        eventViewModel.categories().observe(this, Observer { categories ->
            homeCategoryAdapter.updateCategories(categories)
            if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) {
                observeCategoryEvents(selectedCategoryId)
            }
        })
    }

    /**
     * Drops the chosen category or filter and replaces the earlier all-events observer. That
     * observer keeps counting the events while a category or filter fills the list.
     */
    private fun observeAllEvents() {
        observeList(null, null)
        eventViewModel.events().removeObservers(this)
        // All observers this activity owns on events() were removed just above, so calling this
        // again never leaves two counting observers attached.
        eventViewModel.events().observe(this, Observer { events ->
            eventCount = events.size
            eventBinding.badgeImage.visibility = android.view.View.VISIBLE
            // The list is only written while no category or filter source is active. Otherwise
            // this observer only updates the count and the badge.
            if (listSource == null) {
                eventAdapter.setItems(events)
                showEmptyState(events.isEmpty())
            }
        })
    }

    /** Removes the observer of the earlier category or filter, so only [source] fills the list. */
    private fun observeList(source: LiveData<List<EventModel>>?, observer: Observer<List<EventModel>>?) {
        // The old observer is detached from the source it was registered on, before the fields are
        // overwritten. Without this, an old category would keep writing into the adapter.
        listObserver?.let { listSource?.removeObserver(it) }
        listSource = source
        listObserver = observer
        // Passing null for either argument only clears the current source. This is how
        // observeAllEvents hands the list back to its own observer.
        if (source != null && observer != null) source.observe(this, observer)
    }

    private fun observeCategoryEvents(categoryId: Long) {
        // Each call asks the view model for the LiveData of this category id and makes it the only
        // source that fills the list.
        observeList(eventViewModel.eventsByCategory(categoryId), Observer { events ->
            eventAdapter.setItems(events)
            showEmptyState(events.isEmpty())
        })
    }

    /**
     * topPanel serves as the empty view. Exactly one of topPanel and listView is visible after
     * each call.
     */
    private fun showEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            eventBinding.listView.visibility = android.view.View.GONE
            eventBinding.topPanel.visibility = android.view.View.VISIBLE
        } else {
            eventBinding.listView.visibility = android.view.View.VISIBLE
            eventBinding.topPanel.visibility = android.view.View.GONE
        }
    }

    /**
     * The first value the category-name LiveData emits starts AddEventsActivity with request
     * code 1; the observer is removed then, so a later emission opens no second form.
     */
    private fun openAddEvent() {
        // Observe LiveData from ViewModel
        val categoryName = eventViewModel.categoryName(selectedCategoryId)
        // Calling removeObservers(this) detaches every observer this activity has on that
        // LiveData, including this one, before the form is launched.
        categoryName.observe(this, Observer { name ->
            categoryName.removeObservers(this)
            val intent = Intent(this, AddEventsActivity::class.java)
            intent.putExtra("selectedCategoryId", selectedCategoryId)
            intent.putExtra("categoryName", name)
            // Request code 1 is the one onActivityResult checks. The category id comes back in the
            // same "selectedCategoryId" extra.
            startActivityForResult(intent, 1)
            overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A missing intent or a missing extra both fall back to all events. Only the list
            // source changes here; selectedCategoryId keeps its earlier value.
            val newCategoryId = data?.getLongExtra("selectedCategoryId", ALL_EVENTS_CATEGORY_ID) ?: ALL_EVENTS_CATEGORY_ID
            if (newCategoryId == ALL_EVENTS_CATEGORY_ID) {
                observeAllEvents()
            } else {
                observeCategoryEvents(newCategoryId)
            }
        }
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires. A successful return resets the selection
     * to all events.
     */
    private val categoryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The selection is reset before the observers are swapped, so the all-events observer,
            // which checks listSource, refills the list.
            selectedCategoryId = ALL_EVENTS_CATEGORY_ID
            observeAllEvents()
        }
    }


    private fun openAddCategory(view: View) {
        val intent = Intent(this, AddEventCategoryActivity::class.java)
        intent.putExtra("selectedCategoryId", selectedCategoryId)
        // This launch goes through categoryLauncher, so a successful return resets the screen to
        // all events. openNewCategory starts the same screen without that reset.
        categoryLauncher.launch(intent)
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun onHomeClicked(view: View) {
        eventBinding.bottomPanel.visibility = android.view.View.VISIBLE
        eventBinding.infoPanel.visibility = android.view.View.GONE
        startActivity(Intent(this@EventActivity, HomeActivity::class.java))
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit)
        finish()
    }

    /**
     * Search gets the current category id. No result is read back from it.
     */
    private fun openSearch(view: View) {
        val intent = Intent(this, SearchEventsActivity::class.java)
        intent.putExtra("selectedCategoryId", selectedCategoryId)
        startActivity(intent)
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun setStatusBarTextColor(isLightTheme: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask limits the change to the light-status-bar flag. A false argument sets that
            // flag, giving dark status bar icons, and true clears it.
            window.insetsController?.setSystemBarsAppearance(
                if (!isLightTheme) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // Fallback for older devices
            if (!isLightTheme) {
                // This assignment replaces every system UI flag on the decor view, not just the
                // light-status-bar bit.
                window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    private fun onAddClicked(view: View) {
        when {
            // Premium users can always add. Otherwise, for example, eventCount 2 opens the form
            // and eventCount 3 shows the unlock dialog. The count covers all events, not only the
            // ones in the visible list.
            AppUtils.isPremiumUser(this) -> openAddEvent()
            eventCount > 2 -> AppUtils.showUnlockDialog(this, RewardAdListener(this), AppUtils.UnlockType.EVENT)
            else -> openAddEvent()
        }
    }

    private fun showPopupMenu(view: View) {
        val popupView: View = layoutInflater.inflate(R.layout.horizontal_list_layout, null)
        val popupWindow = PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        popupWindow.elevation = 4f
        // Being focusable and touchable outside lets a tap outside the popup or a back press
        // dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        popupView.apply {
            // Of these four menu rows, only the category and backup rows are shown on this screen.
            // Order and view switching are hidden.
            findViewById<RelativeLayout>(R.id.add_new_category).visibility = android.view.View.VISIBLE
            findViewById<RelativeLayout>(R.id.order).visibility = android.view.View.GONE
            findViewById<RelativeLayout>(R.id.switch_view).visibility = android.view.View.GONE
            findViewById<RelativeLayout>(R.id.backup_restore).visibility = android.view.View.VISIBLE
        }

        // The popup drops below the tapped icon, shifted 10 pixels to the left.
        popupWindow.showAsDropDown(view, -10, 0)
        setupPopupMenuListeners(popupView, popupWindow)
    }

    private fun setupPopupMenuListeners(popupView: View, popupWindow: PopupWindow) {
        popupView.apply {
            findViewById<RelativeLayout>(R.id.add_new_category).setOnClickListener { openNewCategory(popupWindow) }
            findViewById<RelativeLayout>(R.id.add_new_note).setOnClickListener { clearAllEvents(popupWindow) }
            findViewById<RelativeLayout>(R.id.backup_restore).setOnClickListener { openBackupRestore(popupWindow) }
            // A view keeps only its last click listener, so this handler replaces the one set
            // three lines above. Both handlers dismiss the popup and call clearAdapterSelection.
            findViewById<RelativeLayout>(R.id.add_new_note).setOnClickListener { dismissAndClear(popupWindow) }
            findViewById<RelativeLayout>(R.id.filter).setOnClickListener { openFilterFromMenu(popupWindow) }
            findViewById<RelativeLayout>(R.id.multiple_selection_mode).setOnClickListener { enterSelectionMode(popupWindow) }
        }
    }

    private fun openNewCategory(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        // This is started with startActivity rather than categoryLauncher, so returning from it
        // leaves the current selection and list source unchanged.
        startActivity(Intent(this@EventActivity, AddEventCategoryActivity::class.java))
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    /**
     * This dismisses the popup, then calls clearAdapterSelection, which toggles the adapter's view
     * mode.
     */
    private fun clearAllEvents(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        clearAdapterSelection()
    }

    private fun openBackupRestore(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        startActivity(Intent(this@EventActivity, EventBackupRestoreActivity::class.java))
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
    }

    private fun dismissAndClear(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        clearAdapterSelection()
    }

    private fun openFilterFromMenu(popupWindow: PopupWindow) {
        popupWindow.dismiss()
        // The popup is dismissed before the dialog opens, so the dialog does not show on top of
        // the menu.
        showFilterDialog()
    }

    private fun enterSelectionMode(popupWindow: PopupWindow) {
        popupWindow.dismiss()

        // Showing infoPanel in place of bottomPanel is what marks selection mode. The back
        // handler, onHomeClicked, exitSelectionMode and a confirmed delete switch the two back.
        eventBinding.bottomPanel.visibility = android.view.View.GONE
        eventBinding.infoPanel.visibility = android.view.View.VISIBLE

        // Both listeners are set again on each entry into selection mode. Each assignment replaces
        // the previous one, so no handlers pile up.
        eventBinding.arrowImage.setOnClickListener { exitSelectionMode(it) }
        eventBinding.thumbnailImage.setOnClickListener { onDeleteClicked(it) }
    }

    private fun exitSelectionMode(view: View) {
        eventBinding.bottomPanel.visibility = android.view.View.VISIBLE
        eventBinding.infoPanel.visibility = android.view.View.GONE
        // Clearing the adapter's selection means the next selection mode starts with nothing
        // selected.
        eventAdapter.clearSelection()
    }

    private fun onDeleteClicked(view: View) {
        // With nothing selected, the user gets a toast and no confirm dialog opens.
        if (eventAdapter.getSelectedCount() == 0) {
            Toast.makeText(this, getString(R.string.no_item_selected), Toast.LENGTH_SHORT).show()
        } else {
            showDeleteConfirmDialog()
        }
    }

    private fun showDeleteConfirmDialog() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.setContentView(R.layout.dialog_delete_list)
        dialog.show()

        // Both buttons are looked up inside the dialog's own layout, which setContentView already
        // inflated, so the lookups work even though show ran first.
        val btnNo = dialog.findViewById<TextView>(R.id.btn_No)
        val btnYes = dialog.findViewById<TextView>(R.id.btn_Yes)

        btnYes.setOnClickListener {
            // Confirming leaves selection mode before deleting. "No" only closes the dialog and
            // stays in selection mode.
            eventBinding.bottomPanel.visibility = android.view.View.VISIBLE
            eventBinding.infoPanel.visibility = android.view.View.GONE
            eventAdapter.deleteSelected()
            eventAdapter.updateTitle()
            dialog.dismiss()
        }

        btnNo.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun clearAdapterSelection() {
        // This is the only thing clearAdapterSelection does: it toggles the adapter's view mode
        // and touches nothing else.
        eventAdapter.toggleViewMode()
    }

    private fun showFilterDialog() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.setContentView(R.layout.dialog_filter_notes)
        // On tablets the dialog wraps its content. On phones it spans the full screen width.
        if (resources.getBoolean(R.bool.isTablet)) {
            dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group)
        val selectedRadio = radioGroup.findViewById<RadioButton>(filterId)
        // The last chosen radio is checked before the change listener is attached, so this initial
        // check does not fire the listener.
        selectedRadio.isChecked = true

        // filterId changes on every check, before OK or Cancel is pressed. A choice the user then
        // cancels is still the one checked the next time the dialog opens.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            filterId = checkedId

        }

        dialog.findViewById<TextView>(R.id.btn_Cancel).setOnClickListener { dialog.dismiss() }
        // Only OK applies the filter. It passes the stored filterId to onFilterChecked and then
        // closes the dialog.
        dialog.findViewById<TextView>(R.id.btn_Ok).setOnClickListener { onFilterChecked(filterId); dialog.dismiss() }

        dialog.show()
    }

    private fun onFilterChecked(id: Int) {
        // Each radio id maps to one view model source, which becomes the list's only source. An id
        // not listed here leaves the current source in place.
        when (id) {
            R.id.radio_view_all -> {
                observeList(eventViewModel.categoryEvents(), Observer { events ->
                    // Only show events for selected category if not All Events
                    val filtered = if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) events.filter { it.categoryId == selectedCategoryId } else events
                    eventAdapter.setItems(filtered)
                    showEmptyState(filtered.isEmpty())
                })
            }
            R.id.radio_today -> {
                observeList(eventViewModel.todayEvents(), Observer { events ->
                    val filtered = if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) events.filter { it.categoryId == selectedCategoryId } else events
                    eventAdapter.setItems(filtered)
                    showEmptyState(filtered.isEmpty())
                })
            }
            R.id.radio_upcoming -> {
                observeList(eventViewModel.upcomingEvents(), Observer { events ->
                    val filtered = if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) events.filter { it.categoryId == selectedCategoryId } else events
                    eventAdapter.setItems(filtered)
                    showEmptyState(filtered.isEmpty())
                })
            }
            R.id.radio_previous -> {
                observeList(eventViewModel.allEvents(), Observer { events ->
                    val filtered = if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) events.filter { it.categoryId == selectedCategoryId } else events
                    eventAdapter.setItems(filtered)
                    showEmptyState(filtered.isEmpty())
                })
            }
            R.id.radio_view_notes -> {
                observeList(eventViewModel.allNotes(), Observer { notes ->
                    val filtered = if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) notes.filter { it.categoryId == selectedCategoryId } else notes
                    eventAdapter.setItems(filtered)
                    showEmptyState(filtered.isEmpty())
                })
            }
            R.id.radio_view_trash -> {
                observeList(eventViewModel.trashNotes(), Observer { trashNotes ->
                    val filtered = if (selectedCategoryId != ALL_EVENTS_CATEGORY_ID) trashNotes.filter { it.categoryId == selectedCategoryId } else trashNotes
                    eventAdapter.setItems(filtered)
                    showEmptyState(filtered.isEmpty())
                })
            }
        }
    }

    companion object {
        /**
         * This id means "all events" wherever it appears on this screen: in chip clicks, activity
         * results, the launcher reset and every filter branch.
         */
        private const val ALL_EVENTS_CATEGORY_ID = 1L
    }

}
