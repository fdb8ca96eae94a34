package app.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.notes.adapter.CategoryAdapter
import app.notes.adapter.CategoryAdapter2
import app.notes.adapter.CategoryManageAdapter

/**
 * Drag to reorder the rows of a category or tag list. Each move goes to the adapter, which renumbers
 * the positions; when the row is dropped the adapter writes the new order back. Rows that cannot be
 * edited (the "All" category) neither move nor take another row's place.
 */
class ItemReorderCallback(
    private val move: (Int, Int) -> Unit,
    private val save: () -> Unit,
    private val movable: (Int) -> Boolean
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    constructor(adapter: CategoryManageAdapter) :
        this(adapter::moveCategory, adapter::saveAllCategories, adapter::isDeletable)

    constructor(adapter: CategoryAdapter) : this(adapter::moveCategory, adapter::saveAllCategories, { true })

    constructor(adapter: CategoryAdapter2) :
        this(adapter::moveCategory, adapter::updateAllCategories, adapter::isEditable)

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.bindingAdapterPosition
        return if (position != RecyclerView.NO_POSITION && movable(position)) {
            super.getMovementFlags(recyclerView, viewHolder)
        } else 0
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !movable(to)) return false
        move(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        save()
    }
}

/** AddTagActivity's name for the same callback. */
typealias ChecklistReorderCallback = ItemReorderCallback

/** AddEventCategoryActivity's name for the same callback. */
typealias NoteReorderCallback = ItemReorderCallback
