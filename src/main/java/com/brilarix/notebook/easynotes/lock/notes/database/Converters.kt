/*
 * Lets Room store List<String> fields as one JSON text column, using a single Gson that is created
 * on the first conversion.
 */
package com.brilarix.notebook.easynotes.lock.notes.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {

    private val gson by lazy { Gson() }

    @TypeConverter
    fun toJson2(list: List<String>?): String? {
        return list?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun fromStringToList(value: String?): List<String>? {
        // Null or blank text reads back as null, not as an empty list, while an empty list is
        // stored as [].
        if (value.isNullOrBlank()) return null
        // The TypeToken keeps the String element type, which erasure would otherwise lose.
        val type = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(value, type)
    }
}
