/*
 * Puts pinned notes first by comparing isPin with the operands swapped.
 */
package app.notes.adapter

import app.notes.NotesModel as Note
import java.util.Comparator

class DescendingComparator : Comparator<Note> {
    override fun compare(o1: Note, o2: Note): Int {
        return compareValues(o2.isPin, o1.isPin)
    }
}
