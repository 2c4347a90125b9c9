/*
 * Pushes one Unit into timeouts 8000 ms after each start, unless stop or a later start disposes
 * that pending timer first.
 */
package de.ixnora.mifare.ui.inactivity

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Emits on [timeouts] once [INACTIVITY_TIMEOUT] milliseconds pass after [start]
 * without the timer being restarted or stopped.
 */
class InactivityTimer : InactivityMonitor {

    override val timeouts: PublishSubject<Unit> = PublishSubject.create<Unit>()
    private var timeoutSubscription: Disposable? = null

    override fun start() {
        // Disposing the earlier timer first turns start into a reset, so only one countdown is
        // pending.
        stop()
        // Single.timer fires on RxJava's computation scheduler, so timeouts emits off the main
        // thread.
        timeoutSubscription = Single.timer(INACTIVITY_TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribeBy(onSuccess = { timeouts.onNext(Unit) })
    }

    override fun stop() {
        timeoutSubscription?.dispose()
    }

    companion object {
        private const val INACTIVITY_TIMEOUT = 8000L
    }

}
