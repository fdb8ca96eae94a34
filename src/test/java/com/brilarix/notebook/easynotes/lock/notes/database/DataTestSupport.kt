package com.brilarix.notebook.easynotes.lock.notes.database

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.room.RoomDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Waits (running the main looper) up to 20 s until the LiveData holds a value that matches. */
fun <T> LiveData<T>.await(matches: (T) -> Boolean = { true }): T {
    var latest: T? = null
    val observer = Observer<T> { latest = it }
    observeForever(observer)
    try {
        val deadline = System.currentTimeMillis() + 20_000 // a loaded machine can take seconds to open a new database
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            latest?.let { if (matches(it)) return it }
            Thread.sleep(5)
        }
        throw AssertionError("no matching value; last one: $latest")
    } finally {
        removeObserver(observer)
    }
}

/** Closes and forgets the process-wide database instances, so that each test opens its own files. */
fun resetDatabases() {
    for ((type, field) in listOf(NotesDatabase::class.java to "INSTANCE", EventDatabase::class.java to "Instance")) {
        val instance = type.getDeclaredField(field).apply { isAccessible = true }
        (instance.get(null) as RoomDatabase?)?.close()
        instance.set(null, null)
    }
}

/** Gives the device a validated internet connection, as the app's network checks expect of a working one. */
fun goOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    })
}
