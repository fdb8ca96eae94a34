/*
 * Grants the reward stored under rewardKey when the ad pays out. On dismissal it refreshes the
 * note and closes the sheet only if AppUtils.getLifetimeKey() is true; otherwise the sheet stays
 * open.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.ui.AdCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class RewardDismissListener(
    private val activity: NoteDetailActivity,
    private val rewardKey: String,
    private val dialog: BottomSheetDialog
) : AdCallback {
    override fun onRewarded() {
        AppUtils.grantReward(activity, rewardKey)
    }

    override fun onRewardNotEarned() {}
    override fun onDismiss() {
        if (AppUtils.getLifetimeKey()) {
            NoteDetailActivity.refreshAfterSave(activity)
            dialog.dismiss()
        }
    }
}
