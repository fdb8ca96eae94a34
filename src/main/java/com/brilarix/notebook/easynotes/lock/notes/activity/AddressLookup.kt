/*
 * Reverse-geocodes a coordinate and shows the first line of the first match in addressText,
 * switching to the main dispatcher only for that view write.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import android.location.Geocoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

internal suspend fun NoteDetailActivity.lookupAddress(geocoder: Geocoder, latitude: Double, longitude: Double) {
    try {
        val addresses = geocoder.getFromLocation(latitude, longitude, 1)
        if (!addresses.isNullOrEmpty()) {
            val address = addresses[0].getAddressLine(0)
            withContext(Dispatchers.Main) {
                binding.addressText.text = address
            }
        }
    } catch (e: IOException) {
        // On IOException the text keeps its earlier value.
        e.printStackTrace()
    }
}
