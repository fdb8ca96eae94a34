/*
 * Shows template thumbnails in a RecyclerView, marks some of them as locked per category, and on a
 * tap either hands the template to the listener or downloads its full file first. Thumbnails load
 * through Glide from ColorSelection.BASE_URL, and full files are stored in a ".templates" folder
 * under the app's external files directory. Two adapter-wide states are shared by binding, click
 * handlers and download callbacks: checkedStates marks positions with a download in progress, and
 * selectedPosition marks the chosen row. A tap runs openOrDownload, which may start
 * downloadTemplate on the IO dispatcher; that returns to the main thread to clear the progress
 * state and then reports the local path to the listener.
 */
package app.notes.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import utils.ColorSelection
import app.ui.AdCallback
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.modelclass.TemplateItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class TemplateAdapter(
    private val context: Activity,
    val templates: List<TemplateItem>,
    private val catName: String,
    private val listener: (TemplateItem) -> Unit
) : RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder>() {

    /**
     * Warms Glide's disk cache with up to the first 20 thumbnails when the adapter is built, so
     * the first rows can show from cache; a shorter list is preloaded whole.
     */
    init {
        for (item in templates.take(20)) {
            Glide.with(context)
                .load(ColorSelection.BASE_URL + item.thumb)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload()
        }
    }
    /**
     * Request options shared by every bind, giving each thumbnail a placeholder while it loads and
     * an error drawable if it fails.
     */
    private val placeholderOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(DrawableIds.templateError)
        .placeholder(DrawableIds.templatePlaceholder)

    /**
     * A value of -1 means no row is selected, and setSelectedPosition never notifies for it.
     */
    private var selectedPosition = -1
    /**
     * Maps an adapter position to true while that row's download runs. This drives the progress
     * bar and blocks repeat taps. Entries are keyed by position, not by item.
     */
    private val checkedStates = mutableMapOf<Int, Boolean>()

    override fun getItemCount(): Int = templates.size

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.bind(templates[position], position, catName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(XmlIds.itemTemplate, parent, false)
        return TemplateViewHolder(view)
    }

    fun setItemChecked(position: Int, checked: Boolean) {
        checkedStates[position] = checked
        notifyItemChanged(position)
    }

    /**
     * Rebinds both the old and the new row so the check icon moves. For example, going from 2 to 5
     * rebinds rows 2 and 5.
     */
    fun setSelectedPosition(position: Int) {
        val prev = selectedPosition
        selectedPosition = position
        if (prev != -1) notifyItemChanged(prev)
        if (selectedPosition != -1) notifyItemChanged(selectedPosition)
    }

    inner class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbView: androidx.appcompat.widget.AppCompatImageView =
            itemView.findViewById(ResourceIds.thumbImage)
        private val checkIcon: ImageView = itemView.findViewById(ResourceIds.checkIcon)
        private val progressBar: ProgressBar = itemView.findViewById(ResourceIds.progressBar)
        private val lockIcon: androidx.appcompat.widget.AppCompatImageView = itemView.findViewById(ResourceIds.lockIcon)
        private val lottieView: LottieAnimationView = itemView.findViewById(ResourceIds.lottieView)
        private val container: RelativeLayout = itemView.findViewById(ResourceIds.container)

        fun bind(template: TemplateItem, position: Int, catName: String) {
            // The first "Color" item never downloads a file: it shows no progress or lock icon,
            // and selecting it passes the template with an empty img.
            val isColorFirst = (catName == "Color" && position == 0)
            progressBar.visibility =
                if (isColorFirst) View.GONE else if (checkedStates[position] == true) View.VISIBLE else View.GONE
            lockIcon.visibility = View.GONE

            Glide.with(context).load(ColorSelection.BASE_URL + template.thumb).apply(placeholderOptions).into(thumbView)

            // Unlock key prefix and the last free position for each category
            val (prefix, unlockedUntil) = when (catName) {
                "Color" -> "Color" to 4
                "Grid" -> "Grid" to 3
                "Planning" -> "Planing" to 2
                "Creative" -> "Creative" to 5
                else -> null to Int.MAX_VALUE
            }
            checkIcon.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            val key = "$prefix$position"
            // Unknown categories get a null prefix and Int.MAX_VALUE, so they are never locked.
            // Example: in "Grid", position 3 is free, while position 4 is locked unless the key
            // "Grid4" has been unlocked.
            val isLocked = prefix != null && position > unlockedUntil && !AppUtils.isUnlockProItem(context, key)
            lottieView.visibility = if (isLocked) View.VISIBLE else View.GONE

            // The first Color item skips the disk check because it has no file to look for.
            if (!isColorFirst) refreshState(template.img, position)
            else {
                checkIcon.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            }

            container.setOnClickListener {
                // Ignores taps while this row's download is still running.
                if (checkedStates[position] == true) return@setOnClickListener
                if (isLocked && prefix != null) {
                    // Proceeds only if the key was actually stored by the time the dialog closes.
                    // Dismissing without a reward leaves the row locked.
                    AppUtils.showUnlockDialog(context, object : AdCallback {
                        override fun onDismiss() {
                            if (AppUtils.isUnlockProItem(context, key)) {
                                lottieView.visibility = View.GONE
                                if (isColorFirst) {
                                    listener(template.copy(img = ""))
                                    setSelectedPosition(position)
                                } else openOrDownload(template, position)
                            }
                        }

                        // Storing the key makes isUnlockProItem true for this item, which
                        // onDismiss then checks.
                        override fun onRewarded() =
                            AppUtils.addBgKeyInPro(context, key)

                        override fun onRewardNotEarned() {}
                    }, AppUtils.UnlockType.ALL)
                } else if (isColorFirst) {
                    listener(template.copy(img = ""))
                    setSelectedPosition(position)
                } else {
                    openOrDownload(template, position)
                }
            }
        }

        private fun refreshState(img: String, position: Int) {
            // Checks for the file off the main thread, then applies the result on Main.
            CoroutineScope(Dispatchers.IO).launch {
                val fileName = File(img).name
                val exists = File(context.getExternalFilesDir(null), ".templates/$fileName").exists()
                withContext(Dispatchers.Main) {
                    // The holder may have been rebound to another position while the check ran, so
                    // a stale result is dropped.
                    if (adapterPosition != position) return@withContext
                    val isChecked = checkedStates[position] ?: false
                    progressBar.visibility = if (isChecked) View.VISIBLE else View.GONE
                    val isColorFirst = (catName == "Color" && position == 0)
                    // lockIcon marks a template whose file is not on disk yet. It is separate from
                    // lottieView, which marks locked items.
                    lockIcon.visibility =
                        if (!exists && !isChecked && !isColorFirst) View.VISIBLE else View.GONE
                    // The selection check appears only once the selected template's file exists.
                    checkIcon.visibility =
                        if (position == selectedPosition && exists) View.VISIBLE else View.GONE
                }
            }
        }

        /**
         * Streams the URL into .templates/fileName. Every outcome clears the row's progress state
         * on the main thread and calls the callback with true or false.
         */
        private fun downloadTemplate(url: String, fileName: String, position: Int, callback: (Boolean) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                var openedConnection: HttpURLConnection? = null
                try {
                    val connection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
                    openedConnection = connection
                    connection.connect()
                    // Any status other than 200, redirects included, counts as failure.
                    if (connection.responseCode != 200) {
                        withContext(Dispatchers.Main) {
                            setItemChecked(position, false)
                            callback(false)
                        }
                        return@launch
                    }

                    val folder = File(context.getExternalFilesDir(null), ".templates")
                    if (!folder.exists()) folder.mkdirs()
                    val file = File(folder, fileName)

                    try {
                        connection.inputStream.use { input ->
                            file.outputStream().use { output -> input.copyTo(output) }
                        }
                    } catch (e: Exception) {
                        // Deletes a partly written file so a later exists() check cannot treat it
                        // as a finished download. Rethrowing lets the outer catch report the
                        // failure.
                        file.delete()
                        throw e
                    }

                    withContext(Dispatchers.Main) {
                        setItemChecked(position, false)
                        callback(true)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        setItemChecked(position, false)
                        callback(false)
                    }
                } finally {
                    // openedConnection stays null if opening the connection threw, so there is
                    // nothing to disconnect.
                    openedConnection?.disconnect()
                }
            }
        }

        /**
         * Only the last path segment of img names the local file, matching the name refreshState
         * looks for. For example, "x/y/a.png" becomes ".templates/a.png".
         */
        private fun openOrDownload(item: TemplateItem, position: Int) {
            val fileName = File(item.img).name
            val localFile = File(context.getExternalFilesDir(null), ".templates/$fileName")
            if (localFile.exists()) {
                listener(item.copy(img = localFile.absolutePath))
                setSelectedPosition(position)
            } else {
                setItemChecked(position, true)
                downloadTemplate(ColorSelection.BASE_URL + item.img, fileName, position) { success ->
                    if (success) {
                        listener(item.copy(img = localFile.absolutePath))
                        setSelectedPosition(position)
                    }
                }
            }
        }
    }
}
