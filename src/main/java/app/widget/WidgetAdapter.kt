/*
 * Binds a list of widget presets to rows that show each preset's drawable and may lock later rows
 * behind a reward unlock. For each row, bind builds a preference key from the theme and the
 * holder's position. A locked row shows the animation view, and tapping it opens the unlock dialog
 * with a ThemeUnlockCallback. That callback records the key on reward and reports the row to the
 * listener once the dialog is dismissed. Unlocked rows pass their adapter position straight to the
 * listener.
 */
package app.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.AdCallback
import app.ui.binding.LoadingBinding2
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class WidgetAdapter(
    private val activity: Activity,
    private val theme: String?,
    private val widgets: List<WidgetPreset>,
    private val listener: (Int) -> Unit
) : RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder>() {

    class WidgetViewHolder(private val binding: LoadingBinding2) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            widget: WidgetPreset,
            listener: (Int) -> Unit,
            activity: Activity,
            theme: String?
        ) {
            binding.iconImage.setImageResource(widget.widgetDrawable)

            // Each known theme maps to a key prefix and the last free position; an unknown or null
            // theme gives a null prefix and Int.MAX_VALUE, so its rows are never treated as
            // locked.
            val (prefKey, offset) = when (theme) {
                "Nature" -> "natureKey" to 3
                "Pastel" -> "pastelkey" to 5
                "Cute" -> "cuteKey" to 6
                "Popular" -> "popularKey" to 4
                else -> null to Int.MAX_VALUE
            }

            // Key is fixed at bind time
            val fullKey = "$prefKey$position"
            // A row is locked only past the offset and while no unlock is recorded: with theme
            // Nature at position 5, 5 > 3, so the row stays locked until key natureKey5 is stored.
            val justUnlocked = prefKey?.let {
                position > offset && !AppUtils.isUnlockProItem(activity, "$it$position")
            } ?: false
            binding.animationView.visibility = if (justUnlocked) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                // The click reuses the lock state computed at bind time rather than checking the
                // stored key again.
                if (justUnlocked && prefKey != null) {
                    AppUtils.showUnlockDialog(
                        activity,
                        ThemeUnlockCallback(
                            activity ,
                            fullKey,
                            this,
                            listener
                        ),
                        AppUtils.UnlockType.ALL
                    )
                } else {
                    listener(adapterPosition)
                }
            }
        }

        class ThemeUnlockCallback(
            private val activity: Activity,
            private val fullKey: String,
            private val holder: WidgetViewHolder,
            private val listener: (Int) -> Unit
        ) : AdCallback {

            /**
             * Stores the key so that later isUnlockProItem checks for this row succeed.
             */
            override fun onRewarded() {
                AppUtils.addBgKeyInPro(activity, fullKey)
            }

            override fun onRewardNotEarned() {}

            /**
             * Runs whether or not a reward was earned, so it checks the stored key and only then
             * hides the animation and forwards the click.
             */
            override fun onDismiss() {
                if (AppUtils.isUnlockProItem(activity, fullKey)) {
                    holder.binding.animationView.visibility = View.GONE
                    listener(holder.adapterPosition)
                }
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WidgetViewHolder {
        val binding = LoadingBinding2.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WidgetViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: WidgetViewHolder,
        position: Int
    ) {
        // Each bind rebuilds the click listener, so a recycled holder never keeps the lock state
        // of a previous row.
        holder.bind(widgets[position], listener, activity, theme)
    }

    override fun getItemCount() = widgets.size
}
