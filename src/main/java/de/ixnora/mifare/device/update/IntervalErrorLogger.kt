package de.ixnora.mifare.device.update

import k.a.a

/**
 * Logs the throwable raised in the periodic refresh pipeline.
 */
object IntervalErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        a.a_4.i(throwable)
    }
}
