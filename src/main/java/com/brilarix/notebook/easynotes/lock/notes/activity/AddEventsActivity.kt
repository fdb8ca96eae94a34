/*
 * Collects an event's name, phone, date of birth, type, category and reminder setting. With an
 * EVENT_ID extra, it loads that event through EventViewModel to update it; without one, it inserts
 * a new event. The save tap first shows an interstitial, and its callback checks the form and
 * calls saveEvent. saveEvent writes the row, sets an AlarmManager alarm for the date's next
 * occurrence when the switch is on, and opens EventActivity. eventId, selectedCategoryId and
 * denialCount are shared across callbacks. eventId is also the alarm's PendingIntent request code,
 * so scheduleAlarm and cancelReminder must see the same value.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.Settings
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventCategoryModel
import app.notes.EventModel
import app.notes.EventViewModel
import app.notes.adapter.CategorySelectAdapter
import app.resources.R
import app.ui.binding.NoteEditBinding
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.Class.ReminderBirthdayReceiver
import com.brilarix.notebook.easynotes.lock.notes.Dialog.AddEventCategoryDialog
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.EventRepository
import repository2.DatabaseRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddEventsActivity : BaseActivity() {
    /**
     * Views are used by role as the code shows. titleInput, passwordInput and notesInput take day,
     * month and year, and confirmInput takes the name. answerInput takes the phone, hintInput the
     * type and bodyInput the category. lockSwitch is the reminder, and backIcon, coverImage and
     * headerLayout pick a contact, go back and save.
     */
    lateinit var addNotesBinding: NoteEditBinding
    /**
     * Counts contact-permission denials; it resets to 0 on a grant. From 2 onward a tap shows the
     * settings dialog instead of asking again.
     */
    private var denialCount = 0

    private lateinit var eventsDatabase: EventDatabase
    private lateinit var eventViewModel: EventViewModel
    private lateinit var pickContactLauncher: ActivityResultLauncher<Intent>
    private lateinit var categoryAdapter: CategorySelectAdapter
    /**
     * Category written with the event. It starts from the intent extra (default 1), is replaced by
     * the loaded event's category in edit mode, and changes on any pick in the category dialog.
     */
    private var selectedCategoryId: Long = 1
    private var categoryName: String = ""
    /**
     * -1 means a new event. After an insert it holds the new row id, and it is also the alarm's
     * request code and EVENT_ID extra.
     */
    private var eventId: Long = -1

    /**
     * Runs on the main dispatcher, so the code after insert in saveEvent can touch views and start
     * activities directly.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable edge-to-edge mode
        enableEdgeToEdge()
        addNotesBinding = NoteEditBinding.inflate(layoutInflater)
        setContentView(addNotesBinding.root)
        // Dark mode uses light status bar text, light mode uses dark text
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)
        // Must come before the listeners and observers below, all of which use eventViewModel.
        initViewModel()
        // black1 is resolved once. Its resource id becomes the focused divider background in every
        // focus listener below, while gray marks an unfocused field.
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.black1, typedValue, true)
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Day, month and year share dividerBottom, so the line shows whichever of those three
        // fields changed focus last.
        addNotesBinding.titleInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.dividerBottom.background = getDrawable(typedValue.resourceId)
            } else {
                addNotesBinding.dividerBottom.background = getDrawable(R.color.gray)
            }
        }
        addNotesBinding.passwordInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.dividerBottom.background = getDrawable(typedValue.resourceId)
            } else {
                addNotesBinding.dividerBottom.background = getDrawable(R.color.gray)
            }
        }
        addNotesBinding.notesInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.dividerBottom.background = getDrawable(typedValue.resourceId)
            } else {
                addNotesBinding.dividerBottom.background = getDrawable(R.color.gray)
            }
        }
        addNotesBinding.confirmInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.spacerView.background = getDrawable(typedValue.resourceId)
            } else {
                addNotesBinding.spacerView.background = getDrawable(R.color.gray)
            }
        }
        addNotesBinding.answerInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.overlayView.background = getDrawable(typedValue.resourceId)

            } else {
                addNotesBinding.overlayView.background = getDrawable(R.color.gray)
            }
        }
        // Shows an inline error only; validateFields checks the phone again and blocks saving. An
        // empty field clears the error because the phone is optional.
        addNotesBinding.answerInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString().trim()
                if (phone.isNotEmpty() && !isValidPhoneNumber(phone)) {
                    addNotesBinding.answerInput.error = getString(R.string.enter_a_valid_phone_number)
                } else {
                    addNotesBinding.answerInput.error = null
                }
            }
        })

        addNotesBinding.hintInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.shadowView.background = getDrawable(typedValue.resourceId)

            } else {
                addNotesBinding.shadowView.background = getDrawable(R.color.gray)
            }
        }
        addNotesBinding.bodyInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                addNotesBinding.tintView.background = getDrawable(typedValue.resourceId)
            } else {
                addNotesBinding.tintView.background = getDrawable(R.color.gray)
            }
        }
        // Next or Done on the phone keyboard jumps to the day field. Returning true consumes the
        // action, so the default focus move does not also run.
        addNotesBinding.answerInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                // Move focus to titleInput
                addNotesBinding.titleInput.requestFocus()
                true
            } else {
                false
            }
        }
        // An EVENT_ID extra selects edit mode; without it the default -1 keeps this a new event.
        selectedCategoryId = intent.getLongExtra("selectedCategoryId", 1)
        categoryName = intent.getStringExtra("categoryName") ?: ""
        eventId = intent.getLongExtra("EVENT_ID", -1)

        if (eventId != -1L) {
            // Fires after onCreate returns, once the activity is started, and again on each change
            // to the stored event, refilling the form each time.
            eventViewModel.getEvent(eventId).observe(this) { event ->
                hideKeyboard(this@AddEventsActivity)
                // A null result leaves the form unchanged.
                event?.let { fetchedEvent ->
                    selectedCategoryId = fetchedEvent.categoryId ?: 1L
                    Log.d("jjjj", "Fetched category ID: $selectedCategoryId")

                    addNotesBinding.confirmInput.setText(fetchedEvent.name)
                    addNotesBinding.answerInput.setText(fetchedEvent.phone)

                    // A stored date is split on '/'. Day and month are re-padded, so parts 3 and 7
                    // become 03 and 07 and pass getFormattedDate's exact-length check.
                    val dob = fetchedEvent.dateOfBirth.split("/")
                    if (dob.size == 3) {
                        val day = "%02d".format(dob[0].toInt())
                        val month = "%02d".format(dob[1].toInt())
                        val year = dob[2]
                        // These setText calls run the text watchers added later in onCreate, which
                        // move focus across the day, month, year and type fields as typing would.
                        addNotesBinding.titleInput.setText(day)
                        addNotesBinding.passwordInput.setText(month)
                        addNotesBinding.notesInput.setText(year)
                    }

                    addNotesBinding.hintInput.setText(fetchedEvent.type)
                    // The listener is cleared before isChecked is set, so loading a saved value
                    // neither schedules nor cancels an alarm. Only later user toggles reach
                    // handleReminderChecked.
                    addNotesBinding.lockSwitch.setOnCheckedChangeListener(null)
                    addNotesBinding.lockSwitch.isChecked = fetchedEvent.reminderEnabled
                    addNotesBinding.lockSwitch.setOnCheckedChangeListener { _, isChecked ->
                        handleReminderChecked(isChecked)
                    }
                    val categoryId = fetchedEvent.categoryId
                    if (categoryId != null) {
                        // Looks the name up by id; a null category id shows the fixed text below
                        // instead.
                        eventViewModel.getCategoryName(categoryId)
                            .observe(this@AddEventsActivity) { categoryName ->
                                addNotesBinding.bodyInput.setText(categoryName)
                            }}
                    if (categoryId == null) {
                        addNotesBinding.bodyInput.setText("No Category")
                    } }
            }}

        // Registered during onCreate, before the activity is started, as activity-result launchers
        // require.
        pickContactLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> handleContactResult(result) }
        addNotesBinding.backIcon.setOnClickListener { view ->
            onPickContactClick(
                view
            )
        }
        // For a new event, toggling the switch does nothing at once, and saveEvent reads the
        // switch state. In edit mode, the event observer replaces this listener when it fires
        // after onCreate.
        addNotesBinding.lockSwitch.setOnCheckedChangeListener { _, _ ->
        }
        // Day-field watcher. It strips non-digits and lays the rest over the mask ##/##/####,
        // stopping when the digits run out. Digits 1 and 2 give 12, and four digits would give
        // 12/05 with the slash inserted.
        addNotesBinding.titleInput.addTextChangedListener(object : TextWatcher {
            private var isUpdating = false

            private val mask = "##/##/####"
            override fun afterTextChanged(s: Editable?) {
                // setText below fires this watcher again. The flag makes that nested call return
                // at once instead of looping.
                if (isUpdating) return
                val str = s.toString().replace("[^\\d]".toRegex(), "")
                val newText = StringBuilder()

                var digitIndex = 0
                for (i in 0 until mask.length) {
                    if (digitIndex >= str.length) break
                    if (mask[i] == '#') {
                        newText.append(str[digitIndex])
                        digitIndex++
                    } else {
                        newText.append(mask[i])
                    }
                }
                isUpdating = true
                // The text is always rewritten, and the cursor is moved to the end because setText
                // resets it.
                addNotesBinding.titleInput.setText(newText)
                addNotesBinding.titleInput.setSelection(newText.length)
                isUpdating = false
                // Two characters make a whole day. 00 or 32 get the range error, 01 to 31 clear
                // it, and then focus moves to the month field.
                if (newText.length == 2) {
                    val day = newText.substring(0, 2).toIntOrNull()
                    if (day != null && (day < 1 || day > 31)) {
                        addNotesBinding.titleInput.error = getString(R.string.day_must_be_between_01_and_31)
                    } else {
                        addNotesBinding.titleInput.error = null
                    }
                }
                // Move focus to the next field
                if (newText.length == 2) {
                    addNotesBinding.passwordInput.requestFocus()
                } else if (newText.length == 5) {
                    addNotesBinding.notesInput.requestFocus()
                }
                // A full ten-character date is split back into the three fields and checked with a
                // strict parser. Any parse failure is reported on the day field with the day-range
                // message.
                if (newText.length == 10) {
                    val parts = newText.split("/")
                    if (parts.size == 3) {
                        val day = parts[0].toIntOrNull()
                        val month = parts[1].toIntOrNull()
                        val year = parts[2]

                        if (day != null && (day < 1 || day > 31)) {
                            addNotesBinding.titleInput.error = getString(R.string.day_must_be_between_01_and_31)
                        } else {
                            addNotesBinding.titleInput.error = null
                        }

                        if (month != null && (month < 1 || month > 12)) {
                            addNotesBinding.passwordInput.error = getString(R.string.month_must_be_between_01_and_12)
                        } else {
                            addNotesBinding.passwordInput.error = null
                        }

                        // Day and month go back as plain numbers, so 05 is written as 5.
                        addNotesBinding.titleInput.setText(day?.toString() ?: "")
                        addNotesBinding.passwordInput.setText(month?.toString() ?: "")
                        addNotesBinding.notesInput.setText(year)
                    }

                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    // Non-lenient, so day 31 in month 02 throws instead of rolling into the next
                    // month.
                    sdf.isLenient = false
                    try {
                        val date = sdf.parse(newText.toString())
                    } catch (e: Exception) {
                        addNotesBinding.titleInput.error = getString(R.string.day_must_be_between_01_and_31)

                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Month field: at two characters, anything outside 01 to 12 shows the range error. A valid
        // month clears the error and moves focus to the year field; shorter input is left alone.
        addNotesBinding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val monthText = s.toString()
                if (monthText.length == 2) {
                    val month = monthText.toIntOrNull()
                    if (month == null || month !in 1..12) {
                        addNotesBinding.passwordInput.error = getString(R.string.month_must_be_between_01_and_12)
                    } else {
                        addNotesBinding.passwordInput.error = null
                        addNotesBinding.notesInput.requestFocus()
                    }
                }
            }
        })
        addNotesBinding.notesInput.addTextChangedListener(YearTextWatcher())
        // Uses the category id from the intent. Only the category named All turns the category
        // field into a picker whose taps open showCategoryDialog with the keyboard hidden. Any
        // other name is shown as fixed text with no picker.
        eventViewModel.getCategoryName(selectedCategoryId).observe(this) { name ->
            if (name == "All") {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(addNotesBinding.bodyInput.windowToken, 0)
                addNotesBinding.bodyInput.isClickable = true   // allow clicks
                addNotesBinding.bodyInput.isCursorVisible = false
                addNotesBinding.bodyInput.setOnClickListener {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(addNotesBinding.bodyInput.windowToken, 0)
                    showCategoryDialog(true)
                }
            } else {
                addNotesBinding.bodyInput.setText(name)
                addNotesBinding.bodyInput.isCursorVisible = false
            }}
        // Back finishes without saving. The left-to-right slide pair is the reverse of the entry
        // animation set below, and coverImage does the same through onBackClick.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        })
        addNotesBinding.coverImage.setOnClickListener { view ->
        onBackClick(
            view
        ) }
        // Saving goes through an interstitial. InterstitialDismissCallback does the checks and the
        // save once the ad is done.
        addNotesBinding.headerLayout.setOnClickListener { view ->
        onInterstitialClick(
            view
        ) }
        // Entry animation; both back paths use the opposite pair.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        // The length caps match getFormattedDate, which accepts exactly 2, 2 and 4 characters.
        addNotesBinding.titleInput.filters = arrayOf(InputFilter.LengthFilter(2))
        addNotesBinding.passwordInput.filters = arrayOf(InputFilter.LengthFilter(2))
        addNotesBinding.notesInput.filters = arrayOf(InputFilter.LengthFilter(4))
        addNotesBinding.titleInput.inputType = InputType.TYPE_CLASS_NUMBER
        addNotesBinding.passwordInput.inputType = InputType.TYPE_CLASS_NUMBER
        addNotesBinding.notesInput.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Without READ_CONTACTS, the first denial sets the count to 1 and the next tap asks again. The
     * second denial sets it to 2, and the settings dialog shows. Later taps show that dialog
     * directly. With the permission, it opens the system contact picker, and the result arrives in
     * handleContactResult.
     */
    private fun onPickContactClick(view: View) {
        when {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED -> {
                // Handle repeated denial
                if (denialCount >= 2) {
                    // adsPaused is set just before the app may leave for settings or the picker,
                    // as the grant path and openAppSettings also do.
                    AdsManager.adsPaused = true
                    showPermissionDialog(this)
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        1001
                    )
                }
            }
            else -> {
                val pickContactIntent =
                    Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                pickContactLauncher.launch(pickContactIntent)
                AdsManager.adsPaused = true
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun onInterstitialClick(view: View) {
        AdsManager.showInterstitialAllWithCallback(this, true, InterstitialDismissCallback(this))
    }

    /**
     * Called only from the switch listener installed in edit mode. Turning on goes through
     * runWithNotificationPermission: a complete date schedules the alarm. An incomplete date
     * toasts and turns the switch off, which calls back here with false and runs cancelReminder.
     * Turning off cancels the pending alarm.
     */
    private fun handleReminderChecked(isChecked: Boolean) {
        if (isChecked) {
            runWithNotificationPermission {
                val birthDateString = getFormattedDate()
                if (birthDateString.isNotEmpty()) {
                    val birthDateCalendar = Calendar.getInstance()
                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    val birthDate = sdf.parse(birthDateString) ?: return@runWithNotificationPermission
                    birthDateCalendar.time = birthDate
                    birthDateCalendar.set(Calendar.HOUR_OF_DAY, 0)
                    birthDateCalendar.set(Calendar.MINUTE, 0)
                    birthDateCalendar.set(Calendar.SECOND, 0)
                    birthDateCalendar.set(Calendar.MILLISECOND, 0)
                    val triggerTimeMillis = birthDateCalendar.timeInMillis
                    scheduleAlarm(triggerTimeMillis)
                } else {
                    Toast.makeText(this, getString(R.string.please_enter_a_valid_date), Toast.LENGTH_SHORT).show()
                    addNotesBinding.lockSwitch.isChecked = false
                }
            }
        } else {
            cancelReminder()
        }
    }

    /**
     * Requests POST_NOTIFICATIONS with code 1002, whose grant leads to scheduleReminder in
     * onRequestPermissionsResult; when already granted, it schedules at once.
     */
    private fun requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                1002
            )
        } else {
            scheduleReminder()
        }
    }

    /**
     * Reads the picked contact's display name and id, then the first phone row for that id. Both
     * fields are filled only when such a row exists, so a contact without a number changes
     * nothing. Any result other than RESULT_OK is ignored, and use closes both cursors.
     */
    private fun handleContactResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { contactUri ->
                val contactCursor = contentResolver.query(contactUri, null, null, null, null)
                contactCursor?.use { contact ->
                    if (contact.moveToFirst()) {
                        val contactName = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                        val contactId = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID))

                        // Phone numbers are kept in a separate data table keyed by CONTACT_ID,
                        // hence the second query.
                        val phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            arrayOf(contactId),
                            null
                        )

                        phoneCursor?.use { phone ->
                            if (phone.moveToFirst()) {
                                val phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                                // Set name and phone fields
                                addNotesBinding.confirmInput.setText(contactName)
                                addNotesBinding.answerInput.setText(phoneNumber)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Reads the form and returns without feedback when the date is empty or fails isValidDate.
     * getFormattedDate accepts day 31 with month 02, but isValidDate does not. Otherwise it
     * updates or inserts, sets the alarm only when the switch is on, then opens EventActivity and
     * finishes this activity.
     */
    private fun saveEvent() {
        val name = addNotesBinding.confirmInput.text.toString()
        val phone = addNotesBinding.answerInput.text.toString()
        val type = addNotesBinding.hintInput.text.toString()
        val dateOfBirth = getFormattedDate()
        val reminderEnabled = addNotesBinding.lockSwitch.isChecked

        // Validate input
        if (dateOfBirth.isEmpty()) {
            return
        }
        if (!isValidDate(dateOfBirth)) {
            return
        }

        // Create EventModel with current selectedCategoryId
        val event = EventModel(
            name = name,
            categoryId = selectedCategoryId,
            phone = phone,
            type = type,
            dateOfBirth = dateOfBirth,
            reminderEnabled = reminderEnabled
        )
        // Edit mode keeps the row id by copying it onto the new model.
        if (eventId != -1L) {
            // Update existing event
            eventViewModel.update(event.copy(id = eventId))

            if (reminderEnabled) scheduleAlarm(eventId)

            val intent = Intent(this, EventActivity::class.java)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        } else {
            // Insert new event
            scope.launch {
                // The returned id replaces -1 before scheduleAlarm, so the alarm's request code
                // and EVENT_ID extra carry the new row's id.
                eventId = eventViewModel.insert(event)
                if (reminderEnabled) scheduleAlarm(eventId)

                val intent = Intent(this@AddEventsActivity, EventActivity::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
        }
    }

    /**
     * Runs after a POST_NOTIFICATIONS grant (code 1002). It needs a complete date and otherwise
     * returns without scheduling.
     */
    private fun scheduleReminder() {
        val birthDateString = getFormattedDate()
        if (birthDateString.isEmpty()) return

        val triggerCal = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val dob = sdf.parse(birthDateString) ?: return

        triggerCal.apply {
            time = dob
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        // Always trigger at 12:00 AM of the DOB date
        scheduleAlarm(triggerCal.timeInMillis)
    }

    /**
     * Works out the trigger from the date fields: the date of birth moved to the current year at
     * midnight. A March date checked in June therefore fires next March, and a date later this
     * year fires this year.
     */
    private fun scheduleAlarm(timeInMillis: Long) {
        val todayCal = Calendar.getInstance()
        val birthCal = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val dob = sdf.parse(getFormattedDate()) ?: return
        birthCal.time = dob

        birthCal.apply {
            set(Calendar.YEAR, todayCal.get(Calendar.YEAR))
            // Parsing gives midnight, so a date equal to today is already before now and moves to
            // next year.
            if (before(todayCal)) add(Calendar.YEAR, 1) // If DOB has already passed this year, schedule next year
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Extras carried to ReminderBirthdayReceiver: the event id and the current name text.
        val intent = Intent(this, ReminderBirthdayReceiver::class.java).apply {
            putExtra("EVENT_ID", eventId)
            putExtra("EVENT_NAME", addNotesBinding.confirmInput.text.toString())
        }

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so
        // saving again replaces the alarm rather than adding one. eventId.toInt() keeps only the
        // low 32 bits of the id.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            eventId.toInt(),
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Schedule exact alarm at 12:00 AM
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, birthCal.timeInMillis, pendingIntent)

        // The toast shows the computed trigger date in dd/MM/yyyy.
        val formattedDate = sdf.format(birthCal.time)
        Toast.makeText(this, "Reminder set for $formattedDate", Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the category picker, then select copies the adapter's selection into
     * selectedCategoryId and the category field. Add-category closes the picker and opens
     * AddEventCategoryDialog, and CategoryAddedListener then makes the selection.
     */
    private fun showCategoryDialog(fromBackPress: Boolean) {
        val prefs = getSharedPreferences("EventCategoryPrefs", Context.MODE_PRIVATE)
        val previousCategoryId = prefs.getLong("selectedCategoryId", -1L)

        // With fromBackPress true the current selection is preselected. Otherwise it is the id
        // stored under selectedCategoryId in EventCategoryPrefs, or -1 when none is stored.
        val currentSelectedCategoryId = if (fromBackPress) {
            selectedCategoryId // Use the currently selected category ID
        } else {
            previousCategoryId // Use the stored category ID
        }

        val dialog = Dialog(this, R.style.AppCompatAlertDialogStyle)
        dialog.setContentView(R.layout.activity_category_select)
        dialog.findViewById<TextView>(R.id.note_category_change).text = getString(R.string.select_category)

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.category_recyclerview)
        val categories = eventViewModel.getCategories()

        categoryAdapter = CategorySelectAdapter(
            categories,
            this,
            object : CategorySelectAdapter.CategoryClickListener {
                override fun onCategoryClick(category: EventCategoryModel) {
                    // A row tap writes selectedCategoryId at once, before the select button is
                    // pressed.
                    selectedCategoryId = category.id
                }
            },
            eventViewModel,
            currentSelectedCategoryId
        )

        recyclerView.adapter = categoryAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        val selectButton = dialog.findViewById<TextView>(R.id.note_category_select)
        val addCategoryButton = dialog.findViewById<TextView>(R.id.note_category_add)

        selectButton.setOnClickListener {
            val selectedCategory = categoryAdapter.getSelectedCategory()
            if (selectedCategory != null) {
                selectedCategoryId = selectedCategory.id // Update selectedCategoryId
                addNotesBinding.bodyInput.setText(selectedCategory.name)
            }
            dialog.dismiss()
        }

        addCategoryButton.setOnClickListener {
            dialog.dismiss()
            val addCategoryDialog = AddEventCategoryDialog(this)
            addCategoryDialog.setCategoryListener(CategoryAddedListener(this))
            addCategoryDialog.show()
        }

        val cancelTextView = dialog.findViewById<TextView>(R.id.category_dialog_cancel_textview)
        cancelTextView.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun observeEvent(eventId: Long) {
        eventViewModel.getEventNoteCount(eventId.toInt()).observe(this) { _: Int? ->
        }
    }

    /**
     * Rebuilds an intent for the same receiver and request code. Extras are not part of
     * PendingIntent matching, so it finds the one scheduleAlarm made. FLAG_NO_CREATE returns null
     * when none exists, and then there is nothing to cancel and no toast.
     */
    private fun cancelReminder() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ReminderBirthdayReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            eventId.toInt(),
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
            Toast.makeText(this, getString(R.string.reminder_cancelled), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * On Android 13 (API 33) and later, a missing POST_NOTIFICATIONS grant triggers the request,
     * and the action is not run. A later grant runs scheduleReminder through
     * onRequestPermissionsResult instead. Older versions run the action straight away.
     */
    private fun runWithNotificationPermission(action: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                    1002
                )
            } else {
                action()
            }
        } else {
            action() // No need for permission for < Android 13
        }
    }
    /**
     * Spaces, hyphens and parentheses are removed, and what is left must be an optional + and 6 to
     * 15 digits. For example, (012) 345-678 leaves 012345678, nine digits, which is valid, while
     * 12345 has five and fails.
     */
    private fun isValidPhoneNumber(phone: String): Boolean {
        val digitsOnly = phone.replace("[\\s\\-()]+".toRegex(), "") // Remove spaces, (), -
        val regex = Regex("^\\+?[0-9]{6,15}$") // Allows 6-15 digits, optional '+' at start
        return regex.matches(digitsOnly)
    }
    /**
     * Only a ParseException counts as invalid.
     */
    private fun isValidDate(date: String): Boolean {
        return try {
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            sdf.isLenient = false
            sdf.parse(date)
            true
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * Returns dd/MM/yyyy only when the fields hold exactly 2, 2 and 4 characters, with day 1–31
     * and month 1–12; the year can be any number. Anything else gives an empty string. Day 31 with
     * month 02 passes here, and the calendar check is left to isValidDate.
     */
    fun getFormattedDate(): String {
        val day = addNotesBinding.titleInput.text.toString().trim()
        val month = addNotesBinding.passwordInput.text.toString().trim()
        val year = addNotesBinding.notesInput.text.toString().trim()

        // Check if all fields are filled
        if (day.length == 2 && month.length == 2 && year.length == 4) {
            val dayInt = day.toIntOrNull()
            val monthInt = month.toIntOrNull()
            val yearInt = year.toIntOrNull()

            // Validate ranges
            if (dayInt != null && dayInt in 1..31 &&
                monthInt != null && monthInt in 1..12 &&
                yearInt != null) {

                return String.format("%02d/%02d/%04d", dayInt, monthInt, yearInt)
            }
        }

        return "" // Invalid or incomplete date
    }
    /**
     * Feedback when the interstitial callback does not save. An all-empty form gets the rejected
     * toast and returns to EventActivity. An incomplete or invalid form gets the required-fields
     * toast and stays open.
     */
    private fun showSaveResult(eventId: String) {
        if (isAllFieldsEmpty()) {
            Toast.makeText(this, getString(R.string.rejected_empty_note_nnot_inserted), Toast.LENGTH_SHORT).show()
            val intent = Intent(this, EventActivity::class.java)
            startActivity(intent)
            finish()
        } else if (!validateFields()) {
            Toast.makeText(this, getString(R.string.please_fill_all_required_fields_correctly), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, eventId, Toast.LENGTH_SHORT).show()
            val intent = Intent(this, EventActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
    /**
     * Hides the keyboard for the focused view and does nothing when no view has focus. The cast
     * requires the context to be an Activity.
     */
    private fun hideKeyboard(context: Context) {
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocusedView = (context as Activity).currentFocus
        currentFocusedView?.let {
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
    /**
     * On API 30+, the mask limits the change to APPEARANCE_LIGHT_STATUS_BARS, so dark icons are on
     * in light mode and off in dark mode. Older versions assign the flag, replacing any other
     * systemUiVisibility flags. onCreate counts only an explicit MODE_NIGHT_YES as dark.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.setSystemBarsAppearance(
                if (isDarkMode) 0 else WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isDarkMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }
    /**
     * Builds the chain from database to category DAO, DatabaseRepository and EventRepository. The
     * repository is passed as the ViewModelProvider factory, so the view model is retained by this
     * activity across configuration changes.
     */
    private fun initViewModel() {
        eventsDatabase = EventDatabase.getDatabase(this)
        val categoryDao = eventsDatabase.categoryDao

        val databaseRepository = DatabaseRepository(categoryDao)
        val eventRepository = EventRepository(databaseRepository)
        val viewModelProvider = ViewModelProvider(this, eventRepository)
        eventViewModel = viewModelProvider[EventViewModel::class.java]
    }
    /**
     * True only when all five fields are blank. Name and category are trimmed but type and phone
     * are not, so a single space in either makes the form count as not empty.
     */
    private fun isAllFieldsEmpty(): Boolean {
        val name = addNotesBinding.confirmInput.text.toString().trim()
        val dob = getFormattedDate()
        val type = addNotesBinding.hintInput.text.toString()
        val phone = addNotesBinding.answerInput.text.toString()
        val category = addNotesBinding.bodyInput.text.toString().trim()


        return name.isEmpty() && dob.isEmpty() && category.isEmpty() && phone.isEmpty() && type.isEmpty()
    }
    /**
     * Requires a name, a complete date and category text. Phone is optional, but a given phone
     * must pass isValidPhoneNumber. A bad phone sets the field error and returns before the other
     * checks, and the type is not checked.
     */
    private fun validateFields(): Boolean {
        val name = addNotesBinding.confirmInput.text.toString().trim()
        val phone = addNotesBinding.answerInput.text.toString().trim()
        val dob = getFormattedDate()
        val category = addNotesBinding.bodyInput.text.toString().trim()

        val isPhoneValid = isValidPhoneNumber(phone)

        if (phone.isNotEmpty() && !isPhoneValid) {
            addNotesBinding.answerInput.error = getString(R.string.enter_a_valid_phone_number)
            return false
        }

        val isValid = name.isNotEmpty() && dob.isNotEmpty() && category.isNotEmpty()

        return isValid
    }
    /**
     * 1001 is the contacts request and 1002 the notification request. An empty grantResults, as
     * after a cancelled prompt, counts as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1001 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val pickContactIntent =
                        Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    pickContactLauncher.launch(pickContactIntent)
                    AdsManager.adsPaused = true
                    denialCount = 0 // reset count when permission is granted
                } else {
                    // The second denial reaches 2 and shows the settings dialog.
                    denialCount++
                    if (denialCount >= 2) {
                        showPermissionDialog(this)
                    }
                }
            }
            1002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant schedules from the date fields directly, because the switch action
                    // was not run when the permission was requested.
                    scheduleReminder()
                } else {
                    Toast.makeText(this, "Notification permission is required to set reminders", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Button colours are set after show() because AlertDialog creates its buttons then; getButton
     * returns null before.
     */
    private fun showPermissionDialog(context: Context) {
        val dialog = AlertDialog.Builder(context)
            .setTitle(getString(R.string.permission_required))
            .setMessage(getString(R.string.please_allow_permissions_from_settings_to_continue))
            .setPositiveButton(getString(R.string.go_to_settings)) { _, _ ->
                openAppSettings()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        dialog.show()
        val positiveText = ContextCompat.getColor(context, R.color.light_bg4)
        val negativeText = ContextCompat.getColor(context, R.color.light_bg4)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(positiveText)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(negativeText)
    }
    /**
     * The package URI opens this app's own details page in system settings.
     */
    private fun openAppSettings() {
        AdsManager.adsPaused = true
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }
    /**
     * The banner is requested on every resume, including the return from the contact picker or
     * settings.
     */
    override fun onResume() {
        super.onResume()
        val ads = AdsManager
        ads.showBannerAd(this, addNotesBinding.adContainer, AddEventsActivity::class.java.simpleName,ads.loadAdsResponse().Banner_All)    }

    /** The save button's interstitial callback: once the ad is done or skipped, a valid form is saved. */
    class InterstitialDismissCallback(private val activity: AddEventsActivity) : AdManager.OnAdActionListener {
        /**
         * Both checks run again in showSaveResult, which picks the toast for the unsaved case.
         */
        override fun onCallBack() {
            if (!activity.isAllFieldsEmpty() && activity.validateFields()) activity.saveEvent()
            else activity.showSaveResult("")
        }
    }

    /** A complete year ends the date: focus moves on to the next field, as the day and month fields do. */
    inner class YearTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (s?.length == 4) addNotesBinding.hintInput.requestFocus()
        }
    }

    /** The add-category dialog's listener: inserts the category, then selects it once the list holds it. */
    class CategoryAddedListener(private val activity: AddEventsActivity) : AddEventCategoryDialog.CategoryInsertListener {
        override fun oncategoryInert(category: String) {
            // The insert is not awaited here; the observer below waits for the new row to appear
            // in the list.
            activity.eventViewModel.insertCategory(EventCategoryModel(name = category))
            // Selects the category on the first list emission that holds it; later emissions
            // leave the selection alone.
            var applied = false
            activity.eventViewModel.getCategories().observe(activity) { categories ->
                if (applied) return@observe
                // Matched by name, so if another category already has this name, the first one in
                // list order is selected.
                categories.find { it.name == category }?.let { found ->
                    applied = true
                    activity.selectedCategoryId = found.id
                    activity.addNotesBinding.bodyInput.setText(found.name)
                }
            }
        }
    }
}
