/*
 * Lists question-and-answer pairs; tapping a row's container shows or hides its answer and swaps
 * the arrow icon. The open or closed state lives only in the views' visibility, and the adapter
 * keeps no per-item record of it.
 */
package app.notes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.Faq
import app.resources.DrawableIds
import app.resources.ResourceIds
import app.resources.XmlIds

class FaqAdapter(private val faqs: List<Faq>) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(XmlIds.item_faq, parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val faq = faqs[position]

        holder.questionView.text = faq.question
        holder.answerView.text = faq.answer
        // Every bind starts collapsed, so a row that scrolls away and is bound again shows its
        // answer hidden.
        holder.answerView.visibility = View.GONE
        holder.arrowView.setImageResource(DrawableIds.ic_faq_collapsed)

        // The listener is replaced on each bind and acts on the holder passed in, so it toggles
        // whichever row that holder is showing now.
        holder.answerContainer.setOnClickListener {
            toggleAnswer(holder)
        }
    }

    private fun toggleAnswer(holder: FaqViewHolder) {
        // The current visibility decides the direction, so any state other than GONE, including
        // INVISIBLE, leads to collapsing.
        if (holder.answerView.visibility == View.GONE) {
            holder.answerView.visibility = View.VISIBLE
            holder.arrowView.setImageResource(DrawableIds.ic_faq_expanded)
        } else {
            holder.answerView.visibility = View.GONE
            holder.arrowView.setImageResource(DrawableIds.ic_faq_collapsed)
        }
    }

    override fun getItemCount(): Int = faqs.size

    inner class FaqViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionView: TextView = itemView.findViewById(ResourceIds.faq_question)
        val answerView: TextView = itemView.findViewById(ResourceIds.faq_answer)
        val arrowView: ImageView = itemView.findViewById(ResourceIds.faq_arrow)
        val answerContainer: LinearLayout = itemView.findViewById(ResourceIds.faq_container) // Parent layout for click handling
    }
}
