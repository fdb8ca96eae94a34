/*
 * Application class that, after the base ads setup, requests the notes database, initializes
 * AppUtils, applies night mode and registers app-lock activity callbacks.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import app.ui.AppLockLifecycleCallbacks
import androidx.lifecycle.LifecycleObserver
import com.brilarix.notebook.easynotes.lock.notes.application.AppUtils
import com.brilarix.notebook.easynotes.lock.notes.database.NotesDatabase

class MyApp : AppBase(), LifecycleObserver {
    override fun onCreate() {
        super.onCreate()
        NotesDatabase.getDatabase(this)
        AppUtils.initialize(applicationContext)
        AppUtils.applyNightMode(this)

        // Runs after super.onCreate, so AppBase.instance is already set.
        registerActivityLifecycleCallbacks(AppLockLifecycleCallbacks())
    }
}
