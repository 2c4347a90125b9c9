/*
 * Runs firmware update, download and provisioning for one device and reports each as a Flowable of
 * FirmwareUpdateState. Each flow starts from a record in persistentStorage keyed by the serial
 * number's hex form. The two update flows fall back to getFirmwareCommand when no record can be
 * loaded: they save the archive's paths, then reload the record. The loaded data goes into a
 * command on one of the firmwareUpdateInteractor pipes, and every ActionState from it becomes a
 * progress value or an error. A failure caused by a FailedOnChunkError stores that chunk index
 * before the error is passed on, and cancelUpdate stores 0.
 */
package app.firmware.update2

import firmware.constants.DeviceServiceApi
import firmware.constants.FirmwareDataProvider
import firmware.constants.FirmwareLogger
import firmware.constants.FirmwareUpdateState
import firmware.constants.FirmwareUpdater
import firmware.constants.PersistentStorage
import app.firmware.update.UploadGateways
import app.firmware.update.model.SerialNumber
import de.ixnora.android.firmware.update.domain.command.FirmwareFromArchive
import de.ixnora.android.firmware.update.domain.command.FirmwareUpdateCommand
import de.ixnora.android.firmware.update.domain.command.FirmwareUpdateCommandAlt
import de.ixnora.android.firmware.update.domain.command.GetFirmwareFromArchiveCommand
import de.ixnora.android.firmware.update.domain.command.ProvisioningCommand
import de.ixnora.android.firmware.update.domain.command.UploadFirmwareCommand
import io.janet.ActionState
import io.reactivex.Flowable
import io.reactivex.Single
import timber.log.Timber

/**
 * Holds no state of its own; all persisted data lives in persistentStorage, and running commands
 * are tracked by the interactor pipes.
 */
class FirmwareUpdateRepositoryImpl(
    private val deviceServiceAPI: DeviceServiceApi,
    private val persistentStorage: PersistentStorage,
    private val firmwareUpdateInteractor: UploadGateways,
    private val firmwareDataProvider: FirmwareDataProvider,
    private val firmwareLogger: FirmwareLogger
) : FirmwareUpdater {

    /**
     * An empty record is turned into an error so that onErrorResumeNext handles a missing record
     * and a failed load the same way, through the archive fallback. Each ActionState maps to
     * exactly one state, and a FAIL ends the stream with an error.
     */
    override fun observeFirmwareUpdate(serialNumber: SerialNumber): Flowable<FirmwareUpdateState> {
        return persistentStorage
            .loadFirmwareDataRecord(serialNumber.toHex())
            .switchIfEmpty(Single.error(Throwable("Check firmware update exists previously. checkFirmwareUpdate")))
            .onErrorResumeNext { recoverFirmwareDataNoBootloader(serialNumber, it) }
            .flatMapPublisher { firmwareData -> startUpdateNoBootloader(serialNumber, firmwareData) }
            .flatMapSingle { actionState -> mapUpdateStateNoBootloader(serialNumber, actionState) }
    }

    /**
     * Subscribes without waiting, so the caller is not told when the chunk index of 0 has been
     * written.
     */
    override fun cancelUpdate(serialNumber: SerialNumber) {
        persistentStorage.saveChunk(serialNumber.toHex(), 0).subscribe()
    }

    /** saves fw data to persistentStorage */
    private fun recoverFirmwareDataNoBootloader(
        serialNumber: SerialNumber,
        error: Throwable
    ): Single<PersistentStorage.FirmwareData> {
        // The incoming error is only logged as a fixed message and is not passed on. If the
        // archive route also yields nothing, a new Throwable ends the stream instead.
        firmwareLogger.logStateChange(serialNumber, "Failed to fetch fw data")
        // Fetches the archive, saves its binary and vtag paths, then reloads the record, so the
        // result has the same shape as a direct load.
        return getFirmwareCommand(serialNumber)
            .flatMapMaybe { archive -> fetchArchiveAndSaveNoBootloader(archive) }
            .switchIfEmpty(Single.error(Throwable("Firmware archive doesn't exists either")))
    }

    /** save fw data path from archive */
    private fun fetchArchiveAndSaveNoBootloader(archive: FirmwareFromArchive) =
        persistentStorage
            .saveFirmwarePath(serialNumber = archive.availableVersion.serialNumber.toHex(), binaryFilePath = archive.fwPath, vtagFilePath = archive.vTagPath)
            .toSingleDefault(archive)
            .flatMapMaybe { loadSavedFirmwareDataNoBootloader(archive) }


    /**
     * Reloads by the serial number carried inside the archive, not by the one the caller passed.
     */
    private fun loadSavedFirmwareDataNoBootloader(archive: FirmwareFromArchive) =
        persistentStorage.loadFirmwareDataRecord(archive.availableVersion.serialNumber.toHex())

    /** starts the update without bootloader */
    private fun startUpdateNoBootloader(serialNumber: SerialNumber, firmwareData: PersistentStorage.FirmwareData): Flowable<ActionState<FirmwareUpdateCommandAlt>> {
        // Uses the abortCommand pipe, so this flow's progress and result come from
        // FirmwareUpdateCommandAlt running there.
        return firmwareUpdateInteractor.abortCommand.createObservable(
            FirmwareUpdateCommandAlt(
                domActionService = deviceServiceAPI,
                firmwareUpdateInteractor = firmwareUpdateInteractor,
                firmwareDataProvider = firmwareDataProvider,
                serialNumber = serialNumber,
                firmwareData = firmwareData
            )
        )
    }

    /** maps action state to update state */
    private fun mapUpdateStateNoBootloader(serialNumber: SerialNumber, actionState: ActionState<FirmwareUpdateCommandAlt>): Single<FirmwareUpdateState> {
        // The second flag is true only while progress is reported, and the third is true only on
        // success, so START gives 0 with both flags false and SUCCESS gives 1 with only the third
        // set.
        return when (actionState.status) {
            ActionState.Status.START -> Single.just(FirmwareUpdateState(0f, false, false))
            // Progress is a fraction of the command's totalProgress: progress 30 with
            // totalProgress 120 gives 0.25.
            ActionState.Status.PROGRESS -> Single
                .just(
                    FirmwareUpdateState(
                        (actionState.progress.toFloat() / (actionState.action as FirmwareUpdateCommandAlt).totalProgress).toFloat(),
                        true,
                        false
                    )
                )
            ActionState.Status.SUCCESS -> Single.just(FirmwareUpdateState(1f, false, true))
            // The chunk error may be wrapped at any depth. Its chunkIndex is saved first, and only
            // after that write completes is the original exception re-emitted, so the index is
            // stored before the stream terminates.
            ActionState.Status.FAIL -> if (findFailedOnChunkError(actionState.exception) != null) {
                persistentStorage
                    .saveChunk(serialNumber.toHex(), findFailedOnChunkError(actionState.exception)?.chunkIndex ?: 0)
                    .toSingleDefault(Unit)
                    .flatMap {
                        Single.error<FirmwareUpdateState>(actionState.exception)
                    }
            } else {
                Single.error<FirmwareUpdateState>(actionState.exception)
            }
            else -> Single.error<FirmwareUpdateState>(actionState.exception)
        }
    }

    /**
     * Takes the raw key string, with no archive fallback; an empty result fails with
     * IllegalStateException.
     */
    override fun loadFirmwareData(serialNumber: String) = persistentStorage
        .loadFirmwareDataRecord(serialNumber)
        .switchIfEmpty(Single.error(IllegalStateException("No fw data")))

    /**
     * loadVersion supplies the vtag path that provisioning needs. Unlike the update flows there is
     * no recovery: doOnError only logs, and the error still reaches the subscriber.
     */
    override fun observeFirmwareInstall(serialNumber: SerialNumber): Flowable<FirmwareUpdateState> {
        return persistentStorage
            .loadVersion(serialNumber.toHex())
            .switchIfEmpty(Single.error(IllegalStateException("Check provisioning exists previously")))
            .doOnError { logProvisioningFailure(serialNumber, it) }
            .flatMapPublisher { vTagPath -> startProvisioning(serialNumber, vTagPath) }
            .flatMap { actionState -> mapProvisioningState(actionState) }
    }

    private fun logProvisioningFailure(serialNumber: SerialNumber, error: Throwable) {
        firmwareLogger.logStateChange(serialNumber, "Failed to fetch provisioning data")
    }

    /**
     * Provisioning runs on the cancelCommand pipe, apart from both update pipes.
     */
    private fun startProvisioning(serialNumber: SerialNumber, provisioningPath: String): Flowable<ActionState<ProvisioningCommand>> {
        firmwareLogger.logStateChange(serialNumber, "Provisioning path $provisioningPath")
        return firmwareUpdateInteractor.cancelCommand.createObservable(
            ProvisioningCommand(deviceServiceAPI, serialNumber, firmwareDataProvider, provisioningPath)
        )
    }

    private fun mapProvisioningState(actionState: ActionState<ProvisioningCommand>): Flowable<FirmwareUpdateState> {
        return when (actionState.status) {
            ActionState.Status.START -> Flowable.just(FirmwareUpdateState(0f, false, false))
            // Provisioning progress is read on a 0 to 100 scale: 40 becomes 0.4.
            ActionState.Status.PROGRESS -> Flowable.just(FirmwareUpdateState((actionState.progress.toFloat() / 100).toFloat(), true, false))
            ActionState.Status.SUCCESS -> Flowable.just(FirmwareUpdateState(1f, false, true))
            ActionState.Status.FAIL -> Flowable.error(actionState.exception)
            else -> Flowable.error(actionState.exception)
        }
    }

    /**
     * Same load-and-recover shape as observeFirmwareUpdate, but it runs FirmwareUpdateCommand on
     * the checkCommand pipe and logs the data and failures.
     */
    override fun observeFirmwareDownload(serialNumber: SerialNumber): Flowable<FirmwareUpdateState> {
        return persistentStorage
            .loadFirmwareDataRecord(serialNumber.toHex())
            .switchIfEmpty(Single.error(Throwable("Check firmware update exists previously. checkFirmwareUpdate")))
            .onErrorResumeNext { recoverFirmwareDataWithUpdate(serialNumber, it) }
            .flatMapPublisher { firmwareData -> startUpdate(serialNumber, firmwareData) }
            .flatMapSingle { actionState -> mapUpdateState(serialNumber, actionState) }
    }

    private fun recoverFirmwareDataWithUpdate(
        serialNumber: SerialNumber,
        error: Throwable
    ): Single<PersistentStorage.FirmwareData> {
        firmwareLogger.logStateChange(serialNumber, "Failed to fetch fw data")
        return getFirmwareCommand(serialNumber)
            .flatMapMaybe { archive -> fetchArchiveAndSave(archive) }
            .switchIfEmpty(Single.error(Throwable("Firmware archive doesn't exists either")))
    }

    private fun logArchiveError(error: Throwable) {
        Timber.e(error, "Failed to get info")
    }

    /**
     * Extracts the FirmwareFromArchive that the finished command holds.
     */
    private fun extractFirmwareArchive(command: GetFirmwareFromArchiveCommand) =
        command.getResult()

    private fun fetchArchiveAndSave(archive: FirmwareFromArchive) =
        persistentStorage
            .saveFirmwarePath(
                serialNumber = archive.availableVersion.serialNumber.toHex(),
                binaryFilePath = archive.fwPath,
                vtagFilePath = archive.vTagPath
            )
            .toSingleDefault(archive)
            .flatMapMaybe { loadSavedFirmwareData(archive) }

    private fun loadSavedFirmwareData(archive: FirmwareFromArchive) =
        persistentStorage.loadFirmwareDataRecord(archive.availableVersion.serialNumber.toHex())

    /**
     * Logs the full firmwareData before the command starts, then hands it to the command together
     * with the device service and data provider.
     */
    private fun startUpdate(serialNumber: SerialNumber, firmwareData: PersistentStorage.FirmwareData): Flowable<ActionState<FirmwareUpdateCommand>> {
        firmwareLogger.logStateChange(serialNumber, "Updating firmware with $firmwareData")
        return firmwareUpdateInteractor.checkCommand.createObservable(
            FirmwareUpdateCommand(
                domActionService = deviceServiceAPI,
                firmwareUpdateInteractor = firmwareUpdateInteractor,
                firmwareDataProvider = firmwareDataProvider,
                serialNumber = serialNumber,
                firmwareData = firmwareData
            )
        )
    }

    private fun mapUpdateState(serialNumber: SerialNumber, actionState: ActionState<FirmwareUpdateCommand>): Single<FirmwareUpdateState> {
        return when (actionState.status) {
            ActionState.Status.START -> Single.just(FirmwareUpdateState(0f, false, false))
            ActionState.Status.PROGRESS -> Single
                .just(
                    FirmwareUpdateState(
                        (actionState.progress.toFloat() / (actionState.action as FirmwareUpdateCommand).totalProgress).toFloat(),
                        true,
                        false
                    )
                )
            ActionState.Status.SUCCESS -> {
                val firmwareData = (actionState.action as FirmwareUpdateCommand).result
                // clearFirmware is called for this serial when success is reported, before the
                // final state with progress 1 is emitted.
                persistentStorage.clearFirmware(serialNumber.toHex())
                Single.just(FirmwareUpdateState(1f, false, true))
            }
            ActionState.Status.FAIL -> {
                // Logs only the exception's cause, which may be null when the exception wraps
                // nothing.
                firmwareLogger.logStateChange(serialNumber, "Updating firmware failed with ${actionState.exception.cause}")
                if (findFailedOnChunkError(actionState.exception) != null) {
                    persistentStorage
                        .saveChunk(serialNumber.toHex(), findFailedOnChunkError(actionState.exception)?.chunkIndex ?: 0)
                        .toSingleDefault(Unit)
                        .flatMap {
                            Single.error<FirmwareUpdateState>(actionState.exception)
                        }
                } else {
                    Single.error<FirmwareUpdateState>(actionState.exception)
                }
            }
            else -> Single.error<FirmwareUpdateState>(actionState.exception)
        }
    }

    /** walks the cause chain until a FailedOnChunkError is found */
    private fun findFailedOnChunkError(throwable: Throwable?): UploadFirmwareCommand.FailedOnChunkError? {
        // Follows cause links from the given throwable itself. For example, a RuntimeException
        // wrapping a FailedOnChunkError returns the inner error, and a chain with no match ends at
        // null, which yields null.
        var current = throwable
        while (current != null && current !is UploadFirmwareCommand.FailedOnChunkError) {
            current = current.cause
        }
        return current as? UploadFirmwareCommand.FailedOnChunkError
    }

    /**
     * This is the same stored vtag path that observeFirmwareInstall loads.
     */
    override fun observeFirmwareVersion(serialNumber: SerialNumber) = persistentStorage.loadVersion(serialNumber.toHex())

    /**
     * Converting the Maybe to a Single makes a missing path fail with NoSuchElementException
     * rather than complete empty.
     */
    override fun getProvisioningFile(serialNumber: SerialNumber): Single<String> = observeFirmwareVersion(serialNumber).toSingle()

    /**
     * Runs the archive lookup on the pauseCommand pipe and takes only the finished command. Errors
     * are logged with Timber and still passed on.
     */
    override fun getFirmwareCommand(serialNumber: SerialNumber): Single<FirmwareFromArchive> {
        return firmwareUpdateInteractor.pauseCommand
            .createObservableResult(GetFirmwareFromArchiveCommand(serialNumber, persistentStorage))
            .doOnError { logArchiveError(it) }
            .map { command -> extractFirmwareArchive(command) }
    }

    /**
     * Cancels only the latest command on the checkCommand pipe, which affects the download flow
     * but not the abortCommand or cancelCommand flows.
     */
    override fun reset() {
        firmwareUpdateInteractor.checkCommand.cancelLatest()
    }
}
