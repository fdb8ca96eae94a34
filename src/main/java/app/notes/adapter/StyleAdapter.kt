/*
 * Lists bullet styles for picking, with at most one row highlighted as selected. Rows from index 4
 * onward are locked unless AppUtils reports the key "bullet<index>" as unlocked. Tapping a locked
 * row opens an unlock dialog instead of selecting it. The dialog's callback selects the row and
 * reports it once a reward is earned, or when the dialog closes for a premium user. Every
 * selection goes through `setSelectedPosition`, which rebinds only the affected rows, and then
 * `onItemClick`.
 */
package app.notes.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.BulletStyle
import app.ui.AdCallback
import com.airbnb.lottie.LottieAnimationView
import com.brilarix.notebook.easynotes.lock.notes.R
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class StyleAdapter(
    private val activity: Activity,
    private val styles: List<BulletStyle>,
    private val onItemClick: (BulletStyle) -> Unit
) : RecyclerView.Adapter<StyleAdapter.StyleViewHolder>() {

    /**
     * -1 means no row is highlighted.
     */
    private var selectedPosition = -1

    /**
     * On a reward, the key is stored before selecting, and the rebind from `setSelectedPosition`
     * then recomputes `isLocked` for that row. A missed reward changes nothing.
     */
    inner class StyleRewardCallback(
        private val uniqueKey: String,
        private val position: Int,
        private val style: BulletStyle
    ) : AdCallback {
        override fun onRewarded() {
            AppUtils.addBgKeyInPro(activity, uniqueKey)
            setSelectedPosition(position)
            onItemClick(style)
        }

        override fun onRewardNotEarned() {}

        override fun onDismiss() {
            if (AppUtils.isPremiumUser(activity)) {
                setSelectedPosition(position)
                onItemClick(style)
            }
        }
    }

    /**
     * Only the old and new rows are rebound. For example, going from 2 to 5 refreshes rows 2 and
     * 5, and reselecting the same row notifies it twice.
     */
    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        if (previous != -1) notifyItemChanged(previous)
        if (selectedPosition != -1) notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_style_bullet, parent, false)
        return StyleViewHolder(view)
    }

    override fun getItemCount(): Int = styles.size

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        val style = styles[position]
        // The unlock key is tied to the list index, not to the style, so reordering `styles` moves
        // unlocks to different styles.
        val uniqueKey = "bullet$position"
        // Styles after the first four stay locked until unlocked
        val isLocked = position > 3 && !AppUtils.isUnlockProItem(activity, uniqueKey)

        holder.bind(
            activity = activity,
            style = style,
            isSelected = position == selectedPosition,
            isLocked = isLocked
        )

        // The listener is replaced on every bind and captures `isLocked` as computed at that bind.
        holder.itemView.setOnClickListener {
            if (isLocked) {
                AppUtils.showUnlockDialog(
                    activity,
                    StyleRewardCallback(uniqueKey, position, style),
                    AppUtils.UnlockType.ALL
                )
            } else {
                setSelectedPosition(position)
                onItemClick(style)
            }
        }
    }

    /**
     * A nested class with no access to adapter state, so everything it shows arrives through
     * `bind`.
     */
    class StyleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val tvUnorderedIndicator = view.findViewById<TextView>(R.id.tvUnorderedIndicator)
        private val tvOrderedIndicator = view.findViewById<TextView>(R.id.tvOrderedIndicator)
        private val animationView = view.findViewById<LottieAnimationView>(R.id.animationView)
        private val bgContainer = view.findViewById<RelativeLayout>(R.id.bgContainer)

        fun bind(
            activity: Activity,
            style: BulletStyle,
            isSelected: Boolean,
            isLocked: Boolean
        ) {
            // Only the "1." and "a." styles get fixed string resources; any other style shows its
            // bullet character in all three text views.
            when (style.bulletChar) {
                "1." -> {
                    tvTitle.text = activity.getString(R.string.コアチェックリスト)
                    tvUnorderedIndicator.text = activity.getString(R.string.turn_note_idea_owner_réponses_du_manager)
                    tvOrderedIndicator.text = activity.getString(R.string.réponses_des_gestionnaires)
                }
                "a." -> {
                    tvTitle.text = activity.getString(R.string.reminders_owner_lager_inventory_todo_lists)
                    tvUnorderedIndicator.text = activity.getString(R.string.title_demande)
                    tvOrderedIndicator.text = activity.getString(R.string.or)
                }
                else -> {
                    tvTitle.text = style.bulletChar
                    tvUnorderedIndicator.text = style.bulletChar
                    tvOrderedIndicator.text = style.bulletChar
                }
            }

            // Recycled holders keep their old background, so each bind resets it to either the
            // selected drawable or transparent.
            bgContainer.setBackgroundResource(
                        if (isSelected) R.drawable.bg_home_ban else android.R.color.transparent
            )


            // The animation is shown only on locked rows.
            animationView.visibility = if (isLocked) View.VISIBLE else View.GONE
        }
    }
}
