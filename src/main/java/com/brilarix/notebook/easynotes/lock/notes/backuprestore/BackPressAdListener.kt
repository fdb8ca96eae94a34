/*
 * Ends the backup and restore screen once an ad action calls back, closing it with the app's close
 * animations.
 */
package com.brilarix.notebook.easynotes.lock.notes.backuprestore

import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import app.resources.AnimIds

class BackPressAdListener(private val activity: BackupRestoreActivity) : AdManager.OnAdActionListener {
    override fun onCallBack() {
        activity.finish()
        activity.overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit)
    }
}
