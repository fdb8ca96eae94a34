/*
 * Lists video file paths as thumbnails. A tap opens a file in an outside player, and a per-row
 * menu opens, shares or deletes it. The path list is private and is only replaced as a whole
 * through replaceItems or setVideos. A confirmed delete goes to OnItemActionListener with the
 * position and ownerId; the adapter never removes the item itself, so the caller must send a new
 * list. Files reach other apps as FileProvider content URIs with read grants, and every successful
 * outside launch sets AdsManager.adsPaused.
 */
package app.notes.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.activity.PreviewActivity
import java.io.File

class VideoAdapter(
    private val context: Context,
    private val ownerId: Long,
    private val deleteListener: OnItemActionListener
) : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {

    private val list = ArrayList<String>()

    /**
     * Called on a confirmed delete with the row position and the ownerId given at construction.
     */
    interface OnItemActionListener {
        fun onItemAction(position: Int, ownerId: Long)
    }

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ShapeableImageView = view.findViewById(R.id.imageView)
        private val menuButton: ImageView = view.findViewById(R.id.titleImage)

        init {
            // Inside PreviewActivity the menu is hidden, so the only action left is tap to open.
            if (context is PreviewActivity) {
                menuButton.visibility = View.GONE
            }
            // The position is read when the tap happens, not at bind time, so this listener set
            // once in init follows the holder as it is rebound.
            thumbnail.setOnClickListener { openVideo(File(list[position])) }
            menuButton.setOnClickListener { showMenu(this, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder =
        VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.row_file_video, parent, false))

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // Glide receives the raw path and decodes a video frame from it as the thumbnail.
        Glide.with(context).
            load( list[position]).
            placeholder(R.drawable.video_placeholder). // Shown while loading
            into(holder.thumbnail)
    }

    override fun getItemCount(): Int = list.size

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newList: ArrayList<String>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    /** The name the editor calls replaceItems by. */
    fun setVideos(newList: ArrayList<String>) = replaceItems(newList)

    private fun getMimeType(file: File): String =
        when {
            file.name.endsWith(".mp4", true) -> "video/*"
            file.name.endsWith(".3gp", true) -> "video/*"
            file.name.endsWith(".mkv", true) -> "video/*"
            else -> "*/*"
        }

    /**
     * Requires the context to be an Activity because of the cast; it does nothing when no view has
     * focus.
     */
    private fun hideKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        (context as Activity).currentFocus?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private fun openVideo(file: File) {
        // Checking first gives a missing file a toast instead of a URI to a file that is not
        // there.
        if (!file.exists()) {
            Toast.makeText(context, "Video file not found", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, getMimeType(file))
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK lets startActivity work even when the context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(Intent.createChooser(intent, "Open with"))
            AdsManager.adsPaused = true
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.no_play_store_app), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(context, "Error opening video: ${e.localizedMessage}", Toast.LENGTH_SHORT).show()
            Log.e("VideoAdapter", "Error opening video", e)
        }
    }

    /**
     * The position is captured when the dialog opens and is passed on unchanged when yes is
     * pressed.
     */
    private fun showDeleteDialog(position: Int, ownerId: Long) {
        val confirmDialog = Dialog(context, R.style.MaterialDialogSheet)
        confirmDialog.setContentView(R.layout.dialog_yes_no)
        confirmDialog.show()

        val noButton = confirmDialog.findViewById<TextView>(R.id.btnNo)
        val yesButton = confirmDialog.findViewById<TextView>(R.id.btnYes)

        noButton.setOnClickListener { dismissDialog(confirmDialog, it) }
        yesButton.setOnClickListener { confirmDelete(position, ownerId, confirmDialog, it) }
    }

    private fun dismissDialog(dialog: Dialog, it: View?) = dialog.dismiss()

    private fun confirmDelete(position: Int, ownerId: Long, dialog: Dialog, it: View?) {
        // The callback is skipped if the list was emptied in the meantime; the dialog closes
        // either way.
        if (list.isNotEmpty()) {
            deleteListener.onItemAction(position, ownerId)
        }
        dialog.dismiss()
    }

    private fun showMenu(holder: VideoViewHolder, anchor: View) {
        hideKeyboard(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_menu_view, null)

        val screenWidth = context.resources.displayMetrics.widthPixels
        // The popup takes three quarters of the screen width; for example, 1080 px gives 810.
        val popupWidth = (screenWidth * 3) / 4

        val popupWindow = PopupWindow(
            popupView,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val x = location[0]
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The popup is measured first so its height is known. Its bottom then lines up with the
        // anchor's bottom: anchor top 500, height 60 and popup 300 give y = 260.
        val y = location[1] + anchor.height - popupView.measuredHeight

        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)

        popupView.findViewById<RelativeLayout>(R.id.itemDelete).setOnClickListener {
            popupWindow.dismiss()
            // NO_POSITION means the row is gone or awaiting layout, so no dialog is shown.
            val position = holder.absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                showDeleteDialog(position, ownerId)
            }
        }

        popupView.findViewById<RelativeLayout>(R.id.itemOpen).setOnClickListener {
            popupWindow.dismiss()
            openVideo(File(list[holder.position]))
        }

        popupView.findViewById<RelativeLayout>(R.id.itemShare).setOnClickListener {
            popupWindow.dismiss()
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val file = File(list[position])
                val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                context.startActivity(
                    Intent.createChooser(
                        Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_STREAM, uri)
                            type = "video/*"
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        },
                        context.getString(R.string.title_share)
                    )
                )
                AdsManager.adsPaused = true
            }
        }

        // The shared popup layout includes a restore item, which this menu always hides.
        popupView.findViewById<RelativeLayout>(R.id.itemRestore).visibility = View.GONE
    }
}
