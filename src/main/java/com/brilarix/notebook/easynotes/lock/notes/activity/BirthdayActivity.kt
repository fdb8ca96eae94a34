/*
 * Shows one stored event's details, read-only, with delete and edit actions. onCreate builds
 * EventViewModel over EventDatabase's category DAO, reads EVENT_ID from the launching intent, and
 * observes that event. Each emission goes through populateEvent, which fills the text fields and
 * uses formatBirthday, then daysUntilBirthday, for the countdown. When the extra is missing,
 * eventId stays -1: nothing is loaded, and the delete and edit buttons do nothing. Leaving, by
 * back or by the fourth image, starts EventActivity and finishes this screen; onResume hides the
 * keyboard again and places a banner ad.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.NoteItemBinding2
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import repository.EventRepository
import app.notes.EventModel
import app.notes.EventViewModel
import repository2.DatabaseRepository
import app.resources.AnimIds
import app.resources.ColorIds
import app.resources.LayoutIds
import app.resources.StringIds
import app.resources.StyleIds
import com.brilarix.notebook.easynotes.lock.notes.R.id as ViewIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BirthdayActivity : BaseActivity() {
    lateinit var addbirthdayBinding: NoteItemBinding2

    private lateinit var eventViewModel: EventViewModel
    /**
     * -1 means no event id was passed, and every action checks for it before it uses the
     * ViewModel.
     */
    private var eventId: Long = -1


    /**
     * Returns, as text, the whole days left until the next yearly recurrence of a dd/MM/yyyy date.
     * It gives "Today" when day and month match today, "0" if parsing yields null, and otherwise a
     * count of at least 1. The birthday is moved into the current year and, if that day has
     * already passed, into the next one.
     */
    private fun daysUntilBirthday(birthdayStr: String): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val birthday: Date = sdf.parse(birthdayStr) ?: return "0"

        val bday = Calendar.getInstance()
        val today = Calendar.getInstance()
        today.time = Date()

        bday.time = birthday
        // With Calendar's default lenient mode, 29 Feb moved into a non-leap year rolls over to 1
        // Mar.
        bday.set(Calendar.YEAR, today.get(Calendar.YEAR))

        // This check comes before the past-date shift because today's birthday sits at midnight,
        // which is already before the current time, so the shift would push it a year ahead.
        if (today.get(Calendar.MONTH) == bday.get(Calendar.MONTH) &&
            today.get(Calendar.DAY_OF_MONTH) == bday.get(Calendar.DAY_OF_MONTH)
        ) {
            return "Today"
        }

        // Example: seen on 10 Mar, a 2 Mar birthday becomes 2 Mar of next year, while a 20 Mar
        // birthday stays in this year.
        if (bday.before(today)) {
            bday.add(Calendar.YEAR, 1)
        }

        val diff = bday.timeInMillis - today.timeInMillis
        // Whole 24-hour periods, rounded up. A birthday tomorrow at midnight seen at 15:00 today
        // gives 9 hours, which counts as 1 day.
        val dayMs = 1000L * 60 * 60 * 24
        val days = ((diff + dayMs - 1) / dayMs).toInt()
        return if (days == 0) "1" else days.toString()
    }
    /**
     * Writes the category label into both tenthText and eighthText; a null name shows "No
     * Category".
     */
    private fun showCategory(category: String?) {
        addbirthdayBinding.tenthText.text = category ?: "No Category"
        addbirthdayBinding.eighthText.text = category ?: "No Category"

    }

    /**
     * Finds the buttons after setContentView, so both ids must exist in deleteDialog. Delete
     * removes the event, shows a toast and closes this screen with the close animation; with no
     * event id it only dismisses the dialog.
     */
    private fun showDeleteConfirmation() {
        val dialog = Dialog(this, StyleIds.dialogTheme)
        dialog.setContentView(LayoutIds.deleteDialog)
        dialog.show()

        val btnCancel = dialog.findViewById<TextView>(ViewIds.cancelButton)
        val btnDelete = dialog.findViewById<TextView>(ViewIds.deleteButton)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnDelete.setOnClickListener {
            if (eventId != -1L) {
                eventViewModel.deleteEvent(eventId)

                Toast.makeText(this, getString(StringIds.eventDeleted), Toast.LENGTH_SHORT).show()
                finish()
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            }
            dialog.dismiss()
        }
    }

    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        // On API 30+ the mask limits the change to the light-status-bar bit: it is set in light
        // mode for dark icons and cleared in dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 (API 30)+
            window.insetsController?.setSystemBarsAppearance(
                if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {


            // Older versions assign the whole visibility flag set, so any other flags on the decor
            // view are cleared.
            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Appends the weekday to a dd/MM/yyyy date: a date falling on a Monday comes back as the same
     * digits followed by " , Monday", with the weekday named in the default locale. The input must
     * match dd/MM/yyyy for the parse and the format to succeed.
     */
    fun formatBirthday(eventDateOfBirth: String): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val date = sdf.parse(eventDateOfBirth)

        val newFormat = SimpleDateFormat("dd/MM/yyyy , EEEE", Locale.getDefault())

        return newFormat.format(date)
    }
    /**
     * A null event is ignored. An empty name, phone, date of birth or type shows "-", while age
     * and nextBirthdayDate are shown as stored.
     */
    private fun populateEvent(event: EventModel?) {
        event?.let {
            Log.d("TAG", "onCreate: " + it.phone)
            addbirthdayBinding.thirdText.text = if (it.name.isNullOrEmpty()) "-" else it.name
            addbirthdayBinding.sixthText.text = if (it.phone.isNullOrEmpty()) "-" else it.phone
            addbirthdayBinding.secondText.text = if (it.dateOfBirth.isNullOrEmpty()) "-" else it.dateOfBirth
            addbirthdayBinding.firstText.text = it.age.toString()
            addbirthdayBinding.fourthText.text = it.nextBirthdayDate
            // Calculate days left until the birthday
            val ds = formatBirthday(event.dateOfBirth)
            // The weekday suffix from formatBirthday does not disturb daysUntilBirthday, because
            // DateFormat.parse(String) stops after the dd/MM/yyyy part and ignores trailing text.
            val daysText = daysUntilBirthday(ds)
            // "Today" is the one non-numeric value daysUntilBirthday returns; any other value is a
            // day count.
            if (daysText == "Today") {
                addbirthdayBinding.ninthText.text = "Today Event"
            } else {
                addbirthdayBinding.ninthText.text = daysText + " days to go"
            }

            val remiderText = if (it.reminderEnabled) "On" else "Off"
            addbirthdayBinding.seventhText.text = remiderText
            addbirthdayBinding.fifthText.text = if (it.type.isNullOrEmpty()) "-" else it.type

            // The category name arrives through its own LiveData. Without a categoryId, only
            // tenthText gets the fallback label.
            if (event.categoryId !=null) {
                eventViewModel.getCategoryName(event.categoryId)
                    .observe(this) { categoryName ->
                        showCategory(categoryName)
                    }
            }else {

                addbirthdayBinding.tenthText.text = "No Category"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addbirthdayBinding = NoteItemBinding2.inflate(layoutInflater)
        setContentView(addbirthdayBinding.root)
        // Keeps the keyboard hidden and moves focus to the root, so that no input field holds it.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        val mainView = addbirthdayBinding.root
        mainView.clearFocus()
        mainView.requestFocus()
        // Only an explicit MODE_NIGHT_YES counts as dark; a follow-system or unset mode takes the
        // light branch.
        val isDarkMode =
            AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val lightColor = AppUtils.getLightColor(this)
        val darkColor    = "#222222".toColorInt()
        val defaultColor = ContextCompat.getColor(this, ColorIds.defaultToolbar)

        // The elvis belongs to the else branch: dark mode always uses #222222, and light mode uses
        // the stored light color or, when that is null, the defaultToolbar color.
        val bgColor = if (isDarkMode) darkColor else lightColor ?: defaultColor
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // Apply the theme color to the layout and the status bar
        addbirthdayBinding.contentLayout.setBackgroundColor(bgColor)
        window.statusBarColor = bgColor
        setStatusBarTextColor(isDarkMode)

        // Back does not return to the previous stack entry: it opens EventActivity and finishes
        // this screen, the same as the fourth image.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                startActivity(Intent(this@BirthdayActivity, EventActivity::class.java))
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
                finish()
            }
        })
        addbirthdayBinding.fourthImage.setOnClickListener {


            startActivity(Intent(this, EventActivity::class.java))
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
            finish()

        }
        val database = EventDatabase.getDatabase(this)
        val categoryRepository = DatabaseRepository(database.categoryDao)
        val eventRepo = EventRepository(categoryRepository)
        // eventRepo serves as the ViewModelProvider factory that builds EventViewModel.
        val eventFactory = ViewModelProvider(this, eventRepo)
        eventViewModel = eventFactory.get(EventViewModel::class.java)
         eventId = intent.getLongExtra("EVENT_ID", -1)
        Log.d("jjjj", "BirthdayActivity onCreate: $eventId")
        addbirthdayBinding.firstImage.setOnClickListener {
            showDeleteConfirmation()
        }
        // Edit opens AddEventsActivity with the same EVENT_ID. This screen stays open underneath
        // and shows whatever the observer below later receives.
        addbirthdayBinding.secondImage.setOnClickListener {
            if (eventId != -1L) {
                val intent = Intent(this, AddEventsActivity::class.java).apply {
                    putExtra("EVENT_ID", eventId)
                }
                startActivity(intent)
                overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
            }
        }
        if (eventId != -1L) {
            // populateEvent runs on every emission while this activity is at least started.
            eventViewModel.getEventById(eventId).observe(this) { g ->
                populateEvent(g)
            }
        }
    }



    override fun onResume() {
        super.onResume()
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Places a banner into frameLayout on each resume, tagged with this class's simple name.
        AdsManager.instance.showBannerAd(
            this,
            addbirthdayBinding.frameLayout,
            BirthdayActivity::class.java.simpleName,
            AdsManager.instance.loadAdsResponse().Banner_All
        )
    }
}
