/*
 * Exposes download progress from FirmwareRepository for every supported device type that has a
 * code, on the "PROD" channel, and stores the current time in LastUpdateStorage whenever all
 * downloads in an emission are done; lastDownloadDate reads it back.
 */
package de.ixnora.mifare.devices

import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.service.storage.LastUpdateStorage
import firmware.constants.FirmwareRepository
import firmware.constants.FirmwareRepository.DownloadProgress
import io.reactivex.Flowable
import java.util.Date

class FirmwareUpdateRepository(
    private val firmwareUpdateService: FirmwareRepository,
    private val dataStorage: LastUpdateStorage,
) {

    fun cancelDownload() = firmwareUpdateService.reset()

    fun transfers(): Flowable<Map<String, DownloadProgress>> = firmwareUpdateService
        .getDownloadProgress(
            "PROD", SupportedDeviceType
                .values()
                .mapNotNull { it.getCode() })
        .doOnNext { progress ->
            // Remember the update time once every download is completed
            if (progress.values.all { it.downloaded }) {
                // Runs on each such emission, so the date keeps moving forward, and an empty map
                // also passes the all check.
                dataStorage.setLastUpdate(Date())
            }
        }

    fun lastDownloadDate(): Date? = dataStorage.getLastUpdate()

}
