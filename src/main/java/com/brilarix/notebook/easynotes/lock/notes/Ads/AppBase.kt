/*
 * Application base that exposes itself through a static instance and, on creation, sets up
 * AdsManager preferences before building its AppOpenManager.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import android.app.Application

abstract class AppBase : Application() {
    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppBase
    }

    private var components: AppOpenManager? = null

    fun getComponents(): AppOpenManager? {
        return components
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Initialize AdsManager preferences
        AdsManager.initPreferences(this)

        // Initialize AppOpenManager
        components = AppOpenManager(this)
    }
}
