/*
 * Shows a list of content URIs as rows with a display name, modification date, size and icon, and
 * opens a tapped row in an external viewer. Callers pass URI strings through setItems or either of
 * its aliases, which parse them into the uris list and redraw every row. Each bind asks the
 * content resolver for the name and size, asks DocumentFile for the last-modified time, and uses
 * the MIME type to choose between a Glide thumbnail and an icon picked by file extension.
 * Menu-button taps go back to OnMenuClickListener by position, and row taps go to openFile.
 */
package app.notes.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.documentfile.provider.DocumentFile as SingleUriDocument
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds
import com.bumptech.glide.Glide
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.PreviewActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DocumentAdapter(
    activity: Context,
    private val folderId: Long,
    private val deleteListener: OnDeleteListener,
    private val menuClickListener: OnMenuClickListener
) : RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount, getItem and onBindViewHolder. setItems replaces it wholesale
     * and never edits single items.
     */
    private val uris = ArrayList<Uri>()
    private val context = activity

    /** The host that removes a document from the note. */
    interface OnDeleteListener
    /**
     * Called from ViewHolder with the adapter position bound at click time and the tapped button
     * view. The host can map the position back to its Uri through getItem.
     */
    interface OnMenuClickListener {
        fun onMenuClick(position: Int, view: View)

    }
    /**
     * Replaces the whole list. Each string is passed to Uri.parse without checks, so a duplicate
     * string yields two rows and an empty list clears the view. notifyDataSetChanged rebinds every
     * visible row, which re-runs every resolver lookup.
     */
    fun setItems(newList: ArrayList<String>) {
        uris.clear()
        uris.addAll(newList.map { Uri.parse(it) }) // Convert strings to Uris
        notifyDataSetChanged()
    }

    /* The names the editor calls setItems by. */
    fun setDocuments(newList: ArrayList<String>) = setItems(newList)

    /**
     * All three entry points behave identically.
     */
    fun updateList(newList: ArrayList<String>) = setItems(newList)

    private fun getDisplayName(uri: Uri): String {
        return try {
            var displayName = ""
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex != -1) {
                        displayName = cursor.getString(nameIndex)
                    }
                }
            }
            displayName
        } catch (e: SecurityException) {
            // Permission denied, fall back to the last path segment
            val displayName = uri.lastPathSegment ?: "Unknown file"
            Log.e("DocumentAdapter", "Permission denied for $uri, using fallback name: $displayName")
            displayName
        }
    }

    /**
     * DocumentFile reports 0 when the time is unknown. A null wrapper or any non-positive time
     * therefore gives an empty string. Otherwise the date prints as day/month/year in the device's
     * default time zone.
     */
    private fun getFormattedDate(uri: Uri): String {
        val file = SingleUriDocument.fromSingleUri(context, uri)
        val lastModified = file?.lastModified()
        return if (lastModified != null && lastModified > 0) {
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
            sdf.format(Date(lastModified))
        } else {
            ""
        }
    }

    /**
     * Size stays 0 when the query throws, finds no row or lacks the SIZE column, so an unknown
     * size prints as "0 B".
     */
    private fun getFileSizeText(uri: Uri): String {
        var size: Long = 0
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeIndex != -1) {
                        size = cursor.getLong(sizeIndex)
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e("DocumentAdapter", "Permission denied for $uri, size unknown")
        }
        // Thresholds use 1024 and format in the default locale. For example, 500 gives "500 B",
        // 1536 gives "1.5 KB" and 3145728 gives "3.0 MB".
        return when {
            size < 1024 -> "%d B".format(size)
            size < 1024 * 1024 -> "%.1f KB".format(size / 1024.0)
            else -> "%.1f MB".format(size / (1024.0 * 1024.0))
        }
    }

    /**
     * Child views are looked up once per inflated row. Each id must exist in the item layout,
     * because assigning a missing view to these non-null properties throws.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(ResourceIds.document_name)
        val dateText: TextView = view.findViewById(ResourceIds.document_date)
        val sizeText: TextView = view.findViewById(ResourceIds.document_size)
        val menuButton: ImageView = view.findViewById(ResourceIds.menu_button)
        val iconView: ImageView = view.findViewById(ResourceIds.file_icon)
        val itemLayout: LinearLayout = view.findViewById(ResourceIds.item_layout)

        /**
         * Runs once per holder, not per bind, so the listener reads bindingAdapterPosition at
         * click time instead of holding a position that goes stale after the list changes.
         */
        init {
            // Inside PreviewActivity the menu is hidden, so no onMenuClick reaches the host from
            // that screen.
            if(context is PreviewActivity){
                menuButton.visibility=View.GONE
            }
            menuButton.setOnClickListener { clickedView ->
                val pos = bindingAdapterPosition
                // NO_POSITION occurs while the row is being removed or before the reset list is
                // laid out. Clicks in that state are dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    menuClickListener.onMenuClick(pos, clickedView)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(XmlIds.item_document, parent, false)
        return ViewHolder(view)
    }
    /**
     * Throws IndexOutOfBoundsException for a position outside the current list. Positions from
     * onMenuClick match the list as it stood at click time.
     */
    fun getItem(position: Int): Uri {
        return uris[position]
    }

    override fun getItemCount() = uris.size

    /**
     * Each bind does its lookups on the calling thread: two display-name queries, one size query,
     * a DocumentFile lookup and up to two getType calls.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val uri = uris[position]
        holder.nameText.text = getDisplayName(uri)
        holder.itemLayout.visibility = View.VISIBLE

        holder.dateText.text = getFormattedDate(uri)
        holder.sizeText.text = getFileSizeText(uri)
        val name = getDisplayName(uri)
        
        // The MIME checks run first. An image or video with a known type gets a Glide thumbnail
        // and never reaches the extension icons. For example, "report.PDF" with type
        // application/pdf passes both MIME checks and then matches ".pdf" case-insensitively.
        when {
            // Glide shows ic_thumbnail while loading and ic_image if the load fails.
            isImage(uri) -> {
                holder.iconView.visibility = View.VISIBLE
                Glide.with(context)
                    .load(uri)
                    .placeholder(DrawableIds.ic_thumbnail)
                    .error(DrawableIds.ic_image)
                    .into(holder.iconView)
            }
            // Glide is given the video URI itself and shows ic_video if it cannot produce a frame.
            isVideo(uri) -> {
                holder.iconView.visibility = View.VISIBLE
                Glide.with(context)
                    .load(uri)
                    .placeholder(DrawableIds.ic_thumbnail)
                    .error(DrawableIds.ic_video)
                    .into(holder.iconView)
            }
            // Every branch sets visibility explicitly, so a recycled holder does not rely on an
            // earlier row's state.
            name.endsWith(".jpeg", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_jpeg)
            }
            name.endsWith(".jpg", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_jpg)
            }
            name.endsWith(".png", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_png)
            }
            name.endsWith(".webp", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_webp)
            }
            name.endsWith(".heif", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_heif)
            }
            name.endsWith(".svg", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_svg)
            }
            name.endsWith(".rm", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_rm)
            }
            name.endsWith(".gifv", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_gifv)
            }
            name.endsWith(".gif", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_gif)
            }
            name.endsWith(".pdf", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_pdf)
            }
            // The old and the Open XML extensions share one icon. An ".xlsx" name matches none of
            // the listed suffixes and falls through to ic_file.
            name.endsWith(".doc", ignoreCase = true) || 
            name.endsWith(".docx", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_doc)
            }
            name.endsWith(".ppt", ignoreCase = true) || 
            name.endsWith(".pptx", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_ppt)
            }
            name.endsWith(".txt", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_txt)
            }
            name.endsWith(".mp3", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_mp3)
            }
            name.endsWith(".wav", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_wav)
            }
            name.endsWith(".mp4", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_mp4)
            }
            name.endsWith(".3gp", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_3gp)
            }
            name.endsWith(".apk", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_apk)
            }
            name.endsWith(".mkv", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_mkv)
            }
            name.endsWith(".zip", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_zip)
            }
            name.endsWith(".rtf", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_rtf)
            }
            name.endsWith(".xls", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_xls)
            }
            name.endsWith(".rar", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_rar)
            }
            name.endsWith(".amr", ignoreCase = true) -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_amr)
            }
            else -> {
                holder.iconView.visibility = View.VISIBLE
                holder.iconView.setImageResource(DrawableIds.ic_file)
            }
        }

        // The listener is replaced on every bind and captures this bind's uri, so a recycled row
        // opens its current item.
        holder.itemView.setOnClickListener {
            openFile(uri)
        }
    }

    /**
     * getType may return null for unknown or unreadable URIs. Comparing with == true turns that
     * null into false.
     */
    private fun isImage(uri: Uri): Boolean {
        val mimeType = context.contentResolver.getType(uri)
        return mimeType?.startsWith("image/") == true
    }

    private fun isVideo(uri: Uri): Boolean {
        val mimeType = context.contentResolver.getType(uri)
        return mimeType?.startsWith("video/") == true
    }

    /**
     * Asks for a persistable read/write grant first. The platform grants it only for URIs that
     * were handed over with a persistable permission. A failure is logged and the open still
     * proceeds.
     */
    private fun openFile(uri: Uri) {
        try {
            try {
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            } catch (e: SecurityException) {
                Log.w("DocumentAdapter", "Couldn't take persistable permission for $uri")
            }

            val mimeType = context.contentResolver.getType(uri)

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType ?: "*/*")
                // Passes read access on to the receiving app. NEW_TASK lets startActivity work
                // even when context is not an Activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Try to resolve the intent
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)

                // The AdsManager flag is set only after a viewer was started, never on the toast
                // path.
                AdsManager.adsPaused = true
            } else {
                Toast.makeText(
                    context,
                    "No application found to open this file",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            Log.e("DocumentAdapter", "Error opening file", e)
            Toast.makeText(context, "Error opening file: ${e.message}", Toast.LENGTH_SHORT)
                .show()
        }
    }

}
