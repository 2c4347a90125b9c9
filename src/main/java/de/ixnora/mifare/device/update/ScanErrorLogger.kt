package de.ixnora.mifare.device.update

import k.a.a

/**
 * Logs the throwable from the scan pipe and keeps scanning.
 */
object ScanErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        a.a_4.i(throwable)
    }
}
