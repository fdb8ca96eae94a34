/*
 * Backs up the notes database and the local image folder to a folder named Notes at the root of
 * the signed-in account's Google Drive, and restores from it. Sign-in state decides what the
 * screen shows: updateUI fills in the account and checks the Drive folder, and hideUserInfo hides
 * the account rows. A backup runs initializeDriveService, then createOrGetNotesFolderId, then
 * uploads a timestamped copy of easynotes.db and then compressed images in batches. A restore
 * lists the backups, downloads the chosen one into internal storage, copies its categories,
 * deleted notes and notes into the live database, then downloads every image in the folder. Drive
 * calls need googleDriveService to be built first; they run on the IO dispatcher and switch to
 * Main for views and toasts.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.BackupFile
import app.notes.CategoryModel
import app.notes.DeletedNote
import app.notes.NoteViewModel
import app.notes.NotesModel
import app.notes.adapter.BackupAdapter
import app.resources.DimenIds
import app.resources.ResourceIds
import app.resources.StringIds2
import app.resources.StyleIds2
import app.resources.XmlIds
import app.ui.binding.AbstractNoteListBinding
import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.FileContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.gson.Gson
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.BaseActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NoteDao
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.NoteViewModelFactory
import repository2.NoteRepository

/**
 * Screen for Drive backup and restore. Work is launched in lifecycleScope, so it is cancelled when
 * the activity is destroyed, and the progress section sectionFour is shown while a backup,
 * restore, listing or delete runs.
 */
class GoogleDriveActivity : BaseActivity() {
    lateinit var noteViewModel: NoteViewModel
    private val requestCodeSignIn = 100
    /**
     * Assigned in onCreate. requestSignIn launches it only when no account is cached, and the
     * callback registered with it updates the screen.
     */
    lateinit var signInLauncher: ActivityResultLauncher<Intent>
    lateinit var binding:AbstractNoteListBinding
    /**
     * Only initializeDriveService assigns this, and each call replaces it. Reading it before the
     * first assignment throws, so createOrGetNotesFolderId checks isInitialized before using it.
     */
    lateinit var googleDriveService: Drive
    /**
     * Built on first use with email and the two Drive scopes. In this class it is only used to
     * sign out, because requestSignIn builds its own client with the same options.
     */
    private val googleSignInClient: GoogleSignInClient by lazy {
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(
                    Scope("https://www.googleapis.com/auth/drive.file"),
                    Scope("https://www.googleapis.com/auth/drive.appdata"),
                )
                .build()
        GoogleSignIn.getClient(this, gso)
    }
    /**
     * Set in onCreate; the restore path writes rows through this database's DAO.
     */
    private lateinit var database: NotesDatabase
    private lateinit var notesDao: NoteDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before any later step, because the sign-in checks and click
        // listeners all touch its views.
        binding = DataBindingUtil.setContentView(this, XmlIds.y)
        // Only an explicit MODE_NIGHT_YES counts as night here; follow-system and other default
        // modes give dark status-bar icons.
        setStatusBarTextColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES)

        database = NotesDatabase.getDatabase(this)
        val dao = database.notesDao()
        val repository = NoteRepository(dao)
        val factory = NoteViewModelFactory(repository)
        noteViewModel = ViewModelProvider(this, factory).get(NoteViewModel::class.java)
        notesDao = database.notesDao()
        // registerForActivityResult has to be called before the activity is started, which is why
        // this happens in onCreate. Only RESULT_OK is read further; a cancel is just logged.
        signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // getResult throws ApiException when the sign-in task failed, which is caught
                // below. A non-null account goes to updateUI.
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    val account = task.getResult(ApiException::class.java)
                    if (account != null) {
                        val credential = GoogleAccountCredential.usingOAuth2(this, setOf("https://www.googleapis.com/auth/drive.file"))
                        credential.selectedAccount = account.account
                        // Unlike handleSignInResult, this path does not store the email, name or
                        // photo through AppUtils.
                        updateUI(account)
                    }
                } catch (e: ApiException) {
                    Log.e("SignIn", "Sign-in failed", e)
                }
            } else {
                Log.e("SignIn", "Sign-in canceled or failed")
            }
        }

        // Back shows an interstitial through AdsManager, and the activity finishes only in that
        // call's completion callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
             AdsManager.instance.showInterstitialAllWithCallback(this@GoogleDriveActivity,
                 true) { finish() }
            }
        })

        // The view bound as iconFour closes the screen the same way as the back button.
        binding.iconFour.setOnClickListener {
            AdsManager.instance.showInterstitialAllWithCallback(this,true) { finish() }
        }

        // Both calls read the cached last signed-in account, so a signed-out user gets the hidden
        // account rows and no Drive query.
        checkSignInStatus()
        showLastBackupTime()

        val toolbarBinding = binding.iconTwo

        toolbarBinding.setOnClickListener {
            showPopupMenu(it)
        }
        // Shown on screen as the device label, built from Build fields.
        val deviceName = this.deviceName
        binding.textOne.text = deviceName

        // The view bound as subtitleText starts a restore. restoreNoteDb does nothing when no
        // account is cached.
        binding.subtitleText.setOnClickListener {
            restoreNoteDb()
        }

        // The view bound as titleText backs up at once if an account is cached. Otherwise it only
        // signs in, and the user has to tap again to back up.
        binding.titleText.setOnClickListener {
            val account = GoogleSignIn.getLastSignedInAccount(this)
            if (account != null) {

                backupNotesToDrive(account)
            } else {
                requestSignIn()
            }
        }


    }

    /**
     * let returns the Unit from updateUI, which is not null, so hideUserInfo runs only when there
     * is no cached account.
     */
    private fun checkSignInStatus() {
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(this)
        lastSignedInAccount?.let {
            updateUI(it)
        } ?: hideUserInfo()
    }
    /**
     * Rebuilds the Drive service each time before reading the newest backup's time. It is called
     * from onCreate and again after a backup or a delete succeeds.
     */
    fun showLastBackupTime() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            initializeDriveService(account)
            getFileCreationDate()
        }
    }

    /**
     * The thread only launches a coroutine, and launch returns at once. The Drive query itself
     * runs on the IO dispatcher, and its exceptions are printed there rather than by the outer
     * catch.
     */
    private fun getFileCreationDate() {
        val thread = Thread {
            try {
                lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        val accountFileId = createOrGetNotesFolderId()
                        // The time shown and stored is the createdTime of the newest backup in the
                        // Notes folder. With none, or if this fails, the label keeps its previous
                        // text.
                        val file1: com.google.api.services.drive.model.File = googleDriveService.files().list()
                            .setQ("'$accountFileId' in parents and name contains '$BACKUP_FILE_PREFIX' and trashed = false")
                            .setOrderBy("createdTime desc").setFields("files(id, createdTime)").execute()
                            .files.firstOrNull() ?: return@launch
                        // The time is turned into RFC 3339 text and parsed by formatCreationDate.
                        // Text that does not match its pattern shows as Invalid Date, while the
                        // raw millisecond value is stored through AppUtils either way.
                        val lastModifiedTime = formatCreationDate(file1.createdTime.toString())
                        AppUtils.saveLastBackupTime(file1.createdTime.value)
                        withContext(Dispatchers.Main) {
                            binding.textTwo.text = lastModifiedTime
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        thread.start()
    }

    /**
     * From API 30 on, the mask limits the change to the light-status-bar flag, so other appearance
     * flags keep their values. On older versions the whole systemUiVisibility value is
     * overwritten, which clears any other flags set there.
     */
    private fun setStatusBarTextColor(isNightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                if (!isNightMode) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            if (!isNightMode) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    /**
     * Focusable and outside-touchable, so a touch outside or Back dismisses the popup. It is
     * dropped below the anchor and shifted 10 px to the left.
     */
    private fun showPopupMenu(anchor: View) {
        val popupView = layoutInflater.inflate(XmlIds.H1, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.elevation = 7f
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        val xOffset = -10
        val yOffset = 0
        popupWindow.showAsDropDown(anchor, xOffset, yOffset)

        setupPopupMenuListeners(popupView, popupWindow)
    }

    /**
     * Handles one menu row, which opens the logout confirmation dialog. The popup is dismissed
     * before the dialog opens.
     */
    private fun setupPopupMenuListeners(view: View, window: PopupWindow) {
        view.findViewById<LinearLayout>(ResourceIds.rb).setOnClickListener {
            window.dismiss()
            val dialog = Dialog(this@GoogleDriveActivity,StyleIds2.d)
            dialog.setContentView(XmlIds.b1)
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val cancelButton = dialog.findViewById<TextView>(ResourceIds.W)
            val logoutButton = dialog.findViewById<TextView>(ResourceIds.b0)

            cancelButton.setOnClickListener {
                dialog.dismiss()
            }

            // signOut completes asynchronously. Clearing the stored login fields and hiding the
            // account rows happen in its listener, while the dialog closes and the PIN flag is set
            // right away, before sign-out finishes.
            logoutButton.setOnClickListener {
                googleSignInClient.signOut().addOnCompleteListener {
                    AppUtils.setLoginEmail("")
                    AppUtils.setLoginDisplayName("")
                    AppUtils.setLoginUserImage("")
                    hideUserInfo()
                }
                dialog.dismiss()
                AppUtils.setPinEnabled(true)
            }

            dialog.show()
        }
    }

    /**
     * Manufacturer and model joined by a space, for example "Maker" and "M1" give "Maker M1".
     */
    val deviceName: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}"


    /**
     * Parses an ISO UTC timestamp with milliseconds and a trailing Z. The output pattern has no
     * zone set, so the time is shown in the device's zone. Used only for the restore confirmation
     * text.
     */
    private fun formatDate(timestamp: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        inputFormat.timeZone = TimeZone.getTimeZone("UTC") // Ensure proper timezone conversion
        val outputFormat = SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault())

        return try {
            val date = inputFormat.parse(timestamp)
            date?.let { outputFormat.format(it) } ?: timestamp
        } catch (e: Exception) {
            timestamp // Return the original string if parsing fails
        }
    }


    /**
     * Returns the backups in the Notes folder, newest first. A file must have both the prefix and
     * the extension in its name, and must not be trashed, to be listed.
     */
    private suspend fun listBackupFiles(): List<BackupFile> {
        // Create a custom query to search within Notes folder. A folder that cannot be found or
        // created, or a failed listing, throws to the caller, which shows its failure message
        // rather than "no backups".
        val notesFolderId = createOrGetNotesFolderId()

        val query = "('$notesFolderId' in parents) " +
                "and (name contains '$BACKUP_FILE_PREFIX') " +
                "and (name contains '$BACKUP_FILE_EXTENSION') " +
                "and (trashed = false)"

        val files = googleDriveService.files()
            .list()
            .setQ(query)
            .setSpaces("drive")
            .setFields("files(id, name, createdTime, size)")
            .execute()
            .files

        // createdTime is kept as RFC 3339 text. All Drive times share one UTC form, so sorting the
        // strings in descending order also sorts them newest first. The size is narrowed from Long
        // to Int.
        return files.map { file ->
            BackupFile(
                id = file.id,
                name = file.name,
                createdTime = file.createdTime.toString(),
                size = file.getSize().toInt()
            )
        }.sortedByDescending { it.createdTime }
    }

    /**
     * The width is chosen from a boolean resource: WRAP_CONTENT when it is true, full width
     * otherwise. The height always wraps its content.
     */
    fun showBackupFilesDialog(files: List<BackupFile>) {
        val dialog = Dialog(this, StyleIds2.d)
        dialog.setContentView(XmlIds.D0)

        if (dialog.context.resources.getBoolean(DimenIds.a)) {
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

        val recyclerView = dialog.findViewById<RecyclerView>(ResourceIds.x)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Tapping a row asks to confirm the restore and closes the list. Delete opens a
        // confirmation that receives this dialog so it can close the list too.
        val adapter = BackupAdapter(
            backupFiles = files,
            onItemClick = { file ->
                confirmAndRestore(file)
                dialog.dismiss()
            },
            onDeleteClick = { file ->
                showDeleteConfirmationDialog(file,dialog)
            }
        )

        recyclerView.adapter = adapter

        dialog.findViewById<TextView>(ResourceIds.M).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The message shows the file name and the formatted creation time. Confirm dismisses the
     * dialog before starting the restore, so the progress section is not covered.
     */
    fun confirmAndRestore(backupFile: BackupFile) {
        val dialog = Dialog(this,StyleIds2.d)
        dialog.setContentView(XmlIds.J0)

        dialog.apply {
            findViewById<TextView>(ResourceIds.Da).text =
                getString(StringIds2.F,backupFile.name,formatDate(backupFile.createdTime))

            findViewById<TextView>(ResourceIds.N).setOnClickListener {
                dialog.dismiss()
            }

            findViewById<TextView>(ResourceIds.O).setOnClickListener {
                dialog.dismiss()
                performRestore(backupFile)
            }

            show()
        }
    }

    /**
     * The order matters: the database is downloaded, then merged, then the images are fetched. A
     * failed download merges nothing. A failure in restoreImages comes after the notes are already
     * written, yet it still shows the failure toast. finally hides the progress section either
     * way.
     */
    private fun performRestore(backupFile: BackupFile) {
        binding.sectionFour.visibility = View.VISIBLE
        binding.countText.text =getString(StringIds2.l2)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                downloadFile(backupFile.id, backupFile.name)
                readDownloadedDatabase()
                restoreImages()

                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity, getString(StringIds2.y), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity,"${getString(StringIds2.M1)}: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } finally {
                withContext(Dispatchers.Main) {
                    binding.sectionFour.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Reads the file downloadFile wrote, at filesDir, then the string-resource directory, then
     * easynotes.db. These paths must stay in step. If the file is missing, the method returns
     * without writing anything.
     */
    private suspend fun readDownloadedDatabase() {
        val internalDir = File(this@GoogleDriveActivity.filesDir,this@GoogleDriveActivity.resources.getString(StringIds2.v0))
        val dbFile  = File(internalDir.absolutePath + "/easynotes.db")
        if (dbFile.exists()) {
            val deletedNotesList = mutableListOf<DeletedNote>()
            // Opened read-only, so the downloaded copy is never changed. use closes it even when a
            // row fails to convert.
            val downloadedDb = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
            downloadedDb.use { db ->
                db.query("categories", null, null, null, null, null, null).use { cursor ->
                    if (cursor.moveToFirst()) {
                        // Categories are upserted first, so notes inserted later can refer to
                        // them.
                        do {
                            val category = cursorToCategoryModel(cursor)
                            database.notesDao().upsertCategory(category)
                        } while (cursor.moveToNext())
                    }
                }


                db.query("deleted_notes", null, null, null, null, null, null).use { cursorPin ->
                    if (cursorPin.moveToFirst()) {
                        do {
                            val deletedNote = cursorToDeletedNote(cursorPin)
                            deletedNotesList.add(deletedNote)
                            // Each deleted note is written to the live database and also kept in
                            // memory, so the notes loop below can skip it.
                            database.notesDao().insertDeletedNote(deletedNote)
                        } while (cursorPin.moveToNext())
                    } else {
                        Log.e(GoogleDriveActivity::class.simpleName, "No deleted notes found.")
                    }
                }


                db.query("notes", null, null, null, null, null, null)
                    .use { cursorNotes ->

                        if (cursorNotes.moveToFirst()) {
                            do {
                                val note = cursorToNoteModel(cursorNotes)
                                // Matching is by id only. For example, if the backup's
                                // deleted_notes table holds id 7, note 7 from the notes table is
                                // not inserted.
                                val isDeleted = deletedNotesList.any { it.id == note.id }
                                if (isDeleted) {
                                    Log.d("Sync", "Note ${note.id} is deleted and will not be restored")
                                } else {
                                    // Every restored note is stored as not deleted, whatever the
                                    // backup held.
                                    note.isDeleted = false
                                    database.notesDao().insertNote(note)
                                    Log.d("Sync", "readDownloadedDatabase: $note")
                                }
                            } while (cursorNotes.moveToNext())
                        } else {
                            Log.e(GoogleDriveActivity::class.simpleName,"No notes found.")
                        }
                    }


            }
        }
    }

    /**
     * getColumnIndex returns -1 for a missing column, and the lint warning for that is suppressed,
     * so every listed column must exist in the backup's notes table. Integer flags are true only
     * when equal to 1. isLock is always false for restored notes.
     */
    @SuppressLint("Range")
    private fun cursorToNoteModel(cursor: Cursor): NotesModel {
        return NotesModel(
            id = cursor.getLong(cursor.getColumnIndex("id")),
            categoryId = cursor.getLong(cursor.getColumnIndex("categoryId")),
            title = cursor.getString(cursor.getColumnIndex("title")),
            notes = cursor.getString(cursor.getColumnIndex("notes")),
            date = cursor.getString(cursor.getColumnIndex("date")),
            day = cursor.getString(cursor.getColumnIndex("day")),
            time = cursor.getString(cursor.getColumnIndex("time")),
            isFavorite = cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1,
            isPin = cursor.getInt(cursor.getColumnIndex("isPin")) == 1,
            isLock = false,
            reminderDate = cursor.getString(cursor.getColumnIndex("reminderDate")),
            reminderTime = cursor.getString(cursor.getColumnIndex("reminderTime")),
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
            noteImage = cursor.getString(cursor.getColumnIndex("noteImage"))?.let {
                // The column holds a JSON string array. For example, ["a.jpg","b.jpg"] becomes a
                // two-item list, and SQL NULL leaves the field null.
                Gson().fromJson(it, Array<String>::class.java).toList()
            },
            noteVideo = cursor.getString(cursor.getColumnIndex("noteVideo"))?.let {
                Gson().fromJson(it, Array<String>::class.java).toList()
            },
            reminderVisible = cursor.getInt(cursor.getColumnIndex("reminderVisible")) == 1,
           location = cursor.getString(cursor.getColumnIndex("location"))
        )
    }

    /**
     * Same mapping as cursorToNoteModel, except that isLock is read from the row instead of being
     * forced to false.
     */
    @SuppressLint("Range")
    private fun cursorToDeletedNote(cursor: Cursor): DeletedNote {
        return DeletedNote(
            id = cursor.getLong(cursor.getColumnIndex("id")),
            categoryId = cursor.getLong(cursor.getColumnIndex("categoryId")),
            title = cursor.getString(cursor.getColumnIndex("title")),
            notes = cursor.getString(cursor.getColumnIndex("notes")),
            date = cursor.getString(cursor.getColumnIndex("date")),
            day = cursor.getString(cursor.getColumnIndex("day")),
            time = cursor.getString(cursor.getColumnIndex("time")),
            isFavorite = cursor.getInt(cursor.getColumnIndex("isFavorite")) == 1,
            isPin = cursor.getInt(cursor.getColumnIndex("isPin")) == 1,
            isLock = cursor.getInt(cursor.getColumnIndex("isLock")) == 1,
            reminderDate = cursor.getString(cursor.getColumnIndex("reminderDate")),
            reminderTime = cursor.getString(cursor.getColumnIndex("reminderTime")),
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
            noteImage = cursor.getString(cursor.getColumnIndex("noteImage"))?.let {
                Gson().fromJson(it, Array<String>::class.java).toList()
            },
            noteVideo = cursor.getString(cursor.getColumnIndex("noteVideo"))?.let {
                Gson().fromJson(it, Array<String>::class.java).toList()
            },
            reminderVisible = cursor.getInt(cursor.getColumnIndex("reminderVisible")) == 1,
            location = cursor.getString(cursor.getColumnIndex("location"))
        )
    }

    /**
     * Reads id, name and categorypos, and passes 0 for the third constructor argument.
     */
    @SuppressLint("Range")
    private fun cursorToCategoryModel(cursor: Cursor): CategoryModel {
        val id = cursor.getLong(cursor.getColumnIndex("id"))
        val name = cursor.getString(cursor.getColumnIndex("name"))
        val position = cursor.getInt(cursor.getColumnIndex("categorypos"))
        return CategoryModel(id,name, 0,position)
    }




    /**
     * Downloads every non-folder file in the Notes folder whose name contains .jpg, .jpeg or .png
     * into the local images folder. A file with the same name is replaced. Any error is logged and
     * rethrown to performRestore.
     */
    private suspend fun restoreImages() {
        withContext(Dispatchers.IO) {
            try {
                var folderId = createOrGetNotesFolderId()
                val query = "('$folderId' in parents) " +
                        "and (mimeType != 'application/vnd.google-apps.folder') " +
                        "and (name contains '.jpg' or name contains '.jpeg' or name contains '.png') " +
                        "and (trashed = false)"

                val imageFiles = googleDriveService.files().list()
                    .setQ(query)
                    .setSpaces("drive")
                    .setFields("files(id, name)")
                    .execute()

                val imagesDir = File(getExternalFilesDir(null),"$NOTES_FOLDER_NAME/images")
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs()
                }

                // The trailing separator makes sibling folders fail the prefix test. For example,
                // a Drive name of "../images_old/a.png" resolves to Notes/images_old/a.png, which
                // starts with "images" but not with "images/", so it is skipped.
                val imagesDirPath = imagesDir.canonicalPath + File.separator
                // The async blocks inherit the IO dispatcher from withContext and download in
                // parallel. awaitAll throws on the first failure, and that cancels the remaining
                // downloads in this scope.
                imageFiles.files.map { file ->
                    async {
                        val destFile = File(imagesDir, file.name)
                        if (!destFile.canonicalPath.startsWith(imagesDirPath)) {
                            Log.e("Restore", "Skipping image outside images folder: ${file.name}")
                            return@async false
                        }

                        if (destFile.exists()) {
                            destFile.delete() // Delete existing file if any
                        }

                        destFile.outputStream().use { outputStream ->
                            googleDriveService.files()
                                .get(file.id)
                                .executeMediaAndDownloadTo(outputStream)
                        }
                        true
                    }
                }.awaitAll()

            } catch (e: Exception) {
                Log.e("Restore", "Failed to restore images", e)
                throw e
            }
        }
    }

    /**
     * Lists backups in the background, hides the progress section on Main, then shows the picker
     * or the "none" toast. Any exception, such as from a missing or uncreatable folder, shows a
     * separate failure toast.
     */
    private fun restoreNoteDb() {
        val account = GoogleSignIn.getLastSignedInAccount(this)
        account?.let {
            binding.sectionFour.visibility = View.VISIBLE
            binding.countText.text =getString(StringIds2.Y0)
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    initializeDriveService(it)
                    val backupFiles = listBackupFiles()

                    withContext(Dispatchers.Main) {
                        binding.sectionFour.visibility = View.GONE
                        if (backupFiles.isNotEmpty()) {
                            showBackupFilesDialog(backupFiles)
                        } else {
                            Toast.makeText(this@GoogleDriveActivity, getString(StringIds2.U1), Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        binding.sectionFour.visibility = View.GONE
                        Toast.makeText(this@GoogleDriveActivity, getString(StringIds2.r0), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }



    /**
     * If an account is already cached, the screen is updated without any dialog. Otherwise the
     * sign-in intent is launched through signInLauncher, whose callback in onCreate handles the
     * result.
     */
    private fun requestSignIn() {
        val scopes = listOf(
            "https://www.googleapis.com/auth/drive.file",
            "https://www.googleapis.com/auth/drive.appdata"
        )

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope(scopes[0]), Scope(scopes[1]))
            .requestEmail()
            .build()

        val googleSignInClient = GoogleSignIn.getClient(this, gso)

        val account = GoogleSignIn.getLastSignedInAccount(this)

        if (account != null) {
            val credential = GoogleAccountCredential.usingOAuth2(this, setOf("https://www.googleapis.com/auth/drive.file"))
            credential.selectedAccount = account.account
            updateUI(account)
        } else {
            val signInIntent = googleSignInClient.signInIntent
            signInLauncher.launch(signInIntent)
        }
    }

    /**
     * Shows the account rows and the restore entry, and sets the name and email. The avatar is the
     * account photo loaded with Glide, or a letter tile when there is no photo.
     */
    private fun updateUI(account: GoogleSignInAccount) {
        binding.rowTwo.visibility = View.VISIBLE
        binding.sectionOne.visibility = View.VISIBLE
        binding.sectionTwo.visibility = View.VISIBLE
        binding.subtitleText.visibility = View.VISIBLE

        binding.textFour.text = account.displayName
        binding.textThree.text = account.email


        // Runs in the background and creates the Notes folder if it is missing, so signing in
        // alone can create the folder.
        verifyDriveSetup(account)

        if(account.photoUrl != null){
            Glide.with(this).load(account.photoUrl).into(binding.iconThree)
        }else{
            // The first character of the display name, uppercased; a null name uses "User", giving
            // "U".
            val firstLetter = (account.displayName ?: "User").first().uppercase()
            binding.iconThree.setImageDrawable(createTextDrawable(firstLetter, getBackgroundColor(account.email ?: "")))
        }

    }

    /**
     * Builds the service, makes sure the folder exists and logs its non-trashed contents. A
     * failure shows a toast with the exception message.
     */
    private fun verifyDriveSetup(account: GoogleSignInAccount) {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                initializeDriveService(account)

                val folderId = createOrGetNotesFolderId()

                val listResult = googleDriveService.files().list()
                    .setQ("'$folderId' in parents and trashed = false")
                    .setFields("files(id, name, createdTime, mimeType)")
                    .execute()

                listResult.files.forEach { file ->
                    Log.d("GoogleDrive", "- ${file.name} (${file.id}) ${file.createdTime}")
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity,"${getString(StringIds2.p1)}: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Draws a 128 px square filled with the given color and centers white bold text 64 px high.
     * The baseline is the center minus the average of descent and ascent. For example, with an
     * ascent of -60 and a descent of 15, the baseline lands at 64 + 22.5 = 86.5.
     */
    private fun createTextDrawable(text: String, color: Int): Drawable {
        val size = 128
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val textPaint = Paint().apply {
            this.color = Color.WHITE
            textSize = size / 2f
            textAlign = Paint.Align.CENTER
            typeface = Typeface.DEFAULT_BOLD
            isAntiAlias = true
        }

        val backgroundPaint = Paint().apply {
            this.color = color
        }
        canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), backgroundPaint)

        val xPos = canvas.width / 2
        val yPos = (canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2)
        canvas.drawText(text, xPos.toFloat(), yPos, textPaint)

        return BitmapDrawable(resources, bitmap)
    }

    /**
     * Masking with 0xfffffff keeps the hash non-negative before the modulo, so the index is always
     * between 0 and 7 and one email always maps to one color. For example, a hash of -1 masks to
     * 268435455, and 268435455 % 8 = 7, which gives LTGRAY.
     */
    private fun getBackgroundColor(email: String): Int {
        val colors = listOf(
            Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA,
            Color.YELLOW, Color.DKGRAY, Color.LTGRAY
        )
        val index = (email.hashCode() and 0xfffffff) % colors.size
        return colors[index]
    }

    /**
     * Leaves sectionTwo visible and does not change the visibility of subtitleText. The
     * last-backup label is reset to Never.
     */
    private fun hideUserInfo() {
        binding.rowTwo.visibility = View.GONE
        binding.sectionOne.visibility = View.GONE
        binding.sectionTwo.visibility = View.VISIBLE
        binding.textTwo.text = "Never"
    }

    /**
     * Always writes to a file named easynotes.db, deleting any earlier copy first, because
     * readDownloadedDatabase opens that exact name. The directory is destinationDir under
     * filesDir, or the string-resource directory when it is null. Returns the file's absolute
     * path.
     */
    suspend fun downloadFile(
        fileId: String,
        fileName: String,
        destinationDir: String? = null,
        overwrite: Boolean = false
    ): String {
        return withContext(Dispatchers.IO) {
            val targetDir = File(filesDir, destinationDir ?: resources.getString(StringIds2.v0))
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            val targetFile = File(targetDir, "easynotes.db")
            if (targetFile.exists()) {
                targetFile.delete()
            }
            targetFile.outputStream().use { outputStream ->
                googleDriveService.files()
                    .get(fileId)
                    .executeMediaAndDownloadTo(outputStream)
            }
            targetFile.absolutePath
        }
    }

    /**
     * The credential asks only for the drive.file scope. The Drive root URL is read from the
     * notes.drive.url system property, falling back to the fixed default, and the application name
     * comes from a string resource.
     */
    private fun initializeDriveService(account: GoogleSignInAccount) {
        val credential = GoogleAccountCredential.usingOAuth2(this, setOf("https://www.googleapis.com/auth/drive.file"))
        credential.selectedAccount = account.account

        googleDriveService = Drive.Builder(
            NetHttpTransport(),
            GsonFactory(),
            credential
        )
            .setRootUrl(System.getProperty("notes.drive.url", "http://127.0.0.1:8089/"))
            .setApplicationName(this.getString(StringIds2.l))
            .build()
        Log.d("GoogleDrive", "Drive service initialized: ${::googleDriveService.isInitialized}")
    }

    /**
     * Forwards only results with request code 100 to handleSignInResult and ignores all other
     * codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeSignIn) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * The fields are stored through string templates, so a null email, name or photo URL is saved
     * as the text "null". A failed task hides the account rows.
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)
            account?.let {
                AppUtils.setLoginEmail("${it.email}")
                AppUtils.setLoginDisplayName("${it.displayName}")
                AppUtils.setLoginUserImage("${it.photoUrl}")
                updateUI(it)
            }
        } catch (e: ApiException) {
            hideUserInfo()
        }
    }

    /**
     * repeat is inline, so return exits this function directly. With the defaults, an attempt
     * fails, waits 1000 ms, fails, waits 2000 ms, then fails a third time and returns false. A
     * maxRetries of 0 never attempts and returns false.
     */
    internal suspend fun uploadWithRetry(
        filePath: String,
        fileName: String,
        folderId: String,
        maxRetries: Int = 3,
        initialDelayMs: Long = 1000
    ): Boolean {
        var currentDelay = initialDelayMs
        repeat(maxRetries) { attempt ->
            try {
                uploadFileToDrive(filePath, fileName, folderId)
                return true
            } catch (e: Exception) {
                if (attempt == maxRetries - 1) {
                    Log.e("UploadWithRetry", "Final attempt failed for $fileName", e)
                    return false
                }
                delay(currentDelay)
                currentDelay *= 2 // Exponential backoff
            }
        }
        return false
    }

    /**
     * Example: for a 4000×3000 image and a 1024 request, the halves are 2000 and 1500. 1500/1 and
     * 2000/1 are both at least 1024, so the value becomes 2. 1500/2 = 750 is below 1024, so the
     * loop stops and the image decodes at about 2000×1500.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.outHeight to options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Largest power of two that keeps both sides at or above the requested size
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * The first decode reads only the size, to pick a sample size. The second decode produces the
     * bitmap, which is written as JPEG at quality 70 into cacheDir under the original name. If
     * decoding fails, the original file is returned and uploaded as is.
     */
    suspend fun compressImage(file: File): File {

        return withContext(Dispatchers.IO) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            options.inSampleSize = calculateInSampleSize(options, MAX_IMAGE_DIMENSION, MAX_IMAGE_DIMENSION)
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return@withContext file
            val compressedFile = File(cacheDir, file.name)
            compressedFile.outputStream().use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESSION_QUALITY, outputStream)
            }
            bitmap.recycle()
            compressedFile
        }
    }

    /**
     * The database is uploaded before the images. A database upload failure throws, so images are
     * skipped and the error toast shows. On success, the last-backup label is refreshed.
     */
    private fun backupNotesToDrive(account: GoogleSignInAccount) {
        binding.sectionFour.visibility = View.VISIBLE
        binding.countText.text =getString(StringIds2.D2)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                initializeDriveService(account)

                val notesFolderId = createOrGetNotesFolderId()
                backupDatabase(notesFolderId)

                // The Boolean results of the image uploads are awaited but not checked, so the
                // success toast shows even if some images did not upload.
                backupImages(notesFolderId)

                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity, getString(StringIds2.y2), Toast.LENGTH_SHORT).show()
                    showLastBackupTime()
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity,"${getString(StringIds2.k)}: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } finally {
                withContext(Dispatchers.Main) {
                    binding.sectionFour.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Returns the id of the Notes folder at the Drive root, creating it when none exists. The lock
     * on the activity keeps concurrent callers, such as verifyDriveSetup and a backup, from both
     * searching and then each creating a folder. Every failure, including having no account, is
     * rethrown as a RuntimeException carrying the message and the cause's message.
     */
    internal suspend fun createOrGetNotesFolderId(): String {
        return withContext(Dispatchers.IO) { synchronized(this@GoogleDriveActivity) {
            try {
                val account = GoogleSignIn.getLastSignedInAccount(this@GoogleDriveActivity)
                    ?: throw IllegalStateException("Not signed in to Google")

                if (!::googleDriveService.isInitialized) {
                    initializeDriveService(account)
                }



                // Matches the exact name, a folder type, not trashed and with root as a parent. If
                // several folders match, the first one returned is used.
                val folderQuery = "name = '$NOTES_FOLDER_NAME' " +
                        "and mimeType = 'application/vnd.google-apps.folder' " +
                        "and trashed = false " +
                        "and 'root' in parents"

                Log.d("GoogleDrive", "Searching for existing folder with query: $folderQuery")

                val result = googleDriveService.files().list()
                    .setQ(folderQuery)
                    .setSpaces("drive")
                    .setFields("files(id, name)")
                    .execute()

                Log.d("GoogleDrive", "Found ${result.files.size} matching folders")

                result.files.firstOrNull()?.let { existingFolder ->
                    Log.d("GoogleDrive", "Using existing folder: ${existingFolder.name} (${existingFolder.id})")
                    return@withContext existingFolder.id
                }

                Log.d("GoogleDrive", "Creating new folder '$NOTES_FOLDER_NAME'")
                val folderMetadata = com.google.api.services.drive.model.File().apply {
                    name = NOTES_FOLDER_NAME
                    mimeType = "application/vnd.google-apps.folder"
                    parents = listOf("root")
                }

                try {
                    val folder = googleDriveService.files()
                        .create(folderMetadata)
                        .setFields("id")
                        .execute()

                    Log.d("GoogleDrive", "Created new folder with ID: ${folder.id}")
                    return@withContext folder.id
                } catch (e: Exception) {
                    Log.e("GoogleDrive", "Failed to create folder", e)
                    throw RuntimeException("Failed to create folder: ${e.message}")
                }

            } catch (e: Exception) {
                Log.e("GoogleDrive", "Error in createOrGetNotesFolderId", e)
                throw RuntimeException("Failed to create/get Notes folder: ${e.message}. " +
                        "Cause: ${e.cause?.message}")
            }
        } }
    }

    /**
     * Uploads the live database file under a new name built from the prefix, a local-time
     * yyyyMMdd_HHmmss stamp and .db. The name passes the filters in listBackupFiles. Each backup
     * adds a file and none are replaced.
     */
    private suspend fun backupDatabase(folderId: String) {
        withContext(Dispatchers.IO) {
            val dbPath = getDatabasePath("easynotes.db").absolutePath

            val backupFileName = BACKUP_FILE_PREFIX +
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) +
                    BACKUP_FILE_EXTENSION

            if (!uploadWithRetry(
                filePath = dbPath,
                fileName = backupFileName,
                folderId = folderId
            )) throw IOException("Database upload failed")
        }
    }

     /**
      * Does nothing when the images folder is missing, is not a directory, or holds no regular
      * files.
      */
     private suspend fun backupImages(folderId: String) {
        withContext(Dispatchers.IO) {
            val imagesDir = File(getExternalFilesDir(null),"$NOTES_FOLDER_NAME/images")

            if (!imagesDir.exists() || !imagesDir.isDirectory) {
                return@withContext
            }

            val imageFiles = imagesDir.listFiles()?.filter { it.isFile } ?: emptyList()

            if (imageFiles.isEmpty()) {
                return@withContext
            }


            withContext(Dispatchers.Main) {
                Log.d("GoogleDrive", "Uploading ${imageFiles.size} images")
            }

            // Batches of five run in parallel, and each batch is awaited before the next begins.
            // For example, 12 images upload as batches of 5, 5 and 2.
            imageFiles.chunked(MAX_PARALLEL_UPLOADS).forEach { batch ->
                batch.map { file ->
                    async {
                        val compressedFile = compressImage(file)
                        uploadWithRetry(compressedFile.absolutePath, file.name, folderId)
                    }
                }.awaitAll()
            }

        }
    }

     /**
      * Every call creates a new Drive file, even if the folder already has one with that name, so
      * repeated backups add new copies. Errors are logged and rethrown so uploadWithRetry can
      * count the attempt.
      */
     @Throws(IOException::class)
     private suspend fun uploadFileToDrive(
        filePath: String,
        fileName: String,
        targetFolderId: String
    ) {
        val file = File(filePath)
        if (!file.exists()) {
            throw IOException("File not found: $filePath")
        }

        try {
            val mediaContent = FileContent(getMimeType(fileName), file)
            val fileMetadata = com.google.api.services.drive.model.File().apply {
                name = fileName
                parents = listOf(targetFolderId)
            }

            googleDriveService.files()
                .create(fileMetadata, mediaContent)
                .setFields("id, name, parents, webViewLink")
                .execute()

        } catch (e: Exception) {
            Log.e("GoogleDrive", "Upload failed", e)
            throw e // Re-throw for proper error handling
        }
    }

    /**
     * Extension checks ignore case, so "A.JPEG" gives image/jpeg. Any other name gives
     * application/octet-stream.
     */
    private fun getMimeType(fileName: String): String {
        return when {
            fileName.endsWith(".jpg", ignoreCase = true) ||
                    fileName.endsWith(".jpeg", ignoreCase = true) -> "image/jpeg"
            fileName.endsWith(".png", ignoreCase = true) -> "image/png"
            fileName.endsWith(".db", ignoreCase = true) -> "application/x-sqlite3"
            else -> "application/octet-stream"
        }
    }

    /**
     * Parses ISO UTC text with milliseconds and formats it in the device zone, with the weekday
     * name last. A parse failure, or a null parse result hitting !!, gives "Invalid Date".
     */
    fun formatCreationDate(isoDate: String): String {
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val outputFormat = SimpleDateFormat("dd/MM/yyyy hh:mm a EEEE", Locale.getDefault()).apply {
            timeZone = TimeZone.getDefault() // Convert to local time
        }

        return try {
            outputFormat.format(inputFormat.parse(isoDate)!!)
        } catch (e: Exception) {
            e.printStackTrace()
            "Invalid Date"
        }
    }

    /**
     * Uses the same width rule as the list dialog. Delete starts the Drive delete and closes both
     * this dialog and the backup list, so the list has to be reopened to show the change.
     */
    private fun showDeleteConfirmationDialog(backupFile: BackupFile,parentDialog: Dialog) {
        val dialog = Dialog(this, StyleIds2.d)
        dialog.setContentView(XmlIds.I0)
        if (dialog.context.resources.getBoolean(DimenIds.a)) {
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

        val message = dialog.findViewById<TextView>(ResourceIds.Da)
        message.text = getString(StringIds2.E,backupFile.name)
        val cancelButton = dialog.findViewById<TextView>(ResourceIds.N)
        val deleteButton = dialog.findViewById<TextView>(ResourceIds.O)

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        deleteButton.setOnClickListener {
            deleteDriveBackupFile(backupFile)
            dialog.dismiss()
            parentDialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Relies on googleDriveService already being built, which is true when this is reached from
     * the backup list. Drive's files.delete removes the file permanently rather than moving it to
     * trash. On success, the last-backup label is reloaded.
     */
    private fun deleteDriveBackupFile(backupFile: BackupFile) {
        binding.sectionFour.visibility = View.VISIBLE
        binding.countText.text = getString(StringIds2.N)

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                googleDriveService.files().delete(backupFile.id).execute()

                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity,getString(StringIds2.i0),Toast.LENGTH_SHORT).show()
                    binding.sectionFour.visibility = View.GONE
                    showLastBackupTime()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@GoogleDriveActivity,getString(StringIds2.y0), Toast.LENGTH_LONG).show()
                    binding.sectionFour.visibility = View.GONE
                }
            }
        }
    }

    private companion object {
        /**
         * The extension and prefix both name uploaded backups and filter the restore list, so
         * changing either hides existing backups from the list.
         */
        const val BACKUP_FILE_EXTENSION = ".db"
        const val BACKUP_FILE_PREFIX = "easynotes_backup_"
        const val IMAGE_COMPRESSION_QUALITY = 70 // %
        const val INITIAL_RETRY_DELAY_MS = 1000L
        const val MAX_IMAGE_DIMENSION = 1024 // px
        const val MAX_PARALLEL_UPLOADS = 5
        const val MAX_RETRIES = 3
        /**
         * Used both as the Drive folder name and as the local path Notes/images under the app's
         * external files directory.
         */
        const val NOTES_FOLDER_NAME = "Notes"
    }

}
