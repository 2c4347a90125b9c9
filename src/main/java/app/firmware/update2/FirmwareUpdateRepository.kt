/*
 * Checks, downloads and stores firmware files for a set of devices, working only through the pipes
 * exposed by UpdateGateways and recording results in PersistentStorage. Each public method sends
 * one request, turns a null list in its response into an empty one, and then fans out one download
 * command per returned item with Flowable.flatMap. The results are collected into a single list.
 * getDownloadProgress streams archive progress, and reset cancels the latest ackCommand and
 * resetCommand actions. sendCommands uses downloadFiles2 per firmware group, and submitCommands
 * saves each downloaded pTag file under its device's full hex serial number.
 */
package app.firmware.update2

import firmware.constants.FirmwareLogger
import firmware.constants.FirmwareRepository
import firmware.constants.FirmwareRepository.DownloadProgress
import firmware.constants.PersistentStorage
import firmware.model.Firmware
import firmware.request.FirmwareArchivesRequest
import firmware.request.FirmwareVersionsRequest
import firmware.request.FirmwaresRequest
import firmware.request.PTagsRequest
import firmware.request.VTagsRequest
import app.firmware.update.FileStore
import app.firmware.update.UpdateGateways
import app.firmware.update.model.AvailableVersion
import app.firmware.update.model.DeviceFirmwareInfo
import app.firmware.update.model.FirmwareTypeVersion
import app.firmware.update.model.SerialNumber
import de.ixnora.android.firmware.update.domain.command.DownloadLatestFirmwareCommand
import de.ixnora.android.firmware.update.domain.command.DownloadFirmwareArchivesCommand
import de.ixnora.android.firmware.update.domain.command.TkprovDownloadCommand
import io.janet.ActionState
import io.reactivex.Flowable
import io.reactivex.Single
import timber.log.Timber

class FirmwareUpdateRepository(
    private val persistentStorage: PersistentStorage,
    private val firmwareUpdateInteractor: UpdateGateways,
    private val fileUtil: FileStore,
    private val firmwareLogger: FirmwareLogger
) : FirmwareRepository {

    /**
     * Emits the progress map of each START, PROGRESS or SUCCESS state of the archive download
     * command, so subscribers see every intermediate update. A FAIL state, or any other status,
     * ends the stream with that state's exception.
     */
    override fun getDownloadProgress(
        stage: String,
        types: List<String>
    ): Flowable<Map<String, DownloadProgress>> {
        // The archive list is fetched first. The download command is created only after it
        // arrives, so an empty list still runs the command with no archives.
        return firmwareUpdateInteractor.ackCommand
            .createObservableResult(FirmwareArchivesRequest(stage, types))
            .map { it.archives ?: emptyList() }
            .toFlowable()
            .flatMap { archives ->
                firmwareUpdateInteractor.resetCommand
                    .createObservable(
                        DownloadFirmwareArchivesCommand(
                            downloadPipe = firmwareUpdateInteractor.firmwareCommand,
                            fileUtil = fileUtil,
                            persistentStorage = persistentStorage,
                            archives = archives
                        )
                    )
                    .flatMap { param ->
                        when (param.status) {
                            ActionState.Status.START, ActionState.Status.PROGRESS, ActionState.Status.SUCCESS -> Flowable.just(
                                param.action.progress
                            )
                            ActionState.Status.FAIL -> Flowable.error(param.exception)
                            else -> Flowable.error(param.exception)
                        }
                    }
            }
    }

    /**
     * Returns one AvailableVersion per device whose firmware files were downloaded and saved.
     * Devices with no cloud firmware for their type, or with no update available, are left out.
     */
    override fun sendCommands(
        stage: String,
        deviceFirmwareInfoList: List<DeviceFirmwareInfo>
    ): Single<List<AvailableVersion>> {
        // Each device type is sent only once, however many devices share it.
        val deviceTypes = deviceFirmwareInfoList.map { it.typeHex }.distinct()

        return firmwareUpdateInteractor.statusQuery.createObservableResult(
            FirmwaresRequest(stage = stage, types = deviceTypes)
        )
            .map { it.firmwares ?: emptyList() }
            .doOnError { Timber.e(it, "Error happened during download") }
            .flatMap { firmwaresFromCloud ->
                Flowable.fromIterable(
                    deviceFirmwareInfoList.mapNotNull { device ->
                        val firmware = firmwaresFromCloud.find { it.type.type == device.typeHex }
                        // find takes the first cloud firmware with the device's type. mapNotNull
                        // then drops devices whose type has none.
                        firmware?.let {
                            device to it
                        }
                    }
                        .filter { it.first.isUpdateAvailable(it.second) }
                        .groupBy {
                            // Devices matched to equal Firmware values end up in one group, so
                            // each firmware is downloaded once per group rather than once per
                            // device.
                            it.second
                        }
                        .map {
                            it.key to it.value.map { it.first }
                        }
                )
                    .flatMap { groupFirmwaresForDownload ->
                        val newVersion = with(groupFirmwaresForDownload.first.version) {
                            // Copies the cloud version into the update model's FirmwareVersion,
                            // which is passed to the vtag request and to each AvailableVersion.
                            app.firmware.update.model.FirmwareVersion(major, minor, revision)
                        }
                        // A group whose downloads fail returns an empty list instead of an error,
                        // so the other groups still contribute results.
                        downloadFiles2(
                            groupFirmwaresForDownload.second,
                            newVersion,
                            groupFirmwaresForDownload.first
                        ).map { serialNumbers ->
                            serialNumbers.map { serialNumber ->
                                AvailableVersion(serialNumber, newVersion)
                            }
                        }.toFlowable()
                    }
                    .collectInto(mutableListOf<AvailableVersion>()) { acc, updatedFirmwares ->
                        acc.addAll(updatedFirmwares)
                    }
            }
    }

    /**
     * Cancels only the latest actions on the two pipes used by getDownloadProgress. Pipes used by
     * the other methods are not touched.
     */
    override fun reset() {
        firmwareUpdateInteractor.ackCommand.cancelLatest()
        firmwareUpdateInteractor.resetCommand.cancelLatest()
    }

    /**
     * Requests vtags for the group's serial numbers, downloads the binary and vtag for each vtag,
     * and saves both paths. It returns the serial numbers that were saved, in completion order,
     * because flatMap does not keep input order.
     */
    private fun downloadFiles2(
        serialNumbers: List<DeviceFirmwareInfo>,
        newVersion: app.firmware.update.model.FirmwareVersion, firmware: Firmware
    ): Single<List<SerialNumber>> {
        return firmwareUpdateInteractor.versionQuery
            .createObservableResult(
                VTagsRequest(
                    deviceType = firmware.type.type,
                    version = newVersion.toString(),
                    serialNumber = serialNumbers.map { it.serialNumber.toHexWithoutPrefix() }
                )
            )
            .map {
                // With no vtags nothing is downloaded, and the Single yields an empty list.
                it.vtags ?: emptyList()
            }
            .flatMap { vtags ->
                Flowable.fromIterable(vtags).flatMap { vtag ->
                    val deviceSerialNumberHex = "${firmware.type.type}${vtag.serialNumber}"
                    val serialNumber = SerialNumber.fromHex(deviceSerialNumberHex)
                    firmwareUpdateInteractor.startCommand.createObservableResult(
                        DownloadLatestFirmwareCommand(
                            fileUtil = fileUtil,
                            serialNumber = serialNumber,
                            latestVersion = newVersion,
                            binary = DownloadLatestFirmwareCommand.FileData(firmware.downloadUrl, firmware.fileMd5),
                            vtag = DownloadLatestFirmwareCommand.FileData(vtag.downloadUrl, vtag.fileMd5)
                        )
                    ).map {
                        // The result carries the local binary and vtag paths written for this
                        // device.
                        it.result
                    }.flatMap { result ->
                        persistentStorage.saveFirmwarePath(
                            serialNumber = deviceSerialNumberHex,
                            binaryFilePath = result.binaryPath,
                            vtagFilePath = result.vtagPath,
                            firmware = firmware
                        ).toSingleDefault(serialNumber)
                    }.toFlowable()
                }.collectInto(mutableListOf<SerialNumber>()) { acc, d -> acc.add(d) }
                    .map { it.toList() }
            }
            .onErrorReturn {
                // Any failure in the vtag request, a download or a save turns the whole group into
                // an empty list. Partly saved paths are not rolled back.
                Timber.e(it, "Smth went wrong")
                emptyList()
            }
    }

    /**
     * Each pair is joined as type text followed by the number, e.g. ("A1", 3) becomes "A13". The
     * returned versions are mapped to FirmwareTypeVersion, and a null list becomes empty.
     */
    override fun checkVersions(typeRevisionList: List<Pair<String, Int>>): Single<List<FirmwareTypeVersion>> {
        val firmwareTypes = typeRevisionList
            .map {
                "${it.first}${it.second}"
            }
        return firmwareUpdateInteractor.statusCommand
            .createObservableResult(FirmwareVersionsRequest(firmwareTypes))
            .map {
                it.versions
                    ?.map { typeVersion ->
                        FirmwareTypeVersion(
                            type = typeVersion.type.type,
                            version = typeVersion.version.run {
                                app.firmware.update.model.FirmwareVersion(
                                    major,
                                    minor,
                                    revision
                                )
                            }
                        )
                    }
                    ?: emptyList()
            }
    }

    /**
     * Downloads one file per pTag returned for the given serial numbers. The collected results are
     * then mapped to Unit, so callers learn only about success or error.
     */
    override fun submitCommands(devicePTags: List<SerialNumber>): Single<Unit> {
        firmwareLogger.logMessage("Fetching pTags for $devicePTags")
        return firmwareUpdateInteractor.progressQuery
            .createObservableResult(
                PTagsRequest(
                    serialNumber = devicePTags.map { it.toHexWithoutPrefix() }
                )
            )
            .map {
                firmwareLogger.logMessage("Fetched pTags ${it.ptags}")
                it.ptags ?: emptyList()
            }
            .flatMap {
                // Each pTag's download runs in parallel through flatMap, and the first failing
                // download fails the whole Single.
                Flowable.fromIterable(it).flatMap { pTag ->
                    firmwareUpdateInteractor.stopCommand.createObservableResult(
                        TkprovDownloadCommand(
                            fileUtil = fileUtil,
                            serialNumber = pTag.serialNumber,
                            fileUrl = pTag.downloadUrl
                        )
                    )
                        .map { res ->
                            res.result
                        }
                        .doOnSuccess { result ->
                            devicePTags
                                .firstOrNull {
                                    // The pTag serial is compared with the prefix-less hex. The
                                    // path is saved under toHex() of the matching requested
                                    // serial, and nothing is saved for a pTag matching none.
                                    it.toHexWithoutPrefix() == pTag.serialNumber
                                }
                                ?.let {
                                    firmwareLogger.logMessage("Save pTags path $result")
                                    persistentStorage.saveVtag(it.toHex(), result)
                                }
                        }
                        .toFlowable()
                }
                    .collectInto(mutableListOf()) { acc: MutableList<String>, s: String ->
                        acc.add(s)
                    }
                    .map { tkprovPTags ->
                        tkprovPTags.toList()
                    }
            }
            .map {

            }
    }
}
