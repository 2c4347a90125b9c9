package de.ixnora.mifare.devices

import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.service.storage.LastUpdateStorage
import firmware.constants.FirmwareRepository
import firmware.constants.FirmwareRepository.DownloadProgress
import g.a.g_2
import java.util.Date

class FirmwareUpdateRepository(
    private val firmwareUpdateService: FirmwareRepository,
    private val dataStorage: LastUpdateStorage,
) {

    fun reset() = firmwareUpdateService.reset()

    fun downloadProgress(): g_2<Map<String, DownloadProgress>> = firmwareUpdateService
        .downloadFirmware(
            "PROD", SupportedDeviceType
                .values()
                .mapNotNull { it.code })
        .x { progress ->
            // Remember the update time once every download is completed
            if (progress.values.all { it.isCompleted }) {
                // all() is true for an empty map, and the date is rewritten on every emission
                // where all downloads are complete.
                dataStorage.lastUpdate = Date()
            }
        }

    fun lastUpdate(): Date = dataStorage.lastUpdate
}
