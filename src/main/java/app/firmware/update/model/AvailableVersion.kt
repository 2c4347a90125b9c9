/*
 * Pairs a device serial number with a firmware version; holds no logic.
 */
package app.firmware.update.model

data class AvailableVersion(
        val serialNumber: SerialNumber,
        val version: FirmwareVersion
)
