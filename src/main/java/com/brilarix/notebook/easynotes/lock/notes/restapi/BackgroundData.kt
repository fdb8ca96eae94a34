package com.brilarix.notebook.easynotes.lock.notes.restapi

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One note background. thumb and img are paths on the server (ColorSelection.baseUrl); id "1" is
 * the plain background, which has no image. type is the colour handed to the picker's listener.
 */
@Keep
data class BackgroundData(
    val id: String,
    val img: String,
    val thumb: String,
    val type: String,
    val isPremium: Boolean,
    val isUnlock: Boolean
) : Serializable
