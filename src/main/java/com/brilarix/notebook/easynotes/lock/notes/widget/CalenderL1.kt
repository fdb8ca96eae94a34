/*
 * Drives a home-screen note widget in which each widget is described by a NoteWidgetInfo entry in
 * a list stored through MySharedPreferences. Each handler reads that list, changes entries, saves
 * it back and then redraws. onUpdate binds new widget ids to entries, onRestored remaps ids after
 * a restore, and onReceive handles app broadcasts for background, lock state, date format, note
 * deletion and boot. Entries without a note get the add-note layout from showAddWidget, and
 * entries with a note get the full layout from updateWidget or updateWidgetView, which fill in
 * text, a remote list adapter and click PendingIntents. Changes must be saved before any redraw,
 * because the renderers reload the list from preferences.
 */
package com.brilarix.notebook.easynotes.lock.notes.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import app.widget.NoteWidgetInfo
import app.resources.ColorIds
import app.resources.DrawableIds
import com.brilarix.notebook.easynotes.lock.notes.R.id as IdRes
import com.brilarix.notebook.easynotes.lock.notes.R.layout as LayoutRes
import utils.HtmlUtils
import com.brilarix.notebook.easynotes.lock.notes.activity.AddNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.SelectNoteActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPasswordActivity
import com.brilarix.notebook.easynotes.lock.notes.notelock.ForgetPatternLockActivity
import com.brilarix.notebook.easynotes.lock.notes.preference.MySharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalenderL1 : AppWidgetProvider() {
    private fun formatWidgetDate(timestamp: Long): String {
        // Read the current format on every call
        val dateFormat = AppUtils.getString2("selecteddateformat", "dd/MM/yyyy") ?: "dd/MM/yyyy"
        // The formatter uses the default locale and time zone. An invalid stored pattern makes
        // this constructor throw IllegalArgumentException, which would abort the redraw that asked
        // for the date.
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        Log.d("DateFormatDebug", "Using format: $dateFormat")
        return sdf.format(Date(timestamp))
    }
    /**
     * Reloads the list from preferences on every call, so it sees entries saved just before.
     * Returns the first entry with that id, or null.
     */
    private fun findWidget(context: Context, widgetId: Int): NoteWidgetInfo? {
        val widgetList = MySharedPreferences.getWidgetsArrayList(context)
        return widgetList.find { it.widgetId == widgetId }
    }
    /**
     * A note counts as bound only when noteId is positive. Placeholders and cleared entries use
     * -1, and 0 also counts as no note.
     */
    private fun hasNote(appWidgetData: NoteWidgetInfo): Boolean {
        return appWidgetData.noteId > 0L
    }
    /**
     * Redraws each stored widget once after boot. When several entries share one id, only the
     * first is drawn and the rest are logged. It calls updateWidgetView, which draws the full note
     * layout even for entries that have no note.
     */
    private fun updateWidgetsOnReboot(context: Context) {
        val widgetList = MySharedPreferences.getWidgetsArrayList(context)
        if (widgetList.isNotEmpty()) {
            val updatedWidgetIds = mutableSetOf<Int>()
            for (widgetId in widgetList) {
                if (!updatedWidgetIds.contains(widgetId.widgetId)) {
                    // If the widget ID hasn't been updated, proceed to update it
                    Log.d("TAG", "onUpdateWhenReboot: Updating widget with ID ${widgetId.widgetId}")
                    updateWidgetView(context, widgetId)
                    updatedWidgetIds.add(widgetId.widgetId)
                } else {
                    Log.e("TAG", "Duplicate widget ID found: ${widgetId.widgetId}")
                }
            }
        } else {
            Log.d("TAG", "No widgets found to update on reboot.")
        }
    }
    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
    }
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        // super.onReceive runs first, so the framework's standard widget broadcasts reach
        // onUpdate, onRestored and the other callbacks. The when below then matches the app's own
        // action strings.
        super.onReceive(context, intent)
        when (intent?.action){
            "com.brilarix.notebook.easynotes.lock.notes.widget.UPDATE_BACKGROUND" -> {
                // A missing id array makes forEach do nothing. A missing background extra falls
                // back to the default drawable.
                val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                val selectedBackground = intent.getIntExtra("selectedBackground", DrawableIds.default_background)
                appWidgetIds?.forEach { appWidgetId ->
                    if (context != null) {
                        setWidgetBackground(context, appWidgetId, selectedBackground)
                    }
                }
            }

            "com.brilarix.notebook.easynotes.lock.notes.APP_LOCK_STATE_CHANGED" -> {
                if (context != null) {
                    // Redraws every stored entry, so the tap target matches the new state.
                    // updateWidget picks that target from each entry's isLocked flag and from
                    // AppUtils.isPinPassword.
                    val widgetList = MySharedPreferences.getWidgetsArrayList(context)
                    widgetList.forEach { appWidgetData ->
                        val appWidgetId = appWidgetData.widgetId
                        updateWidget(context, appWidgetId)
                    }
                }
            }
            "com.brilarix.notebook.easynotes.lock.notes.DATE_FORMAT_CHANGED" -> {
                // context!! throws when the context is null, so this branch needs a non-null
                // context.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val widgetIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context!!, CalenderL1::class.java)
                )
                if (widgetIds.isNotEmpty()) {
                    // Force update all widgets
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        widgetIds,
                        IdRes.date_id
                    )

                    // The list is reloaded for each id. Ids with a stored entry are redrawn with
                    // the new date text, and ids without one get the add-note layout in the
                    // default background.
                    widgetIds.forEach { appWidgetId ->
                        val widgetList = MySharedPreferences.getWidgetsArrayList(context)
                        val widget = widgetList.find { it.widgetId == appWidgetId }

                        if (widget != null) {
                            // Update existing widget
                            updateWidget(context, appWidgetId)
                        } else {
                            // Show add widget UI if needed
                            showAddWidget(context, appWidgetManager, appWidgetId, DrawableIds.default_background)
                        }
                    }
                }
            }

            updateWidgetAction() -> {
                // -1 marks a missing id extra. The broadcast is ignored in that case, and also
                // when the list is empty or no entry has that id.
                val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                val isLocked = intent.getBooleanExtra("isLocked", false) // Lock state

                if (appWidgetId != -1 && context != null) {
                    val widgetList = MySharedPreferences.getWidgetsArrayList(context)
                    if (widgetList.isNotEmpty()) {
                        val widget = widgetList.find { it.widgetId == appWidgetId }
                        widget?.let {
                            // Only a sender that passes isLocked changes the stored flag.
                            if (intent.hasExtra("isLocked")) {
                                it.isLocked = isLocked
                                MySharedPreferences.saveWidgetsArrayList(context, widgetList)
                            }
                            updateWidget(context, appWidgetId)
                        }
                    }
                }
            }

            "com.brilarix.notebook.easynotes.lock.notes.LOCK_STATUS_CHANGED" -> {
                // 0 marks a missing widget id and -1 a missing note id. Only an entry that matches
                // both ids gets the new flag, and copy builds a new entry instead of changing the
                // old one. The list is saved and the widget redrawn even when no entry matched.
                val widgetId = intent.getIntExtra("widgetId", 0)
                val noteId = intent.getLongExtra("noteId", -1L)
                val isLocked = intent.getBooleanExtra("isLocked", false)
                if (context != null && widgetId != 0) {
                    val noteWidgetInfoArrayList = MySharedPreferences.getWidgetsArrayList(context)
                    val updatedWidgetList = noteWidgetInfoArrayList.map { widget ->
                        if (widget.widgetId == widgetId && widget.noteId == noteId) {
                            widget.copy(isLocked = isLocked)
                        } else {
                            widget
                        }
                    }

                    MySharedPreferences.saveWidgetsArrayList(context, ArrayList(updatedWidgetList))
                    updateWidget(context, widgetId)
                }
            }

            "android.appwidget.action.APPWIDGET_UPDATE" -> {
                val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
                appWidgetIds?.forEach { id ->
                }
            }

            "android.intent.action.BOOT_COMPLETED" -> {
                if (context != null) {
                    updateWidgetsOnReboot(context)
                }
            }
            "com.brilarix.notebook.easynotes.lock.notes.DELETE_NOTE" -> {
                // Entries showing the deleted note are reset to a placeholder: noteId -1 makes
                // hasNote false, content and summary are emptied and the lock flag is dropped. The
                // function returns early on a missing note id, a null context or no matching
                // entry. The list is saved before the views are rebuilt.
                val noteId = intent.getLongExtra("noteId", -1L)
                if (noteId == -1L) {
                    return
                }
                val appWidgetManager = AppWidgetManager.getInstance(context)
                if (context == null) {
                    return
                }
                val widgetList = MySharedPreferences.getWidgetsArrayList(context)
                val widgetsToUpdate = widgetList.filter { it.noteId == noteId }
                if( widgetsToUpdate.isEmpty() ){
                    return
                }
                val updatedWidgets = widgetList.map { widget ->
                    if (widget.noteId == noteId) widget.copy(
                        noteId = -1L,
                        content = "",
                        summary = "",
                        isLocked = false
                    ) else widget
                }
                MySharedPreferences.saveWidgetsArrayList(context, ArrayList(updatedWidgets))
                // Each affected widget gets the add-note layout in its stored background. Its
                // widget id is the request code, which keeps one PendingIntent per widget, because
                // PendingIntent matching ignores extras such as EXTRA_APPWIDGET_ID.
                widgetsToUpdate.forEach { widgetToUpdate ->
                val views = RemoteViews(context.packageName, LayoutRes.widget_add_note)
                views.setInt(IdRes.widget_base, "setBackgroundResource", widgetToUpdate.background)
                val selectNoteIntent = Intent(context, SelectNoteActivity::class.java).apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetToUpdate.widgetId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                val selectNotePendingIntent = PendingIntent.getActivity(
                    context, widgetToUpdate.widgetId, selectNoteIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                views.setOnClickPendingIntent(IdRes.widget_container, selectNotePendingIntent)
                appWidgetManager.updateAppWidget(widgetToUpdate.widgetId, views)
                }
            }
        }
    }
    /**
     * oldWidgetIds and newWidgetIds are parallel arrays: an entry whose id sits at index i of the
     * old array takes the id at index i of the new one. For example, old [5, 7] and new [12, 13]
     * turn an entry with id 7 into 13. An entry missing from the old array gets indexOf -1, which
     * is outside the indices, so it keeps its id.
     */
    override fun onRestored(context: Context, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        val restoredList = MySharedPreferences.getWidgetsArrayList(context)
        restoredList.forEach { info ->
            val oldIndex = oldWidgetIds?.indexOf(info.widgetId) ?: -1
            if (newWidgetIds != null && oldIndex in newWidgetIds.indices) info.widgetId = newWidgetIds[oldIndex]
        }
        // The save must come before the loop, because findWidget reloads the list from preferences
        // and would otherwise miss the remapped ids. New ids that have no entry get the add-note
        // layout in the default background.
        MySharedPreferences.saveWidgetsArrayList(context, restoredList)
        newWidgetIds?.forEachIndexed { index, newId ->
            val widgetData = findWidget(context, newId)
            if (widgetData != null) {
                updateWidgetView(context, widgetData)
            } else {
                Log.e("CalenderL1", "No widget data found for ID $newId")
                val selectedBackground: Int = DrawableIds.default_background
                val widgetManager = AppWidgetManager.getInstance(context)
                showAddWidget(context,widgetManager,newId,selectedBackground)
            }
        }
    }
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The list is loaded once and changed in place throughout the loop, so an entry added or
        // claimed for one id is visible when the next id is handled.
        val noteWidgetInfoArrayList = MySharedPreferences.getWidgetsArrayList(context)
        val firstWidget = noteWidgetInfoArrayList.firstOrNull()
        val widgetPref = context.getSharedPreferences("Notes_widget_pref", Context.MODE_PRIVATE)
        // The background key is built from the stored widgetname string, or from the first entry's
        // summary when that string is absent. For example, widgetname Work reads
        // SELECTED_BACKGROUND_Work. If both values are null, the string template writes the text
        // null into the key.
        val selectedBackground = widgetPref.getInt(
            "SELECTED_BACKGROUND_${widgetPref.getString("widgetname", firstWidget?.summary)}",
            DrawableIds.default_background
        )
        appWidgetIds.forEach { appWidgetId ->
            if (findWidget(context, appWidgetId) != null) return@forEach updateWidget(context, appWidgetId)
            // When there are no entries or the ready flag is unset, a new placeholder is stored
            // for this id, with noteId -1 (so hasNote is false) and isLocked true. It is saved
            // before showAddWidget so that later lookups by id find it.
            if (noteWidgetInfoArrayList.isEmpty() || !AppUtils.isReadyValue()) {
                val selectedBackground = DrawableIds.default_background
                val noteWidgetInfo = NoteWidgetInfo(
                    widgetId = appWidgetId,
                    noteId = -1L,
                    title = "Widget1".replace(" ", ""),
                    content = "",
                    summary = "",
                    background = selectedBackground,
                    textColor = ColorIds.default_text_color,
                    time = System.currentTimeMillis(),
                    isLocked = true
                )
                noteWidgetInfoArrayList.add(noteWidgetInfo)
                MySharedPreferences.saveWidgetsArrayList(context, noteWidgetInfoArrayList)
                showAddWidget(context,appWidgetManager,appWidgetId,DrawableIds.default_background)
            } else {
                // Otherwise the ready flag is cleared. Every entry that still holds
                // INVALID_APPWIDGET_ID and has the matching background is bound to this id and
                // saved. It is then drawn in full if it has a note, or as the add-note layout if
                // not.
                AppUtils.setIsReady(false)
                noteWidgetInfoArrayList.forEach { noteWidgetInfo ->
                    if (noteWidgetInfo.background == selectedBackground && noteWidgetInfo.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                        noteWidgetInfo.widgetId = appWidgetId
                        noteWidgetInfo.background = selectedBackground
                        MySharedPreferences.saveWidgetsArrayList(
                            context,
                            noteWidgetInfoArrayList
                        )
                        if (hasNote(noteWidgetInfo)) {
                            updateWidget(context, appWidgetId)
                        } else {
                            showAddWidget(
                                context,
                                appWidgetManager,
                                appWidgetId,
                                selectedBackground
                            )
                        }
                    }
                }
            }
        }
    }
    /**
     * Draws the placeholder layout: the given background, plus a tap on widget_container that
     * opens SelectNoteActivity with this widget id. Using the widget id as request code gives each
     * widget its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras when it is
     * reused. A toast is shown on every call.
     */
    private fun showAddWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        selectedBackground: Int
    ) {
        val views = RemoteViews(context.packageName, LayoutRes.widget_add_note)
        views.setInt(IdRes.widget_base, "setBackgroundResource", selectedBackground)
        val selectNoteIntent = Intent(context, SelectNoteActivity::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        Toast.makeText(context, "Add To Home Screen", Toast.LENGTH_SHORT).show()
        val selectNotePendingIntent = PendingIntent.getActivity(
            context,
            appWidgetId,
            selectNoteIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(IdRes.widget_container, selectNotePendingIntent)
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
    /**
     * A stored entry gets the new background saved and a full redraw. For an id with no entry,
     * only the background is pushed: partiallyUpdateAppWidget merges this one setInt into the
     * views the widget already shows instead of replacing them.
     */
    private fun setWidgetBackground(
        context: Context,
        appWidgetId: Int,
        selectedBackgroundResId: Int,
    ) {
        val widgetList = MySharedPreferences.getWidgetsArrayList(context)
        val widget = widgetList.find { it.widgetId == appWidgetId }
        if (widget != null) {
            widget.background = selectedBackgroundResId
            MySharedPreferences.saveWidgetsArrayList(context, widgetList)
            updateWidget(context, appWidgetId)
            return
        }
        val views = RemoteViews(context.packageName, LayoutRes.widget_layout)

        views.setInt(IdRes.widget_base, "setBackgroundResource", selectedBackgroundResId)

        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, views)
    }

    /**
     * Scans the whole list and acts on each entry with this id, so an id with no entry is not
     * redrawn at all. An entry without a note gets the add-note layout; otherwise the full note
     * layout is built here. Unlike updateWidgetView, this checks hasNote first and sets no click
     * on widget_container.
     */
    private fun updateWidget(context: Context, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, LayoutRes.widget_layout)
        val widgetList = MySharedPreferences.getWidgetsArrayList(context)
        widgetList.forEach { noteWidgetInfo ->
            if (noteWidgetInfo.widgetId == appWidgetId && !hasNote(noteWidgetInfo)) {
                showAddWidget(context, AppWidgetManager.getInstance(context), appWidgetId, noteWidgetInfo.background)
            } else if (noteWidgetInfo.widgetId == appWidgetId) {
                val isWidgetLocked = noteWidgetInfo.isLocked
                // Set common properties
                val textColor = -16777216 // Color.BLACK

            val title: String = noteWidgetInfo.title.trim()
                val formattedTitle = HtmlUtils.fromHtml(title)
                views.setTextViewText(IdRes.widget_title, formattedTitle)
                views.setTextColor(IdRes.widget_text, textColor)
                views.setInt(IdRes.widget_base, "setBackgroundResource", noteWidgetInfo.background)
                views.setTextViewText(IdRes.date_id, formatWidgetDate(noteWidgetInfo.time))
                // Toggle visibility based on lock state
                if (isWidgetLocked) {
                        views.setViewVisibility(IdRes.widget_list, View.GONE)
                        views.setViewVisibility(IdRes.list_divider, View.GONE)
                } else {
                        views.setViewVisibility(IdRes.widget_list, View.VISIBLE)
                        views.setViewVisibility(IdRes.list_divider, View.VISIBLE)
                }
                val noteToDisplay = noteWidgetInfo.content.trim()

                // The pattern has no DOTALL flag, so a match cannot cross a line break, and each
                // lazy .*? stops at the first closing tag. Matches run left to right and never
                // overlap. For example, <p>a</p><ul><li>x</li></ul> yields <p>a</p> and the whole
                // <ul> block, with the inner <li> consumed inside it.
                val regex =
                    Regex("<sgx-todolist.*?>.*?</sgx-todolist>|<ul>.*?</ul>|<ol>.*?</ol>|<li>.*?</li>|<p>.*?</p>")
                val todoListData = regex.findAll(noteToDisplay).map { it.value.trim() }.toList()

                // The note id is sent here as a String but as a Long to NoteDetailActivity, so
                // each reader must use the matching getter. The data URI gets a timestamp fragment
                // so the intent differs under Intent.filterEquals, which ignores extras. Without
                // it, the adapter binding could be reused from another widget or an earlier call.
                val serviceIntent = Intent(context, WidgetService::class.java).apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra("noteid", noteWidgetInfo.noteId.toString())
                    data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME) + "#" + System.currentTimeMillis())
                    putStringArrayListExtra("list_data", ArrayList(todoListData))
                }
                AppWidgetManager.getInstance(context)
                    .notifyAppWidgetViewDataChanged(appWidgetId, IdRes.widget_list)
                views.setRemoteAdapter(IdRes.widget_list, serviceIntent)

                val webViewIntent = Intent(context, WidgetActivity::class.java).apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra("ISFORBG", true)
                }

                val addNoteIntent = Intent(context, AddNotesActivity::class.java).apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    putExtra("fromWidget", true)
                }

                val noteId = noteWidgetInfo.noteId
                // Locked entries open the forget-password or forget-pattern screen, chosen by
                // AppUtils.isPinPassword and carrying the note id. Unlocked entries open
                // NoteDetailActivity. NEW_TASK together with CLEAR_TASK starts the target in a
                // fresh task, clearing any existing one.
                val pendingIntent = if (isWidgetLocked) {
                    val nextIntent = if (AppUtils.isPinPassword()) {
                        Intent(context, ForgetPasswordActivity::class.java)
                    } else {
                        Intent(context, ForgetPatternLockActivity::class.java)
                    }
                    nextIntent.putExtra("noteId", noteId)
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        nextIntent
                } else {
                    Log.d("jvvvvvvvvv", "noteId4: $noteId")
                        val detailIntent = Intent(context, NoteDetailActivity::class.java).apply {
                            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                            putExtra("noteid", noteWidgetInfo.noteId)
                            putExtra("fromWidget", true)
                        }
                        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    detailIntent
                }

                    // Int plus Long gives a Long, which toInt below cuts to its low 32 bits. For
                    // example, id 42 with time t and random 7 gives 42 + t + 7, truncated. Because
                    // the value changes with time, card_view and the list template get their own
                    // PendingIntent record.
                    val uniqueRequestCode =
                        appWidgetId.hashCode() + System.currentTimeMillis() + (0..1000).random()

                val pendingIntentFlags =
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

                    val openActivityIntentt = PendingIntent.getActivity(
                        context,
                        uniqueRequestCode.toInt(),
                        pendingIntent,
                        pendingIntentFlags
                    )
                    views.setOnClickPendingIntent(IdRes.card_view, openActivityIntentt)
                    // Every list row shares this PendingIntent as its click template, so a tap on
                    // a row opens the same target as a tap on the card.
                    views.setPendingIntentTemplate(IdRes.widget_list, openActivityIntentt)
                    Log.d("jvvvvvvvvv", "noteId3: $noteId")
                    // Both branches build the same PendingIntent. The lock state acts only through
                    // which Intent pendingIntent holds.
                    val openActivityIntent = if (isWidgetLocked) {
                        PendingIntent.getActivity(
                            context,
                            appWidgetId,
                            pendingIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        PendingIntent.getActivity(
                            context,
                            appWidgetId,
                            pendingIntent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                    // The title, WebView and add-note PendingIntents all use appWidgetId as
                    // request code but target different activity classes. Intent.filterEquals
                    // therefore keeps them as separate records, and FLAG_UPDATE_CURRENT replaces
                    // only each one's own extras.
                    val openWebViewIntentt = PendingIntent.getActivity(
                        context,
                        appWidgetId,
                        webViewIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    val createNotePendingIntentt = PendingIntent.getActivity(
                        context,
                        appWidgetId,
                        addNoteIntent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    views.setOnClickPendingIntent(IdRes.WebView, openWebViewIntentt)
                    views.setOnClickPendingIntent(IdRes.id_AddNote, createNotePendingIntentt)
                    views.setOnClickPendingIntent(IdRes.widget_title, openActivityIntent)
                    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, IdRes.date_id)
                    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views)
                }
        }
    }
    /**
     * Renders the full note layout straight from the given entry, without reloading the list or
     * checking hasNote, so an entry with noteId -1 still gets the note layout. The reboot and
     * restore paths use it. It also makes widget_container open the note or lock screen, and it
     * pushes the views once.
     */
    private fun updateWidgetView(context: Context, noteWidgetInfo: NoteWidgetInfo) {
        val views = RemoteViews(context.packageName, LayoutRes.widget_layout)
        val isWidgetLocked = noteWidgetInfo.isLocked
        val isLockEnabled = AppUtils.isPrivateLockOn()
        // Set common properties
        val textColor = -16777216

        val title: String = noteWidgetInfo.title.trim()
        val formattedTitle = HtmlUtils.fromHtml(title)
        views.setTextViewText(IdRes.widget_title, formattedTitle)
        views.setTextColor(IdRes.widget_text, textColor)
        views.setInt(IdRes.widget_base, "setBackgroundResource", noteWidgetInfo.background)
        views.setTextViewText(IdRes.date_id, formatWidgetDate(noteWidgetInfo.time))
        // Toggle visibility based on lock state
        if (isWidgetLocked) {
            views.setViewVisibility(IdRes.widget_list, View.GONE)
            views.setViewVisibility(IdRes.list_divider, View.GONE)
        } else {
            views.setViewVisibility(IdRes.widget_list, View.VISIBLE)
            views.setViewVisibility(IdRes.list_divider, View.VISIBLE)
        }
        val noteToDisplay = noteWidgetInfo.content.trim()
        val regex =
            Regex("<sgx-todolist.*?>.*?</sgx-todolist>|<ul>.*?</ul>|<ol>.*?</ol>|<li>.*?</li>|<p>.*?</p>")
        val todoListData = regex.findAll(noteToDisplay).map { it.value.trim() }.toList()

        val serviceIntent = Intent(context, WidgetService::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, noteWidgetInfo.widgetId)
            putExtra("noteid", noteWidgetInfo.noteId.toString())
            data = Uri.parse(this.toUri(Intent.URI_INTENT_SCHEME) + "#" + System.currentTimeMillis())
            putStringArrayListExtra("list_data", ArrayList(todoListData))
        }
        AppWidgetManager.getInstance(context)
            .notifyAppWidgetViewDataChanged(noteWidgetInfo.widgetId, IdRes.widget_list)
        views.setRemoteAdapter(IdRes.widget_list, serviceIntent)

        val webViewIntent = Intent(context, WidgetActivity::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, noteWidgetInfo.widgetId)
            putExtra("ISFORBG", true)
        }

        val addNoteIntent = Intent(context, AddNotesActivity::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, noteWidgetInfo.widgetId)
            putExtra("fromWidget", true)
        }

        val noteId = noteWidgetInfo.noteId
        val pendingIntent = if (isWidgetLocked) {
            val nextIntent = if (AppUtils.isPinPassword()) {
                Intent(context, ForgetPasswordActivity::class.java)
            } else {
                Intent(context, ForgetPatternLockActivity::class.java)
            }
            nextIntent.putExtra("noteId", noteId)
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            nextIntent
        } else {
            val detailIntent = Intent(context, NoteDetailActivity::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, noteWidgetInfo.widgetId)
                putExtra("noteid", noteWidgetInfo.noteId)
                putExtra("fromWidget", true)
            }
            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            detailIntent
        }

        val uniqueRequestCode =
            noteWidgetInfo.widgetId.hashCode() + System.currentTimeMillis() + (0..1000).random()

        val pendingIntentFlags =
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT

        val openActivityIntentt = PendingIntent.getActivity(
            context,
            uniqueRequestCode.toInt(),
            pendingIntent,
            pendingIntentFlags
        )
        views.setOnClickPendingIntent(IdRes.card_view, openActivityIntentt)
        views.setPendingIntentTemplate(IdRes.widget_list, openActivityIntentt)
        val openActivityIntent = if (isWidgetLocked) {
            PendingIntent.getActivity(
                context,
                noteWidgetInfo.widgetId,
                pendingIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getActivity(
                context,
                noteWidgetInfo.widgetId,
                pendingIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        val openWebViewIntentt = PendingIntent.getActivity(
            context,
            noteWidgetInfo.widgetId,
            webViewIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val createNotePendingIntentt = PendingIntent.getActivity(
            context,
            noteWidgetInfo.widgetId,
            addNoteIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        views.setOnClickPendingIntent(IdRes.WebView, openWebViewIntentt)
        views.setOnClickPendingIntent(IdRes.id_AddNote, createNotePendingIntentt)
        views.setOnClickPendingIntent(IdRes.widget_title, openActivityIntent)
        views.setOnClickPendingIntent(IdRes.widget_container, openActivityIntent)
        // updateAppWidget replaces every view the widget shows, so all the setters above must run
        // before this call.
        AppWidgetManager.getInstance(context).updateAppWidget(noteWidgetInfo.widgetId, views)
        AppWidgetManager.getInstance(context)
            .notifyAppWidgetViewDataChanged(noteWidgetInfo.widgetId, IdRes.date_id)
    }
    /**
     * Both accessors return the same action string. onReceive uses updateWidgetAction() as a when
     * branch, which compares the action with equals, so senders must use exactly this string.
     */
    companion object {
        private const val UPDATE_WIDGET_ACTION =
            "com.brilarix.notebook.easynotes.lock.notes.widget.UPDATE_WIDGET_ACTION"
        fun updateWidgetAction() = UPDATE_WIDGET_ACTION
        fun getAction() = UPDATE_WIDGET_ACTION
    }
}
