/*
 * Shows a grid of background thumbnails, lets the user pick one, and hands the chosen image's
 * local file path to a listener, downloading the image first when it is not cached. newInstance
 * packs the list into the fragment's arguments and writes the shared selectedId in the companion.
 * onCreateView then builds the grid and the adapter from those arguments. Tapping a tile stores
 * its id in selectedId. Id "1" restyles the host editor directly, while any other id goes through
 * loadBackground, which either reports the cached file or starts downloadFile. Premium tiles are
 * gated behind an unlock dialog, and cached files live under ".background" in the app's external
 * files directory.
 */
package app.background

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import utils.ColorSelection
import app.background.BackgroundFragment.Companion as SelectedBackgroundStore
import app.ui.AdCallback
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.activity.AddNotesActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.NoteDetailActivity
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.restapi.BackgroundData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class BackgroundFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Readable from outside but replaced only inside the fragment; it is null until onCreate runs,
     * which is why refreshAdapter uses a safe call.
     */
    var adapter: BackgroundAdapter? = null
        private set


    fun refreshAdapter() {
        adapter?.notifyDataChanged()
    }


    companion object {
        fun newInstance(
            list: List<BackgroundData>?,
            value: String,
            isTablet: Boolean,
            onFragmentInteractionListener: BackgroundFragment.OnFragmentInteractionListener
        ): BackgroundFragment {
            val nuStream = BackgroundFragment()
            val args = Bundle()
            // Copied into an ArrayList so the Bundle receives a Serializable value; a null list is
            // stored as an empty one.
            args.putSerializable("background_data", ArrayList(list ?: emptyList()))
            args.putBoolean("is_tablet", isTablet)
            nuStream.arguments = args
            // The listener is set on the instance, not stored in the arguments, so a fragment the
            // system recreates gets a listener only if its host implements the interface in
            // onAttach.
            nuStream.listener = onFragmentInteractionListener
            // selectedId belongs to the companion, so every instance shares it and each
            // newInstance call overwrites the previous selection.
            selectedId = value
            Log.d("TAG", "newInstance--------: $selectedId")
            return nuStream
        }

        /**
         * Holds the id of the chosen background; "1" is the default background, which has no image
         * file.
         */
        var selectedId: String = ""
    }

    private var listener: BackgroundFragment.OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the host implements the interface it replaces any listener passed to newInstance.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataList = emptyList<BackgroundData>()
        // A placeholder adapter with no items, so refreshAdapter works before the view exists;
        // onCreateView swaps in an adapter built from the arguments.
        adapter = BackgroundAdapter(requireActivity(), dataList)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.grid_list, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        // Dynamically set column count based on device type
        val isTablet = arguments?.getBoolean("is_tablet", false) ?: false
        // For example, a tablet gets a 6-column grid, so 12 backgrounds fill two rows; a phone
        // shows 4 per row.
        val columns = if (isTablet) 6 else 4  // 6 columns for tablets, 4 for phones
        val layoutManager = GridLayoutManager(context, columns)
        layoutManager.isItemPrefetchEnabled = true
        layoutManager.initialPrefetchItemCount = 4
        recyclerView.layoutManager = layoutManager
        // With no item animator, the frequent notifyDataSetChanged calls rebind tiles without
        // change animations.
        recyclerView.itemAnimator = null
        recyclerView.setItemViewCacheSize(20)
        recyclerView.setHasFixedSize(true)

        // Without arguments no adapter is attached, and the empty one from onCreate stays unused.
        if (arguments != null) {
            // The cast is unchecked; any value that is not a List yields an empty grid.
            val dataList = (arguments?.getSerializable("background_data") as? List<BackgroundData> ?: emptyList())
            adapter = BackgroundAdapter(requireActivity(), dataList)
            recyclerView.adapter = adapter
        }

        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Inner class so that click handlers and downloads can reach the fragment's listener, activity
     * and requireActivity().
     */
    inner class BackgroundAdapter(
        private val context: Context,
        private val dataList: List<BackgroundData>
    ) : RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder>() {

        /**
         * Built once per adapter and shared by every bind; thumbnails are cached on disk.
         */
        private val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.tab_thamnail)
            .error(R.drawable.image_placeholder)

        fun notifyDataChanged() {
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.background_item, parent, false)
            return BackgroundViewHolder(view)
        }

        override fun getItemCount(): Int = dataList.size

        override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {

            val item = dataList[position]
            Glide.with(context)
                .load(ColorSelection.baseUrl + item.thumb)
                .apply(requestOptions)
                .into(holder.thumbnail)
            // Repeats the file check on the IO dispatcher; the lines below make the same check
            // synchronously, so the icon is right at once.
            holder.checkDownloaded(item.img)
            val fileName = File(item.img).name


            val file = File(context.getExternalFilesDir(null), ".background/$fileName")

            // Example: item "1" never shows the download icon, while an item "7" whose file is
            // missing from ".background" shows it.
            holder.downloadIcon.visibility =
                if (item.id != "1" && !file.exists()) View.VISIBLE else View.GONE

            val exists = file.exists()
            holder.progressBar.visibility = View.GONE


            // The check mark appears only on the tile whose id equals the shared selectedId.
            holder.checkIcon.visibility =
                if (item.id == SelectedBackgroundStore.selectedId || (item.id == "1" && SelectedBackgroundStore.selectedId == "1")) View.VISIBLE else View.GONE
            var isPro=item.isPremium


            // The premium badge stays until AppUtils records an unlock for this item's thumb path.
            holder.img_pro.visibility = if (isPro && !AppUtils.isUnlockProItem(context,item.thumb)) View.VISIBLE else View.GONE

            holder.clickArea.setOnClickListener {
                // Evaluated at click time, not at bind time, so an unlock recorded after the tile
                // was drawn takes effect on the next tap.
                if (isPro && !AppUtils.isUnlockProItem(context,item.thumb)) {
                    AppUtils.showUnlockDialog(requireActivity(),object : AdCallback {

                        override fun onRewarded() {
                            // Only records the unlock, keyed by thumb path; selection happens in
                            // onDismiss.
                            AppUtils.addBgKeyInPro(context,item.thumb);


                        }

                        override fun onRewardNotEarned() {

                        }

                        override fun onDismiss() {

                            // Selection after the dialog proceeds only when AppUtils.isPremium
                            // is true.
                            if (AppUtils.isPremium) {
                                SelectedBackgroundStore.selectedId = item.id
                                when (item.id) {
                                    "1" -> {
                                        if (activity is AddNotesActivity) {
                                            (activity as AddNotesActivity).applyEditorColors()
                                        }
                                        if (activity is NoteDetailActivity) {
                                            (activity as NoteDetailActivity).applyEditorColors()
                                        }
                                        holder.progressBar.visibility = View.GONE
                                        SelectedBackgroundStore.selectedId = "1"
                                        notifyDataSetChanged()
                                    }

                                    else -> holder.loadBackground(item.img)
                                }}
                        }
                    },AppUtils.UnlockType.ALL)
                } else {

                    // Set before the branch, so for a downloaded image the check mark moves before
                    // the file arrives.
                    SelectedBackgroundStore.selectedId = item.id
                    when (item.id) {
                        "1" -> {
                            // The default background has no file; the host editor resets its own
                            // colors instead of receiving a path.
                            if (activity is AddNotesActivity) {
                                (activity as AddNotesActivity).applyEditorColors()
                            }
                            if (activity is NoteDetailActivity) {
                                (activity as NoteDetailActivity).applyEditorColors()
                            }
                            holder.progressBar.visibility = View.GONE
                            SelectedBackgroundStore.selectedId = "1"
                            // Rebinds every tile so the old check mark disappears and the new one
                            // shows.
                            notifyDataSetChanged()
                            Log.d("TAG", "onBindViewHolder: ${item.id}")

                        }

                        else -> holder.loadBackground(item.img)
                    }
                }
            }


        }

        inner class BackgroundViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
            val clickArea: RelativeLayout = itemView.findViewById(R.id.clickArea)
            private val card: androidx.cardview.widget.CardView = itemView.findViewById(R.id.card)
            val downloadIcon: ImageView = itemView.findViewById(R.id.downloadIcon)
            val checkIcon: ImageView = itemView.findViewById(R.id.checkIcon)
            val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
            val img_pro:LottieAnimationView=itemView.findViewById(R.id.imgPro)

            /**
             * adapterPosition is -1 once the holder no longer maps to an item. Reading the current
             * position rather than the bound one means a recycled holder reflects the item it
             * shows now.
             */
            fun checkDownloaded(imgPath: String) {
                CoroutineScope(Dispatchers.IO).launch {
                    val fileName = File(imgPath).name
                    val file = File(context.getExternalFilesDir(null), ".background/$fileName")
                    val exists = file.exists()
                    withContext(Dispatchers.Main) {
                        if (adapterPosition != -1) {
                            downloadIcon.visibility =
                                if (dataList[adapterPosition].id != "1" && !exists) View.VISIBLE else View.GONE
                            progressBar.visibility = View.GONE
                        }
                    }
                }
            }

            /**
             * Streams the image into a ".part" file and renames it only when the copy completes.
             * The existence checks elsewhere therefore never mistake a partial download for a
             * finished file.
             */
            private fun downloadFile(url: String, fileName: String) {
                CoroutineScope(Dispatchers.IO).launch {
                    var openedConnection: HttpURLConnection? = null
                    try {
                        val downloadUrl = URL(url)
                        val connection =
                            (downloadUrl.openConnection() as HttpURLConnection)
                        openedConnection = connection
                        // Opens the connection; any failure from here on lands in the catch block
                        // below.
                        connection.connect()

                        // Any status other than 200 is handled as a failure without writing a file.
                        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")

                        val folder = File(context.getExternalFilesDir(null), ".background")
                        // Creates the cache folder on first download.
                        if (!folder.exists()) folder.mkdirs()

                        val file = File(folder, fileName)
                        val partFile = File(folder, "$fileName.part")
                        connection.inputStream.use { input ->
                            FileOutputStream(partFile).use { output ->
                                input.copyTo(output)
                            }
                        }
                        // A failed rename is treated like a network error, so the download icon
                        // returns.
                        if (!partFile.renameTo(file)) throw IOException("rename failed")

                        withContext(Dispatchers.Main) {
                            // On success the listener receives the absolute path of the saved
                            // file, just as it does for a cached file in loadBackground.
                            listener?.onFragmentInteraction(file.absolutePath)
                            progressBar.visibility = View.GONE
                            downloadIcon.visibility = View.GONE
                            // Rebinds all tiles so the check mark and download icons match the new
                            // file.
                            notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        // Any exception, including a malformed URL, hides the spinner and shows
                        // the download icon again so the user can retry.
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.GONE
                            downloadIcon.visibility = View.VISIBLE
                        }
                    } finally {
                        // Runs on success and on failure; it is skipped only when the connection
                        // was never opened.
                        openedConnection?.disconnect()
                    }
                }
            }

            /**
             * The cache name is the last path segment: "bg/sea.jpg" maps to ".background/sea.jpg",
             * so two paths sharing a file name share one cache entry.
             */
            fun loadBackground(imgPath: String) {
                CoroutineScope(Dispatchers.IO).launch {
                    val fileName = File(imgPath).name
                    val file = File(context.getExternalFilesDir(null), ".background/$fileName")

                    if (file.exists()) {
                        withContext(Dispatchers.Main) {
                            listener?.onFragmentInteraction(file.absolutePath)
                            progressBar.visibility = View.GONE
                            notifyDataSetChanged()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.VISIBLE
                            downloadIcon.visibility = View.GONE
                        }
                        // downloadFile starts its own coroutine on the IO dispatcher, so this
                        // coroutine ends without waiting for the download.
                        downloadFile(ColorSelection.baseUrl + imgPath, fileName)
                    }
                }
            }
        }
    }
}
