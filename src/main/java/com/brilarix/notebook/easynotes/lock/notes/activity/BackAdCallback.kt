/*
 * Once the ad manager invokes onCallBack, finishes the FAQ screen and plays the
 * back_enter/back_exit slide.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import res.R

class BackAdCallback(private val activity: FaqActivity) : AdManager.OnAdActionListener {
    override fun onCallBack() {
        activity.finish()
        activity.overridePendingTransition(
            R.anim.back_enter,
            R.anim.back_exit
        )
    }
}
