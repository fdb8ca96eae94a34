/*
 * Shows events in a RecyclerView, as cards or as list rows, and lets the host screen select some
 * of them for deletion. Rows come from the LiveData given at construction or from setItems. Each
 * bind looks up the category name through the view model, works out the years since the event's
 * dd/MM/yyyy date and the days to its next yearly date, and picks a background from the selection
 * and the mode. A click toggles selection when the host EventActivity's info panel is visible, and
 * otherwise opens BirthdayActivity with the event id. The selected set lives only here, and
 * updateTitle writes its size into the host's caption.
 */
package app.notes.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.notes.EventModel
import app.notes.EventViewModel
import app.resources.R
import com.brilarix.notebook.easynotes.lock.notes.activity.BirthdayActivity
import com.brilarix.notebook.easynotes.lock.notes.activity.EventActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class EventListAdapter(
    private var events: LiveData<List<EventModel>>,
    private val context: Context,
    private var viewMode: Int, // 0 = Card, 1 = List
    private val eventViewModel: EventViewModel,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<EventListAdapter.EventViewHolder>() {
    /**
     * Current rows; replaced whole by the LiveData observer or by setItems, whichever runs last.
     */
    private var items: List<EventModel> = emptyList()
    /**
     * Selected events, matched by EventModel equality; a list refresh does not clear it, so only
     * clearSelection or deleteSelected empty it.
     */
    private val selected = mutableSetOf<EventModel>()

    init {
        // Observes with the context cast to LifecycleOwner, not with the lifecycleOwner parameter,
        // so construction throws if the context is not one; each emission redraws every row.
        events.observe(context as LifecycleOwner) { newItems ->
            items = newItems
            notifyDataSetChanged()
        }
    }

    /**
     * Returns "Today", a day count as text, or "0" when parsing fails. The event's month and day
     * are moved into the current year and moved one year on if already past. Example: today 20
     * Dec, event 05/01/1990 becomes 5 Jan this year, which is before today, so 5 Jan next year.
     */
    private fun daysUntilText(dateStr: String): String {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val date = sdf.parse(dateStr) ?: return "0"

        val today = Calendar.getInstance()
        today.time = Date()

        val eventDate = Calendar.getInstance()
        eventDate.time = date
        eventDate.set(Calendar.YEAR, today.get(Calendar.YEAR))

        // Check if today
        if (today.get(Calendar.MONTH) == eventDate.get(Calendar.MONTH) &&
            today.get(Calendar.DAY_OF_MONTH) == eventDate.get(Calendar.DAY_OF_MONTH)
        ) {
            return "Today"
        }

        // Future date logic
        if (eventDate.before(today)) {
            eventDate.add(Calendar.YEAR, 1)
        }

        val todayMillis = today.timeInMillis
        val eventMillis = eventDate.timeInMillis

        // Parsed dates fall at midnight but today keeps the current time, so partial days are
        // rounded up. Example: now 10 Mar 15:00, event 12/03 gives 12 Mar 00:00, which is
        // 33 hours away, so 2.
        val diffDays = Math.ceil((eventMillis - todayMillis) / (1000.0 * 60 * 60 * 24)).toInt()

        // A count of 0 is shown as "1".
        return if (diffDays == 0) "1" else diffDays.toString()
    }

    /**
     * Counts whole years to today, one less if this year's month and day are not yet reached.
     * Example: 15/08/2000 with today 10 Mar 2025 gives 25 minus 1 = 24. Unparseable input gives 0,
     * and a future date gives a negative count.
     */
    private fun yearsSince(dateStr: String): Int {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val date = sdf.parse(dateStr) ?: return 0

        val today = Calendar.getInstance()
        today.time = Date()

        val eventDate = Calendar.getInstance()
        eventDate.time = date

        var years = today.get(Calendar.YEAR) - eventDate.get(Calendar.YEAR)

        // Birthday not reached yet this year
        if (today.get(Calendar.MONTH) < eventDate.get(Calendar.MONTH) ||
            (today.get(Calendar.MONTH) == eventDate.get(Calendar.MONTH) &&
                    today.get(Calendar.DAY_OF_MONTH) < eventDate.get(Calendar.DAY_OF_MONTH))
        ) {
            years--
        }

        return years
    }


    /**
     * One holder class serves both the card and the list layout, so every ID looked up here must
     * exist in both.
     */
    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvEventTitle)
        val category: TextView = itemView.findViewById(R.id.tvCategory)
        val description: TextView = itemView.findViewById(R.id.tvType)
        val date: TextView = itemView.findViewById(R.id.tvEventDate)
        val yearsText: TextView = itemView.findViewById(R.id.tvYearsCount)
        val daysText: TextView = itemView.findViewById(R.id.tvDaysCount)
        val container: LinearLayout = itemView.findViewById(R.id.eventContainer)
        val todayBadge: TextView = itemView.findViewById(R.id.tvTodayBadge)
        /**
         * The category source and observer attached at the last bind, kept so that a rebind can
         * detach them first.
         */
        var categorySource: LiveData<*>? = null
        var categoryObserver: Observer<Any?>? = null
    }
    /**
     * Redraws every row and refreshes the caption; updateTitle casts the context, so the host must
     * be an EventActivity.
     */
    private fun toggleSelection(event: EventModel) {
        if (selected.contains(event)) {
            selected.remove(event)
        } else {
            selected.add(event)
        }
        notifyDataSetChanged()
        updateTitle()
    }
    /**
     * getItemViewType returns viewMode, so the full refresh makes RecyclerView create holders from
     * the other layout.
     */
    fun toggleViewMode() {
        viewMode = if (viewMode == 0) 1 else 0
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selected.clear()
        updateTitle()
        notifyDataSetChanged()
    }

    /**
     * A later emission from the observed LiveData replaces these rows.
     */
    fun setItems(newEvents: List<EventModel>) {
        items = newEvents
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return viewMode
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = items[position]

        // Category name from DB (LiveData observe)
        holder.categoryObserver?.let { holder.categorySource?.removeObserver(it) }
        holder.categorySource = null
        holder.categoryObserver = null
        if (event.categoryId != null) {
            val observer = Observer<Any?> { categoryName ->
                holder.category.text = categoryName?.toString() ?: "No Category"
            }
            // A new source is requested on each bind; the observer is tied to lifecycleOwner, so
            // it is also dropped when that owner is destroyed.
            val source = eventViewModel.getCategoryName(event.categoryId)
            source.observe(lifecycleOwner, observer)
            holder.categorySource = source
            holder.categoryObserver = observer
        } else {
            holder.category.text = "No Category"
        }

        holder.title.text = event.name
        holder.date.text = event.formattedDate

        val birthdayDate = event.formattedDate

        holder.date.text = birthdayDate

        // Both helpers parse formattedDate as dd/MM/yyyy.
        val years = yearsSince(birthdayDate)
        holder.yearsText.text = "($years)"

        val days = daysUntilText(birthdayDate)

        holder.daysText.text = days
        // The badge is hidden on the day itself and shown on every other day.
        if (days == "Today") {
            holder.todayBadge.visibility = View.GONE
        } else {
            holder.todayBadge.visibility = View.VISIBLE
        }
        // Background for selection
        if (selected.contains(event)) {
            // Selection takes priority over the mode; in list mode the 0 resource removes a
            // background left over from a recycled row.
            holder.container.setBackgroundResource(R.drawable.selection_bg_reverse)
        } else if (viewMode == 0) {
            holder.container.setBackgroundResource(R.drawable.event_img_bg)

        }
        else {
            holder.container.setBackgroundResource(0)
        }

        holder.description.text = event.type
        holder.itemView.setOnClickListener {
            // With any other host, or with the panel hidden, a click always opens the details
            // screen.
            if (context is EventActivity && context.eventBinding.infoPanel.isVisible) {
                toggleSelection(event)
            } else {
                val intent = Intent(context, BirthdayActivity::class.java)
                intent.putExtra("EVENT_ID", event.id)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        // viewType 0 gives the card layout, and any other value gives the list layout.
        val layoutId = if (viewType == 0) R.layout.card_view_item_event else R.layout.list_view_item_event
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return EventViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun deleteSelected() {
        // The set is copied before clearing, and each event is deleted by id through the view
        // model; the rows change only when the observed LiveData emits, and the caption is not
        // refreshed here.
        val list = selected.toList()
        selected.clear()
        for (item in list) {
            eventViewModel.deleteEvent(item.id)
        }
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int {
        return selected.size
    }
    @SuppressLint("SetTextI18n")
    fun updateTitle() {
        val count = selected.size
        // Throws ClassCastException if the host is not an EventActivity.
        val actContext = context as EventActivity
        // Both branches format the same string with the current count.
        val selectedText = if (count == 0) {
            context.getString(R.string.select_item_count, 0)
        } else {
            context.getString(R.string.select_item_count, count)
        }
        actContext.eventBinding.captionText.text = selectedText

    }
}
