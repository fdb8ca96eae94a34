/*
 * When invoked from HomeActivity, stores false under "isFirstLaunch", starts AddNotesActivity,
 * then hides the binding's resultLauncher view.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.content.Intent
import android.view.View
import com.brilarix.notebook.easynotes.lock.notes.Ads.AdManager
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils

class FirstLaunchCallback(private val activity: HomeActivity) : AdManager.OnAdActionListener {
    override fun onCallBack() {
        AppUtils.putBoolean("isFirstLaunch", false)
        activity.startActivity(
            Intent(
                activity, AddNotesActivity::class.java
            )
        )
        activity.getBinding().resultLauncher.visibility = View.GONE
    }
}
