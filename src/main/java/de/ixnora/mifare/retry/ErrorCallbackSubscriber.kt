/*
 * A janet action-state subscriber whose onError forwards to one optional callback, set fluently
 * through setOnError.
 */
package de.ixnora.mifare.retry

import io.janet.helper.ActionStateSubscriber

internal class ErrorCallbackSubscriber<T> : ActionStateSubscriber<T>() {

    private var onErrorCallback: ((Throwable) -> Unit)? = null

    /**
     * With no callback set, error is ignored here.
     */
    override fun onError(error: Throwable) {

        onErrorCallback?.invoke(error)
    }

    /**
     * Replaces any earlier callback and returns this subscriber so the call can be chained.
     */
    fun setOnError(onError: (Throwable) -> Unit): ErrorCallbackSubscriber<T> {
        onErrorCallback = onError
        return this
    }

}
