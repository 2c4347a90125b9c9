/*
 * Declares start, connect-by-serial-number, disconnect, reset and cancel controls, plus an
 * enabled-flag stream.
 */
package de.ixnora.mifare.device.update

import io.reactivex.Flowable
import device.model.SerialNumber

interface ScanController {

    fun start()

    fun connect(serialNumber: SerialNumber)

    fun disconnect()

    fun reset()

    fun cancel()

    fun observeEnabled(): Flowable<Boolean>

}
