/*
 * Orders CategoryModel items by ascending categorypos using compareValues.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import app.notes.CategoryModel

class ItemComparator : Comparator<CategoryModel> {
    override fun compare(a: CategoryModel, b: CategoryModel): Int =
        compareValues(a.categorypos, b.categorypos)
}
