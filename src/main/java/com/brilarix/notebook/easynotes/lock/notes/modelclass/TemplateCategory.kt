/*
 * Holds one template category: its id, name and template items.
 */
package com.brilarix.notebook.easynotes.lock.notes.modelclass

import androidx.annotation.Keep

@Keep
data class TemplateCategory(
    val cat_id: String,
    val cat_name: String,
    val category_data: List<TemplateItem>
)
