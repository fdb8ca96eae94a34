/*
 * Shows a searchable list of events, optionally limited to one category passed in the launching
 * intent. Each data source, whether all events or the results for the typed query, goes through
 * observeEvents, which detaches the previous LiveData observer before attaching the new one, so
 * one source at a time drives the list. Each emission is filtered by category and handed to
 * applyEvents, which fills the adapter and toggles between the list and leftBar. Setup, the text
 * watcher and the close button all switch sources this way, while back and the mic image hide the
 * keyboard and finish with a close animation.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.notes.adapter.EventListAdapter
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import app.ui.binding.EditorBaseBinding2
import app.notes.EventModel
import app.notes.EventViewModel
import repository.EventRepository
import repository2.DatabaseRepository
import app.resources.AnimIds
import app.resources.DimenIds
import app.resources.XmlIds

/**
 * Search activity for events.
 */
class SearchEventsActivity : BaseActivity() {
    private lateinit var binding: EditorBaseBinding2
    private lateinit var eventViewModel: EventViewModel
    private lateinit var eventAdapter: EventListAdapter
    /**
     * The value 1 means no category filter: every observer below passes the list through unchanged
     * when the id equals 1.
     */
    private var selectedCategoryId: Long = 1L

    /**
     * The source and observer currently attached, kept so the next switch can detach them.
     */
    private var observedEvents: LiveData<List<EventModel>>? = null
    private var eventsObserver: Observer<List<EventModel>>? = null

    /**
     * Replaces whatever source feeds the list, bound to this activity's lifecycle, so observation
     * stops when the activity is destroyed.
     */
    private fun observeEvents(live: LiveData<List<EventModel>>, observer: Observer<List<EventModel>>) {
        // Without this removal, an older query's LiveData would keep emitting and could overwrite
        // the results of a newer query.
        eventsObserver?.let { observedEvents?.removeObserver(it) }
        observedEvents = live
        eventsObserver = observer
        live.observe(this, observer)
    }

    /**
     * An empty list hides the RecyclerView and shows leftBar instead; any non-empty list does the
     * reverse.
     */
    private fun applyEvents(list: List<EventModel>) {
        eventAdapter.setItems(list)
        if (list.isEmpty()) {
            binding.suggestionList.visibility = View.GONE
            binding.leftBar.visibility = View.VISIBLE
        } else {
            binding.suggestionList.visibility = View.VISIBLE
            binding.leftBar.visibility = View.GONE
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    /**
     * Light status bar mode gives dark icons, used when the theme is not dark.
     */
    private fun setStatusBarTextColor(darkTheme: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The mask limits the change to the light-status-bar flag, leaving other appearance
            // flags untouched.
            window.insetsController?.setSystemBarsAppearance(
                if (!darkTheme) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (!darkTheme) {
                // This assignment replaces all systemUiVisibility flags, not just the
                // light-status-bar one.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, XmlIds.activitySearchEvents)
        // The default of 1 matches the no-filter value, so a launch without this extra shows every
        // category.
        selectedCategoryId = intent.getLongExtra("selectedCategoryId", 1L)

        // Only an explicit MODE_NIGHT_YES counts as dark; follow-system or unset modes get dark
        // status bar icons.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

        val categoryDao = EventDatabase.getDatabase(application).categoryDao
        val repo = DatabaseRepository(categoryDao)
        val eventRepo = EventRepository(repo)
        // eventRepo is passed in the factory position, so it is what creates the EventViewModel.
        eventViewModel = ViewModelProvider(this, eventRepo).get(EventViewModel::class.java)

        // The close button appears only while the query is non-empty.
        binding.closeImage.visibility = View.GONE
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
                finish()
                // Called after finish so the closing animation applies to this activity's exit.
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
        })

        binding.micImage.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            currentFocus?.let { focused -> imm.hideSoftInputFromWindow(focused.windowToken, 0) }
            finish()
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
        }
        // The list is fed only through observeEvents; the adapter's own observer would put every
        // event back over the search results.
        val initialEvents = MutableLiveData<List<EventModel>>()

        val defaultEventColor = AppUtils.getEventViewType()

        eventAdapter = EventListAdapter(initialEvents, this, defaultEventColor, eventViewModel, this)
        binding.suggestionList.adapter = eventAdapter
        // Tablets get two staggered columns, phones one.
        val columns = if (resources.getBoolean(DimenIds.isTablet)) 2 else 1
        binding.suggestionList.layoutManager = StaggeredGridLayoutManager(columns, RecyclerView.VERTICAL)

        // Observe all events, filtered by category
        val allEventsLive = eventViewModel.getAllEvents()
        observeEvents(allEventsLive, Observer { events: List<EventModel> ->
            val filtered = if (selectedCategoryId != 1L) {
                events.filter { it.categoryId == selectedCategoryId }
            } else {
                events
            }
            applyEvents(filtered)
        })

        binding.searchInput.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the keyboard open so typing can start at once in the focused search field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        binding.closeImage.setOnClickListener {
            // Clearing non-empty text also runs afterTextChanged with an empty query, which
            // switches back to all events before the call below does the same.
            binding.searchInput.text.clear()
            hideKeyboard()
            binding.closeImage.visibility = View.GONE
            // Show all events, filtered by category
            val allEvents = eventViewModel.getAllEvents()
            observeEvents(allEvents, Observer { events: List<EventModel> ->
                val filtered = if (selectedCategoryId != 1L) {
                    events.filter { it.categoryId == selectedCategoryId }
                } else {
                    events
                }
                applyEvents(filtered)
            })
        }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s.toString()
                // Each non-empty change triggers a fresh search; an empty query returns to the
                // full, category-filtered list.
                if (query.isNotEmpty()) {
                    binding.closeImage.visibility = View.VISIBLE

                    // A new LiveData is requested for every keystroke; observeEvents drops the
                    // previous one, so only the latest query's results reach the adapter.
                    val filteredEvents = eventViewModel.searchEvents(query)
                    observeEvents(filteredEvents, Observer { events: List<EventModel> ->
                        val filtered = if (selectedCategoryId != 1L) {
                            events.filter { it.categoryId == selectedCategoryId }
                        } else {
                            events
                        }
                        applyEvents(filtered)
                    })
                } else {
                    binding.closeImage.visibility = View.GONE
                    // Show all events, filtered by category
                    val allEvents = eventViewModel.getAllEvents()
                    observeEvents(allEvents, Observer { events: List<EventModel> ->
                        val filtered = if (selectedCategoryId != 1L) {
                            events.filter { it.categoryId == selectedCategoryId }
                        } else {
                            events
                        }
                        applyEvents(filtered)
                    })
                }
            }
        })

        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.resultCode
        }
    }
}
