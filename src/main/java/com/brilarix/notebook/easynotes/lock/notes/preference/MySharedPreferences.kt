/*
 * Keeps the widget list as one Gson JSON string under a single key in a private preferences file.
 * Reading turns a missing entry into an empty list, and saving writes with commit, which blocks
 * until the write finishes.
 */
package com.brilarix.notebook.easynotes.lock.notes.preference

import android.content.Context
import android.content.SharedPreferences
import app.widget.NoteWidgetInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object MySharedPreferences {

    private val gson = Gson()

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("Notes_widget_pref", Context.MODE_PRIVATE)

    fun getWidgetsArrayList(context: Context): ArrayList<NoteWidgetInfo> {
        val json = getPrefs(context).getString("WidgetData", null)
        val type = object : TypeToken<ArrayList<NoteWidgetInfo>>() {}.type
        // When nothing was saved, the stored string is null and fromJson yields null, so an empty
        // list is returned.
        return gson.fromJson(json, type) ?: ArrayList()
    }

    fun saveWidgetsArrayList(context: Context, widgetList: ArrayList<NoteWidgetInfo>) {
        val json = gson.toJson(widgetList)
        getPrefs(context).edit().putString("WidgetData", json).commit()
    }
}
