/*
 * Declares logging hooks for per-device state changes and free-form messages.
 */
package firmware.constants

import app.firmware.update.model.SerialNumber

interface FirmwareLogger {

    fun logStateChange(
        serialNumber: SerialNumber,
        state: String,
    )

    fun logMessage(
        message: String,
    )
}
