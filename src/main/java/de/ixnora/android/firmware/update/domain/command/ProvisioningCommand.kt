/*
 * Sends a provisioning file to a device in fixed-size chunks, one after another, and reports
 * cumulative percentage progress after each chunk. The callback succeeds when the last chunk's
 * send completes and fails on the first error.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.constants.DeviceServiceApi
import firmware.constants.FirmwareDataProvider
import app.firmware.update.model.SerialNumber
import app.firmware.util.HexEncoder
import firmware.constants.util.retainSubscription
import io.janet.command.annotations.CommandAction
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy

@CommandAction
class ProvisioningCommand(
    private val domActionService: DeviceServiceApi,
    private val serialNumber: SerialNumber,
    private val firmwareDataProvider: FirmwareDataProvider,
    private val provisioningPath: String,
) : io.janet.Command<Unit>() {
    override fun run(callback: io.janet.Command.CommandCallback<Unit>) {
        val provisioningBytes = firmwareDataProvider.readBytes(provisioningPath)
        timber.log.Timber.d("Provisioning - ${HexEncoder.toHexString(provisioningBytes)}")

        // Chunks are 170 bytes each, and only the last may be shorter.
        val chunks = provisioningBytes.toList().chunked(CHUNK_SIZE)
        val lastIndex = chunks.size - 1
        // For example, a 400-byte file gives 3 chunks, so each chunk is worth 33.33 percent.
        val progressPerChunk = TOTAL_PERCENT / chunks.size

        // Each send carries the chunk, its byte offset (index times 170), the whole file and a
        // flag set only for the final chunk.
        val actions = chunks.mapIndexed { index, chunk ->
            domActionService
                .sendChunk(chunk.toByteArray(), serialNumber.asHex(), provisioningBytes, index * CHUNK_SIZE, index == lastIndex)
                .toFlowable().map { scaleProgress(index, progressPerChunk, it) }
        }

        // concat subscribes to one send at a time, so chunks go out in order. An empty file gives
        // no sends, so success is reported at once.
        retainSubscription(Flowable.concat(actions).subscribeBy(onError = {
            timber.log.Timber.d("onFail")
            callback.onFail(it)
        }, onComplete = {
            timber.log.Timber.d("onSuccess")
            callback.onSuccess(Unit)
        }, onNext = {
            timber.log.Timber.d("progres $it")
            callback.onProgress(it)
        }))
    }

    companion object {
        private const val CHUNK_SIZE = 170
        private const val TOTAL_PERCENT = 100.0

        /**
         * Ignores the emitted value and returns the percentage reached after this chunk. For
         * example, index 2 of 3 gives (3 * 33.33).toInt(), which is 99.
         */
        private fun scaleProgress(index: Int, progressPerChunk: Double, it: Int) =
            ((index + 1) * progressPerChunk).toInt()
    }
}
