package com.brilarix.notebook.easynotes.lock.notes.host

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The host's print service (robolectric.properties names it): keeps each document handed to it, prints nothing. */
@Implements(PrintManager::class)
class ShadowPrintManager {
    @Implementation
    protected fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        handed += adapter
        return null
    }

    companion object {
        val handed = mutableListOf<PrintDocumentAdapter>()
    }
}
