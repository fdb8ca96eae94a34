/*
 * Wraps a Kotlin function as a lifecycle Observer. Equality and hash follow the wrapped function,
 * so two wrappers around the same function compare equal and one can match the other.
 */
package com.brilarix.notebook.easynotes.lock.notes.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: T) {
        function(t)
    }

    override fun equals(other: Any?): Boolean =
        (other is Observer<*>) && (other is FunctionAdapter) &&
            (getFunctionDelegate() == other.getFunctionDelegate())

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
