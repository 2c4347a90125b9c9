/*
 * Serves firmware bytes for a file path by passing each read straight to the file-based provider,
 * as a FirmwareDataProvider.
 */
package de.ixnora.mifare.devices

import firmware.constants.FileFirmwareDataProvider
import firmware.constants.FirmwareDataProvider

class LocalFirmwareDataSource(private val firmwareProvider: FileFirmwareDataProvider)
    : FirmwareDataProvider {

    override fun readBytes(filePath: String): ByteArray {
        return firmwareProvider.readBytes(filePath)
    }
}
