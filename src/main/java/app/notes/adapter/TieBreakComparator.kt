package app.notes.adapter

import app.notes.NotesModel as Note
import java.util.Comparator

// Wrapper comparator for tie-breaking
class TieBreakComparator(private val comparator: Comparator<Note>) : Comparator<Note> {
    /**
     * Wraps another comparator. On a tie the higher id comes first, e.g. ids 7 and 3 order as 7,
     * 3.
     */
    override fun compare(o1: Note, o2: Note): Int  {
        val result = comparator.compare(o1, o2)
        return if (result == 0) {
            // If items are equal according to the original comparator, use tie-breaker
            compareValues(o2.id, o1.id)
        } else {
            result
        }
    }
}
