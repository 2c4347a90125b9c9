/*
 * Implements the firmware update library's storage. Download progress and provisioning strings
 * live in two in-memory maps keyed by serial hex, so they last only as long as this instance. The
 * archive of downloaded firmware is read from and written to the app database through its DAO. A
 * device's progress record is created by saveFirmwarePath at chunk 0, advanced by saveChunk and
 * dropped by clearFirmware, while hasFirmware and loadVersion read only the provisioning map.
 */
package de.ixnora.mifare.service.firmware

import de.ixnora.android.firmware.update.domain.command.FirmwareFromArchive
import de.ixnora.mifare.service.storage.database.AppDatabase
import de.ixnora.mifare.service.storage.database.ArchiveFirmwareEntity
import device.model.SerialNumber
import firmware.constants.PersistentStorage
import app.firmware.update.model.AvailableVersion
import app.firmware.update.model.SerialNumber as FirmwareSerialNumber
import app.firmware.update.model.FirmwareVersion
import firmware.model.Firmware
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class FirmwareRepository(
		private val appDatabase: AppDatabase,
		private val firmwareLogger: FirmwareLogger
) : PersistentStorage {

	private val entries = mutableMapOf<String, PersistentStorage.FirmwareData>()
	private val provisionings = mutableMapOf<String, String>()

	/**
	 * Checks the provisioning map rather than entries, so the answer does not change when
	 * clearFirmware runs.
	 */
	override fun hasFirmware(serialNumberHex: String): Boolean = provisionings.containsKey(serialNumberHex)

	override fun clearFirmware(serialNumberHex: String) {
		entries.remove(serialNumberHex)
	}

	override fun loadFirmwareDataRecord(serialNumberHex: String): Maybe<PersistentStorage.FirmwareData> =
			entries[serialNumberHex]?.let { Maybe.just(it) } ?: Maybe.empty()

	override fun saveChunk(serialNumberHex: String, chunkIndex: Int): Completable  = Completable.fromAction {
		// Does nothing when no record exists, so saveFirmwarePath must run first; the positional
		// copy argument replaces the first field, the one saveFirmwarePath sets to 0.
		entries[serialNumberHex]?.let { entries[serialNumberHex] = it.copy(chunkIndex) }
	}

	override fun saveFirmwarePath(serialNumberHex: String, binaryFilePath: String, vtagFilePath: String, version: Firmware?): Completable = Completable.fromAction {
		firmwareLogger.logAction(SerialNumber.fromHex(serialNumberHex), "Local", "Saving fw to $binaryFilePath, $vtagFilePath")
		// Replaces any earlier record, so saving new paths restarts progress at chunk 0.
		entries[serialNumberHex] = PersistentStorage.FirmwareData(0, binaryFilePath, vtagFilePath)
	}

	override fun saveVtag(serialNumberHex: String, provisioning: String) {
		firmwareLogger.logAction(SerialNumber.fromHex(serialNumberHex), "Local", "Saving provisioning to $provisioning")
		provisionings[serialNumberHex] = provisioning
	}

	/**
	 * Answers from the provisioning string stored by saveVtag.
	 */
	override fun loadVersion(serialNumberHex: String): Maybe<String> = provisionings[serialNumberHex]?.run { Maybe.just(this) } ?: Maybe.empty()

	/**
	 * Rebuilds the library type from the DAO row, parsing the version string with
	 * FirmwareVersion.parse; saveCommands stores it with toString, so both must round-trip.
	 */
	override fun loadCommands(serialNumberHex: String): Single<FirmwareFromArchive> =
			appDatabase.archiveFirmwareDao().findBySerialNumber(serialNumberHex)
					.map { FirmwareFromArchive(
							AvailableVersion(
									FirmwareSerialNumber.fromHex(it.serialNumber),
									FirmwareVersion.parse(it.fwVersion)
							),
							it.fwPath,
							it.vTagPath
					) }

	override fun saveCommands(firmwareFromArchiveItems: List<FirmwareFromArchive>) {
		appDatabase.archiveFirmwareDao().insertAll(firmwareFromArchiveItems.map {
			// Each row gets 0 as its first field and the serial as hex, the same key
			// findBySerialNumber looks up.
			ArchiveFirmwareEntity(0, it.availableVersion.serialNumber.toHex(),
					it.availableVersion.version.toString(), it.vTagPath, it.fwPath)
		})
	}

}
