/*
 * Turns each connectivity broadcast into one boolean for an optional listener. It queries the
 * active network and reports whether it is connected or connecting.
 */
package com.brilarix.notebook.easynotes.lock.notes.Class

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkChangeReceiver() : BroadcastReceiver() {

    private var listener: NetworkStateListener? = null

    /**
     * Without this constructor the listener stays null, so broadcasts are received but reported to
     * no one.
     */
    constructor(listener: NetworkStateListener) : this() {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting

        listener?.onNetworkStateChanged(isConnected)
    }

    interface NetworkStateListener {
        fun onNetworkStateChanged(isConnected: Boolean)
    }
}
