/*
 * When the ad action callback fires, this closes the Google Drive activity and plays the
 * back-navigation transition animation.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import app.resources.AnimIds
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager

class AdCloseListener(private val activity: GoogleDriveActivity): AdManager.OnAdActionListener{
    override fun onCallBack() {
        activity.finish()
        activity.overridePendingTransition(AnimIds.back_enter,AnimIds.back_exit)
    }

}
