/*
 * Runs the notes backup-and-restore screen: it shows the Google account header, starts Google
 * sign-in with the Drive file scope and then opens GoogleDriveActivity, and lists ZIP backups kept
 * in a folder under the public Downloads directory. A local restore goes from the in-app list or
 * the system file picker, through a confirmation dialog, to unzipDatabaseBackup, which extracts
 * the archive into the cache. readDownloadedDatabase then merges the extracted SQLite file's
 * notes, categories and trash into the app database through notesDao. onCreate sets the binding,
 * the DAO and the view model and registers the sign-in launcher, and every later method relies on
 * them. Slow work runs on Dispatchers.IO, and UI updates switch back to Dispatchers.Main.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.services.drive.DriveScopes
import com.google.gson.Gson
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NoteDao
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import app.R
import app.notes.adapter.BackupAdapter
import app.notes.BackupFile
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.ui.binding.ProfileBinding2
import helper.SignInHelper
import com.brilarix.notebook.easynotes.lock.notes.backuprestore.backupDatabase as backupDatabaseTask
import repository.NoteViewModelFactory
import repository2.NoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream

/**
 * Progress for backup and restore is shown by making buttonsLayout visible and writing a status
 * string into followersText; the result messages come from the show… helpers called on the main
 * thread.
 */
class BackupRestoreActivity : BaseActivity() {
    /**
     * Set in onCreate by DataBindingUtil; it is lateinit, so any UI method called before onCreate
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var activityBackupRestoreBinding: ProfileBinding2
    /**
     * Built in onCreate through NoteViewModelFactory over a NoteRepository that wraps the same DAO
     * as notesDao.
     */
    lateinit var noteViewModel: NoteViewModel
    /**
     * The same DAO instance the repository uses; restore code calls it directly rather than
     * through the view model.
     */
    internal lateinit var notesDao: NoteDao
    /**
     * Set to true in onResume; no code in this file sets it to false.
     */
    var isActivityIsVisible = true
    /**
     * Holds the adapter of the most recently opened backup-list dialog, replaced each time the
     * dialog is built.
     */
    private var backupFilesAdapter: BackupAdapter? = null
    /**
     * The app database singleton from NotesDatabase.getDatabase, set in onCreate before notesDao
     * is taken from it.
     */
    private lateinit var database: NotesDatabase

    /**
     * Request code passed to startActivityForResult by openBackupFilePicker, and matched in
     * onActivityResult to tell the picker result apart.
     */
    val REQUEST_CODE_PICK_DIRECTORY = 100
    /**
     * Registered in onCreate, since activity result launchers must be registered before the
     * activity starts; requestSignIn launches it only when no account is signed in.
     */
    private lateinit var signInLauncher: ActivityResultLauncher<Intent>
    /**
     * Request code compared in onRequestPermissionsResult; its value is 0.
     */
    internal var MY_PERMISSIONS_REQUEST_STORAGE = 0
    private val deniedPermissions = ArrayList<String>()
    /**
     * Sets the header from the last signed-in Google account: with an account it fills the info
     * layout, and without one it shows the sign-in action instead.
     */
    private fun checkSignInStatus() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            updateUI(account)
        } else {
            hideUserInfo()
        }
    }
/**
 * Goes straight to GoogleDriveActivity when an account is already signed in; otherwise it launches
 * the Google sign-in flow, whose result the signInLauncher callback in onCreate handles.
 */
private fun requestSignIn() {
    // The options ask for the email and the DRIVE_FILE scope, so sign-in grants access only to
    // files this app creates or opens in Drive.
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestScopes(Scope(DriveScopes.DRIVE_FILE))
        .build()
    val googleSignInClient = GoogleSignIn.getClient(this, gso)
    // The account check uses the cached last sign-in only; no network request is made here.
    val account = GoogleSignIn.getLastSignedInAccount(this)
    if (account != null) {
        GoogleAccountCredential.usingOAuth2(
            this,
            setOf(DriveScopes.DRIVE_FILE)
        ).setSelectedAccount(account.account)

        // The enter and exit animations are applied right after startActivity so that they take
        // effect for this transition.
        val intent = Intent(this, GoogleDriveActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)
    } else {
         // The client built from gso supplies the intent, so the scopes requested above are part
         // of the consent screen.
         signInLauncher.launch(googleSignInClient.signInIntent)
    }
}
    /**
     * Fills the signed-in header: it hides the action layout, shows the account name and email,
     * and loads the avatar.
     */
    private fun updateUI(account: GoogleSignInAccount) {

            activityBackupRestoreBinding.infoLayout.visibility = View.VISIBLE
        activityBackupRestoreBinding.actionLayout.visibility = View.GONE
        activityBackupRestoreBinding.nameText.text = account.displayName

        // The email goes into birthdayText, which is the second text line of the info layout.
        activityBackupRestoreBinding.birthdayText.text = account.email

        // A photo URL is loaded with Glide and cropped to a circle; without one, a generated
        // drawable shows the first letter of the name.
        val photoUrl = account.photoUrl
        if (photoUrl != null) {
            Glide.with(this)
                .load(photoUrl)
                .circleCrop()
                .into(activityBackupRestoreBinding.avatarImage)
        } else {
            // A null display name falls back to "User", so the initial becomes "U".
            val initials = (account.displayName ?: "User").first().uppercase()
            // The background colour is seeded by the email, so the same account always gets the
            // same colour.
            val drawable = createTextDrawable(initials, getBackgroundColor(account.email ?: ""))
            activityBackupRestoreBinding.avatarImage.setImageDrawable(drawable)
        }

    }

    /**
     * Picks one of eight fixed colours from the seed's hash. Example: a hash of -1 masked with
     * 0xFFFFFFF gives 268435455, and 268435455 % 8 = 7, which selects LTGRAY.
     */
    private fun getBackgroundColor(seed: String): Int {
        val colors = listOf(
            Color.RED,
            Color.GREEN,
            Color.BLUE,
            Color.CYAN,
            Color.MAGENTA,
            Color.YELLOW,
            Color.DKGRAY,
            Color.LTGRAY
        )
        val hash = seed.hashCode()
        // The mask clears the top four bits, so the value is never negative and the index stays
        // within 0..7 even for negative hash codes.
        val index = (hash and 0xFFFFFFF) % colors.size
        return colors[index]
    }

    /**
     * Draws the text centred in white bold on a 128×128 square filled with bgColor and wraps the
     * bitmap as a drawable that uses the activity's resources.
     */
    private fun createTextDrawable(text: String, bgColor: Int): Drawable {
        val size = 128
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val textPaint = Paint().apply {
            color = Color.WHITE
            textSize = 64f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
        }
        val bgPaint = Paint().apply {
            color = bgColor
        }
        // The whole bitmap is filled first, so the text is drawn on top of the background colour.
        canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), bgPaint)
        val x = canvas.width / 2
        // The ascent is negative, so subtracting half of descent+ascent moves the baseline down
        // and the glyphs sit vertically centred rather than above the middle.
        val y = (canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2)
        canvas.drawText(text, x.toFloat(), y, textPaint)
        return BitmapDrawable(resources, bitmap)
    }
    /**
     * Shows the sign-in action layout in place of the account info layout.
     */
    private fun hideUserInfo() {
          activityBackupRestoreBinding.infoLayout.visibility = View.GONE
        activityBackupRestoreBinding.actionLayout.visibility = View.VISIBLE

    }
    /**
     * Shows the progress row with the "creating backup" text, then runs backupDatabaseTask on the
     * IO dispatcher inside lifecycleScope, so the work is cancelled if the activity is destroyed.
     */
    internal fun backupDatabase(
        context: Context,
    ) {
        activityBackupRestoreBinding.buttonsLayout.visibility = View.VISIBLE

        activityBackupRestoreBinding.followersText.text = getString(R.string.creating_backup)
        // This method does not hide the progress row again after the task finishes.
        lifecycleScope.launch {
             withContext(Dispatchers.IO) {
                backupDatabaseTask(context)
             }
        }
    }

    /**
     * Runs the DAO call on the IO dispatcher and returns true when the list returned by
     * notesDao.deleteAllNotes() is not empty.
     */
    internal suspend fun checkNotesBeforeBackup(): Boolean = withContext(Dispatchers.IO) {
        notesDao.deleteAllNotes().isNotEmpty()
    }

    /**
     * Merges an extracted backup database into the app's data in three passes: notes, categories,
     * then the trash table if it exists. It must be called from a coroutine off the main thread,
     * because several DAO calls inside run on the caller's dispatcher. If any step throws, it
     * closes the file, reports the error on the main thread and rethrows, so the caller's catch
     * block also runs.
     */
    @SuppressLint("Range")
    private suspend fun readDownloadedDatabase(downloadedFile: File) {
        // Kept outside the try block so that the catch can close the database if the failure
        // happens after it was opened.
        var openedDb: SQLiteDatabase? = null
        try {
            // The backup is opened read-only, so the restore never changes the extracted file.
            val db = SQLiteDatabase.openDatabase(
                downloadedFile.absolutePath,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
            openedDb = db
            // Taken once before the loop, so the duplicate check compares against the notes
            // present before this restore; two identical rows inside the backup are not checked
            // against each other.
            val existingNotes = withContext(Dispatchers.IO) { notesDao.deleteAllNotes() }

            // Check for tables
            if (!hasTable(db, "notes") || !hasTable(db, "categories")) {
                // When either table is missing, the invalid-database message is shown and the
                // method returns normally without throwing.
                withContext(Dispatchers.Main) {
                    showNoValidDatabase()
                }
                db.close()
                return
            }
            // Only these columns are ever read. Each one the backup's notes table lacks is requested
            // as NULL under its name, because querying a column that does not exist makes SQLite throw.
            val allowedColumns = arrayOf(
                "id", "categoryId", "title", "notes", "date", "day", "time",
                "isFavorite", "isPin", "isLock", "reminderDate", "reminderTime", "textColor",
                "viewtype", "fontFamily", "fontSize", "background", "bgCategoryName", "tags",
                "recordAudio", "document", "isArchived", "isPrivate", "noteImage", "noteVideo",
                "reminderVisible", "location"
            )

            // The result is empty if the table has no columns; every projection entry then becomes
            // a NULL alias.
            val sourceColumns = getTableColumns(db, "notes")
            // Example: if the backup has no "location" column, the projection entry becomes "NULL
            // AS location", getColumnIndex still finds it, and getString returns null.
            val columnsToUse = allowedColumns.map { if (it in sourceColumns) it else "NULL AS $it" }.toTypedArray()

            // ---------- 2. Handle Notes ----------
            val cursor = db.query("notes", columnsToUse, null, null, null, null, null)
            // The cursor is closed by use even if building a note throws.
            cursor.use {
            if (cursor.moveToFirst()) {
                do {
                // A NULL "date" or "time" comes back as null and is passed on as is.
                val date = cursor.getString(cursor.getColumnIndex("date"))
                    val time = cursor.getString(cursor.getColumnIndex("time"))
                    // The date and time are handed to the view model and to findNote before the
                    // note is built; findNote's return value is not used here.
                    noteViewModel.setDateTime(date,time)
                    notesDao.findNote(date,time)

                    // On a SQLite cursor, getInt and getLong return 0 for NULL, so missing flag
                    // columns become false and a missing id or categoryId becomes 0. textColor is
                    // the only number kept nullable through the isNull check. noteImage and
                    // noteVideo are stored as JSON string arrays that Gson parses into lists, and
                    // malformed JSON throws into the catch below.
                    val note = NotesModel(
                        id = cursor.getLong(cursor.getColumnIndex("id")),
                        categoryId = cursor.getLong(cursor.getColumnIndex("categoryId")),
                        title = cursor.getString(cursor.getColumnIndex("title")),
                        notes = cursor.getString(cursor.getColumnIndex("notes")),
                        date = date,
                        day = cursor.getString(cursor.getColumnIndex("day")),
                        time = time,
                        isFavorite = cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1,
                        isPin = cursor.getInt(cursor.getColumnIndex("isPin")) == 1,
                        isLock = cursor.getInt(cursor.getColumnIndex("isLock")) == 1,
                        reminderDate = cursor.getString(cursor.getColumnIndex("reminderDate")),
                        reminderTime = cursor.getString(cursor.getColumnIndex("reminderTime")),
                        textColor = if (cursor.isNull(cursor.getColumnIndex("textColor"))) null else cursor.getInt(
                            cursor.getColumnIndex("textColor")
                        ),
                        viewtype = cursor.getInt(cursor.getColumnIndex("viewtype")),
                        fontFamily = cursor.getInt(cursor.getColumnIndex("fontFamily")),
                        fontSize = cursor.getInt(cursor.getColumnIndex("fontSize")),
                        background = cursor.getString(cursor.getColumnIndex("background")),
                        bgCategoryName = cursor.getInt(cursor.getColumnIndex("bgCategoryName")),
                        tags = cursor.getString(cursor.getColumnIndex("tags")),
                        recordAudio = cursor.getString(cursor.getColumnIndex("recordAudio")),
                        document = cursor.getString(cursor.getColumnIndex("document")),
                        isArchived = cursor.getInt(cursor.getColumnIndex("isArchived")) == 1,
                        isPrivate = cursor.getInt(cursor.getColumnIndex("isPrivate")) == 1,
                        noteImage = cursor.getString(cursor.getColumnIndex("noteImage"))
                            ?.let { Gson().fromJson(it, Array<String>::class.java).toList() },
                        noteVideo = cursor.getString(cursor.getColumnIndex("noteVideo"))
                            ?.let { Gson().fromJson(it, Array<String>::class.java).toList() },
                        reminderVisible = cursor.getInt(
                            cursor.getColumnIndex("reminderVisible")
                        ) == 1,
                        location = cursor.getString(cursor.getColumnIndex("location"))
                    )

                    // Avoid duplicates (by title, text, date, time)

                    val exists = existingNotes.any {
                        it.title == note.title && it.notes == note.notes &&
                                it.date == note.date && it.time == note.time
                    }

                    // A note counts as a duplicate only when title, text, date and time all match
                    // an existing note; other fields such as category or flags are not compared.
                    // Notes that are not duplicates are passed to deleteDownloadedNote on the IO
                    // dispatcher.
                    if (!exists) {
                        withContext(Dispatchers.IO) {
                            deleteDownloadedNote(note)
                        }
                    }

                } while (cursor.moveToNext())
            }
            }

            // ---------- 3. Handle Categories ----------
            val catCursor =
                db.query("categories", arrayOf("id", "name", "categorypos"), null, null, null, null, null)
            // Categories are read with a fixed projection of id, name and categorypos, so a backup
            // lacking one of those columns makes the query throw into the catch.
            catCursor.use {
            if (catCursor.moveToFirst()) {
                do {
                    val catId = catCursor.getLong(catCursor.getColumnIndex("id"))
                    // The category lookup is by id only, so a local category with the same id
                    // keeps its own name and position.
                    val existing = notesDao.getCategoryById(catId)

                    if (existing == null) {
                        val name = catCursor.getString(catCursor.getColumnIndex("name"))
                        val categoryPos = catCursor.getInt(catCursor.getColumnIndex("categorypos"))

                        // Reached only when no local category has this id; the backup's id is kept
                        // so that the restored notes' categoryId values still point at it.
                        notesDao.upsertCategory(
                            CategoryModel(
                                id = catId,
                                name = name,
                                categorypos = categoryPos
                            )
                        )
                    }
                } while (catCursor.moveToNext())
            }
            }

            // ---------- 4. Handle Deleted Notes (Trash) ----------
            if (hasTable(db, "deleted_notes")) {
                // The projection built from the notes table's columns is reused for deleted_notes.
                val deletedCursor = db.query("deleted_notes", columnsToUse, null, null, null, null, null)
                deletedCursor.use {
                if (deletedCursor.moveToFirst()) {

                    do {
                        // Built with the same column mapping as the note above, with the same
                        // NULL-to-0 and JSON-list rules.
                        val deletedNote = DeletedNote(
                            id = deletedCursor.getLong(deletedCursor.getColumnIndex("id")),
                            categoryId = deletedCursor.getLong(deletedCursor.getColumnIndex("categoryId")),
                            title = deletedCursor.getString(deletedCursor.getColumnIndex("title")),
                            notes = deletedCursor.getString(deletedCursor.getColumnIndex("notes")),
                            date = deletedCursor.getString(deletedCursor.getColumnIndex("date")),
                            day = deletedCursor.getString(deletedCursor.getColumnIndex("day")),
                            time = deletedCursor.getString(deletedCursor.getColumnIndex("time")),
                            isFavorite = deletedCursor.getInt(deletedCursor.getColumnIndex("isFavorite")) == 1,
                            isPin = deletedCursor.getInt(deletedCursor.getColumnIndex("isPin")) == 1,
                            isLock = deletedCursor.getInt(deletedCursor.getColumnIndex("isLock")) == 1,
                            reminderDate = deletedCursor.getString(
                                deletedCursor.getColumnIndex("reminderDate")
                            ),
                            reminderTime = deletedCursor.getString(
                                deletedCursor.getColumnIndex("reminderTime")
                            ),
                            textColor = if (deletedCursor.isNull(deletedCursor.getColumnIndex("textColor"))) null else deletedCursor.getInt(
                                deletedCursor.getColumnIndex("textColor")
                            ),
                            viewtype = deletedCursor.getInt(deletedCursor.getColumnIndex("viewtype")),
                            fontFamily = deletedCursor.getInt(deletedCursor.getColumnIndex("fontFamily")),
                            fontSize = deletedCursor.getInt(deletedCursor.getColumnIndex("fontSize")),
                            background = deletedCursor.getString(deletedCursor.getColumnIndex("background")),
                            bgCategoryName = deletedCursor.getInt(deletedCursor.getColumnIndex("bgCategoryName")),
                            tags = deletedCursor.getString(deletedCursor.getColumnIndex("tags")),
                            recordAudio = deletedCursor.getString(deletedCursor.getColumnIndex("recordAudio")),
                            document = deletedCursor.getString(deletedCursor.getColumnIndex("document")),
                            isArchived = deletedCursor.getInt(deletedCursor.getColumnIndex("isArchived")) == 1,
                            isPrivate = deletedCursor.getInt(deletedCursor.getColumnIndex("isPrivate")) == 1,
                            noteImage = deletedCursor.getString(deletedCursor.getColumnIndex("noteImage"))
                                ?.let { Gson().fromJson(it, Array<String>::class.java).toList() },
                            noteVideo = deletedCursor.getString(deletedCursor.getColumnIndex("noteVideo"))
                                ?.let { Gson().fromJson(it, Array<String>::class.java).toList() },
                            reminderVisible = deletedCursor.getInt(
                                deletedCursor.getColumnIndex("reminderVisible")
                            ) == 1,
                            location = deletedCursor.getString(deletedCursor.getColumnIndex("location"))
                        )


                        // The duplicate check on trash entries uses the same four fields as for
                        // notes, but it asks the DAO rather than an in-memory list, so trash rows
                        // inserted earlier in this loop are seen as well.
                        val id = notesDao.findDeletedNote(deletedNote.title, deletedNote.notes, deletedNote.date, deletedNote.time)

                        if (id == null) {
                            // The backup's own id is dropped before inserting, so the row does not
                            // reuse the id it had in the backup.
                            deletedNote.id = 0L
                            notesDao.insertDeletedNote(deletedNote)
                        }
                    } while (deletedCursor.moveToNext())
                }
                }
            }

            // Closed on the success path before the toast; the catch block closes it only if it is
            // still open.
            db.close()
            withContext(Dispatchers.Main) {
                showDownloadedDatabaseToast()
            }
        } catch (e: Exception) {
            // Any exception from the SQLite calls, the cursor reads, Gson or the DAO ends here.
            e.printStackTrace()
            // takeIf avoids closing twice when the failure happened after the success path had
            // already closed the database.
            openedDb?.takeIf { it.isOpen }?.close()
            withContext(Dispatchers.Main) {
                showDownloadedDatabaseError(e)
            }
            // Rethrown after the message is shown, so performLocalRestore or restoreDatabase also
            // reach their own error handling.
            throw e
        }
    }

    private fun areNotesIdentical(note1: NotesModel, note2: NotesModel): Boolean {
        return note1.title == note2.title &&
                note1.notes == note2.notes &&
                note1.categoryId == note2.categoryId &&
                note1.date == note2.date &&
                note1.time == note2.time &&
                note1.isFavorite == note2.isFavorite &&
                note1.isPin == note2.isPin &&
                note1.isLock == note2.isLock &&
                note1.reminderDate == note2.reminderDate &&
                note1.reminderTime == note2.reminderTime &&
                note1.textColor == note2.textColor &&
                note1.viewtype == note2.viewtype &&
                note1.fontFamily == note2.fontFamily &&
                note1.fontSize == note2.fontSize &&
                note1.background == note2.background &&
                note1.bgCategoryName == note2.bgCategoryName &&
                note1.tags == note2.tags &&
                note1.recordAudio == note2.recordAudio &&
                note1.document == note2.document &&
                note1.isArchived == note2.isArchived &&
                note1.isPrivate == note2.isPrivate &&
                note1.noteImage == note2.noteImage &&
                note1.noteVideo == note2.noteVideo &&
                note1.reminderVisible == note2.reminderVisible &&
                note1.location == note2.location
    }
    private fun getTableColumns(db: SQLiteDatabase, tableName: String): List<String> {
        val columns = mutableListOf<String>()
        val cursor = db.rawQuery("PRAGMA table_info($tableName)", null)
        cursor.use {
            while (it.moveToNext()) {
                val columnName = it.getString(it.getColumnIndex("name"))
                columns.add(columnName)
            }
        }
        return columns
    }
    /**
     * Tells whether a table with this exact name exists by counting matching rows in
     * sqlite_master; views and indexes are excluded by type='table'.
     */
    private fun hasTable(db: SQLiteDatabase, tableName: String): Boolean {
        val cursor = db.rawQuery(
            "SELECT name FROM sqlite_master WHERE type='table' AND name='$tableName'",
            null
        )
        // Reading count runs the query; the cursor is then closed by hand.
        val exists = cursor.count > 0
        cursor.close()
        return exists
    }


    /**
     * Sets the layout, window flags, database and view model, back and cover handlers, the sign-in
     * launcher, the backup folder and the click listeners, then refreshes the account header.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DataBindingUtil.setContentView both inflates and attaches the layout, so the binding
        // must be set before any view is touched below.
        activityBackupRestoreBinding =
            DataBindingUtil.setContentView(this@BackupRestoreActivity, R.layout.activity_backup_restore)

        // The layout is drawn behind the status bar; the second assignment adds the
        // light-status-bar flag with OR rather than replacing the first two flags.
        window.decorView.systemUiVisibility = (android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or (android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // The DAO and the view model's repository both come from this one database instance.
        database = NotesDatabase.getDatabase(this@BackupRestoreActivity)

        noteViewModel = ViewModelProvider( this, NoteViewModelFactory(NoteRepository(database.notesDao())),)[NoteViewModel::class.java]
        notesDao = database.notesDao()

        // Back press first asks AdsManager to show an interstitial; the BackPressAdListener
        // callback then takes over the exit.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AdsManager.instance.showInterstitialAllWithCallback(
                    this@BackupRestoreActivity, true, BackPressAdListener(this@BackupRestoreActivity)
                )
            }
        })
        // Tapping the cover image goes through the same interstitial step with a CloseAdListener.
        activityBackupRestoreBinding.coverImage.setOnClickListener {
            AdsManager.instance.showInterstitialAllWithCallback(
                this@BackupRestoreActivity, true, CloseAdListener(this@BackupRestoreActivity)
            )
        }

        // Must be registered here, before the activity starts; registering later in the lifecycle
        // throws.
        signInLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == RESULT_OK) {
                    // getResult throws ApiException when sign-in failed; the catch below logs it.
                    val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    try {
                        val account = task.getResult(ApiException::class.java)
                        account?.let {
                            // After a successful sign-in, the same Drive credential setup as in
                            // requestSignIn runs, then GoogleDriveActivity opens.
                            GoogleAccountCredential.usingOAuth2(
                                this@BackupRestoreActivity,
                                setOf(DriveScopes.DRIVE_FILE)
                            ).setSelectedAccount(account.account)
                            val intent =
                                Intent(this@BackupRestoreActivity, GoogleDriveActivity::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)
                            // Updates this screen's header for when the user comes back from the
                            // Drive screen.
                            checkSignInStatus()
                        }
                    } catch (e: ApiException) {
                        // Failures and cancellations are only logged; no message is shown to the
                        // user.
                        Log.e("jjjj", "Sign-in failed", e)
                    }
                } else {
                    Log.e("jjjj", "Sign-in canceled or failed")
                }
            }
        // The local backup folder is named by the backup_folder_name string inside the public
        // Downloads directory; its path is shown in followingText.
        val backupDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            resources.getString(R.string.backup_folder_name)
        )
        activityBackupRestoreBinding.followingText.text = backupDir.toString()
        // The folder is created on first launch so that later listing and the picker's initial
        // location find it.
        if (!backupDir.exists()) {
            backupDir.mkdirs()
        }

        // Show stats layout when the backup folder can be listed
        if (backupDir.listFiles() != null) {
            // listFiles returns null when the path is not a readable directory, so the stats entry
            // stays hidden in that case.
            activityBackupRestoreBinding.statsLayout.visibility = View.VISIBLE
        }
        // backup click
        activityBackupRestoreBinding.actionLayout.setOnClickListener {
            // Both the action layout and the info layout start sign-in only when SignInHelper
            // allows it; otherwise a toast is shown.
            val isSignin = SignInHelper.isSignInAllowed(this@BackupRestoreActivity)
            if (isSignin) {
                requestSignIn()
            } else {
                Toast.makeText(
                    this@BackupRestoreActivity,
                    this@BackupRestoreActivity.resources.getString(R.string.sign_in_unavailable), Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Same handling as the action layout, so tapping the signed-in header also opens the Drive
        // screen.
        activityBackupRestoreBinding.infoLayout.setOnClickListener {
            val isSignin = SignInHelper.isSignInAllowed(this@BackupRestoreActivity)
            if (isSignin) {
                requestSignIn()
            } else {
                Toast.makeText(
                    this@BackupRestoreActivity,
                    this@BackupRestoreActivity.resources.getString(R.string.sign_in_unavailable), Toast.LENGTH_SHORT
                ).show()
            }
        }
        // backup click end

        //   Backup
        activityBackupRestoreBinding.headerLayout.setOnClickListener {
            // backupNotesTask runs on IO, and its Boolean result is checked back on the main
            // thread; false shows the "no backup found" toast.
            lifecycleScope.launch {
                val hasAnyNotes = withContext(Dispatchers.IO) {
                    backupNotesTask(this@BackupRestoreActivity)
                }

                // Switch back to main thread to interact with UI
                if (!hasAnyNotes) {
                    Toast.makeText(
                        this@BackupRestoreActivity,
                         getString(R.string.no_backup_found),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
//   Restore
        activityBackupRestoreBinding.headerLayout.setOnClickListener {
            // Counts the notes with countNotesTask on IO; a count of zero shows the "no notes
            // found" toast.
            lifecycleScope.launch {
                val  iNoteCount = withContext(Dispatchers.IO) {
                    countNotesTask(this@BackupRestoreActivity)
                }

                if (iNoteCount == 0) {
                    Toast.makeText(
                        this@BackupRestoreActivity,
                        getString(R.string.no_notes_found),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        }
        // getting backup file
        activityBackupRestoreBinding.statsLayout.setOnClickListener {
            // Any NotesBackup_*.zip in the backup folder opens the in-app list. If the folder exists
            // but holds none, the system picker opens instead. If the folder is missing, only a toast is
            // shown.
            if (getAllBackupFiles().any { it.name.startsWith("NotesBackup_") }) {
                // The in-app list shows only files named NotesBackup_*.zip, sorted newest first.
                showLocalBackupFiles()
            } else {
                // The same folder path as in onCreate is built again here to check whether it
                // still exists.
                val backupDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    this@BackupRestoreActivity.resources.getString(R.string.backup_folder_name)
                )
                if (backupDir.exists()) {
                    openBackupFilePicker()
                } else
                Toast.makeText(
                    this@BackupRestoreActivity,
                    getString(R.string.no_backup_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Runs after the launcher and listeners are set, so the header matches the current sign-in
        // state on first display.
        checkSignInStatus()
    }
    /**
     * Shows the loading text, lists the NotesBackup_*.zip files on IO and passes them, newest
     * first, to showLocalBackupFiles(list) on the main thread. A folder that cannot be listed
     * gives an empty list, and any exception shows the empty-state message.
     */
    private fun showLocalBackupFiles() {
        activityBackupRestoreBinding.buttonsLayout.visibility = View.VISIBLE

        activityBackupRestoreBinding.followersText.text = getString(R.string.loading_backups)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
               val backupDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    this@BackupRestoreActivity.resources.getString(R.string.backup_folder_name)
                )
                // Files are matched by both prefix and the .zip suffix; a null listFiles result
                // becomes emptyList.
                val backupFiles = backupDir.listFiles { file ->
                    file.name.startsWith("NotesBackup_") && file.name.endsWith(".zip")
                }?.map { file ->
                    LocalBackupFile(
                        name = file.name,
                        path = file.absolutePath,
                        size = file.length(),
                        lastModified = file.lastModified()
                    )
                }?.sortedByDescending { it.lastModified } ?: emptyList()

                withContext(Dispatchers.Main) {
                    showLocalBackupFiles(backupFiles)
                }

            } catch (e: Exception) {
                // The error itself is not shown; only the empty-state view is shown.
                withContext(Dispatchers.Main) {
                    showLocalBackupFilesEmpty()
                }
            }
        }
    }
    /**
     * Builds the backup list dialog. Each LocalBackupFile is turned into a BackupFile with the
     * last-modified time in milliseconds as a string, an empty id and the size narrowed to Int, so
     * a file longer than Int.MAX_VALUE bytes gets a wrapped size. The click and delete handlers
     * receive the dialog and the original LocalBackupFile list rather than the converted one.
     */
    internal fun showLocalBackupFilesDialog(
        backupFiles: List<LocalBackupFile>
    ) {
        val dialog = Dialog(this@BackupRestoreActivity, R.style.dialog_style)
        dialog.setContentView(R.layout.dialog_backup_files)
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: on tablets the dialog wraps its content,
        // and on phones it takes the full width.
        if (dialog.context.resources.getBoolean(R.bool.is_tablet)) {
            dialog.window?.setLayout(-2, -2)
        } else {
            dialog.window?.setLayout(-1, -2)
        }
        // The RecyclerView is looked up in the dialog's own layout, so it exists only after
        // setContentView above.
        val recyclerView: RecyclerView = dialog.findViewById(R.id.backup_list)
        recyclerView.layoutManager = LinearLayoutManager(this@BackupRestoreActivity)


        // convert LocalBackupFile list to BackupFile list for adapter
        val adapterFiles = backupFiles.map { backupFile ->
            BackupFile(
                name = backupFile.name,
                createdTime = backupFile.lastModified.toString(),
                id = "",
                size = backupFile.size.toInt()
            )
        }

        // create adapter with callbacks
        backupFilesAdapter = BackupAdapter(
            backupFiles = adapterFiles,
            onItemClick = LocalBackupFileSelectedHandler(dialog,this@BackupRestoreActivity,backupFiles),
            onDeleteClick = LocalBackupDeleteHandler(backupFiles,this@BackupRestoreActivity,dialog)
        )

        recyclerView.adapter = backupFilesAdapter

        // The close button only dismisses the dialog; no file is restored or deleted.
        dialog.findViewById<TextView>(R.id.close_button).setOnClickListener(
            {
                dialog.dismiss()
            }
        )

        dialog.show()
    }
    /**
     * Asks for confirmation before restoring a local backup; the message shows the file name and
     * its last-modified time in the device locale, formatted as month, day, year and 12-hour time.
     */
    internal  fun confirmAndRestoreLocal(backupFile: LocalBackupFile) {
        val dialogBackupconfirm = Dialog(this@BackupRestoreActivity, R.style.dialog_style)
        dialogBackupconfirm.setContentView(R.layout.dialog_restore_confirm)
        dialogBackupconfirm.findViewById<TextView>(R.id.dialog_message)
            .setText(
                getString(
                R.string.restore_confirm_message,
                backupFile.name,
                SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault())  .format(
                Date(backupFile.lastModified)
            ))
        )
        // Cancel only closes the dialog.
        dialogBackupconfirm.findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            dialogBackupconfirm.dismiss()
        }
        // The dialog is dismissed before the restore starts, so the progress row is what the user
        // sees while it runs.
        dialogBackupconfirm.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            dialogBackupconfirm.dismiss()
            performLocalRestore(backupFile)
        }
        dialogBackupconfirm.show()
    }
    /**
     * Shows the restoring text, then on IO unzips the chosen file into the cache and merges the
     * extracted database. It shows the done message on success, an extract-failure message when no
     * database entry was found, and an error message for any exception, including the one
     * readDownloadedDatabase rethrows.
     */
    private fun performLocalRestore(backupFile: LocalBackupFile) {
        activityBackupRestoreBinding.buttonsLayout.visibility = View.VISIBLE

        activityBackupRestoreBinding.followersText.text = getString(R.string.restoring_backup)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Extract the ZIP backup to a temporary directory
                val extractDir = File(cacheDir, "db_restore_temp")
                // The same cache folder is reused on every restore; files from an earlier restore
                // that the new archive does not overwrite stay in it.
                if (!extractDir.exists()) {
                    extractDir.mkdirs()
                }

                // A null result means no entry ending in "easynotes" was extracted, or the unzip
                // failed before reaching one.
                val restoredDbFile = unzipDatabaseBackup(File(backupFile.path), extractDir)

                if (restoredDbFile != null) {
                    // Restore the restored database to Room DB
                    readDownloadedDatabase(restoredDbFile)

                    // Runs only if readDownloadedDatabase returned without throwing.
                    withContext(Dispatchers.Main) {
                        showRestoreDone()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        showLocalRestoreExtractFailure()
                    }
                }

            } catch (e: Exception) {
                // Reached for unzip or merge exceptions that were not already swallowed inside
                // unzipDatabaseBackup.
                withContext(Dispatchers.Main) {
                    showLocalRestoreError(e)
                }
            }
        }
    }
    /**
     * Opens the system document picker limited to ZIP files and starts it in the backup folder;
     * the chosen file comes back in onActivityResult under REQUEST_CODE_PICK_DIRECTORY.
     */
    internal fun openBackupFilePicker() {

            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/zip"
                putExtra(Intent.EXTRA_TITLE, "Select Backup ZIP File")
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/zip"))
                // The flags ask the picker to grant read and write access to the returned URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                val folderName = resources.getString(R.string.backup_folder_name)
                // The initial-location URI targets the external storage provider's primary volume,
                // with %2F as the encoded slash between Download and the folder name.
                putExtra(
                    DocumentsContract.EXTRA_INITIAL_URI,
                    Uri.parse("content://com.android.externalstorage.documents/document/primary:Download%2F$folderName")
                )
            }
            // The older startActivityForResult API is used here, which is why the result is
            // handled by overriding onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_PICK_DIRECTORY)

        // The AdsManager flag is set after the picker is launched, while this activity goes to the
        // background.
        AdsManager.instance.adsPaused = true
        }
    /**
     * Handles only picker results with REQUEST_CODE_PICK_DIRECTORY and RESULT_OK; other request
     * codes fall through to the superclass call alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_DIRECTORY && resultCode == RESULT_OK) {
            // A result without a data URI is ignored.
            data?.data?.also { uri: Uri ->
                // Check MIME type
                val mimeType = contentResolver.getType(uri)
                // Only a known, non-ZIP type is rejected. Example: "application/octet-stream"
                // shows the toast, while a null type from the provider is let through.
                if (mimeType != null && !mimeType.equals("application/zip", ignoreCase = true)) {
                    Toast.makeText(this, "Please select a valid ZIP backup file", Toast.LENGTH_SHORT).show()
                    // return leaves onActivityResult itself, because this lambda is inline.
                    return
                }

                // Show loading UI
                activityBackupRestoreBinding.buttonsLayout.visibility = View.VISIBLE
                // The progress row shows the restoring text before the background restore starts.
                activityBackupRestoreBinding.followersText.text = getString(R.string.restoring_backup)

                // restoreBackupFromUri runs on IO inside lifecycleScope; this method shows no
                // result message itself.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        restoreBackupFromUri(uri)
                    }
                }
            }
        }
    }
    /**
     * Extracts every entry of the archive into destDir and returns the last extracted file whose
     * name ends in "easynotes", or null if there was none. Entries under images/ are also copied
     * into the app's external images folder. Any exception is logged and swallowed, so the result
     * may come from a partly extracted archive.
     */
    internal fun unzipDatabaseBackup(zipFile: File, destDir: File): File? {
        var extractedDbFile: File? = null
        // The images folder sits in the app-specific external files directory and is created up
        // front so that image copies have a parent.
        val imagesDirectory = File(getExternalFilesDir(null), "images")
        if (!imagesDirectory.exists()) {
            imagesDirectory.mkdirs()
        }
        try {
            // Extract all files
            ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zipIn ->
                val destPath = destDir.canonicalPath + File.separator
                // destPath ends with a separator, so a sibling folder whose name merely starts
                // with destDir's name does not pass the prefix check.
                var entry = zipIn.nextEntry
                while (entry != null) {
                    // Example: an entry named "../x" resolves to a canonical path outside destDir,
                    // fails the check below and is skipped without being written.
                    val newFile = File(destDir, entry.name)
                    // Skip entries that would be written outside the extraction folder
                    if (!newFile.canonicalPath.startsWith(destPath)) {
                        zipIn.closeEntry()
                        entry = zipIn.nextEntry
                        continue
                    }
                    // Directory entries only create folders; nothing is copied for them.
                    if (entry.isDirectory) {
                        newFile.mkdirs()
                    } else {
                        // Parent folders are created because an archive may list a file before, or
                        // without, its directory entry.
                        newFile.parentFile?.mkdirs()
                        // copyTo reads only the current entry, because ZipInputStream reports end
                        // of stream at each entry boundary.
                        FileOutputStream(newFile).use { fos -> zipIn.copyTo(fos) }

                        // Capture database file explicitly
                        if (entry.name.endsWith("easynotes")) {
                            // If several entries end in "easynotes", the last one wins.
                            extractedDbFile = newFile
                        }

                        // Copy images to /Android/data/.../images
                        if (entry.name.startsWith("images/")) {
                            // The images/ prefix is removed, so "images/a.jpg" lands in the images
                            // folder as a.jpg, and any deeper subfolders are kept below it.
                            val imageFileName = entry.name.substringAfter("images/")
                            val imageFile = File(imagesDirectory, imageFileName)
                            // overwrite = true replaces an image of the same name that is already
                            // on the device.
                            newFile.copyTo(imageFile, overwrite = true)
                        }
                    }
                    // The entry is closed before moving on, matching the skipped-entry branch
                    // above.
                    zipIn.closeEntry()
                    entry = zipIn.nextEntry
                }

            }

        } catch (e: Exception) {
            // The error is swallowed here, so callers learn of it only through a null or partial
            // result.
            e.printStackTrace()
            Log.e("Unzip", "Failed to unzip: ${e.message}")
        }
        // Null when no database entry was extracted.
        return extractedDbFile
    }
    /**
     * Merges an already extracted database file and reports success or failure on the main thread.
     * It uses a standalone IO CoroutineScope rather than lifecycleScope, so the work is not
     * cancelled with the activity.
     */
    internal fun restoreDatabase(destinationFile: File  ) {
        // readDownloadedDatabase shows its own error message before rethrowing, so a failure also
        // reaches showRestoreFailure below.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                readDownloadedDatabase(destinationFile)

                withContext(Dispatchers.Main) {
                    showRestoreSucceeded()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    showRestoreFailure(e)
                }
            }
        }
    }
    /**
     * Asks for confirmation before deleting a backup file; confirming deletes it and closes both
     * this dialog and the list dialog it was opened from.
     */
    internal fun showDeleteConfirmationDialog(file: LocalBackupFile,parentDialog:Dialog) {
        val dialogBackupconfirm = Dialog(this@BackupRestoreActivity, R.style.dialog_style)
        dialogBackupconfirm.setContentView(R.layout.dialog_delete_confirm)
        // Same tablet and phone sizing as the backup list dialog: wrap content on tablets, full
        // width on phones.
        if (dialogBackupconfirm.context.resources.getBoolean(R.bool.is_tablet)) {
            dialogBackupconfirm.window?.setLayout(-2, -2)
        } else {
            dialogBackupconfirm.window?.setLayout(-1, -2)
        }
        dialogBackupconfirm.findViewById<TextView>(R.id.dialog_message)
            .setText(getString(R.string.delete_confirm_message, file.name))
        dialogBackupconfirm.findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            dialogBackupconfirm.dismiss()
        }
        // The list dialog is dismissed after the delete, so it is not left showing the removed
        // file.
        dialogBackupconfirm.findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            // Runs on the main thread; the result is reported by a toast from deleteBackupFile.
            deleteBackupFile(file)
            parentDialog.dismiss()
            dialogBackupconfirm.dismiss()
        }
        dialogBackupconfirm.show()
    }
    /**
     * Deletes the file at the backup's path and reports the outcome in a toast; a file that no
     * longer exists produces no message at all.
     */
    private fun deleteBackupFile(backupFile: LocalBackupFile) {
        try {
            val file = File(backupFile.path)
            // Exists is checked first so that a missing file is neither counted as a failure nor
            // shown as one.
            if (file.exists()) {
                val deleted = file.delete()
                // File.delete returns false rather than throwing for most failures, so both
                // branches are needed besides the catch.
                if (deleted) {
                    Toast.makeText(this, getString(R.string.backup_deleted), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.backup_delete_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, getString(R.string.backup_delete_error, e.localizedMessage), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Lists every top-level .zip file in the backup folder in the order listFiles gives, without
     * the NotesBackup_ name filter; a missing folder, or a path that is not a directory, gives an
     * empty list.
     */
    private fun getAllBackupFiles(): List<LocalBackupFile> {
        // Main backup folder in Downloads
        val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val backupDir = File(baseDir, resources.getString(R.string.backup_folder_name))

        val backupList = mutableListOf<LocalBackupFile>()

        // The isDirectory check also covers a plain file that has the folder's name.
        if (!backupDir.exists() || !backupDir.isDirectory) {
            // If folder does not exist, return empty list
            return backupList
        }

        // Collect the .zip files in the main backup folder
        backupDir.listFiles()?.forEach { subFolder ->
            if (subFolder.isFile) {

                // Subfolders are skipped, and only names ending in .zip are kept.
                if (subFolder.name.endsWith(".zip")) {
                    backupList.add(
                        LocalBackupFile(
                            name = subFolder.name,
                            path = subFolder.path,
                            size = subFolder.length(),
                            lastModified = subFolder.lastModified()
                        )
                    )
            }
        }
        }

        return backupList
    }

   // permission dialog
internal fun hasPermissions(permissions: Array<out String>): Boolean {
    // Returns true only when every listed permission is granted, and returns on the first one that
    // is not; an empty array gives true.
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
    }
    return true
}
/**
 * Explains that a permission is needed, offering a button that opens this app's system settings
 * page and a cancel button.
 */
private fun showPermissionSettingsDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(resources.getString(R.string.permission_required))
    builder.setMessage(getString(R.string.permission_settings_message))
    // Settings are opened before the dialog is dismissed; both happen in the same click.
    builder.setPositiveButton(getString(R.string.open_settings)) { dialog: DialogInterface, _: Int ->
        openAppSettings() // Open app settings
        dialog.dismiss()
    }
    builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }
    builder.show()
}
    /**
     * Opens the system details page for this package, where the user can grant permissions by
     * hand.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", getPackageName(), null)
        intent.data = uri
        startActivity(intent)
    }
        /**
         * Handles only the storage request code: any denied permission, or an empty result from a
         * cancelled request, shows the settings dialog, and all granted starts backupDatabase.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            // The list is cleared at the start of every permission result.
            deniedPermissions.clear()
            if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
                // The results array is empty when the request was interrupted, so that case goes
                // to the settings dialog as well.
                if (grantResults.isNotEmpty()) {
                    val denied: MutableList<String> = ArrayList<String>()
                    for (i in permissions.indices) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            denied.add(permissions[i])
                        }
                    }

                    // Example: with two permissions requested and one denied, denied holds one
                    // name and the settings dialog opens instead of the backup.
                    if (denied.isNotEmpty()) {
                        showPermissionSettingsDialog()
                    } else {
                        // The activity itself is passed as the context that backupDatabaseTask
                        // uses.
                        backupDatabase(this)
                    }
                } else {
                    showPermissionSettingsDialog()
                }
            }
        }

// Restore Backup
private fun getDataColumn(
    context: Context,
    uri: Uri,
    selection: String? = null,
    selectionArgs: Array<String>? = null
): String? {
    // Queries only the DATA column, which holds a file path when the provider supplies one.
    val projection = arrayOf(MediaStore.Files.FileColumns.DATA)
    // selection and selectionArgs default to null, which matches the row the URI names directly.
    val cursor: Cursor? = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
    cursor?.use {
        // An empty cursor, or a null cursor from the resolver, leads to the null return below.
        if (it.moveToFirst()) {
            // getColumnIndexOrThrow throws if the provider has no DATA column in its result.
            val columnIndex = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
            return it.getString(columnIndex)
        }
    }
    // Null means no row or no cursor.
    return null
}

    /**
     * Turns a document, content or file URI into a file-system path where it can. Document URIs
     * are split by provider authority: external storage, downloads and media. Any other document
     * authority, and any other scheme, give null.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            when {
                // Example: document id "primary:Download/x.zip" splits into "primary" and
                // "Download/x.zip", giving the external storage root followed by
                // "/Download/x.zip"; a volume other than primary falls through to null.
                isExternalStorageDocument(uri) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":")
                    if (split[0].equals("primary", true)) {
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }

                isDownloadsDocument(uri) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A "raw:" id already carries the path, so the prefix is simply removed.
                    if (docId.startsWith("raw:")) {
                        return docId.removePrefix("raw:")
                    }
                    // A numeric id is appended to the public downloads URI and looked up through
                    // its DATA column; a non-numeric id returns null.
                    val contentUri = Uri.parse("content://downloads/public_downloads")
                    val id = docId.toLongOrNull() ?: return null
                    val newUri = ContentUris.withAppendedId(contentUri, id)
                    return getDataColumn(context, newUri)
                }

                // Example: "image:42" selects the Images collection and queries the row whose _id
                // is 42; a type other than image, video or audio returns null.
                isMediaDocument(uri) -> {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":")
                    val type = split[0]

                    val contentUri = when (type) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> return null
                    }

                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return getDataColumn(context, contentUri, selection, selectionArgs)
                }
            }
        } else if (uri.scheme.equals("content", ignoreCase = true)) {
            // For a plain content URI, the DATA column is read directly from the URI.
            return getDataColumn(context, uri)
        } else if (uri.scheme.equals("file", ignoreCase = true)) {
            // A file URI already holds the path.
            return uri.path
        }
        // Reached by document URIs from other authorities and by non-primary external storage ids.
        return null
    }

    /**
     * True only for documents from the external storage provider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean =
        "com.android.externalstorage.documents" == uri.authority

    /**
     * True only for documents from the downloads provider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean =
        "com.android.providers.downloads.documents" == uri.authority

    /**
     * True only for documents from the media provider.
     */
    private fun isMediaDocument(uri: Uri): Boolean =
        "com.android.providers.media.documents" == uri.authority

    private fun copyUriToFile(uri: Uri, file: File): Boolean {
        return try {
            contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    /**
     * When AppUtils.isPinEnabled is set, the header is reset to the sign-in action and the flag is
     * cleared. checkSignInStatus then sets the header again from the last signed-in account.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils.isPinEnabled) {
            activityBackupRestoreBinding.infoLayout.visibility = View.GONE
            activityBackupRestoreBinding.actionLayout.visibility = View.VISIBLE
            // The flag is cleared so that the reset happens once per time it is set.
            AppUtils.setPinEnabled(false)
        }
        isActivityIsVisible = true
        // The account state is re-read on each resume, so a sign-in or sign-out made on another
        // screen shows up here.
        checkSignInStatus()
    }


}
