/*
 * Contract for an inactivity timer that is started, stopped and observed.
 */
package de.ixnora.mifare.ui.inactivity

import io.reactivex.subjects.PublishSubject

interface InactivityMonitor {
    val timeouts: PublishSubject<Unit>

    fun start()
    fun stop()
}
