/*
 * Declares firmware catalogue operations as RxJava streams. They send device firmware info to get
 * available versions, submit serial numbers, check type-version pairs, stream download progress
 * and reset.
 */
package firmware.constants

import app.firmware.update.model.AvailableVersion
import app.firmware.update.model.DeviceFirmwareInfo
import app.firmware.update.model.FirmwareTypeVersion
import app.firmware.update.model.SerialNumber
import io.reactivex.Flowable
import io.reactivex.Single

interface FirmwareRepository {

    fun sendCommands(
        serialNumber: String,
        firmwares: List<DeviceFirmwareInfo>,
    ): Single<List<AvailableVersion>>

    fun submitCommands(
        serialNumbers: List<SerialNumber>,
    ): Single<Unit>

    fun checkVersions(
        versions: List<Pair<String, Int>>,
    ): Single<List<FirmwareTypeVersion>>

    data class DownloadProgress(
        val downloaded: Boolean,
        val progress: Int,
    )

    /**
     * Emits maps of progress entries keyed by string for one serial number and the given vtag
     * list.
     */
    fun getDownloadProgress(
        serialNumber: String,
        vtags: List<String>,
    ): Flowable<Map<String, DownloadProgress>>

    fun reset()
}
