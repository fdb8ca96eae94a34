/*
 * Keeps a selected-index holder and four image views, and on each click passes them, with the
 * clicked view, to AddNotesActivity.onImageOptionClick, which does all the work.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import android.widget.ImageView
import kotlin.jvm.internal.F_2

// Click listener for image options
class AddNotesImageClickListener(
    val selectedImageIndex: F_2,
    val image1: ImageView,
    val image2: ImageView,
    val image3: ImageView,
    val image4: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        AddNotesActivity.onImageOptionClick(selectedImageIndex, image1, image2, image3, image4, v)
    }
}
