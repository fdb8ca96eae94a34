/*
 * Wraps the template payload: a status code plus all categories.
 */
package com.brilarix.notebook.easynotes.lock.notes.modelclass

import androidx.annotation.Keep

@Keep
data class TemplateResponse(
    val status: Int,
    val data: List<TemplateCategory>
)
