/*
 * Adds a tag name to the note's selected tags, inserting it first as a new tag when it does not
 * exist yet. It then refreshes the tag list and its visibility.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import app.notes.TagModel

internal class TagSelectionObserver(
    private val activity: NoteDetailActivity,
    private val tagName: String
) : Function1<Boolean, Unit> {
    override fun invoke( selected: Boolean): Unit {
        if (selected) {
            NoteDetailActivity.getSelectedTagIds(activity).add(tagName)
        } else {
            // A missing tag is stored as a TagModel with 0L and two zeros beside the name before
            // it is selected.
            NoteDetailActivity.getNoteViewModel(activity)
                .insertTag(
                    TagModel(
                        0L,
                        tagName,
                        0,
                        0
                    )
                )
            NoteDetailActivity.getSelectedTagIds(activity).add(tagName)
        }
        val ids =
            NoteDetailActivity.getSelectedTagIds(activity)
        if (ids.isNotEmpty()) {
            val tagAdapter =
                NoteDetailActivity.getTagAdapter(activity)
            tagAdapter.setTags(ids)
            activity.binding.historyList
                .setVisibility(View.VISIBLE)
        } else {
            activity.binding.historyList
                .setVisibility(View.GONE)
        }
    }
}
