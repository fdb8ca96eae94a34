/*
 * This is the ad callback used on back press. It finishes the Google Drive activity, then sets its
 * transition animations.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import app.resources.AnimIds
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager

class BackPressAdListener(private val activity: GoogleDriveActivity): AdManager.OnAdActionListener {
    override fun onCallBack() {
            activity.finish()
            // Called right after finish() so these enter and exit animations apply to this closing
            // transition.
            activity.overridePendingTransition(AnimIds.back_enter, AnimIds.back_exit)
    }
}
