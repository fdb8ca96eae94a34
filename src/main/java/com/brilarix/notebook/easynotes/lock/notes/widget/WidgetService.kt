/*
 * Supplies app widget collection views by handing each request's intent to a new
 * WidgetRemoteViewsFactory built on the application context.
 */
package com.brilarix.notebook.easynotes.lock.notes.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.WidgetRemoteViewsFactory

class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory {
        return WidgetRemoteViewsFactory(applicationContext, intent)
    }
}
