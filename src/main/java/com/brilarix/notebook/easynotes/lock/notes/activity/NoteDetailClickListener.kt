/*
 * Forwards each click to NoteDetailActivity.applyFontStyle, along with the reference and four
 * icons captured at construction.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import android.widget.ImageView
import kotlin.jvm.internal.F_2

class NoteDetailClickListener(
    val capturedRef: F_2,
    val firstIcon: ImageView,
    val secondIcon: ImageView,
    val thirdIcon: ImageView,
    val fourthIcon: ImageView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The clicked view goes last, after the five constructor values.
        NoteDetailActivity.applyFontStyle(capturedRef, firstIcon, secondIcon, thirdIcon, fourthIcon, v)
    }
}
