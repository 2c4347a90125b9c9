/*
 * Keeps a value behind a lock for property delegation and mirrors it in a BehaviorSubject, so new
 * subscribers start from the latest assignment.
 */
package de.ixnora.mifare.retry

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KProperty

// Property delegate that also publishes every assigned value.
internal class SignalProperty<T : Any>(default: T) {

    private val lock = Any()
    private val signal = BehaviorSubject.createDefault(default)
    private var value = default

    operator fun getValue(thisRef: Any, property: KProperty<*>): T = synchronized(lock) { value }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // Assigning and emitting under one lock keeps emission order equal to assignment order
        // across threads.
        synchronized(lock) {
            this.value = value
            signal.onNext(value)
        }
    }

    fun asFlowable(): Flowable<T> =
 signal.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * After this, assignments still change the held value, but the completed subject no longer
     * emits them.
     */
    fun complete() {
        signal.onComplete()
    }

}
