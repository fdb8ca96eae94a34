/*
 * Runs the app's main screen, a drawer-based activity that lists notes from NoteViewModel, sorted
 * by a user-picked radio id and optionally narrowed by a category row. onCreate wires the binding,
 * window insets, ads, the note and category adapters and every click handler, in that order. Note
 * lists arrive through one shared observer that is moved between the view model's sort LiveData
 * sources. showNotes filters each list by selectedCategoryId, where 1 means all notes, then
 * updates the adapter, the empty state and the banner. The sort choice lives in a private
 * preferences file and language and wallpaper in AppUtils preferences; a language change restarts
 * the activity. Dialogs for sort, language, rating and bulk delete, move or favourite act on
 * NotesAdapter's selection, and results from other screens return through activity result
 * launchers.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.adapter.CategoryAdapter3
import app.notes.adapter.NotesAdapter
import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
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
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.applock.AppLockActivity
import com.brilarix.notebook.easynotes.lock.notes.apptheme.AppthemeActivity
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.BackupRestoreActivity
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.privatelock.PrivateForgetPatternLockActivity
import com.brilarix.notebook.easynotes.lock.notes.widget.CalenderL1
import com.brilarix.notebook.easynotes.lock.notes.widget.WidgetActivity
import utils.ColorSelection
import app.ui.binding.ScreenLayoutBinding
import helper.ActivityResultHelper
import repository.NoteViewModelFactory
import app.language.LanguageAdapter
import app.language.LanguageData
import app.notes.CategoryModel
import app.notes.NoteViewModel
import app.notes.NotesModel
import repository2.NoteRepository
import resources.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Home's names for the views of its layout (screen_layout, ScreenLayoutBinding); NotesAdapter reads the selection bar's.
private val ScreenLayoutBinding.topBar get() = toolbarLayout
private val ScreenLayoutBinding.rootBackground get() = panelLayout
private val ScreenLayoutBinding.firstLaunchOverlay get() = playerLayout
private val ScreenLayoutBinding.firstLaunchClose get() = closeIcon
private val ScreenLayoutBinding.firstLaunchMenu get() = dotImage
private val ScreenLayoutBinding.menuButton get() = leadingIcon
private val ScreenLayoutBinding.moreButton get() = moreIcon
private val ScreenLayoutBinding.premiumButton get() = starImage
private val ScreenLayoutBinding.calendarButton get() = bannerImage
private val ScreenLayoutBinding.categoryContainer get() = queueLayout
private val ScreenLayoutBinding.categoryRecycler get() = secondaryList
private val ScreenLayoutBinding.addCategoryButton get() = arrowImage
private val ScreenLayoutBinding.notesRecycler get() = mainList
private val ScreenLayoutBinding.emptyLayout get() = bodyLayout
private val ScreenLayoutBinding.bannerContainer get() = contentFrame
private val ScreenLayoutBinding.addNoteButton get() = actionIcon
val ScreenLayoutBinding.selectionLayout get() = menuLayout
val ScreenLayoutBinding.selectedCountText get() = subtitleText
private val ScreenLayoutBinding.closeSelection get() = closeImage
val ScreenLayoutBinding.selectAllImage get() = checkImage
private val ScreenLayoutBinding.selectionDelete get() = stripeImage
private val ScreenLayoutBinding.selectionFavorite get() = favoriteIcon
private val ScreenLayoutBinding.selectionMove get() = forwardImage
private val ScreenLayoutBinding.drawerClose get() = backImage
private val ScreenLayoutBinding.drawerEvents get() = notificationRow
private val ScreenLayoutBinding.drawerCalendar get() = genreRow
private val ScreenLayoutBinding.drawerReminder get() = historyRow
private val ScreenLayoutBinding.drawerAppLock get() = accountRow
private val ScreenLayoutBinding.drawerRecycleBin get() = artistRow
private val ScreenLayoutBinding.drawerCategory get() = playlistRow
private val ScreenLayoutBinding.drawerTags get() = albumRow
private val ScreenLayoutBinding.drawerFavorites get() = favoritesRow
private val ScreenLayoutBinding.drawerArchive get() = downloadsRow
private val ScreenLayoutBinding.drawerPrivateNotes get() = privacyRow
private val ScreenLayoutBinding.drawerBackup get() = logoutRow
private val ScreenLayoutBinding.drawerLanguage get() = languageRow
private val ScreenLayoutBinding.drawerSettings get() = settingsRow
private val ScreenLayoutBinding.drawerWidget get() = aboutRow
private val ScreenLayoutBinding.drawerFaq get() = helpRow
private val ScreenLayoutBinding.drawerFeedback get() = supportRow

/**
 * Hosts the notes list, the category row, the navigation drawer and the selection bar, all reached
 * through homeBinding.
 */
class HomeActivity : BaseActivity() {
    private lateinit var notesDatabase: NotesDatabase
    private lateinit var noteAdapter: NotesAdapter
    private var skipPasswordCheck = false
    private lateinit var homeCategoryAdapter: CategoryAdapter3
    private lateinit var noteViewModel: NoteViewModel
    /**
     * Left public, unlike the other fields, so code outside the class can reach the layout.
     */
    lateinit var homeBinding: ScreenLayoutBinding
    private var appUpdateManager: AppUpdateManager? = null
    private var isResumed = false
    private val TAG = HomeActivity::class.java.simpleName
    /**
     * The category id 1 stands for "all notes": showNotes and observeNotesBySortAfterCategory skip
     * filtering when it holds, and the code resets it to 1 whenever the chosen category disappears
     * or a category screen returns OK.
     */
    private var selectedCategoryId: Long = 1
    /**
     * Holds -1 when the activity was not launched with a widget id extra.
     */
    private var appWidgetId: Int = -1
    private var skipResumeCheck: Boolean = true

    /**
     * Formats in a fixed +05:30 offset whatever the device zone, as day:month hour:minute:second.
     * For example, timestamp 0 (midnight UTC on the first of January) gives "01:01 05:30:00". It
     * is only used for the title log in showNotes.
     */
    fun formatTimestamp(timestamp: Long): String {
        return SimpleDateFormat("dd:MM HH:mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("GMT+05:30") }.format(Date(timestamp))
    }

    /**
     * Both launchers are created as property initializers, so they are registered before the
     * activity reaches STARTED, which registerForActivityResult requires.
     */
    private val wallpaperLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleWallpaperResult(
                result
            )
        }
    private val addCategoryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAddCategoryResult(
                result
            )
        }
    /**
     * languageCode and languageName hold the pending choice in the language dialog; they are
     * written back to preferences only by applySelectedLanguage.
     */
    private var languageCode: String = "en"
    private var languageName: String = "English"
    /**
     * Filled once by loadLanguages the first time the language dialog opens, then reused; each
     * entry's isSelected flag is rewritten by restoreLanguageSelection.
     */
    private val languages = ArrayList<LanguageData>()

    /**
     * The sort key is the id of a radio button in dialog_sort. It is mapped to a LiveData source
     * in observeNotesBySort, passed back to the radio group to pre-check it, and persisted as an
     * int.
     */
    private var selectedLayoutId: Int = R.id.sort_newest // Default selection
    /**
     * The steps are ordered: language is applied before super.onCreate and inflation, the binding
     * must exist before any insets or click wiring, and the database and view model must exist
     * before the adapters and observers that read noteViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        if (intent.getBooleanExtra("skipPasswordCheck", false)) {
            skipPasswordCheck = false
        }
        // Runs before super.onCreate and setContentView, so any locale change AppUtils.setLocale
        // makes is in place before the layout's strings are resolved.
        applySavedLanguage()
        super.onCreate(savedInstanceState)
        homeBinding = DataBindingUtil.setContentView(this, R.layout.screen_layout)

        // runOnUiThread keeps the interstitial and app-open ad calls on the main thread, whichever
        // thread fetchAds uses for its callback.
        lifecycleScope.launch(Dispatchers.Main) {
            AdsManager.instance.fetchAds(this@HomeActivity) {
                runOnUiThread {
                    AdsManager.instance.showInterstitialAll(this@HomeActivity)
                    AdsManager.instance.loadAppOpenAd(
                        this@HomeActivity,
                        AdsManager.instance.loadAdsResponse().appopen_Resume
                    )
                }
            }
        }

        // This overwrites the value set from the extra above. It ends up true only when the launch
        // came from the recents list, and onResume sets it back to false.
        skipPasswordCheck = (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0

        val isfirst = AppUtils.getDefaultBoolean("isFirstLaunch", true)

        // The status bar is drawn over the content because setupStatusBarAppearance lays out full
        // screen. This listener and the next push the header and drawer header down by the status
        // bar height. Returning the insets unconsumed lets other views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.header_layout)) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = systemBarsInsets.top
            view.layoutParams =
                layoutParams  // Applying margin to avoid content overlapping with the status bar
            insets
        }


        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.nav_header_layout)) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = systemBarsInsets.top
            view.layoutParams =
                layoutParams  // Applying margin to avoid content overlapping with the status bar
            insets
        }
        // Uses padding on the top bar rather than a margin, so its background extends under the
        // status bar.
        ViewCompat.setOnApplyWindowInsetsListener(homeBinding.topBar) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            homeBinding.topBar.setPadding(0, systemBarsInsets.top, 0, 0)
            insets
        }



        // The overlay shows until it is dismissed once, by a touch anywhere or by the close icon.
        // Either way writes isFirstLaunch=false, so later launches take the else branch.
        if (isfirst) {
            homeBinding.firstLaunchOverlay.visibility = View.VISIBLE
            // Returning true consumes the touch, so it does not reach the list underneath the
            // overlay.
            homeBinding.firstLaunchOverlay.setOnTouchListener { v, event ->
                homeBinding.firstLaunchOverlay.visibility = View.GONE
                AppUtils.setDefaultBoolean("isFirstLaunch", false)
                true
            }
            homeBinding.firstLaunchClose.setOnClickListener {
                homeBinding.firstLaunchOverlay.visibility = View.GONE
                AppUtils.setDefaultBoolean("isFirstLaunch", false)
            }

            // The drawer opens only inside the interstitial callback, that is, after AdsManager
            // has finished with the ad.
            homeBinding.firstLaunchMenu.setOnClickListener {
                AdsManager.instance.showInterstitialAllWithCallback(this,true) {
                    toggleDrawer()
                }
            }

        } else {
            homeBinding.firstLaunchOverlay.visibility = View.GONE
        }

        // The update check runs only when ColorSelection.isDarkMode returns true for this context.
        val isDarkMode = ColorSelection.isDarkMode(this)
        if (isDarkMode) {
            checkForAppUpdate()
        }

        // The adapter needs noteViewModel, so setupNotesDatabase must come first.
        setupNotesDatabase()
        setupNoteAdapter()
        observeNotesBySortSetup()
        // This first call runs before loadSortPreference and so attaches the sort_newest source.
        // onResume calls it again with the loaded id, and the removeObserver at the top of
        // observeNotesBySort detaches the first source.
        observeNotesBySort()

        loadSortPreference()

        setupStatusBarAppearance()
        // Only an explicit MODE_NIGHT_YES counts as dark here; follow-system and unspecified modes
        // are treated as light.
        val isDarkTheme = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        setStatusBarTextColor(isDarkTheme)


        // The wallpaper is applied only when the stored string parses as an int; a missing or
        // non-numeric value skips it.
        AppUtils.getStringOrNull("selectedWallpaperId")?.toIntOrNull()?.let(::applyWallpaper)

        // The add-category button stays hidden until observeCategories receives its first list.
        // The empty layout starts hidden until updateEmptyState decides.
        homeBinding.addCategoryButton.visibility = View.GONE
        homeBinding.emptyLayout.visibility = View.GONE

        // Back presses are handled in order: an open drawer closes first, then an active selection
        // bar is left, and only then does the exit logic run.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Starts at the time the callback is created, so a first press more than 300 ms after
            // that shows the rating dialog instead of exiting.
            var lastBackPress = System.currentTimeMillis()
            override fun handleOnBackPressed() {
                if (homeBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    homeBinding.drawerLayout.closeDrawer(GravityCompat.START)
                } else if (homeBinding.selectionLayout.visibility == View.VISIBLE) {
                    // Leaving selection mode restores the header and has the adapter redraw and
                    // recount, the same steps as the close icon in the selection bar.
                    homeBinding.headerLayout.visibility = View.VISIBLE
                    homeBinding.selectionLayout.visibility = View.GONE
                    homeBinding.selectAllImage.visibility = View.GONE
                    noteAdapter.refreshList()
                    noteAdapter.updateHeaderCount()
                } else {
                    // isfirst is the value read at creation. If it was true, or feedback was
                    // already given, the app exits at once; exitProcess does not return, so the
                    // double-press logic below is never reached.
                    if (isfirst || AppUtils.getDefaultBoolean("hasGivenFeedback", false)) {
                        finishAffinity()
                        exitProcess(0)
                    }
                    val now = System.currentTimeMillis()
                    // A double press exits. For example, presses at t=1000 and t=1200 ms: the
                    // first shows the rating dialog and records 1000, and the second sees a 200 ms
                    // gap, which is 300 or less, and exits.
                    if (now - lastBackPress > 300) {
                        showRatingDialog()
                    } else {
                        finishAffinity()
                        exitProcess(0)
                    }
                    lastBackPress = now

                }
            }
        })
        // These launchers are registered inside onCreate, which is still before STARTED, and
        // handed to ActivityResultHelper so other classes can launch through them.
        ActivityResultHelper.registerNoteLauncher(
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleNoteResult(result)
            }
        )
        ActivityResultHelper.registerAddNoteLauncher(
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleNoteCreated(result)
            }
        )
        ActivityResultHelper.registerAddNoteLauncher(wallpaperLauncher)
        // The category adapter is set up here, after the note adapter, because its click handler
        // and observeCategories drive the note list through noteAdapter.
        setupCategoryAdapter()
        observeCategories()
        setupHeader()
        setupButtons()
        setupFooter()

        homeBinding.premiumButton.setOnClickListener {
            startActivity(Intent(this, InAppPurchaseActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }
        // The banner rule in updateHeaderCount depends on whether the drawer is open, so it is
        // re-evaluated each time the drawer finishes opening or closing.
        homeBinding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                updateHeaderCount()

            }

            override fun onDrawerClosed(drawerView: View) {

                updateHeaderCount()

            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * Runs on each return to the screen. It reapplies the two settings switches to the category
     * row and the calendar button, clears the pause and skip flags, and re-attaches the sort
     * observer so a sort saved elsewhere takes effect.
     */
    override fun onResume() {
        super.onResume()
        skipResumeCheck = false
        AdsManager.instance.adsPaused = false
        isResumed = true
        skipPasswordCheck = false
        homeBinding.categoryContainer.visibility =
            if (AppUtils.getSwitchItem1()) View.VISIBLE else View.GONE
        homeBinding.calendarButton.visibility =
            if (AppUtils.getSwitchItem2()) View.VISIBLE else View.GONE
        observeNotesBySort()
        // Each call adds another empty observer; they do nothing on delivery, so the extra ones
        // only keep primaryCategory observed.
        observeNotesBySortSetup()
        noteAdapter.notifyDataSetChanged()
    }

    /**
     * The install listener is dropped before the activity is destroyed, because the update manager
     * would otherwise keep a reference to this activity.
     */
    override fun onDestroy() {
        appUpdateManager?.unregisterListener(installStateUpdatedListener)
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // The sort is saved only when the activity is really finishing, not on every stop; the
        // sort dialog saves on its own as well.
        if (isFinishing) {
            saveLayoutPreference(selectedLayoutId)
        }
    }

    /**
     * The repository wraps the database DAO, and the factory lets the ViewModelProvider build a
     * NoteViewModel that survives configuration changes for this activity.
     */
    private fun setupNotesDatabase() {
        notesDatabase = NotesDatabase.getDatabase(this)
        noteViewModel =
            ViewModelProvider(
                this,
                NoteViewModelFactory(NoteRepository(notesDatabase.notesDao()))
            )[NoteViewModel::class.java]
    }

    /**
     * The adapter receives the primaryCategory LiveData and the view type stored in AppUtils. Its
     * list contents are later replaced through updateNotes.
     */
    private fun setupNoteAdapter() {
        val listToUse = noteViewModel.primaryCategory
        noteAdapter = NotesAdapter(listToUse, this, noteViewModel, AppUtils.getViewType())

        // Uses two staggered columns when the is_tablet resource is true and one column otherwise.
        val columnCount = if (resources.getBoolean(R.bool.is_tablet)) 2 else 1
        homeBinding.notesRecycler.layoutManager = StaggeredGridLayoutManager(columnCount, LinearLayoutManager.VERTICAL)
        homeBinding.notesRecycler.adapter = noteAdapter
    }


    /**
     * The row uses a horizontal linear layout and is fed by observeCategories through
     * submitCategories.
     */
    private fun setupCategoryAdapter() {
        homeCategoryAdapter = CategoryAdapter3(
            noteViewModel.archivedCategory,
            this,
            object : CategoryAdapter3.CategoryClickListener {
                // Category 1 reattaches the sorted source, whose next delivery reaches showNotes
                // unfiltered. Any other id filters the current value of primaryCategory instead,
                // so that view is not taken from the sorted source.
                override fun onCategoryClick(category: CategoryModel) {
                    selectedCategoryId = category.id
                    if (selectedCategoryId.toInt() != 1) {
                        observeNotesBySortAfterCategory()
                    } else {
                        observeNotesBySort()
                    }
                }
            }
        )
        homeBinding.categoryRecycler.adapter = homeCategoryAdapter
        homeBinding.categoryRecycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    // Shows the current notes, filtered by the selected category when the category row is visible
    private fun observeNotesBySortAfterCategory() {
        // A hidden category row means no filtering, even when a category is still selected. A null
        // LiveData value yields an empty list, which switches to the empty layout.
        val notes = if (homeBinding.categoryContainer.visibility == View.GONE || selectedCategoryId == 1L) {
            noteViewModel.primaryCategory.value ?: emptyList()
        } else {
            noteViewModel.primaryCategory.value?.filter { it.categoryId == selectedCategoryId }
                ?: emptyList()
        }
        noteAdapter.updateNotes(notes)
        noteAdapter.refreshList()
        updateEmptyState(notes.isEmpty())
    }

    /**
     * The empty observer keeps primaryCategory observed. A LiveData source that only updates while
     * it has an active observer therefore keeps a current value for the direct reads in
     * observeNotesBySortAfterCategory and handleNoteResult.
     */
    private fun observeNotesBySortSetup() {
        noteViewModel.primaryCategory.observe(this) { }
    }




    /**
     * LAYOUT_STABLE with LAYOUT_FULLSCREEN draws the content behind a transparent status bar; the
     * insets listeners in onCreate compensate for it. The second assignment adds the
     * light-status-bar flag to the first rather than replacing it, and setStatusBarTextColor
     * adjusts that flag afterwards.
     */
    private fun setupStatusBarAppearance() {
        window.apply {
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            decorView.systemUiVisibility =
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            statusBarColor = Color.TRANSPARENT
        }
    }

    private fun setupHeader() {
        // The keyboard is hidden before the note editor starts. The editor receives the current
        // category id, which is 1 when no category is chosen.
        homeBinding.addNoteButton.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(homeBinding.root.windowToken, 0)
            startActivity(
                Intent(this, AddNotesActivity::class.java).putExtra(
                    "selectedCategoryId",
                    selectedCategoryId
                )
            )
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }
        // Two-digit day of the month, for example "07", computed once when the screen is created.
        val currentDate = SimpleDateFormat("dd", Locale.getDefault()).format(Date())
        homeBinding.dateText.text = currentDate
        homeBinding.calendarButton.setOnClickListener {
            startActivity(Intent(this, CalendarActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.moreButton.setOnClickListener { view -> showPopupMenu(view) }
        // Behaves like toggleDrawer, duplicated inline.
        homeBinding.menuButton.setOnClickListener {
            if (homeBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                homeBinding.drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                homeBinding.drawerLayout.openDrawer(GravityCompat.START)
            }

        }
        homeBinding.addCategoryButton.setOnClickListener {
            val i = Intent(this, AddCategoryActivity::class.java)
            startActivity(i)
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)

        }
    }

    /**
     * Each drawer row closes the drawer first, then starts its screen with the shared open
     * animation.
     */
    private fun setupButtons() {
        homeBinding.drawerClose.setOnClickListener { toggleDrawer() }

        homeBinding.drawerEvents.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, EventActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        // Called here because it needs the title view from the binding, which exists by this point
        // in onCreate.
        setupColoredTitle()

        homeBinding.drawerCalendar.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, CalendarActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerReminder.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, ReminderActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerAppLock.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, AppLockActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerRecycleBin.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, RecycleBinActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        // Goes through addCategoryLauncher rather than startActivity, so an OK result resets the
        // selection to all notes in handleAddCategoryResult.
        homeBinding.drawerCategory.setOnClickListener {
            toggleDrawer()
            val intent = Intent(this, AddCategoryActivity::class.java)
            intent.putExtra("selectedCategoryId", selectedCategoryId)
            addCategoryLauncher.launch(intent)
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerTags.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, AddTagActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerFavorites.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, FavoritesActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerArchive.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, ArchiveActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        // With the private lock on, the user is sent to the PIN screen or the pattern screen,
        // depending on isPrivatePinPassword, and Home stays on the back stack. With it off,
        // NotesLockActivity opens and Home finishes.
        homeBinding.drawerPrivateNotes.setOnClickListener {
            toggleDrawer()
            val intent: Intent
            if (AppUtils.isPrivateLockOn()) {
                if (AppUtils.isPrivatePinPassword()) {
                    intent = Intent(this, PrivateForgetPasswordActivity::class.java)
                    intent.putExtra("fromHomeActivity", true)
                } else {
                    intent = Intent(this, PrivateForgetPatternLockActivity::class.java)
                    intent.putExtra("fromHomeActivity", true)
                }
                startActivity(intent)

                overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
            } else {
                startActivity(Intent(this, NotesLockActivity::class.java))
                overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
                finish()
            }
        }

        homeBinding.drawerBackup.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, BackupRestoreActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerLanguage.setOnClickListener {
            toggleDrawer()
            showLanguageDialog()
        }

        homeBinding.drawerSettings.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, SettingActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerWidget.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, WidgetActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerFaq.setOnClickListener {
            toggleDrawer()
            startActivity(Intent(this, FaqActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        homeBinding.drawerFeedback.setOnClickListener {
            toggleDrawer()
            sendBugReportEmail()
        }
    }

    private fun setupFooter() {
        // The premium button shows unless AppUtils reports a lifetime purchase; the check runs
        // once, at creation.
        homeBinding.premiumButton.visibility =
            if (AppUtils.isLifetimePurchase(this)) View.GONE else View.VISIBLE
    }

    /**
     * The two colours come from theme attributes and fall back to 0 (transparent) when an
     * attribute is missing. The typed array must be recycled after reading. The gradient runs from
     * the origin to the point (text width, text size), so it sweeps diagonally across the measured
     * title and repeats beyond it.
     */
    private fun setupColoredTitle() {
        val typedArray = obtainStyledAttributes(intArrayOf(R.attr.gradientStartColor, R.attr.gradientEndColor))
        val gradientStartColor = typedArray.getColor(0, 0)
        val gradientEndColor = typedArray.getColor(1, 0)
        typedArray.recycle()

        homeBinding.titleText.paint.shader = LinearGradient(
            0f, 0f, homeBinding.titleText.paint.measureText(homeBinding.titleText.text.toString()),
            homeBinding.titleText.textSize, intArrayOf(gradientStartColor, gradientEndColor),
            null, Shader.TileMode.REPEAT
        )
        homeBinding.titleText.invalidate()
    }

    private fun toggleDrawer() {
        if (homeBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            homeBinding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            homeBinding.drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Categories are sorted by id before display, so category 1 comes first whenever it exists.
     * Each delivery also reveals the add-category button that onCreate hid.
     */
    private fun observeCategories() {
        noteViewModel.archivedCategory.observe(this) { categories ->
            homeBinding.addCategoryButton.visibility =
                View.VISIBLE
            val sortedCategories = categories.sortedBy { it.id }
            homeCategoryAdapter.submitCategories(sortedCategories)
            // Fall back to all notes when the selected category no longer exists
            if (sortedCategories.none { it.id == selectedCategoryId }) {
                selectedCategoryId = 1L
                observeNotesBySortAfterCategory()
            }
        }
    }

    /**
     * Remembers which LiveData notesObserver is attached to. Each sort getter returns a different
     * object, so it cannot be looked up again afterwards.
     */
    private var sortSource: LiveData<List<NotesModel>>? = null

    private fun observeNotesBySort() {
        // Detach the single notesObserver from the source it was attached to before attaching it to
        // one. That way exactly one source feeds the list, and repeated calls from onCreate,
        // onResume and the sort dialog don't stack deliveries. Each sort getter returns a new
        // LiveData, so the attached one is kept in sortSource.
        sortSource?.removeObserver(notesObserver)
        Log.d("TAG_NOTES", "applySort: ")
        // An id that matches none of these branches attaches nothing, and the list keeps its last
        // contents.
        when (selectedLayoutId) {
            R.id.sort_newest -> {
                Log.d("TAG_SORT", "applySort: Newest ")
                noteViewModel.draftNotes.also { sortSource = it }.observe(this, notesObserver)
            }
            R.id.sort_oldest -> {
                Log.d("TAG_SORT", "applySort: Oldest ")
                noteViewModel.notesWithImages.also { sortSource = it }.observe(this, notesObserver)
            }
            R.id.sort_created_date -> {
                Log.d("TAG_SORT", "applySort: Created Date ")
                noteViewModel.importedNotes.also { sortSource = it }.observe(this, notesObserver)
            }
            R.id.sort_created_date_oldest -> {
                Log.d("TAG_SORT", "applySort: Created Date - Oldest  ")
                noteViewModel.allNotesLiveData.also { sortSource = it }.observe(this, notesObserver)
            }
            R.id.sort_a_to_z -> {
                Log.d("TAG_SORT", "applySort: A to Z ")
                noteViewModel.recentNotes.also { sortSource = it }.observe(this, notesObserver)
            }
            R.id.sort_z_to_a -> {
                Log.d("TAG_SORT", "applySort: Z to A ")
                noteViewModel.notesOrderedByTitle.also { sortSource = it }.observe(this, notesObserver)
            }
        }
    }

    /**
     * A single instance is shared across every sort source, so removeObserver in
     * observeNotesBySort can find and detach it.
     */
    private val notesObserver = Observer<List<NotesModel>> { notes ->
        showNotes(notes)
    }

    /**
     * Filters by category, except for id 1. For example, with notes in categories 1, 3, 3 and 5
     * and selectedCategoryId 3, two notes are shown; with id 1, all four are.
     */
    private fun showNotes(notes: List<NotesModel>) {
        val filteredNotes = if (selectedCategoryId != 1L) {
            notes.filter { it.categoryId == selectedCategoryId }
        } else {
            notes
        }
        // map is used here only for its logging side effect; the resulting list is discarded.
        filteredNotes.map {
            Log.d("TAG_TITLE", ":second================= ${it.title} ${formatTimestamp(it.timeInMillis)}")
        }

        noteAdapter.updateNotes(filteredNotes)
        updateEmptyState(filteredNotes.isEmpty())
        // Runs after updateNotes, so the banner's item-count test sees the new list size.
        updateHeaderCount()
    }

    /**
     * An empty list also hides the banner. A non-empty list leaves the banner's visibility to
     * updateHeaderCount.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            homeBinding.notesRecycler.visibility =
                View.GONE
            homeBinding.emptyLayout.visibility = View.VISIBLE
            homeBinding.bannerContainer.visibility = View.GONE
        } else {
            homeBinding.notesRecycler.visibility =
                View.VISIBLE
            homeBinding.emptyLayout.visibility = View.GONE
        }
    }

    /**
     * The banner appears only with more than two items, a closed drawer and
     * ColorSelection.isDarkMode true. For example, with three notes and the drawer closed it
     * shows; with two notes, or while the drawer is open, it is hidden.
     */
    private fun updateHeaderCount() {
        val isDrawerOpen = homeBinding.drawerLayout.isDrawerOpen(GravityCompat.START)
        val isPurchased = ColorSelection.isDarkMode(this)

        homeBinding.bannerContainer.visibility =
            if (noteAdapter.itemCount > 2 && !isDrawerOpen && isPurchased) View.VISIBLE else View.GONE


        if (homeBinding.bannerContainer.visibility == View.VISIBLE) {
            AdsManager.instance.showBannerAd(
                this,
                homeBinding.bannerContainer,
                HomeActivity::class.java.simpleName,
                AdsManager.instance.loadAdsResponse().Banner_Main
            )
        }
    }

    /**
     * The listener is registered before the query so that download progress from a flow started
     * here is reported. Only immediate updates are started, under request code 11. An update
     * already downloaded but not installed goes straight to the install snackbar.
     */
    private fun checkForAppUpdate() {
        // Initialize the AppUpdateManager
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager!!.registerListener(installStateUpdatedListener)
        // Check for updates
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                try {
                    appUpdateManager!!.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        11
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateReadySnackbar()
            } else {
                Log.e(TAG, "updateAvailability: something else")
            }
        }
    }

    /**
     * A finished download prompts the install snackbar. The listener removes itself once the state
     * reports INSTALLED, and onDestroy also removes it.
     */
    private val installStateUpdatedListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateReadySnackbar()
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    appUpdateManager!!.unregisterListener(this)
                }
            } else {
                Log.e(TAG, "installUpdatedListener: state: " + state.installStatus())
            }
        }
    }

    /**
     * The snackbar stays until acted on. Install calls completeUpdate, which is skipped if the
     * manager was never created.
     */
    private fun showUpdateReadySnackbar() {
        val snackbar = Snackbar.make(
            findViewById(R.id.main_content),
            "New app is ready!",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("Install") { v: View? ->
            appUpdateManager?.completeUpdate()// Trigger the completion of the update
        }
        snackbar.setActionTextColor(getColor(R.color.snackbar_action))
        snackbar.show()
    }

    // Save layout preference directly
    private fun saveLayoutPreference(layoutId: Int) {
        // commit writes synchronously, so the value is on disk before onStop returns, even when
        // the process ends soon after finishing.
        val preferences = getSharedPreferences("SortPreferences", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt("selectedLayoutId", layoutId)
        editor.commit()
    }

    // Load layout preference directly
    private fun loadSortPreference() {
        val preferences: SharedPreferences =
            getSharedPreferences("SortPreferences", MODE_PRIVATE)
        // Defaults to sort_newest when nothing was saved.
        selectedLayoutId = preferences.getInt("selectedLayoutId", R.id.sort_newest)
    }

    /**
     * -1 is the "no wallpaper" marker from handleWallpaperResult's default. The bitmap is scaled
     * to the exact display width and height, so its aspect ratio follows the screen. Any failure
     * is logged and leaves the current background unchanged.
     */
    private fun applyWallpaper(wallpaperResId: Int) {
        try {
            if (wallpaperResId == -1) {
                Log.e(TAG, "Invalid wallpaper ID")
                return
            }

            val bitmap = BitmapFactory.decodeResource(resources, wallpaperResId)
            if (bitmap == null) {
                Log.e(TAG, "Failed to decode wallpaper resource")
                return
            }

            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, size.x, size.y, true)
            homeBinding.rootBackground.background = BitmapDrawable(resources, scaledBitmap)

        } catch (e: Exception) {
            Log.e(TAG, "Error applying wallpaper: ${e.message}")
        }
    }

    /**
     * Falls back to "en" and "English" when nothing is stored, and keeps both values in the fields
     * so the language dialog starts from them.
     */
    private fun applySavedLanguage() {
        languageCode = AppUtils.getStringOrNull(AppUtils.getLocaleCountryCodeValue()) ?: "en"
        val savedLanguageName = AppUtils.getStringOrNull(AppUtils.getLocaleLanguageValue()) ?: "English"
        languageName = savedLanguageName
        AppUtils.setLocale(this, languageCode, savedLanguageName)
    }

    /**
     * Marks exactly the entries whose code matches the saved code. When no code is saved, it
     * matches the device's current language instead, and entries matching neither stay unselected.
     */
    private fun restoreLanguageSelection() {
        languageCode = AppUtils.getStringOrNull(AppUtils.getLocaleCountryCodeValue()) ?: ""
        languageName = AppUtils.getStringOrNull(AppUtils.getLocaleLanguageValue()) ?: ""
        if (languageCode.isNotEmpty()) {
            for (language in languages) {
                language.isSelected = language.code_country == languageCode
            }
        } else {
            val defaultLanguage = Locale.getDefault().language
            for (language in languages) {
                language.isSelected = language.code_country == defaultLanguage
            }
        }
    }

    /**
     * Saves the pending choice, updates this context's configuration, and restarts HomeActivity
     * without an animation, so every string is reloaded in the new language. finish removes the
     * old instance.
     */
    private fun applySelectedLanguage() {
        AppUtils.setStringPref(AppUtils.getLocaleCountryCodeValue(), languageCode)
        AppUtils.setStringPref(AppUtils.getLocaleLanguageValue(), languageName)
        setLocale(languageCode)
        AppUtils.setBooleanPref(AppUtils.getLanguageShownValue(), false)
        val refresh = Intent(this, HomeActivity::class.java)
        refresh.putExtra("skipPasswordCheck", true)
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(refresh)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun setLocale(languageCode: String) {
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        val config = resources.configuration
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }


    /**
     * On API 30 and above, both light-bar flags are cleared first and then the light status bar is
     * set only for a light theme, so the navigation bar flag always ends up cleared. Older
     * versions toggle the equivalent decor-view flag.
     */
    private fun setStatusBarTextColor(isDarkMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.apply {
                setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
                setSystemBarsAppearance(
                    if (!isDarkMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            }
        } else {
            window.decorView.systemUiVisibility = if (isDarkMode) {
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // For two manufacturers matched by lowercase name, dark mode clears the legacy
        // light-status flag again, even on API 30 and above.
        if (isDarkMode && (Build.MANUFACTURER.lowercase() == "oppo" || Build.MANUFACTURER.lowercase() == "realme")) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * The popup is focusable and outside-touchable, so a tap outside dismisses it. The wallpaper
     * icon shows its "opened" variant once showWallpaperOpened has stored the flag. Listeners are
     * attached after the popup is shown.
     */
    private fun showPopupMenu(view: View) {
        val inflater = layoutInflater
        val popupView = inflater.inflate(R.layout.popup_home_menu, null)
        val popupWindow =
            PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.elevation = 7f
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        popupView.findViewById<RelativeLayout>(R.id.menu_theme).visibility = View.VISIBLE
        popupView.findViewById<ImageView>(R.id.wallpaper_icon).setImageResource(if (AppUtils.getDefaultBoolean("has_opened_wallpaper_activity", false)) R.drawable.ic_wallpaper_opened else R.drawable.ic_wallpaper_new)

        popupWindow.showAsDropDown(view, -10, 0)
        setupPopupMenuListeners(popupView, popupWindow)
    }

    private fun setupPopupMenuListeners(view: View, popupWindow: PopupWindow) {
        view.findViewById<RelativeLayout>(R.id.menu_search).setOnClickListener {
            popupWindow.dismiss()
            val intent = Intent(this, SearchNoteActivity::class.java)
            intent.putExtra("selectedCategoryId", selectedCategoryId)
            startActivity(intent)
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        // View mode and sort both do nothing but show a toast when the adapter holds no items.
        view.findViewById<RelativeLayout>(R.id.menu_view_mode).setOnClickListener {
            popupWindow.dismiss()
            if (noteAdapter.itemCount == 0) {
                Toast.makeText(this, getString(R.string.no_notes_found), Toast.LENGTH_SHORT).show()
            } else toggleViewMode()
        }

        view.findViewById<RelativeLayout>(R.id.menu_theme).setOnClickListener {
            popupWindow.dismiss()
            startActivity(Intent(this, AppthemeActivity::class.java))
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }

        view.findViewById<RelativeLayout>(R.id.menu_sort).setOnClickListener {
            popupWindow.dismiss()
            if (noteAdapter.itemCount == 0) {
                Toast.makeText(this, getString(R.string.no_notes_found), Toast.LENGTH_SHORT).show()
            } else showSortDialog()
        }


        // The flag is set before launching, so the next popup shows the opened icon even if the
        // wallpaper screen is cancelled.
        view.findViewById<RelativeLayout>(R.id.menu_wallpaper).setOnClickListener {
            popupWindow.dismiss()
            showWallpaperOpened()
            val intent = Intent(this, WallPaperActivity::class.java)
            wallpaperLauncher.launch(intent)
            overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit)
        }


        // Selection mode swaps the header for the selection bar. The bar's listeners are attached
        // again each time this item is chosen, replacing the previous ones.
        view.findViewById<RelativeLayout>(R.id.menu_select).setOnClickListener {
            popupWindow.dismiss()
            homeBinding.headerLayout.visibility = View.GONE
            homeBinding.selectionLayout.visibility = View.VISIBLE
            homeBinding.selectAllImage.visibility = if (homeBinding.selectionLayout.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            homeBinding.selectAllImage.setOnClickListener {
                if (noteAdapter.itemCount > 0) {
                    val selectedNotesCount = noteAdapter.getSelectionSize()

                    // Selects all unless everything is already selected, in which case it clears
                    // the selection. For example, with 5 items and 3 selected, all 5 become
                    // selected and the icon switches to checked; tapping again clears them and it
                    // shows unchecked.
                    val isSelectAll = selectedNotesCount != noteAdapter.itemCount
                    noteAdapter.selectAllWithHeader(isSelectAll)

                    if (noteAdapter.getSelectionSize() == noteAdapter.itemCount) {
                        homeBinding.selectAllImage.setImageResource(R.drawable.ic_select_all_checked)
                    } else {
                        homeBinding.selectAllImage.setImageResource(R.drawable.ic_select_all_unchecked)
                    }
                }
            }
            homeBinding.closeSelection.setOnClickListener {
                homeBinding.headerLayout.visibility = View.VISIBLE
                homeBinding.selectionLayout.visibility = View.GONE
                homeBinding.selectAllImage.visibility = if (homeBinding.selectionLayout.visibility == View.VISIBLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                val selectedNotesCount = noteAdapter.getSelectionSize()
                if (selectedNotesCount != noteAdapter.itemCount) {
                    homeBinding.selectAllImage.setImageResource(R.drawable.ic_select_all_checked)
                } else {
                    homeBinding.selectAllImage.setImageResource(R.drawable.ic_select_all_unchecked)
                }
                noteAdapter.refreshList()
                noteAdapter.updateHeaderCount()
            }
            // Delete, favourite and move all need at least one selected note, then ask for
            // confirmation in a dialog.
            homeBinding.selectionDelete.setOnClickListener {
                if (noteAdapter.getSelectionSize() == 0) {
                    Toast.makeText(this, getString(R.string.select_at_least_one_note), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    showDeleteDialog()
                }
            }

            homeBinding.selectionFavorite.setOnClickListener {
                if (noteAdapter.getSelectionSize() == 0) {
                    Toast.makeText(this, getString(R.string.select_at_least_one_note), Toast.LENGTH_SHORT).show()
                } else {
                    showFavoriteDialog()
                }
            }

            homeBinding.selectionMove.setOnClickListener {
                if (noteAdapter.getSelectionSize() == 0) {
                    Toast.makeText(this, getString(R.string.select_at_least_one_note), Toast.LENGTH_SHORT).show()
                } else {
                    showMoveDialog()
                }
            }

        }
    }

    private fun toggleViewMode() {
        noteAdapter.toggleViewType()
    }

    private fun showWallpaperOpened() {
        AppUtils.setDefaultBoolean("has_opened_wallpaper_activity", true)
    }


    /**
     * The three confirm dialogs share a shape: OK leaves selection mode, runs one bulk action on
     * the adapter's selection and recounts, while Cancel only dismisses.
     */
    private fun showDeleteDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_delete)
        dialog.show()

        val cancelText = dialog.findViewById<TextView>(R.id.delete_cancel)
        val okText = dialog.findViewById<TextView>(R.id.delete_ok)

        okText.setOnClickListener {
            homeBinding.headerLayout.visibility = View.VISIBLE
            homeBinding.selectionLayout.visibility = View.GONE
            noteAdapter.deleteSelected()
            noteAdapter.updateHeaderCount()
            dialog.dismiss()
        }

        cancelText.setOnClickListener { dialog.dismiss() }
    }

    private fun showMoveDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_move)
        dialog.show()

        val cancelText = dialog.findViewById<TextView>(R.id.move_cancel)
        val okText = dialog.findViewById<TextView>(R.id.move_ok)

        okText.setOnClickListener {
            homeBinding.headerLayout.visibility = View.VISIBLE
            homeBinding.selectionLayout.visibility = View.GONE
            noteAdapter.moveSelected()
            noteAdapter.updateHeaderCount()
            dialog.dismiss()
        }

        cancelText.setOnClickListener { dialog.dismiss() }
    }

    private fun showFavoriteDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_favorite)
        dialog.show()

        val cancelText = dialog.findViewById<TextView>(R.id.favorite_cancel)
        val okText = dialog.findViewById<TextView>(R.id.favorite_ok)

        okText.setOnClickListener {
            homeBinding.headerLayout.visibility = View.VISIBLE
            homeBinding.selectionLayout.visibility = View.GONE
            noteAdapter.markSelectedFavorite()
            noteAdapter.updateHeaderCount()
            dialog.dismiss()
        }

        cancelText.setOnClickListener { dialog.dismiss() }
    }


    /**
     * The dialog cannot be dismissed with back or by tapping outside; only close, later or a
     * completed submit closes it. selectedStars is captured by the star and submit listeners, so
     * it lives as long as the dialog.
     */
    private fun showRatingDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_rating)
        dialog.setCancelable(false)

        val isTablet = dialog.context.resources.getBoolean(R.bool.is_tablet)
        dialog.window?.setLayout(
            if (isTablet) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val star1 = dialog.findViewById<ImageView>(R.id.star1)
        val star2 = dialog.findViewById<ImageView>(R.id.star2)
        val star3 = dialog.findViewById<ImageView>(R.id.star3)
        val star4 = dialog.findViewById<ImageView>(R.id.star4)
        val star5 = dialog.findViewById<ImageView>(R.id.star5)
        val submitBtn = dialog.findViewById<Button>(R.id.rate_submit)
        val laterBtn = dialog.findViewById<TextView>(R.id.rate_later)
        val closeBtn = dialog.findViewById<ImageView>(R.id.rate_close)

        var selectedStars = 0
        val onStarClick = View.OnClickListener { clickedStar ->
            selectedStars = when (clickedStar.id) {
                R.id.star1 -> 1
                R.id.star2 -> 2
                R.id.star3 -> 3
                R.id.star4 -> 4
                R.id.star5 -> 5
                else -> 0
            }
            updateStarRating(
                selectedStars,
                star1,
                star2,
                star3,
                star4,
                star5,
                submitBtn
            )
        }

        star1.setOnClickListener(onStarClick)
        star2.setOnClickListener(onStarClick)
        star3.setOnClickListener(onStarClick)
        star4.setOnClickListener(onStarClick)
        star5.setOnClickListener(onStarClick)

        closeBtn.setOnClickListener {
            dialog.dismiss()
        }

        submitBtn.setOnClickListener {
            when {
                // Five stars open the store app's listing through the market scheme, falling back
                // to the web store page when no app handles that scheme. One to four stars open
                // the feedback email. Both paths record hasGivenFeedback, so the next back press
                // exits directly.
                selectedStars == 5 -> {
                    val packageName = packageName
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                "market://details?id=$packageName".toUri()
                            )
                        )
                    } catch (e: android.content.ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                "https://play.google.com/store/apps/details?id=$packageName".toUri()
                            )
                        )
                    }
                    AppUtils.setDefaultBoolean("hasGivenFeedback", true)
                }

                selectedStars in 1..4 -> {
                    sendBugReportEmail()
                    AppUtils.setDefaultBoolean("hasGivenFeedback", true)
                }

                else -> {
                    // With no star chosen, the handler returns before dismiss and the dialog stays
                    // open.
                    Toast.makeText(this, "Please select a rating", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            dialog.dismiss()
        }

        // Later closes the dialog and finishes every activity in the task.
        laterBtn.setOnClickListener {
            dialog.dismiss()
            finishAffinity()
        }

        dialog.show()
    }

    /**
     * Fills the stars up to the count. For example, 3 fills stars one to three and empties four
     * and five. A count of 0 leaves the button text unchanged.
     */
    private fun updateStarRating(
        stars: Int,
        star1: ImageView,
        star2: ImageView,
        star3: ImageView,
        star4: ImageView,
        star5: ImageView,
        submitBtn: Button
    ) {
        star1.setImageResource(if (stars >= 1) R.drawable.star_filled else R.drawable.star_empty)
        star2.setImageResource(if (stars >= 2) R.drawable.star_filled else R.drawable.star_empty)
        star3.setImageResource(if (stars >= 3) R.drawable.star_filled else R.drawable.star_empty)
        star4.setImageResource(if (stars >= 4) R.drawable.star_filled else R.drawable.star_empty)
        star5.setImageResource(if (stars >= 5) R.drawable.star_filled else R.drawable.star_empty)

        when {
            stars == 5 -> submitBtn.text = getString(R.string.rate_us)
            stars in 1..4 -> submitBtn.text = getString(R.string.send_feedback)

        }
    }

    /**
     * Builds a mailto URI whose subject and body are encoded with Uri.encode, so spaces and line
     * breaks survive. The body lists the device model, network country code, Android release and
     * app version.
     */
    private fun sendBugReportEmail() {
        val model = Build.MODEL

        val androidVersion = Build.VERSION.RELEASE

        val pkgManager = this.packageManager
        // The lookup is for this app's own package; a missing package gives "Unknown" instead of
        // an exception.
        val appVersion = try {
            val pkgInfo = pkgManager.getPackageInfo(packageName, 0)
            pkgInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "Unknown"
        }

        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // networkCountryIso can be empty, for example with no mobile network, in which case the
        // country line is blank.
        val countryCode = telephonyManager.networkCountryIso.uppercase(Locale.ROOT)

        val emailBody = """
            Phone Model: $model
            Country Code: $countryCode
            Android Version: $androidVersion
            App Version: $appVersion

    """.trimIndent()
        val emailSubject = "Share Your Bug, Issue, or Suggestion"


        val mailtoUri = "mailto:support@notes.example" +
                "?subject=" + Uri.encode(emailSubject) +
                "&body=" + Uri.encode(emailBody)

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = mailtoUri.toUri()
        }

        try {
            startActivity(intent)
            // adsPaused is set only when an email app actually started; onResume clears it on
            // return.
            AdsManager.instance.adsPaused = true
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No email app available", Toast.LENGTH_SHORT).show()
        }
    }


    private fun showSortDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_sort)

        // Tablets get a wrap-content width; phones use the full screen width.
        if (resources.getBoolean(R.bool.is_tablet)) {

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

        // Use a separate variable to track the organize type selection
        var tempSelectedLayoutId = selectedLayoutId
        val radioAllNotes = dialog.findViewById<RadioGroup>(R.id.sort_radio_group)
        // Expects the stored sort id to be one of the group's radio buttons.
        radioAllNotes.findViewById<RadioButton>(tempSelectedLayoutId).isChecked = true

        radioAllNotes.setOnCheckedChangeListener { _, checkedId ->

            tempSelectedLayoutId = checkedId
        }

        dialog.findViewById<TextView>(R.id.dialog_cancel)
            .setOnClickListener { dialog.dismiss() }

        dialog.findViewById<TextView>(R.id.dialog_ok).setOnClickListener {
            selectedLayoutId = tempSelectedLayoutId
            saveLayoutPreference(selectedLayoutId)
            observeNotesBySort()
            dialog.dismiss()
        }

        dialog.show()
    }


    private fun showLanguageDialog() {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_language)

        if (dialog.context.resources.getBoolean(R.bool.is_tablet)) {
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

        val languageList = dialog.findViewById<RecyclerView>(R.id.language_list)

        // The list is built on the first opening only. The selection is recomputed on every
        // opening from the saved preferences, not from the last unconfirmed pick.
        if (languages.isEmpty()) {
            loadLanguages()
        }
        restoreLanguageSelection()

        languageList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Tapping a language only updates the pending fields; nothing is saved until OK runs
        // applySelectedLanguage.
        languageList.adapter =
            LanguageAdapter(this, languages, languageCode) { lang: String, name: String ->
                languageCode = lang
                languageName = name
            }

        val cancelText = dialog.findViewById<TextView>(R.id.dialog_cancel)
        val okText = dialog.findViewById<TextView>(R.id.dialog_ok)

        cancelText.setOnClickListener { dialog.dismiss() }
        okText.setOnClickListener {
            applySelectedLanguage()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Adds 19 entries with ids "0" to "18", each pairing a localized display name with the code
     * compared in restoreLanguageSelection.
     */
    private fun loadLanguages() {
        languages.add(LanguageData("0", resources.getString(R.string.english), "en", false))
        languages.add(LanguageData("1", resources.getString(R.string.arabic), "ar", false))
        languages.add(LanguageData("2", resources.getString(R.string.spanish), "es", false))
        languages.add(LanguageData("3", resources.getString(R.string.french), "fr", false))
        languages.add(LanguageData("4", resources.getString(R.string.russian), "ru", false))
        languages.add(LanguageData("5", resources.getString(R.string.portuguese), "pt", false))
        languages.add(LanguageData("6", resources.getString(R.string.persian), "fa", false))
        languages.add(LanguageData("7", resources.getString(R.string.turkish), "tr", false))
        languages.add(LanguageData("8", resources.getString(R.string.hindi), "hi", false))
        languages.add(LanguageData("9", resources.getString(R.string.indonesian), "in", false))
        languages.add(LanguageData("10", resources.getString(R.string.korean), "ko", false))
        languages.add(LanguageData("11", resources.getString(R.string.german), "de", false))
        languages.add(LanguageData("12", resources.getString(R.string.italian), "it", false))
        languages.add(LanguageData("13", resources.getString(R.string.bengali), "bn", false))
        languages.add(LanguageData("14", resources.getString(R.string.urdu), "ur", false))
        languages.add(LanguageData("15", resources.getString(R.string.japanese), "ja", false))
        languages.add(LanguageData("16", resources.getString(R.string.chinese), "zh", false))
        languages.add(LanguageData("17", resources.getString(R.string.vietnamese), "vi", false))
        languages.add(LanguageData("18", resources.getString(R.string.thai), "th", false))
        Log.d("jjjj", "setLocalLanguages: $languages")
    }

    /**
     * Applies the new wallpaper only for an OK result with an id other than -1. The opened flag is
     * stored whatever the result.
     */
    private fun handleWallpaperResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val selectedWallpaperResId =
                result.data?.getIntExtra("selectedWallpaperId", -1)
            if (selectedWallpaperResId != null && selectedWallpaperResId != -1) {
                applyWallpaper(selectedWallpaperResId) // Apply new wallpaper
            }
        }
        showWallpaperOpened()
    }

    /**
     * A changed category list resets the view to all notes, which avoids keeping a deleted
     * category selected.
     */
    private fun handleAddCategoryResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            selectedCategoryId = 1
            observeNotesBySortAfterCategory()
        }
    }

    /**
     * Flips the lock state of the returned note, if it is present in primaryCategory's current
     * value. A missing note, or a null value, changes nothing, though the adapter is still
     * redrawn.
     */
    private fun handleNoteResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val noteId = result.data?.getLongExtra("noteId", -1)
            if (noteId != null && noteId != -1L) {
                val currentNotes = noteViewModel.primaryCategory.value

                val note = currentNotes?.find { it.id == noteId }
                note?.let { setNoteLocked(it, !it.isLock) }
                noteAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The image and video paths are only logged. A valid note id has flag A set to true through
     * the view model.
     */
    private fun handleNoteCreated(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val noteId = result.data?.getLongExtra("noteId", -1)
            val imagePaths =
                result.data?.getStringExtra("imagePaths")
            val videoPaths =
                result.data?.getStringExtra("videoPaths")
            imagePaths?.let { Log.d(TAG, "Received image paths: $it") }
            videoPaths?.let { Log.d(TAG, "Received video paths: $it") }
            Log.d(TAG, "onCreate: $noteId")

            if (noteId != null && noteId != -1L) {
                noteViewModel.setNoteFlagA(noteId, true)
                noteAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The lock state is updated in four places in turn: the model object in memory, the view
     * model, the saved widget list (copies only for matching widgets), and one broadcast to
     * CalenderL1 per widget showing that note.
     */
    private fun setNoteLocked(note: NotesModel, isLocked: Boolean) {
        note.isLock = isLocked
        noteViewModel.setNoteFlagA(note.id, isLocked)

        val widgetList = MySharedPreferences.getWidgetsArrayList(this)
        // Widgets for other notes are kept as the same objects. The whole list is saved back even
        // when no widget matches.
        val updatedList = ArrayList(widgetList.map {
            if (it.noteId == note.id) {
                it.copy(isLocked = isLocked)
            } else {
                it
            }
        })
        MySharedPreferences.saveWidgetsArrayList(this, updatedList)
        updatedList.filter {
            it.noteId == note.id
        }.forEach { widget ->
            val updateIntent = Intent(
                this,
                CalenderL1::class.java
            ).apply {
                action =
                    "com.brilarix.notebook.easynotes.lock.notes.LOCK_STATUS_CHANGED"
                putExtra(
                    "widgetId",
                    widget.widgetId
                )
                putExtra(
                    "noteId",
                    note.id
                )
                putExtra("isLocked", isLocked)
            }
            sendBroadcast(updateIntent)
        }

        Toast.makeText(
            this,
            if (isLocked) resources.getText(R.string.note_locked) else resources.getText(
                R.string.note_unlocked
            ),
            Toast.LENGTH_SHORT
        ).show()
    }

    companion object
}
