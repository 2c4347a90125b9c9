package de.ixnora.mifare.retry

import io.janet.helper.ActionStateSubscriber

internal class ErrorCallbackSubscriber<T> : ActionStateSubscriber<T>() {

    private var onErrorCallback: ((Throwable) -> Unit)? = null

    /**
     * With no callback set, th is ignored here.
     */
    override fun onError(th: Throwable) {

        onErrorCallback?.invoke(th)
    }

    fun setOnError(onError: (Throwable) -> Unit): ErrorCallbackSubscriber<T> {
        onErrorCallback = onError
        return this
    }

}
