/*
 * For each tag the user enters, observes whether the view model already has it and lets
 * TagSelectionObserver select or create the tag.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import androidx.lifecycle.Observer
import app.tag.TagInputView

class TagInsertListener(
    private val activity: NoteDetailActivity
) : TagInputView.TagInputCallback {
    override fun oncategoryInert(tagname: String) {
        val liveData =
            NoteDetailActivity.getNoteViewModel(activity)
                .hasTag(tagname)
        val observer: Observer<Boolean> = Observer<Boolean>(
            TagSelectionObserver(
                activity,
                tagname
            )
        )
        // Observed with the activity as lifecycle owner; each call registers a separate observer.
        liveData.observe(activity, observer)
    }


}
