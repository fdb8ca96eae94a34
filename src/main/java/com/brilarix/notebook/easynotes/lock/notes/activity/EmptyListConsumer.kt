package com.brilarix.notebook.easynotes.lock.notes.activity

/**
 * An empty consumer that does nothing.
 */
internal object EmptyListConsumer : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        // Do nothing
    }
}
