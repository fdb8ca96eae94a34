/*
 * Shows the image files attached to one note in a RecyclerView and handles tapping and the
 * per-image menu. `setImages` turns the incoming names into absolute paths and replaces the whole
 * list. Each holder opens `ImageActivity` when its image is tapped. Its menu icon shows a popup
 * with delete, share, save and open actions, and each action reads the path at the holder's
 * current position. Deleting only asks for confirmation and then passes the position and the
 * note's `itemId` to `DeleteListener`; the list is not changed here. Saving copies the file into
 * the shared Pictures/Notes folder, through MediaStore on Android Q and later and by direct file
 * copy before that.
 */
package app.notes.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Environment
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
import com.bumptech.glide.Glide
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdsManager
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.ImageActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.PreviewActivity
import java.io.File
import java.io.IOException

/**
 * `context` is cast to `Activity` when starting `ImageActivity` and when hiding the keyboard, so
 * it must be an `Activity` for those paths. `itemId` is only handed back, unchanged, to
 * `deleteListener`.
 */
class ImageAdapter(
    private val context: Context,
    private val itemId: Long,
    private val deleteListener: DeleteListener
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    /**
     * Holds absolute paths, or inputs that already contained a slash; it is changed only by
     * `setImages`.
     */
    private var imagePaths: MutableList<String> = mutableListOf()

    /**
     * The adapter never removes the deleted entry itself, so the implementer has to update the
     * data and call `setImages` again.
     */
    interface DeleteListener {
        fun onDelete(position: Int, itemId: Long)
    }


    /**
     * A bare name such as "a.jpg" becomes `<app external Pictures dir>/NotesImages/a.jpg`. A value
     * such as "/x/a.jpg" is kept as it is. `notifyDataSetChanged` then rebinds every row.
     */
    fun setImages(imagePaths: List<String>) {
        this.imagePaths.clear()
        // Bare file names are resolved against the app's NotesImages folder
        val fileList = imagePaths.map { path ->
            if (!path.contains("/")) {
                val folder = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "NotesImages"
                )
                File(folder, path).absolutePath
            } else {
                path
            }
        }

        this.imagePaths.addAll(fileList)
        notifyDataSetChanged()
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val menuIcon: ImageView = itemView.findViewById(R.id.iv_menu)
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)

        init {
            // Inside `PreviewActivity` the menu is hidden, so tapping the image is the only action
            // there.
            if (context is PreviewActivity) {
                menuIcon.visibility = View.GONE
            }

            imageView.setOnClickListener {
                val position = adapterPosition
                // During layout changes a holder can have no position, and indexing `imagePaths`
                // with `NO_POSITION` (-1) would throw, so the click is ignored then.
                if (position != RecyclerView.NO_POSITION) {
                    val intent = Intent(context, ImageActivity::class.java)
                    Log.d("jjjj", "imageList: ${imagePaths}")
                    intent.putExtra("imagePath", imagePaths[position])
                    (context as Activity).startActivityForResult(intent, 1003)
                }
            }

            menuIcon.setOnClickListener { view ->
                hideKeyboard(context)
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = inflater.inflate(R.layout.layout_image_menu, null)

                val screenWidth = context.resources.displayMetrics.widthPixels
                // The popup takes three quarters of the screen width, for example 1080 px wide
                // gives 810 px.
                val popupWidth = screenWidth * 3 / 4

                val popupWindow = PopupWindow(
                    popupView,
                    popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )

                val location = IntArray(2)
                view.getLocationOnScreen(location)

                val x = location[0]
                // The height is `WRAP_CONTENT`, so the view is measured before showing to learn
                // its height for the y offset.
                popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val popupHeight = popupView.measuredHeight
                // The popup's bottom edge lines up with the icon's bottom edge. For example, an
                // icon at y=1500 that is 96 px tall with a 400 px popup gives y=1196. The left
                // edge lines up with the icon's left edge.
                val y = location[1] + view.height - popupHeight
                popupWindow.isOutsideTouchable = true
                popupWindow.isFocusable = true

                // With `NO_GRAVITY`, x and y are screen coordinates of the popup's top-left
                // corner.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

                // Every menu action dismisses the popup first and then resolves the holder
                // position again, so it acts on the row's position at click time.
                val deleteButton = popupView.findViewById<RelativeLayout>(R.id.rl_delete)
                deleteButton.setOnClickListener { onDeleteClick(popupWindow) }

                popupView.findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener {
                    shareImage(
                        popupWindow
                    )
                }
              popupView.findViewById<RelativeLayout>(R.id.rl_save).setOnClickListener {
                  onSaveClick(popupWindow)}

                popupView.findViewById<RelativeLayout>(R.id.rl_open).setOnClickListener {
                    openImageFromMenu(
                        popupWindow
                    )
                }

            }
        }

        private fun onSaveClick(popupWindow: PopupWindow) {
            popupWindow.dismiss()
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                saveImage(position)
            }
        }

        private fun onDeleteClick(popupWindow: PopupWindow) {
            popupWindow.dismiss()
            val position = absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                showDeleteDialog(position, itemId)
            }
        }

        /**
         * `getUriForFile` needs the file to lie under a path configured for the
         * `<package>.fileprovider` authority, otherwise it throws `IllegalArgumentException`. The
         * read-grant flag lets the receiving app open the content URI.
         */
        private fun shareImage(popupWindow: PopupWindow) {
            popupWindow.dismiss()
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // This local shadows the list property and holds one path.
                val imagePaths = imagePaths[position]
                val imageFile = File(imagePaths)
                if (imageFile.exists()) {
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        imageFile
                    )
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_STREAM, uri)
                        type = "image/*"
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    context.startActivity(Intent.createChooser(shareIntent, "Share image file"))
                    AdsManager.adsPaused = true
                } else {
                    Toast.makeText(context, "Image file not found", Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * Behaves the same as tapping the image itself.
         */
        private fun openImageFromMenu(popupWindow: PopupWindow) {
            popupWindow.dismiss()
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val intent = Intent(context, ImageActivity::class.java)
                intent.putExtra("imagePath", imagePaths[position])
                (context as Activity).startActivityForResult(intent, 1003)
            }
        }
    }

    override fun getItemCount(): Int = imagePaths.size

    /**
     * An existing file is loaded through its FileProvider content URI. When no file exists at the
     * path, the raw string is handed to Glide as is.
     */
    private fun bindImage(holder: ImageViewHolder, position: Int) {
        val path = imagePaths[position]
        val file = File(path)

        if (file.exists()) {
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            Glide.with(context).load(uri).into(holder.imageView)
        } else {
            Glide.with(context).load(path).into(holder.imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_image, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        bindImage(holder, position)
    }

    /**
     * Any exception from either save path is caught here, shown in a long toast and logged. That
     * includes a missing source file, a directory that cannot be created, and a failed MediaStore
     * insert.
     */
    private fun saveImage(position: Int) {
        val imagePaths = imagePaths[position]
        if (imagePaths.isNotEmpty()) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    saveToMediaStore(imagePaths)
                } else {
                    saveToPictures(imagePaths)
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Failed to save image: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                android.util.Log.e("ImageAdapter", "Error saving image", e)
            }
        } else {
            Toast.makeText(context, "Image path not found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    private fun hideKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocus = (context as Activity).currentFocus
        currentFocus?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * The destination is Pictures/Notes/Notes_<currentTimeMillis>.jpg. The bytes are copied
     * unchanged, so the .jpg name is used whatever the source format is.
     */
    private fun saveToPictures(path: String) {
        val sourceFile = File(path)
        val picturesDir = android.os.Environment.getExternalStoragePublicDirectory(
            android.os.Environment.DIRECTORY_PICTURES
        )
        val destFile = File(File(picturesDir, "Notes"), "Notes_${System.currentTimeMillis()}.jpg")

        // When `mkdirs` fails, an `IOException` is thrown here and reported by `saveImage`.
        if (!File(picturesDir, "Notes").exists()) {
            if (!File(picturesDir, "Notes").mkdirs()) {
                throw IOException("Failed to create directory")
            }
        }

        java.io.FileInputStream(sourceFile).use { input ->
            java.io.FileOutputStream(destFile).use { output ->
                input.copyTo(output)
            }
        }

        // Asks the media scanner to index the new file so galleries can list it.
        val intent = android.content.Intent(
            android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            android.net.Uri.fromFile(destFile)
        )
        context.sendBroadcast(intent)

        Toast.makeText(context, context.getString(R.string.image_saved_successfully), Toast.LENGTH_SHORT).show()
    }

    /**
     * Inserts a row under Pictures/Notes marked `IS_PENDING=1`, copies the bytes into it, then
     * sets `IS_PENDING` to 0. That publishes the image to other apps only once the copy has
     * finished. `saveImage` calls this only on Q and later.
     */
    private fun saveToMediaStore(path: String) {
        val sourceFile = File(path)
        if (!sourceFile.exists()) {
            throw IOException("Source file doesn't exist")
        }

        val values = android.content.ContentValues().apply {
            put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "Notes_${System.currentTimeMillis()}.jpg")
            put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                android.os.Environment.DIRECTORY_PICTURES + "/Notes")
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                put(android.provider.MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        val uri = context.contentResolver.insert(
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        ) ?: throw IOException("Failed to create new MediaStore record")

        // `openOutputStream` returning null skips the copy and throws instead.
        context.contentResolver.openOutputStream(uri)?.use { outputStream ->
            java.io.FileInputStream(sourceFile).use { inputStream ->
                inputStream.copyTo(outputStream)
            }
        } ?: throw IOException("Failed to get output stream")

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            values.clear()
            values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0)
            context.contentResolver.update(uri, values, null, null)
        }

        Toast.makeText(context, context.getString(R.string.image_saved_successfully), Toast.LENGTH_SHORT).show()
    }

    /**
     * `position` is the one captured when the menu item was clicked. The listener is called only
     * while the list is not empty, and the dialog closes in either case.
     */
    private fun showDeleteDialog(position: Int, itemId: Long) {
        val dialog = Dialog(context, R.style.MyTransparentDialogTheme)
        dialog.setContentView(R.layout.layout_dialog_delete)
        dialog.show()

        val btnCancel = dialog.findViewById<TextView>(R.id.btn_cancel)
        val btnDelete = dialog.findViewById<TextView>(R.id.btn_delete)

        btnCancel.setOnClickListener { dialog.dismiss() }

        btnDelete.setOnClickListener {
            if (imagePaths.isNotEmpty()) {
                deleteListener.onDelete(position, itemId)
            }
            dialog.dismiss()
        }
    }

}
