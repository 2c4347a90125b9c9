/*
 * Declares per-serial-number storage for vtags, versions, firmware file paths, archive commands
 * and a failed chunk index. saveFirmwarePath and saveChunk return Completable, while saveVtag,
 * clearFirmware and saveCommands return nothing. Loads that may find nothing return Maybe.
 */
package firmware.constants

import de.ixnora.android.firmware.update.domain.command.FirmwareFromArchive
import firmware.model.Firmware
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface PersistentStorage {

    /**
     * Groups the stored failed chunk index with the binary and vtag file paths for one device.
     */
    data class FirmwareData(
        val failedChunkIndex: Int,
        val binaryFilePath: String,
        val vtagFilePath: String,
    )

    fun saveVtag(
        serialNumber: String,
        vtag: String,
    )

    fun loadVersion(
        serialNumber: String,
    ): Maybe<String>

    /**
     * firmware defaults to null, so callers may store the two paths alone.
     */
    fun saveFirmwarePath(
        serialNumber: String,
        binaryFilePath: String,
        vtagFilePath: String,
        firmware: Firmware? = null,
    ): Completable

    fun clearFirmware(
        serialNumber: String,
    )

    fun saveCommands(
        commands: List<FirmwareFromArchive>,
    )

    fun loadCommands(
        serialNumber: String,
    ): Single<FirmwareFromArchive>

    fun loadFirmwareDataRecord(
        serialNumber: String,
    ): Maybe<FirmwareData>

    fun saveChunk(
        serialNumber: String,
        failedChunkIndex: Int
    ): Completable

    fun hasFirmware(
        serialNumber: String,
    ): Boolean
}
