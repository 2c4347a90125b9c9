/*
 * Pairs a device serial number with a provisioning path string.
 */
package app.firmware.update.model

data class PTagAssetsDto(
        val serialNumber: SerialNumber,
        val provisioningPath: String
)
