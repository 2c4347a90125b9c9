/*
 * Uploads a firmware binary to a device and, once the upload succeeds, asks the device to prepare
 * the update before returning the stored firmware data as the command result. A fresh upload
 * (failedChunkIndex 0) first sends the vtag file through sendFirmware. Otherwise the chunked
 * upload resumes directly from the failed chunk index. Progress, failure and success of the inner
 * UploadFirmwareCommand are forwarded to the callback, and totalProgress mirrors that action's
 * chunk count.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.constants.DeviceServiceApi
import firmware.constants.FirmwareDataProvider
import firmware.constants.PersistentStorage
import app.firmware.update.UploadGateways
import app.firmware.update.model.SerialNumber
import firmware.constants.util.retainSubscription
import io.janet.command.annotations.CommandAction
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy

@CommandAction
class FirmwareUpdateCommand(
    private val domActionService: DeviceServiceApi,
    private val firmwareUpdateInteractor: UploadGateways,
    private val firmwareDataProvider: FirmwareDataProvider,
    private val serialNumber: SerialNumber,
    private val firmwareData: PersistentStorage.FirmwareData,
) : io.janet.Command<PersistentStorage.FirmwareData>() {

    /**
     * Holds the chunk count of the latest upload state, not a percentage, and is overwritten on
     * every emitted state.
     */
    var totalProgress: Int = 0
        private set

    override fun run(callback: io.janet.Command.CommandCallback<PersistentStorage.FirmwareData>) {
        with(callback) {
            // The bootloader is only started for a fresh upload, not when resuming from a failed chunk
            val uploadFlow =
                if (firmwareData.failedChunkIndex == 0) {
                    // The chunked upload is started from each item this emits, so it begins only
                    // after sendFirmware produces a value.
                    domActionService.sendFirmware(serialNumber.asHex(),
                        firmwareDataProvider.readBytes(firmwareData.vtagFilePath)).toFlowable()
                } else {
                    // A single Unit item makes flatMap run the upload exactly once on the resume
                    // path.
                    Flowable.just(Unit)
                }
                    .flatMap {
                        firmwareUpdateInteractor.uploadCommand.createObservable(
                            UploadFirmwareCommand(serialNumber, domActionService,
                                firmwareDataProvider.readBytes(firmwareData.binaryFilePath),
                        firmwareData.failedChunkIndex)
                        )
                    }

            // Errors anywhere in the chain, including sendFirmware and reading either file, are
            // reported through callback.onFail.
            retainSubscription(uploadFlow.subscribeBy(onError = { callback.onFail(it) }, onNext = {
                    this@FirmwareUpdateCommand.totalProgress = it.action.chunkCount
                    when (it.status) {
                        // firmwareData is delivered only after prepareUpdate completes, and
                        // prepareUpdate errors also go to callback.onFail.
                        io.janet.ActionState.Status.SUCCESS -> domActionService
                            .prepareUpdate(serialNumber.asHex())
                            .subscribeBy(onError = { error -> callback.onFail(error) }, onComplete = {
                                onSuccess(firmwareData)
                            })
                        io.janet.ActionState.Status.FAIL -> onFail(it.exception)
                        // Progress is passed on unchanged as the upload action reports it.
                        io.janet.ActionState.Status.PROGRESS -> onProgress(it.progress)
                        else -> {}
                    }
                }))
        }
    }
}
