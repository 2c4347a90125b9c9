package de.ixnora.mifare.device.update

import k.a.a

/**
 * Logs a fixed message. The throwable itself is not recorded.
 */
object FirmwareInfoErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        a.a_4.a("Failed to fetch fw infos")
    }
}
