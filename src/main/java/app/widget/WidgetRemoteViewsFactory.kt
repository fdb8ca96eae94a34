/*
 * Supplies the rows of a collection widget from string extras on the intent it was created with.
 * onDataSetChanged reloads the list, the note id and the widget id from that intent. getViewAt
 * turns one stored string into display HTML through formatNoteHtml and shows it in the list item
 * text. It also attaches a fill-in intent that carries the row's raw data, so a row click sends
 * the note content back. An empty list becomes one blank row.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.resources.ResourceIds
import app.resources.XmlIds

class WidgetRemoteViewsFactory(
    private val context: Context,
    private val intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Rebuilt in onDataSetChanged; getCount and getViewAt read it, so getViewAt expects positions
     * below its size.
     */
    private val items = mutableListOf<String>()
    private var appWidgetId = 0
    /**
     * This default is kept again whenever onDataSetChanged finds no noteid extra.
     */
    private var noteId: String = "-1f"

    override fun onCreate() {
        Log.d("ListRemoteViewsFactory", "onCreate: ")
    }

    override fun onDataSetChanged() {
        val data = intent.getStringArrayListExtra("list_data") ?: listOf()
        appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
        noteId = intent.getStringExtra("noteid") ?: "-1f"

        items.clear()
        // An empty or missing list yields one empty string, so getCount returns 1 and a single
        // blank row renders instead of an empty widget.
        if (data.isEmpty()) {
            items.add("")
        } else {
            items.addAll(data)
        }
    }

    override fun onDestroy() {}

    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, XmlIds.widgetListItem)
        val data = items[position]

        val formattedHtml = formatNoteHtml(data)

        rv.setTextViewText(ResourceIds.listItemText, Html.fromHtml(formattedHtml, Html.FROM_HTML_MODE_LEGACY))
        rv.setViewVisibility(ResourceIds.listItemText, View.VISIBLE)

        // Fill-in extras for the item click
        val fillIntent = Intent().apply {
            // These extras are merged into the collection's click template, so the launched intent
            // gets this row's raw string, not the formatted HTML.
            putExtra("list_data", data)
            putExtra("noteid", noteId)
            // The widget id is read again from the intent with -1 as its default, rather than from
            // the appWidgetId field.
            putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
            )
            putExtra(
                "setBackgroundResource",
                intent.getStringExtra("setBackgroundResource")
            )
        }

        rv.setOnClickFillInIntent(ResourceIds.listItemText, fillIntent)
        return rv
    }

    /**
     * Picks a format by the string's opening tag only, so a leading space or any other prefix
     * falls through to the last branch.
     */
    private fun formatNoteHtml(data: String): String {
        return when {
            data.startsWith("<sgx-todolist") -> {
                val checked = data.contains("data-status=\"done\"")
                val checkMark = if (checked) "☑" else "☐"
                val body = data.substringAfter(">").substringBefore("</")
                "$checkMark $body"
            }

            // Splitting on both li tags leaves blank pieces between items, which the filter drops:
            // <ul><li>a</li><li>b</li></ul> becomes • a<br>• b, and lines that already start with
            // • get no second bullet.
            data.startsWith("<ul>") -> {
                // Unordered list
                val listItems = data.substringAfter("<ul>")
                    .substringBefore("</ul>")
                    .split("<li>", "</li>")
                    .filter { it.isNotBlank() }
                listItems.joinToString("<br>") { item ->
                    item.trim().lines()
                        .filter { it.isNotBlank() }
                        .joinToString("<br>") { line ->
                            if (line.startsWith("•")) line else "• $line"
                        }
                }
            }

            data.startsWith("<ol>") -> {
                // Ordered list
                val listItems = data.substringAfter("<ol>")
                    .substringBefore("</ol>")
                    .split("<li>", "</li>")
                    .filter { it.isNotBlank() }
                // Numbers follow the item index after blanks are dropped, so
                // <ol><li>a</li><li>b</li></ol> becomes 1. a<br>2. b; further lines of one item
                // are indented instead of numbered.
                listItems.mapIndexed { index, item ->
                    val number = index + 1
                    item.trim().lines()
                        .filter { it.isNotBlank() }
                        .mapIndexed { lineIndex, line ->
                            if (lineIndex == 0) "$number. $line" else "   $line"
                        }
                        .joinToString("<br>")
                }.joinToString("<br>")
            }

            // A lone list item is formatted like a one-item unordered list.
            data.startsWith("<li>") -> {
                val item = data.substringAfter("<li>").substringBefore("</li>")
                item.trim().lines()
                    .filter { it.isNotBlank() }
                    .joinToString("<br>") { line ->
                        if (line.startsWith("•")) line else "• $line"
                    }
            }

            else -> {
                // Paragraph and br tags become newlines, runs of newlines collapse and the ends
                // are trimmed before newlines turn back into br, so <p>x</p><p>y</p> becomes
                // x<br>y and the blank placeholder row gives an empty string.
                data.replace(Regex("<p>|</p>|<br ?/?>+"), "\n")
                    .replace(Regex("\n+"), "\n")
                    .trim()
                    .replace("\n", "<br>")
            }
        }
    }


    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount(): Int = 1
    /**
     * Ids are the positions themselves, and hasStableIds reports them as stable.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun hasStableIds(): Boolean = true
}
