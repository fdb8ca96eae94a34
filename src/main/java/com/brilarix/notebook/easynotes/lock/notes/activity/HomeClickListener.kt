/*
 * Holds the home screen's icon views, add button and visibility flag holder. On each click it
 * passes them, with the clicked view, to the static HomeActivity.onHomeClick, so all click
 * handling lives in that one method.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import kotlin.jvm.internal.D_2

// Forwards clicks to HomeActivity.onHomeClick
class HomeClickListener(
    val isVisible: D_2,
    val icDeleteNote: ImageView,
    val icVault: ImageView,
    val toPdfConverter: ImageView,
    val ocrConverter: ImageView,
    val emer: ImageView,
    val addBtn: Button,
    val activity: HomeActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        HomeActivity.onHomeClick(
            isVisible,
            icDeleteNote,
            icVault,
            toPdfConverter,
            ocrConverter,
            emer,
            addBtn,
            activity,
            v
        )
    }
}
