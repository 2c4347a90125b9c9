/*
 * A lift operator for both Flowable and Observable that passes items, completion and subscription
 * through unchanged but swallows the error signal. The optional action sees the error and
 * downstream does not, so downstream gets no terminal event after an upstream error. Both wrappers
 * read the action from the shared operator instance.
 */
package de.ixnora.mifare.retry

import io.reactivex.FlowableOperator
import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

internal class OperatorSuppressError<T>(
    private val onErrorAction: ((Throwable) -> Unit)? = null
) : ObservableOperator<T, T>, FlowableOperator<T, T> {

    override fun apply(observer: Observer<in T>): Observer<in T> = SuppressErrorObserver(observer, owner = this)

    override fun apply(observer: Subscriber<in T>): Subscriber<in T> =
        SuppressErrorSubscriber(observer, owner = this)

    private class SuppressErrorSubscriber<T>(
        private val downstream: Subscriber<in T>,
        private val owner: OperatorSuppressError<T>
    ) : Subscriber<T> {

        // The error goes to onErrorAction and then to Timber.e, never downstream.
        override fun onError(error: Throwable) {
            owner.onErrorAction?.invoke(error)
            timber.log.Timber.e(error, "")
        }

        override fun onComplete() { downstream.onComplete() }

        override fun onNext(value: T) { downstream.onNext(value) }

        // Passing the subscription straight through keeps downstream's request and cancel acting
        // on upstream directly.
        override fun onSubscribe(subscription: Subscription) { downstream.onSubscribe(subscription) }

    }

    private class SuppressErrorObserver<T>(
        private val downstream: Observer<in T>,
        private val owner: OperatorSuppressError<T>
    ) : Observer<T> {

        /**
         * Unlike the Flowable path, this one does not log, so with a null action the error is
         * dropped without trace.
         */
        override fun onError(e: Throwable) { owner.onErrorAction?.invoke(e) }

        override fun onComplete() { downstream.onComplete() }

        override fun onSubscribe(d: Disposable) { downstream.onSubscribe(d) }

        override fun onNext(value: T & Any) { downstream.onNext(value) }

    }

}
