/*
 * Pairs a type string with a firmware version; holds no logic.
 */
package app.firmware.update.model

data class TypeFirmwareVersionInfo(
        val type: String,
        val version: FirmwareVersion
)
