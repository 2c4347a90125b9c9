package de.ixnora.mifare.ui.inactivity

import g.a.n0.b_2

interface InactivityMonitor {
    /**
     * Implementations push Unit here each time the monitored inactivity period elapses.
     */
    val timeouts: b_2<Unit>

    fun start()
    fun stop()
}
