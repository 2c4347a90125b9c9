/*
 * Declares the per-device firmware update flow: getting the archive command, loading stored
 * firmware data, and observing download, install and overall update as streams of
 * FirmwareUpdateState. The version lookup is a Maybe, so a missing version completes empty.
 * Cancellation and reset are plain calls with no result.
 */
package firmware.constants

import de.ixnora.android.firmware.update.domain.command.FirmwareFromArchive
import app.firmware.update.model.SerialNumber
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

interface FirmwareUpdater {

    fun getFirmwareCommand(serialNumber: SerialNumber): Single<FirmwareFromArchive>

    /**
     * This takes a raw serial string, while the other members take SerialNumber.
     */
    fun loadFirmwareData(
        serialNumber: String,
    ): Single<PersistentStorage.FirmwareData>

    fun observeFirmwareDownload(
        serialNumber: SerialNumber,
    ): Flowable<FirmwareUpdateState>

    fun observeFirmwareVersion(
        serialNumber: SerialNumber,
    ): Maybe<String>

    /**
     * The stored provisioning file's path; fails when none is stored.
     */
    fun getProvisioningFile(serialNumber: SerialNumber): Single<String>

    fun observeFirmwareInstall(
        serialNumber: SerialNumber,
    ): Flowable<FirmwareUpdateState>

    fun observeFirmwareUpdate(
        serialNumber: SerialNumber,
    ): Flowable<FirmwareUpdateState>

    fun cancelUpdate(
        serialNumber: SerialNumber,
    )

    fun reset()
}
