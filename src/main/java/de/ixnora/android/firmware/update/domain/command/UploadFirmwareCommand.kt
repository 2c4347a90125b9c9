/*
 * Splits a firmware byte array into chunks of the API's chunkSize and sends them in order to one
 * device, resuming at startFromChunk. Flowable.concat starts each send only after the previous one
 * completes, so chunks go out in sequence. Each completed chunk emits its absolute index as
 * progress. The first failure stops the stream and is wrapped in FailedOnChunkError with the
 * failing index, so a caller can restart from that chunk. The subscription is handed to
 * SubscriptionUtils.register.
 */
package de.ixnora.android.firmware.update.domain.command

import firmware.constants.DeviceServiceApi
import app.firmware.update.model.SerialNumber
import app.firmware.update.sdk.core.rx.SubscriptionUtils
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy

import io.janet.command.annotations.CommandAction
import io.janet.Command
import io.janet.Command.CommandCallback

import kotlin.math.ceil

@CommandAction
class UploadFirmwareCommand(
        private val serialNumber: SerialNumber,
        private val deviceServiceAPI: DeviceServiceApi,
        private val firmwareFullPacket: ByteArray,
        private val startFromChunk: Int) : Command<Unit>() {

    private fun boxIndex(index: Int) = index
    private fun toChunkError(index: Int, it: Throwable): Flowable<Int> = Flowable.error(FailedOnChunkError(it, index))

    /**
     * Total number of chunks, including those already sent, and is only set once run starts. For
     * example, 10000 bytes with chunk size 4096 gives 3.
     */
    var chunkCount = 0
        private set

    class FailedOnChunkError(val throwable: Throwable, val chunkIndex: Int)
        : Throwable("Failed on step $chunkIndex", throwable)

    override fun run(callback: CommandCallback<Unit>) {
        chunkCount = ceil(firmwareFullPacket.size / deviceServiceAPI.chunkSize.toDouble()).toInt()
        // skip the chunks that were already sent before startFromChunk
        val latest = firmwareFullPacket.takeLast(firmwareFullPacket.size - startFromChunk*deviceServiceAPI.chunkSize)
        val chunks = latest.chunked(deviceServiceAPI.chunkSize)
        val sendChunks = chunks.mapIndexed { chunkIndex, chunk ->
            val index = startFromChunk + chunkIndex
            deviceServiceAPI.sendSignature(chunk.toByteArray(), serialNumber.asHex())
                    .toSingle {
                        // The emitted progress is the chunk index, not a percentage.
                        boxIndex(index)
                    }
                    .toFlowable()
                    // explicit Function picks the error-handler overload over the Publisher one
                    .onErrorResumeNext(Function<Throwable, Flowable<Int>> { toChunkError(index, it) })
        }
        val request = Flowable.concat(sendChunks)

        val subscription = request.subscribeBy(
                onNext = { progress ->
                    callback.onProgress(progress)
                },
                onComplete = {
                    callback.onSuccess(Unit)
                },
                onError = {
                    callback.onFail(it)
                }
        )
        SubscriptionUtils.register(subscription)
    }
}
