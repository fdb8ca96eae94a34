/*
 * Displays wallpaper drawables in a RecyclerView, with a check mark on the selected one and a pro
 * badge on locked items from index 4 on. Binding reads selectedPosition and the unlock state that
 * AppUtils keeps for each position. Clicking a free or unlocked item moves the selection at once,
 * while clicking a locked one opens an unlock dialog instead. Each selection change goes through
 * updateSelection, which redraws the affected rows and passes the chosen drawable id to
 * onWallpaperSelected.
 */
package app.notes.adapter

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import app.ui.AdCallback
import com.airbnb.lottie.LottieAnimationView
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class WallpaperAdapter(
    context: Activity,
    private val wallpaperList: List<Int>,
    private val onWallpaperSelected: (Int) -> Unit,
    selectedPosition: Int
) :
    RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder>() {
    /**
     * Index of the checked row, starting from the constructor argument; when it is
     * RecyclerView.NO_POSITION, updateSelection skips refreshing an old row.
     */
    private var selectedPosition: Int
    private val activity: Activity
    private val prefs: SharedPreferences



    init {
        activity = context
        prefs = context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE)
        this.selectedPosition = selectedPosition


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_wallpaper, parent, false)
        return WallpaperViewHolder(view)
    }

    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        holder.imageView.setImageResource( wallpaperList[position])
        holder.setLocked(position == selectedPosition)

        // The unlock key is built from the position, so position 5 gives "wallpaper5". The click
        // handler stores the same key, so an item unlocked there hides its badge the next time it
        // is bound.
        val itemId = "wallpaper$position"
        // Indexes 0 to 3 never show the badge, while later indexes show it until their key is
        // unlocked.
        if (position > 3){
            if (AppUtils.isUnlockProItem(activity, itemId)){
                holder.img_pro.visibility = View.GONE
            }else{
                holder.img_pro.visibility = View.VISIBLE
            }
        }else{
            holder.img_pro.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return wallpaperList.size
    }

    inner class WallpaperViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val lockIcon: ImageView = itemView.findViewById(R.id.checkBgImage)
        val img_pro: LottieAnimationView = itemView.findViewById(R.id.proAnimation)

        init {
            itemView.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(view: View) {
            val position = getPosition()
            val itemId = "wallpaper$position"


            if (position > 3) {
                if (!AppUtils.isUnlockProItem(activity, itemId)) {
                    // On reward the callback only records the key. Selection happens on dismiss
                    // only when AppUtils.isPremium is true, and it re-reads the holder's position
                    // at that moment.
                    val callback: AdCallback = object : AdCallback {
                        override fun onDismiss() {
                            if (AppUtils.isPremium)
                                updateSelection(this@WallpaperViewHolder.getPosition())
                        }

                        override fun onRewarded() {
                            AppUtils.addBgKeyInPro(activity, itemId)
                        }

                        override fun onRewardNotEarned() {

                        }
                    }

                    AppUtils.showUnlockDialog(activity, callback, AppUtils.UnlockType.ALL)
                    // Returning here leaves the selection unchanged while the dialog decides the
                    // outcome.
                    return;
                }

            }
            updateSelection(position)
        }

        /**
         * Shows the checked image for the selected row and the unchecked image for every other
         * row.
         */
        fun setLocked(isChecked: Boolean) {
            if (isChecked) {
                lockIcon.setImageResource(R.drawable.checked_img)
            } else {
                lockIcon.setImageResource(R.drawable.unchecked_img)
            }
        }
    }

    /**
     * Rebinds the old row to clear its check mark, then the new row to show it, and reports the
     * drawable id. For old 2 and new 5, rows 2 and 5 redraw and the callback gets
     * wallpaperList[5].
     */
    private fun updateSelection(newPosition: Int) {
        val oldPosition = selectedPosition
        selectedPosition = newPosition


        if (oldPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPosition)
        }
        // Set new selection
        notifyItemChanged(selectedPosition)
        onWallpaperSelected(wallpaperList[selectedPosition])
    }



}
