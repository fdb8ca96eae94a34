package com.brilarix.notebook.easynotes.lock.notes.restapi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import utils.ColorSelection

/**
 * The Retrofit instance for the backgrounds and templates server at ColorSelection.BASE_URL. It is
 * built on first use and again whenever that address changes.
 */
object ApiClient {

    private var retrofit: Retrofit? = null

    @JvmStatic
    @Synchronized
    fun getClient(): Retrofit {
        val baseUrl = ColorSelection.BASE_URL
        retrofit?.let { if (it.baseUrl().toString() == baseUrl) return it }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
    }

    val client: Retrofit
        @JvmName("client") get() = getClient()
}
