/*
 * Extension entry points that lift OperatorSuppressError onto a Flowable or an Observable, with an
 * optional action for the swallowed error.
 */
package de.ixnora.mifare.retry

import io.reactivex.Flowable
import io.reactivex.Observable

fun <T> Flowable<T>.suppressErrorsFlowable(onErrorAction: ((Throwable) -> Unit)? = null): Flowable<T> =
    lift(OperatorSuppressError(onErrorAction))

fun <T> Observable<T>.suppressErrorsObservable(onErrorAction: ((Throwable) -> Unit)? = null): Observable<T> =
    lift(OperatorSuppressError(onErrorAction))
