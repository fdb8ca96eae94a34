/*
 * Relays a background chosen in the picker sheet. It goes first to the sheet's click listener, if
 * one is set, with the category id as an Int, and then to the host activity, which applies it with
 * the category name.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.background.BackgroundFragment
import com.brilarix.notebook.easynotes.lock.notes.restapi.Background

class BackgroundPickListener(
    private val sheet: NoteDetailActivity.BackgroundPickerSheet,
    private val background: Background
) : BackgroundFragment.OnFragmentInteractionListener {
    override fun onFragmentInteraction(data: String) {
        NoteDetailActivity.BackgroundPickerSheet.getBackgroundClickListener(sheet)?.onbackgroundclick(data,
            background.cat_id.toInt()
        )

        val activity = sheet.getActivity()
        if (activity is NoteDetailActivity) {
            activity.applyThemeBackground(background.cat_name, data)
        }
    }
}
