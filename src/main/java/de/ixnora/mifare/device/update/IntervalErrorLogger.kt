/*
 * Error handler for the periodic refresh that logs the throwable as a warning.
 */
package de.ixnora.mifare.device.update

import timber.log.Timber

object IntervalErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.w(throwable)
    }
}
