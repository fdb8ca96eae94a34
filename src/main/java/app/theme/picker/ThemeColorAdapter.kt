/*
 * Dark counterpart of the light swatch adapter: same flow and callbacks, but rows are free up to
 * index 3 and locked from index 4. Unlocking goes through AppUtils.showUnlockDialog with a
 * ThemeRewardCallback. That callback records the row key on reward and applies the selection after
 * dismissal only for premium users.
 */
package app.theme.picker

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds
import app.ui.AdCallback
import com.airbnb.lottie.LottieAnimationView
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class ThemeColorAdapter(
    private val isDarkTheme: Boolean,
     val context: Activity,
    private var selectedCode: Int,
    private val globalSelectionCodeProvider: () -> Int,
    private val onColorSelected: (Int) -> Unit
) : RecyclerView.Adapter<ThemeColorAdapter.ColorViewHolder>() {

    /**
     * Backing list, filled only through setItems.
     */
    private val items = mutableListOf<ColorItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder =
        ColorViewHolder(LayoutInflater.from(parent.context).inflate(XmlIds.itemThemeColor, parent, false))

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(items[position])

        // For index 4 the key is "DarkAppTheme4". The click listener rebuilds the same string, so
        // the lock state shown and the lock state checked match.
        val key = "DarkAppTheme${position}" // Unique key for unlocking
        // Rows 0 to 3 are always shown without the pro animation. Later rows show it until
        // AppUtils.isUnlockProItem returns true for their key.
        holder.img_pro.visibility =
            if (position > 3 && !AppUtils.isUnlockProItem(context, key)) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = items.size

    fun setItems(newList: List<ColorItem>) {
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val swatch: ImageView = view.findViewById(ResourceIds.colorImage)
        private val checkIcon: ImageView = view.findViewById(ResourceIds.checkImage)
        val img_pro: LottieAnimationView = view.findViewById(ResourceIds.proAnimation)

        init {
            itemView.setOnClickListener { v ->
                val key = "DarkAppTheme${position}"

                // Locked rows route to the unlock dialog. Unlocked rows fall through to selection.
                if (position > 3 && !AppUtils.isUnlockProItem(context, key)) {
                    AppUtils.showUnlockDialog(context, ThemeRewardCallback(this@ThemeColorAdapter, key, this@ColorViewHolder), AppUtils.UnlockType.ALL)
                } else {
                    val item = items[absoluteAdapterPosition]
                    // A second tap on the current code is ignored. Otherwise the new code goes to
                    // the activity, and every row is rebound so the old check disappears.
                    if (item.selectionCode != globalSelectionCodeProvider.invoke()) {
                        onColorSelected.invoke(item.selectionCode)
                        notifyDataSetChanged()
                    }
                }
            }
        }

        fun bind(item: ColorItem) {
            swatch.setImageResource(item.imageRes)

            updateCheckIcon(item)
        }

        private fun updateCheckIcon(item: ColorItem) {
            // The selected row gets the checked icon. All others get the dark unselected icon.
            if (globalSelectionCodeProvider.invoke() == item.selectionCode) {
                checkIcon.setImageResource(DrawableIds.checkedIcon)
            } else {
                checkIcon.setImageResource(DrawableIds.darkUnselectedIcon)
            }
        }

        private inner class ThemeRewardCallback(
            private val adapter: ThemeColorAdapter,
            private val key: String,
            private val holder: ColorViewHolder
        ) : AdCallback {


            override fun onRewarded() {
                // Stores the row's key in AppUtils, the same key string isUnlockProItem is asked
                // about when binding and clicking.
                AppUtils.addBgKeyInPro(adapter.context, key)
            }

            override fun onRewardNotEarned() {}



            override fun onDismiss() {
                // Selection after the dialog happens only when AppUtils.isPremium is true. The
                // holder's current adapter position picks the item.
                if (AppUtils.isPremium) {
                    val item = adapter.items[holder.absoluteAdapterPosition]

                    if (item.selectionCode != adapter.globalSelectionCodeProvider.invoke()) {
                        adapter.onColorSelected.invoke(item.selectionCode)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
