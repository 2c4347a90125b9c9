/*
 * Records a device's installed revision and any downloaded firmware version with its md5, and
 * decides whether a given Firmware counts as an update.
 */
package app.firmware.update.model

import firmware.model.Firmware

data class DeviceFirmwareInfo(
        val serialNumber: SerialNumber,
        val currentFirmwareRevision: Int = 0,
        val downloadedVersion: FirmwareVersion? = null,
        val md5: String? = null
) {

    /**
     * Computed once at construction, and throws if the serial number has no bytes.
     */
    val typeHex = serialNumber.firstByteHex()

    fun isUpdateAvailable(firmware: Firmware): Boolean {
        val (major, minor, revision) = firmware.versionValue
        val version = FirmwareVersion(major, minor, revision)

        // Only the patch part is checked against the installed revision: with revision 3, firmware
        // 2.0.3 is rejected here even though its major is higher.
        if (version.patch <= this.currentFirmwareRevision) {
            return false
        }

        // nothing downloaded yet
        val downloadedVersion = this.downloadedVersion
        if (downloadedVersion == null) {
            return true
        }

        // firmware is newer than the downloaded one
        if (version.compareWith(downloadedVersion) > 0) {
            return true
        }

        // same firmware, but different md5
        if (version == downloadedVersion &&
                firmware.md5Value != this.md5) {
            return true
        }

        return false
    }
}
