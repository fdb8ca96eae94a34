package com.brilarix.notebook.easynotes.lock.notes.restapi

import androidx.annotation.Keep

/** The background catalogue that ApiInterface.getCategories returns. */
@Keep
data class ResponseData(
    val status: Int,
    val data: List<Background>
)
