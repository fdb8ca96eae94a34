/*
 * Shows a month calendar that marks every day that has a note, with the notes for the selected day
 * listed below it. setupNotesList, called from onCreate, creates the NoteViewModel, sets
 * selectedDate to today and observes two LiveData: primaryCategory feeds the day marks, and
 * categoryState feeds the list. Picking a day, resuming and refreshCalendar each pass selectedDate
 * to deleteNotesByDate, while the list itself changes only when categoryState emits.
 * setupNotesList must run before onResume or refreshCalendar, because it initialises selectedDate,
 * notesViewModel and notesAdapter.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.NotesAdapter as NoteAdapter2
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.binding.CalendarBaseBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarDay
import com.brilarix.notebook.easynotes.lock.notes.customcalendarview.CalendarView
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import helper.ActivityResultHelper
import app.notes.NoteViewModel
import repository2.NoteRepository
import app.resources.AnimIds
import com.brilarix.notebook.easynotes.lock.notes.R.bool as BoolIds
import app.resources.LayoutIds
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class CalendarActivity : BaseActivity() {
    lateinit var calendarBinding: CalendarBaseBinding

    private lateinit var notesAdapter: NoteAdapter2
    lateinit var notesViewModel: NoteViewModel
    /**
     * Always in dd/MM/yyyy form; it starts as today and follows the picked day.
     */
    lateinit var selectedDate: String

    /**
     * Takes months numbered from 1, as the note parser below supplies them.
     */
    private fun makeCalendarDay(year: Int, month: Int, day: Int): CalendarDay
    {
        val calendarDay = CalendarDay()
        calendarDay.setYear(year)
        calendarDay.setMonth(month)
        calendarDay.setDay(day)
        return calendarDay
    }

    private fun setupNotesList() {
        val database = NotesDatabase.getDatabase(this)
        val notesRepository = NoteRepository(database.notesDao())
        // Constructed directly rather than through ViewModelProvider, so each onCreate makes a new
        // instance.
        notesViewModel = NoteViewModel(notesRepository)
        val currentDate = Date()
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val formattedDate = sdf.format(currentDate)
        selectedDate = formattedDate
        notesAdapter = NoteAdapter2(notesViewModel.categoryState, this, notesViewModel,AppUtils.getViewType())

        calendarBinding.eventsList.adapter = notesAdapter
        // Tablets get two staggered columns; other devices get one.
        val spanCount = if (resources.getBoolean(BoolIds.isTablet)) 2 else 1
        calendarBinding.eventsList.layoutManager = StaggeredGridLayoutManager(
            spanCount,
            StaggeredGridLayoutManager.VERTICAL
        )

        val liveData = notesViewModel.primaryCategory
        // Builds a fresh map on each emission and hands it to setSchemeDate.
        liveData.observe(this, Observer { notes ->
            val map: MutableMap<String, CalendarDay> = LinkedHashMap()
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            for (note in notes) {
                try {
                    val date = sdf.parse(note.date)
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    val year = calendar.get(Calendar.YEAR)
                    // Calendar.MONTH counts from 0, so one is added: a note dated 05/03/yyyy gives
                    // month 3 and day 5.
                    val month = calendar.get(Calendar.MONTH) + 1
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    // Keyed by the CalendarDay's toString, so several notes on one day collapse
                    // into one entry. Two equal objects are built here, one for the key and one
                    // for the value.
                    map[makeCalendarDay(year, month, day).toString()] = makeCalendarDay(year, month, day)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            calendarBinding.calendarView.setSchemeDate(map)
        })


        val liveData2 = notesViewModel.categoryState
        liveData2.observe(this, Observer { list ->

            notesAdapter.updateNotes(list)

            // An empty list hides the RecyclerView and shows eventsLayout in its place; a
            // non-empty list does the reverse.
            if (list.isEmpty()) {
                calendarBinding.eventsList.visibility = View.GONE
                calendarBinding.eventsLayout.visibility = View.VISIBLE
            } else {
                calendarBinding.eventsList.visibility = View.VISIBLE
                calendarBinding.eventsLayout.visibility = View.GONE

            }
            // clearAllNotes is called after every list update, once the adapter already holds the
            // list.
            notesViewModel.clearAllNotes()
        })

        // The first request for today's notes is made after both observers are attached.
        notesViewModel.deleteNotesByDate(selectedDate)
        calendarBinding.headerImage.setOnClickListener {
            // Assigns the activity's own intent property, then launches AddNotesActivity with
            // selectedDate as an extra.
            intent = Intent(this, AddNotesActivity::class.java)
            intent.putExtra("selectedDate", selectedDate)
            startActivity(intent)
            overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
        }


    }

    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        // On API 30+ the mask limits the change to the light-status-bar bit; on older versions the
        // whole visibility flag set is replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30)+
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {


            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendarBinding = DataBindingUtil.setContentView(this, LayoutIds.calendarActivity)
        val isDarkMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES

        setStatusBarTextColor(isDarkMode)
        setupNotesList()
        val currentDate = Date()
        // The header starts at the current month and year, and onCalendarSelect updates it later.
        val formattedDate3 = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentDate)

        calendarBinding.monthText.text = formattedDate3

        calendarBinding.nextImage.setOnClickListener {
            calendarBinding.calendarView.showNextMonth()
        }

        calendarBinding.backImage.setOnClickListener {
            calendarBinding.calendarView.showPreviousMonth()
        }


        // selectedfirstday defaults to 2. A value of 1 starts weeks on Sunday, 2 on Monday and 7
        // on Saturday; any other value leaves the calendar's own setting. Only the Sunday branch
        // calls refreshWeekDays.
        if (AppUtils.getIntPref("selectedfirstday",2)==1)
        {
            calendarBinding.calendarView.setWeekStartWithSunday()
            calendarBinding.calendarView.refreshWeekDays()

        }
        else if (AppUtils.getIntPref("selectedfirstday",2)==2)
        {
            calendarBinding.calendarView.setWeekStartWithMonday()
        }
        else if (AppUtils.getIntPref("selectedfirstday",2)==7)
        {
            calendarBinding.calendarView.setWeekStartWithSaturday()

        }

        calendarBinding.calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectCallback {

            override fun onCalendarOutOfRange(calendar: CalendarDay?) {
            }

            // Empties the adapter at once so the old day's notes are not shown while the new date
            // is requested. isClick is not used.
            override fun onCalendarSelect(calendar: CalendarDay?, isClick: Boolean) {
                calendar?.let {
                    val formattedDate2 = SimpleDateFormat(
                        "MMMM yyyy",
                        Locale.getDefault()
                    ).format(calendar.getTimeInMillis())
                    selectedDate = SimpleDateFormat(
                        "dd/MM/yyyy",
                        Locale.getDefault()
                    ).format(calendar.getTimeInMillis())
                    calendarBinding.monthText.text = formattedDate2
                    notesAdapter.updateNotes(emptyList())
                    notesViewModel.deleteNotesByDate(selectedDate)

                }
            }

        })

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Finishing happens only inside the ad callback, so the screen stays open until
                // AdsManager calls onCallBack.
                AdsManager.instance.showInterstitialAllWithCallback(
                    this@CalendarActivity,
                    true,
                    object :
                        AdManager.OnAdActionListener {
                        override fun onCallBack() {
                            finish()
                            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                        }
                    })

            }
        })

        // Behaves exactly like back: it shows an interstitial and finishes in its callback.
        calendarBinding.addImage.setOnClickListener {
            AdsManager.instance.showInterstitialAllWithCallback(
                this,
                true,
                object :
                    AdManager.OnAdActionListener {
                    override fun onCallBack() {
                        finish()
                        overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                    }
                })

        }


        // Registered in onCreate, before the activity starts, as the activity result API requires;
        // the launcher is stored in ActivityResultHelper.
        ActivityResultHelper.setLauncher(registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing result intent gives null and a missing extra gives -1, and both are
                // ignored. Any other id gets setNoteFlagA(true), and the whole adapter is redrawn.
                val noteId = result.data?.getLongExtra("noteId", -1)
                if (noteId != null) {
                    if (noteId.toLong() != -1L) {

                        notesViewModel.setNoteFlagA(noteId.toLong(), true)
                        notesAdapter.notifyDataSetChanged()

                    }
                }
            }

        });

        val calendarView = calendarBinding.calendarView

        // Tablets get a taller calendar item height of 100.
        if (calendarView.resources.getBoolean(BoolIds.isTablet)) {
            calendarView.setCalendarItemHeight(100)
        }

    }

    /** Lists the selected day's notes again, after the notes adapter removed one. */
    fun refreshCalendar() {
        // Needs setupNotesList to have run first, because selectedDate and notesViewModel are
        // lateinit.
        notesViewModel.deleteNotesByDate(selectedDate)
    }

    override fun onResume() {
        super.onResume()


        // Repeats the selected day's request on each return, for example from AddNotesActivity,
        // then redraws the adapter with its current list.
        notesViewModel.deleteNotesByDate(selectedDate)
        notesAdapter.notifyDataSetChanged()
    }
}
