/*
 * On onCallBack, finishes the FAQ screen with the same back_enter/back_exit slide used by the back
 * press path.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import res.R

class ExitAdCallback(private val activity: FaqActivity) : AdManager.OnAdActionListener {
    override fun onCallBack() {
        activity.finish()
        activity.overridePendingTransition(
            R.anim.back_enter,
            R.anim.back_exit
        )
    }
}
