/*
 * Shows one scrollable grid of emoji strings and reports the tapped one through an optional
 * listener. The emojis setter stores the list and, once the view exists, swaps in a new
 * EmojiAdapter. Before that, onViewCreated builds the adapter from the list and listener already
 * set.
 */
package app.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.R

class EmojiPageFragment : Fragment() {
    /**
     * Set by the sheet that creates the page. A page restored with the sheet has none, so its
     * clicks do nothing.
     */
    var emojiListener: EmojiPickerSheet.EmojiListener? = null
    /**
     * Set emojiListener before emojis: each adapter copies the listener when it is built, so a
     * listener assigned later reaches only adapters built afterwards.
     */
    var emojis: List<String> = emptyList()
        set(value) {
            field = value
            view?.findViewById<RecyclerView>(R.id.O6)?.adapter = EmojiAdapter(value, emojiListener)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.t1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isTablet = resources.getBoolean(R.bool.a)
        // For example, 42 emojis make 7 rows at 6 columns, or 6 rows at 7 columns.
        val columns = if (isTablet) 7 else 6
        view.findViewById<RecyclerView>(R.id.O6).apply {
            layoutManager = GridLayoutManager(context, columns)
            adapter = EmojiAdapter(emojis, emojiListener)
            // The grid does not pass its scrolls on to nested-scrolling parents.
            isNestedScrollingEnabled = false
        }
    }

    inner class EmojiAdapter(
        private val emojiList: List<String>,
        private val listener: EmojiPickerSheet.EmojiListener?
    ) : RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

        inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val emojiText: TextView = itemView.findViewById(R.id.Ca)

            fun bindEmoji(emoji: String) {
                emojiText.text = emoji
                // Holders are reused for other positions, so the handler is replaced on every bind
                // and captures this position's string.
                itemView.setOnClickListener {
                    listener?.onEmojiClick(emoji)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            return EmojiViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.g2, parent, false)
            )
        }

        override fun getItemCount() = emojiList.size

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            holder.bindEmoji(emojiList[position])
        }
    }
}
