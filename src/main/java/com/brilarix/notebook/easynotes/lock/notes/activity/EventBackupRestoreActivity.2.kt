/*
 * Backs up the app's event database to a timestamped .db file in a Notes subfolder of the public
 * Downloads directory. It restores such a file into the live database, and sends the user through
 * Google sign-in before opening the Drive screen. Backup copies the Room database file on an IO
 * coroutine. Restore lists local eventsbackup_*.db files newest first, or falls back to the system
 * document picker when none are found; the chosen file is then copied into a temporary cache file,
 * opened read-only and read table by table into the DAO. The footer layout is a shared progress
 * indicator: each long operation shows it with a label before work starts and hides it on the main
 * thread when the work ends or fails. Sign-in state decides whether the header or the account
 * layout is visible, and it is rechecked in onCreate, onResume and after a successful sign-in.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.LocalBackupFile
import com.brilarix.notebook.easynotes.lock.notes.database.CategoryDao
import com.brilarix.notebook.easynotes.lock.notes.database.EventDatabase
import app.notes.BackupFile
import app.notes.EventViewModel as EventBackupViewModel
import app.notes.DeletedEvent
import app.notes.EventCategoryModel
import app.notes.EventModel
import app.notes.adapter.BackupAdapter as BackupFileAdapter
import app.ui.binding.ContentBindingBase
import repository.EventRepository
import repository2.DatabaseRepository
import utils.ColorSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import res.R

/**
 * All DAO calls go through database.categoryDao, which notesDao also holds. Both lateinit fields
 * are read from IO coroutines, so onCreate must set them before any backup or restore can run.
 */
class EventBackupRestoreActivity : BaseActivity() {
    /**
     * Request code passed to startActivityForResult by openBackupFilePicker. onActivityResult
     * imports only when the returned code equals it, so other results are ignored.
     */
    private val requestCode = 100
    lateinit var activityBackupRestoreBinding: ContentBindingBase
    lateinit var viewModel: EventBackupViewModel
    private lateinit var database: EventDatabase
    private lateinit var notesDao: CategoryDao
    /**
     * Must be registered in onCreate, before the activity is started, as the Activity Result API
     * requires. requestSignIn launches it only when no account is already signed in.
     */
    private lateinit var signInLauncher: ActivityResultLauncher<Intent>
    private var refreshOnResume = true

    /**
     * Holds the adapter of the most recently shown local-backup list dialog; it is replaced each
     * time that dialog is built.
     */
    private var adapter: BackupFileAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every later view access goes through this binding, so it must be set before any click
        // listener is attached or checkSignInStatus runs.
        activityBackupRestoreBinding = DataBindingUtil.setContentView(
            this@EventBackupRestoreActivity,
            R.layout.activity_event_backup_restore
        )

        val window = window
        // Draws content behind the status bar, then adds the light-status-bar flag with a bitwise
        // or so the first two flags are kept; assigning the light flag alone would drop them.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT

        // This one database instance is both the source file for backups and the target of
        // restores.
        database = EventDatabase.getDatabase(this)

        val repository =
            EventRepository(DatabaseRepository(database.categoryDao))

        val factory = repository

        viewModel = ViewModelProvider(
            this, factory
        ).get(
            EventBackupViewModel::class.java
        )

        notesDao = database.categoryDao
        // Back press and the action image below both show an interstitial and call finish only
        // from the callback passed to showInterstitialAllWithCallback, not directly.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    AdsManager.instance.showInterstitialAllWithCallback(
                        this@EventBackupRestoreActivity,
                        true,
                        { finish() }
                    )

                }
            }
        )
        activityBackupRestoreBinding.actionImage.setOnClickListener { v: View? ->
            AdsManager.instance
                    .showInterstitialAllWithCallback(
                        this@EventBackupRestoreActivity,
                        true, { finish() }
                    )
        }
        signInLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                handleSignInActivityResult(result)
            }
        // Same folder that backupDatabase writes into and showLocalBackupFiles scans, so the path
        // shown to the user is where backups actually land.
        val backupFolder = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ), "Notes/" + resources.getString(R.string.backup_folder_name)
        )
        activityBackupRestoreBinding.valueText.text = backupFolder.toString()
        if (!backupFolder.exists()) {
            backupFolder.mkdirs()
        }
        val fileList = backupFolder.listFiles()
        // listFiles returns null only when the path is not a readable directory. An existing but
        // empty folder still yields an empty array, so the restore layout is shown; a failed
        // mkdirs leaves it at its layout default until a backup succeeds.
        if (fileList != null) {
            activityBackupRestoreBinding.bottomLayout.visibility = View.VISIBLE
        }
        // Header and list layouts both start sign-in, the top layout starts a backup and the
        // bottom layout starts a restore.
        activityBackupRestoreBinding.headerLayout.setOnClickListener { view -> onSignInClick(view) }
        activityBackupRestoreBinding.listLayout.setOnClickListener { view -> onSignInButtonClick(view) }
        activityBackupRestoreBinding.topLayout.setOnClickListener { view -> onBackupClick(view) }
        activityBackupRestoreBinding.bottomLayout.setOnClickListener { view -> onRestoreClick(view) }
        checkSignInStatus()
    }

    override fun onResume() {
        super.onResume()
        // A set PIN flag forces the signed-out layout and is then cleared. checkSignInStatus right
        // after switches back to the account layout if an account is signed in, so the forced
        // state lasts only when none is.
        if (AppUtils.isPinEnabled) {
            activityBackupRestoreBinding.listLayout.visibility = View.GONE
            activityBackupRestoreBinding.headerLayout.visibility = View.VISIBLE
            AppUtils.setPinEnabled(false)
        }
        refreshOnResume = true
        checkSignInStatus()
    }

    private fun onSignInClick(view: View) {
        // Without a network, sign-in is not attempted and only a toast is shown;
        // onSignInButtonClick applies the identical check.
        if (ColorSelection.isNetworkAvailable(this@EventBackupRestoreActivity)) requestSignIn() else Toast.makeText(
            this@EventBackupRestoreActivity,
            resources.getString(R.string.no_internet),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Picks the account layout (updateUI) or the signed-out layout (hideUserInfo) from the last
     * signed-in account cached by Google Sign-In.
     */
    private fun checkSignInStatus() {
        val account =
            GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) updateUI(account) else hideUserInfo()
    }

    private fun hideUserInfo() {
        activityBackupRestoreBinding.listLayout.visibility = View.GONE
        activityBackupRestoreBinding.headerLayout.visibility = View.VISIBLE
    }

    private fun handleSignInActivityResult(result: ActivityResult) {
        // Only RESULT_OK is handled; a cancelled or failed sign-in screen leaves the UI unchanged.
        if (result.resultCode == RESULT_OK) {
            val data: Intent? = result.data
            val task =
                GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount?>) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which the catch below only
            // logs.
            val account: GoogleSignInAccount? =
                completedTask.getResult(
                    ApiException::class.java
                )
            if (account != null) {
                // Calling toString on a nullable value stores the text "null" when the account has
                // no email, display name or photo URL.
                AppUtils.setLoginEmail(account.email.toString())
                AppUtils.setLoginDisplayName(account.displayName.toString())
                AppUtils.setLoginUserImage(account.photoUrl.toString())
                // Assigns the activity's own intent property before starting the Drive screen,
                // replacing the intent this activity was launched with.
                intent = Intent(
                    this@EventBackupRestoreActivity,
                    EventGoogleDriveActivity::class.java
                )
                startActivity(intent)
                overridePendingTransition(
                    R.anim.enter_anim,
                    R.anim.exit_anim
                )
                // Refreshes the layouts so that returning from the Drive screen shows the
                // signed-in account.
                checkSignInStatus()
            }
        } catch (e: ApiException) {
            Log.e(
                EventBackupRestoreActivity::class.simpleName,
                "handleSignInResult: " + e.message
            )
        }
    }

    private fun onSignInButtonClick(view: View) {
        if (ColorSelection.isNetworkAvailable(this@EventBackupRestoreActivity)) requestSignIn() else Toast.makeText(
            this@EventBackupRestoreActivity,
            resources.getString(R.string.no_internet),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * showLocalBackupFiles starts its own IO coroutine, so this outer lifecycleScope coroutine
     * only triggers it.
     */
    private fun onRestoreClick(view: View?) {
        lifecycleScope.launch {
            showLocalBackupFiles()
        }
    }


    private fun onBackupClick(view: View?) {
        backupDatabase(this@EventBackupRestoreActivity)
    }

    private suspend fun hasExistingEvents(): Boolean {
        return withContext(Dispatchers.IO) {
            val eventCount = notesDao.deleteAll()
            val deletedEventCount = notesDao.clearAll()
            eventCount > 0 || deletedEventCount > 0
        }
    }

    /**
     * Runs on the IO coroutine started by startImportFromStream. The stream is copied to a
     * temporary file in cacheDir because SQLiteDatabase.openDatabase needs a file path, and the
     * use blocks close both streams. The copy is opened read-only, so the chosen backup is never
     * changed.
     */
    private suspend fun importDatabaseFromStream(inputStream: InputStream) {
        try {
            val tempFile = File.createTempFile("eventsbackup", ".db", cacheDir)
            FileOutputStream(tempFile).use { outputStream ->
                inputStream.use { it.copyTo(outputStream) }
            }
            try {
            val categoryIdMapping = mutableMapOf<Long, Long>()
            val db = SQLiteDatabase.openDatabase(
                tempFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY
            )
            // Tables are read in the order categories, events, deleted_events. A missing table
            // makes query throw an SQLite exception; it is not an IOException, so it passes up to
            // the catch in startImportFromStream.
            db.use { backupDb ->
                val categoryCursor = backupDb.query("categories", null, null, null, null, null, null)
                try {
                    while (categoryCursor.moveToNext()) {
                        // For each backup category, the result of deleteById on its id is treated
                        // as an already present category. When that result is null, update stores
                        // the backup row and the id it returns is recorded.
                        val category = readCategory(categoryCursor)
                        val existingCategory = database.categoryDao.deleteById(category.id)
                        if (existingCategory == null) {
                            val newCategoryId = database.categoryDao.update(category)
                            categoryIdMapping[category.id] = newCategoryId  // Map old ID to new ID
                        } else {
                            categoryIdMapping[category.id] = existingCategory.id  // Use existing ID
                        }
                    }
                } finally {
                    categoryCursor.close()
                }

                val eventCursor = backupDb.query("events", null, null, null, null, null, null)
                try {
                    // moveToFirst returns false for an empty table, so an empty events table only
                    // logs and inserts nothing.
                    if (eventCursor.moveToFirst()) {
                        do {
                            val event = readEvent(eventCursor)
                            // Each event row goes to insertAll with the id and categoryId exactly
                            // as read from the backup.
                            database.categoryDao.insertAll(event)
                        } while (eventCursor.moveToNext())
                    } else {
                        Log.e("EventBackupRestoreActivity", "No current events found.")
                    }
                } finally {
                    eventCursor.close()
                }

                val deletedEventCursor =
                    backupDb.query("deleted_events", null, null, null, null, null, null)
                try {
                    // Deleted events follow the same loop, saved one row at a time through save;
                    // an empty table only logs.
                    if (deletedEventCursor.moveToFirst()) {
                        do {
                            val deletedEvent = readDeletedEvent(deletedEventCursor)
                            database.categoryDao.save(deletedEvent)
                        } while (deletedEventCursor.moveToNext())
                    } else {
                        Log.e("EventBackupRestoreActivity", "No deleted events found.")
                    }
                } finally {
                    deletedEventCursor.close()
                }
            }
            } finally {
                // The temporary copy is deleted whether the import finishes or throws.
                tempFile.delete()
            }
        } catch (e: IOException) {
            // Only IOException is handled here, with a toast on the main thread. The function then
            // returns normally, so the caller hides the footer just as on success.
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    this@EventBackupRestoreActivity, "Error reading the database file.", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Runs on the main thread, so the footer and label are set before the IO coroutine starts. The
     * footer is hidden on success and on any exception, and success shows no toast.
     */
    private fun startImportFromStream(inputStream: InputStream) {
        activityBackupRestoreBinding.footerLayout.visibility = View.VISIBLE
        activityBackupRestoreBinding.labelText.text = resources.getString(R.string.restoring)

        // A fresh CoroutineScope on Dispatchers.IO rather than lifecycleScope, so this job is not
        // tied to the activity's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                importDatabaseFromStream(inputStream)
                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        e.localizedMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


    private fun openBackupFilePicker() {
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE lists only files that can be opened as
        // streams, filtered to the application/octet-stream MIME type.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_TITLE, "Select Backup File")
        }

        // From Android 10 the picker starts in the Downloads collection; on older versions the
        // start location is the backup folder that backupDatabase writes to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI, MediaStore.Downloads.EXTERNAL_CONTENT_URI
            )
        } else {
            val documentsDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Notes/" + resources.getString(R.string.backup_folder_name)
            )
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentsDir.toURI())
        }

        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION

        // The result comes back through onActivityResult, matched against this.requestCode.
        startActivityForResult(intent, requestCode)
    }


    /**
     * Shows the footer with the backing_up label, then copies the database file on an IO coroutine
     * and switches to the main thread for every view change and toast.
     */
    private fun backupDatabase(context: Context) {
        activityBackupRestoreBinding.footerLayout.visibility = View.VISIBLE
        activityBackupRestoreBinding.labelText.text = resources.getString(R.string.backing_up)


        CoroutineScope(Dispatchers.IO).launch {
            try {
                val backupFolder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Notes/" + context.getString(R.string.backup_folder_name)
                )
                if (!backupFolder.exists()) {
                    backupFolder.mkdirs()
                }
                // Second-resolution timestamp in yyyyMMdd_HHmmss form, giving names that
                // showLocalBackupFiles matches by their eventsbackup_ prefix and .db suffix. Two
                // backups in the same second share a name, and the overwrite flag passed to copyTo
                // makes the second replace the first.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val backupFile = File(backupFolder, "eventsbackup_$timeStamp.db")
                // Copy the live database file into the backup folder
                File(database.openHelper.readableDatabase.path!!).copyTo(backupFile, true)
                // On success the restore layout is shown, since a backup file now exists, and the
                // toast shows the backup's absolute path.
                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                    activityBackupRestoreBinding.bottomLayout.visibility = View.VISIBLE
                    Toast.makeText(context, backupFile.absolutePath, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any failure, such as a null database path or a failed copy, hides the footer and
                // toasts the exception's message.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                    Toast.makeText(context, e.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Asks for the email and the drive.file scope.
     */
    private fun requestSignIn() {
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"))
                .build()

        val googleSignInClient: GoogleSignInClient = GoogleSignIn.getClient(this, gso)
        val account =
            GoogleSignIn.getLastSignedInAccount(this)
        // An already signed-in account skips the sign-in screen and opens the Drive screen
        // directly. Otherwise the sign-in intent goes through signInLauncher and returns in
        // handleSignInActivityResult.
        if (account != null) {
            val credential =
                GoogleAccountCredential.usingOAuth2(
                    this,
                    setOf("https://www.googleapis.com/auth/drive.file")
                )
            credential.setSelectedAccount(account.account)
            val intent = Intent(
                this@EventBackupRestoreActivity,
                EventGoogleDriveActivity::class.java
            )
            startActivity(intent)
            overridePendingTransition(
                R.anim.enter_anim,
                R.anim.exit_anim
            )
        } else {
            val signInIntent =
                googleSignInClient.signInIntent
            signInLauncher.launch(signInIntent)
        }
    }

    /**
     * Glide loads the profile photo cropped to a circle; a null photo URL falls back to the
     * default_profile image.
     */
    private fun updateUI(account: GoogleSignInAccount) {
        activityBackupRestoreBinding.listLayout.visibility = View.VISIBLE
        activityBackupRestoreBinding.headerLayout.visibility = View.GONE
        activityBackupRestoreBinding.titleText.text = account.displayName
        activityBackupRestoreBinding.countText.text = account.email

        val photoUrl =
            account.photoUrl
        if (photoUrl != null) {
            Glide.with(this@EventBackupRestoreActivity)
                .load(photoUrl)
                .circleCrop()
                .into(activityBackupRestoreBinding.iconImage)
        } else {
            activityBackupRestoreBinding.iconImage.setImageResource(R.mipmap.default_profile)
        }
    }

    /**
     * Columns are found by name, so their order in the backup table does not matter. Categories
     * use the lowercase column categorypos, while events use camel-case names.
     */
    private fun readCategory(cursor: Cursor): EventCategoryModel {
        val id = cursor.getLong(cursor.getColumnIndex("id"))
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val categoryPos = cursor.getInt(cursor.getColumnIndex("categorypos"))
        return EventCategoryModel(id = id, name = name, categoryPos = categoryPos)
    }

    /**
     * Booleans are stored as integers and only 1 becomes true; 0, or any other value such as 2,
     * becomes false. date, time and date_of_birth are taken as the stored strings without parsing.
     */
    private fun readEvent(cursor: Cursor): EventModel {
        val id = cursor.getLong(cursor.getColumnIndex("id"))
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val noteCount = cursor.getInt(cursor.getColumnIndex("noteCount"))
        val categoryId = cursor.getLong(cursor.getColumnIndex("categoryId"))
        val email = cursor.getString(cursor.getColumnIndex("email"))
        val phone = cursor.getString(cursor.getColumnIndex("phone"))
        val type = cursor.getString(cursor.getColumnIndex("type"))
        val dateOfBirth = cursor.getString(cursor.getColumnIndex("date_of_birth"))
        val reminderEnabled = cursor.getInt(cursor.getColumnIndex("reminderEnabled")) == 1
        val date = cursor.getString(cursor.getColumnIndex("date"))
        val isArchived = cursor.getInt(cursor.getColumnIndex("isArchived")) == 1
        val time = cursor.getString(cursor.getColumnIndex("time"))

        return EventModel(
            id = id,
            name = name,
            noteCount = noteCount,
            categoryId = categoryId,
            email = email,
            phone = phone,
            type = type,
            dateOfBirth = dateOfBirth,
            reminderEnabled = reminderEnabled,
            date = date,
            isArchived = isArchived,
            time = time
        )
    }

    /**
     * Reads the same twelve columns as readEvent, but from deleted_events and into a DeletedEvent.
     */
    private fun readDeletedEvent(cursor: Cursor): DeletedEvent {
        val id = cursor.getLong(cursor.getColumnIndex("id"))
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val noteCount = cursor.getInt(cursor.getColumnIndex("noteCount"))
        val categoryId = cursor.getLong(cursor.getColumnIndex("categoryId"))
        val email = cursor.getString(cursor.getColumnIndex("email"))
        val phone = cursor.getString(cursor.getColumnIndex("phone"))
        val type = cursor.getString(cursor.getColumnIndex("type"))
        val dateOfBirth = cursor.getString(cursor.getColumnIndex("date_of_birth"))
        val reminderEnabled = cursor.getInt(cursor.getColumnIndex("reminderEnabled")) == 1
        val date = cursor.getString(cursor.getColumnIndex("date"))
        val isArchived = cursor.getInt(cursor.getColumnIndex("isArchived")) == 1
        val time = cursor.getString(cursor.getColumnIndex("time"))

        return DeletedEvent(
            id = id,
            name = name,
            noteCount = noteCount,
            categoryId = categoryId,
            email = email,
            phone = phone,
            type = type,
            dateOfBirth = dateOfBirth,
            reminderEnabled = reminderEnabled,
            date = date,
            isArchived = isArchived,
            time = time
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Imports only when the code matches the picker request, the result is RESULT_OK and a URI
        // came back; anything else is ignored silently.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                try {
                    // Taking the persistable read permission and opening the stream can each
                    // throw, and both failures show the same error toast. The opened stream is
                    // handed to startImportFromStream, whose import closes it.
                    contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    val inputStream = contentResolver.openInputStream(uri)
                    if (inputStream != null) {
                        startImportFromStream(inputStream)
                    } else {
                        Toast.makeText(this, "Failed to open the file.", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, "Error opening the file.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * A path that no longer exists shows no toast at all. Only an existing file reports deleted or
     * failed, and an exception shows file_delete_error with its message.
     */
    private fun deleteBackupFile(backupFile: LocalBackupFile) {
        try {
            val file = File(backupFile.path)
            if (file.exists()) {
                val deleted = file.delete()
                if (deleted) {
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        getString(R.string.file_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        getString(R.string.file_delete_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(
                this@EventBackupRestoreActivity,
                getString(R.string.file_delete_error, e.localizedMessage),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens the file on IO, so a missing file fails there and the footer is hidden with a toast.
     * On success the stream is passed back to the main thread because startImportFromStream
     * touches views; that call shows the footer again and runs the import.
     */
    private fun performLocalRestore(backupFile: LocalBackupFile) {
        activityBackupRestoreBinding.footerLayout.visibility = View.VISIBLE
        activityBackupRestoreBinding.labelText.text = getString(R.string.restoring)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val inputStream = FileInputStream(backupFile.path)
                withContext(Dispatchers.Main) {
                    startImportFromStream(inputStream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                    Toast.makeText(
                        this@EventBackupRestoreActivity,
                        e.localizedMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Shows the file name and its last-modified time in MMM dd, yyyy hh:mm a form for the default
     * locale. Yes closes the dialog before performLocalRestore starts.
     */
    private fun confirmAndRestoreLocal(backupFile: LocalBackupFile) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_restore_confirmation)
        val textViewDeleteConfirmation: TextView = dialog.findViewById(R.id.messageText)
        val noButton = dialog.findViewById<TextView>(R.id.noButton)
        val yesButton = dialog.findViewById<TextView>(R.id.yesButton)
        val message = getString(
            R.string.restore_confirmation, backupFile.name, SimpleDateFormat(
                "MMM dd, yyyy hh:mm a", Locale.getDefault()
            ).format(Date(backupFile.lastModified))
        )
        textViewDeleteConfirmation.text = message

        noButton.setOnClickListener { dialog.dismiss() }

        yesButton.setOnClickListener {
            dialog.dismiss()

            performLocalRestore(backupFile)
        }

        dialog.show()
    }

    /**
     * Scans on IO for names starting with eventsbackup_ and ending in .db, newest lastModified
     * first; a file modified at 5000 ms is listed before one at 2000 ms. A missing folder makes
     * listFiles return null, which becomes an empty list. An empty list or any exception opens the
     * system picker instead of the list dialog.
     */
    private fun showLocalBackupFiles() {
        activityBackupRestoreBinding.footerLayout.visibility = View.VISIBLE
        activityBackupRestoreBinding.labelText.text = getString(R.string.loading_backups)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val backupFolder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Notes/" + resources.getString(R.string.backup_folder_name)
                )
                val backupFiles = backupFolder.listFiles { file ->
                    file.name.startsWith("eventsbackup_") && file.name.endsWith(".db")
                }?.toList()
                    ?.map { file ->
                        LocalBackupFile(
                            name = file.name,
                            path = file.absolutePath,
                            size = file.length(),
                            lastModified = file.lastModified()
                        )
                    }
                    ?.sortedWith(compareByDescending { it.lastModified }) ?: emptyList()

                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                    if (backupFiles.isEmpty()) {
                        openBackupFilePicker()
                    } else {
                        showLocalBackupFilesDialog(backupFiles)
                    }
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    activityBackupRestoreBinding.footerLayout.visibility = View.GONE
                    openBackupFilePicker()
                }
            }
        }
    }

    /**
     * On large screens (is_large_screen) the dialog window wraps its content; elsewhere it spans
     * the full width.
     */
    private fun showLocalBackupFilesDialog(backupFiles: List<LocalBackupFile>) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_local_backup_files)

        val isLargeScreen = dialog.context.resources.getBoolean(R.bool.is_large_screen)

        // Set window attributes based on screen size
        dialog.window?.let { window ->
            if (isLargeScreen) {
                window.setLayout(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            } else {
                window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
        }

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter rows are built in the same order as backupFiles, so a row's index in
        // backupFileList indexes straight into backupFiles. id stays empty for local files, lastModified is passed
        // as milliseconds text, and size.toInt() keeps only the low 32 bits (a 3221225472-byte
        // file becomes -1073741824).
        val backupFileList = backupFiles.map {
            BackupFile(id = "", name = it.name, createdTime = it.lastModified.toString(), size = it.size.toInt())
        }
        // Selecting a row closes the list before the restore confirmation opens, so only one
        // dialog is on screen.
        val localFileSelectedHandler = { file: BackupFile ->
            dialog.dismiss()
            confirmAndRestoreLocal(backupFiles[backupFileList.indexOf(file)])
        }

        // Delete keeps the list open underneath and passes it to the confirmation dialog so both
        // can be closed together.
        val onDeleteClickHandler = { file: BackupFile ->
            showDeleteConfirmationDialog(backupFiles[backupFileList.indexOf(file)], dialog)
        }

        adapter = BackupFileAdapter(
            backupFileList,
            localFileSelectedHandler,
            onDeleteClickHandler
        )
        recyclerView.adapter = adapter

        // closeButton is looked up as a TextView and only dismisses the dialog.
        val closeImageView = dialog.findViewById<TextView>(R.id.closeButton)
        closeImageView.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Yes deletes the file and closes both this dialog and the list. The list is not rebuilt, so
     * the folder is scanned again on the next restore click.
     */
    private fun showDeleteConfirmationDialog(
        backupFile: LocalBackupFile,
        parentDialog: Dialog
    ) {
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(R.layout.dialog_delete_confirmation)

        // Uses the same is_large_screen flag as the list dialog to size its window.
        val isDualPaneLayout = dialog.context.resources.getBoolean(R.bool.is_large_screen)
        if (isDualPaneLayout) {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        val textViewDeleteConfirmation: TextView = dialog.findViewById(R.id.messageText)
        val noButton = dialog.findViewById<TextView>(R.id.noButton)
        val yesButton = dialog.findViewById<TextView>(R.id.yesButton)
        val message = getString(R.string.delete_confirmation, backupFile.name)
        textViewDeleteConfirmation.text = message

        noButton.setOnClickListener { dialog.dismiss() }

        yesButton.setOnClickListener {
            deleteBackupFile(backupFile)
            // Dismiss both the delete confirmation dialog and the main dialog
            parentDialog.dismiss()
            dialog.dismiss()
        }

        dialog.show()
    }

}
