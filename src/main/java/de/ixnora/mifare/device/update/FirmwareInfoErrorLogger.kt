/*
 * Error handler for version checks that logs a fixed debug message and discards the throwable.
 */
package de.ixnora.mifare.device.update

import timber.log.Timber

object FirmwareInfoErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.d("Failed to fetch fw infos")
    }
}
