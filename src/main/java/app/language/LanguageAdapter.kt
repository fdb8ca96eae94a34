/*
 * Shows a list of languages in a RecyclerView, marking one row with a selected icon and reporting
 * taps to a callback. The starting row is the entry whose code_country matches selectedCode. Each
 * bind sets the row's name and icon from selectedPosition and attaches a click handler. A click
 * moves selectedPosition, rewrites every item's isSelected flag, refreshes the old and new rows,
 * then passes the item's code and name to onLanguageSelected.
 */
package app.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds

class LanguageAdapter(
    private val context: Context,
    private val languageData: ArrayList<LanguageData>,
    private val selectedCode: String?,
    private val onLanguageSelected: (String, String) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    // Falls back to the first entry when the selected code is not in the list
    private var selectedPosition = languageData.indexOfFirst {
        // A null selectedCode matches only an entry whose code_country is null, and an empty list
        // also leaves the position at 0.
        it.code_country == selectedCode
    }.takeIf { it != -1 } ?: 0

    class LanguageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(ResourceIds.cl_language)
        val title: TextView = itemView.findViewById(ResourceIds.tv_language_name)
        val icon: ImageView = itemView.findViewById(ResourceIds.iv_language_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(context).inflate(XmlIds.item_language, parent, false)
        return LanguageViewHolder(view)
    }

    /**
     * A null code or name reaches the listener as an empty string.
     */
    private fun selectLanguage(position: Int, item: LanguageData, view: View) {
        val previousPosition = selectedPosition
        selectedPosition = position

        // The isSelected flags are kept in step with selectedPosition, but bindItem draws the icon
        // from selectedPosition alone.
        languageData.forEachIndexed { index, languageData1 ->
            languageData1.isSelected = index == selectedPosition
        }

        // Both rows are rebound so the old icon clears and the new one shows; tapping the already
        // selected row targets the same position twice.
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)

        // Invoke listener
        onLanguageSelected(item.code_country.orEmpty(), item.name_country.orEmpty())
    }

    override fun getItemCount(): Int {
        return languageData.size
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: LanguageViewHolder, position: Int) {
        val item = languageData[position]
        holder.title.text = item.name_country
        // The icon is chosen only by comparing against selectedPosition, so rebinding after a
        // selection change is enough to update it.
        holder.icon.setImageResource(
            if (selectedPosition == position)
                DrawableIds.ic_language_selected
            else
                DrawableIds.ic_language_unselected
        )
        holder.container.setOnClickListener {
            selectLanguage(position, item, it)
        }

    }
}
