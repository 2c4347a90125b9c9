package de.ixnora.mifare.retry

import io.reactivex.Observable
import io.reactivex.ObservableOperator
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/** For compose() or lift(): the upstream's errors reach only onErrorAction, never downstream. */
class SuppressErrorOperator<T>(private val onErrorAction: ((Throwable) -> Unit)?) :
    ObservableTransformer<T, T>, ObservableOperator<T, T> by OperatorSuppressError<T>(onErrorAction) {

    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.suppressErrorsObservable(onErrorAction)
}
