/*
 * Error handler for scan batches that logs the throwable as a warning.
 */
package de.ixnora.mifare.device.update

import timber.log.Timber

object ScanErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.w(throwable)
    }
}
