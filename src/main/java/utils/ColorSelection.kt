package utils

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * App-wide helpers and state: the network and night-mode checks, the address of the server that
 * holds note backgrounds and drawing templates, and the swatch chosen in the editor's colour and
 * background pickers (process-wide, so every picker shows the same choice).
 */
class ColorSelection {

    /** A screen that picks colours through the shared selection. */
    interface Listener

    companion object {
        /**
         * The backgrounds and templates server, ending in "/": the catalogue calls go to it and the
         * thumb and img paths they return are appended to it. It is the setting notes.api.url
         * (README, Stand-ins).
         */
        val BASE_URL: String
            get() = System.getProperty("notes.api.url", "http://127.0.0.1:8089/api/")

        val baseUrl: String
            get() = BASE_URL

        /** Position of the chosen colour in the editor's colour picker; -1 when none is chosen. */
        var selectedIndex = -1

        private var selectedPosition = 0

        fun setSelectedColor(index: Int) {
            selectedIndex = index
        }

        /** Position of the chosen background in the editor's background picker. */
        fun getSelectedPosition(): Int = selectedPosition

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        fun isInternetAvailable(context: Context): Boolean = isNetworkAvailable(context)

        /** Whether the remote backgrounds can be fetched now. */
        fun isEnabled(context: Context): Boolean = isNetworkAvailable(context)

        fun isDarkMode(context: Context): Boolean =
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }
}
