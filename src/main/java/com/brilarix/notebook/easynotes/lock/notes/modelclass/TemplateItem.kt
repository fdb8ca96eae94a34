/*
 * Describes one template by id, with image and thumbnail strings.
 */
package com.brilarix.notebook.easynotes.lock.notes.modelclass

import androidx.annotation.Keep

@Keep
data class TemplateItem(
    val id: String,
    val img: String,
    val thumb: String
)
