package com.brilarix.notebook.easynotes.lock.notes.restapi

import androidx.annotation.Keep
import java.io.Serializable

/** One category of note backgrounds ("Pastel", "Color", "Cute", ...) with its items. */
@Keep
data class Background(
    val cat_id: String,
    val cat_name: String,
    val background_data: List<BackgroundData>
) : Serializable
