/*
 * Pairs a required key string with a load flag that defaults to false.
 */
package com.brilarix.notebook.easynotes.lock.notes.Ads

import androidx.annotation.Keep

@Keep
data class NativeAdEvent(
    val isLoaded: Boolean = false,
    val uniqueKey: String
)
