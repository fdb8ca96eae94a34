/*
 * Handles a rewarded ad's callbacks: earning the reward passes the "screenshot" key to
 * AppUtils.addBgKeyInPro, and closing the ad can then save the held path and dismiss the dialog.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.app.Dialog
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import kotlin.jvm.internal.Ref
import app.ui.AdCallback

class AdRewardListener internal constructor(
    private val activity: NoteDetailActivity,
    private val screenshotPath: Ref.ObjectRef<String>,
    private val dialog: Dialog,
) : AdCallback {
    override fun onRewarded() {
        AppUtils.addBgKeyInPro(activity, "screenshot")
    }

    override fun onRewardNotEarned() {
    }

    override fun onDismiss() {
        // Without the reward (AppUtils.isPremium), nothing is saved and the dialog stays open.
        if (AppUtils.isPremium) {
            // The shared ref is read at dismissal, so a path set after construction is the one
            // saved.
            NoteDetailActivity.Companion.saveScreenshotPath(activity, screenshotPath.element)
            dialog.dismiss()
        }
    }
}
