/*
 * Carries each firmware-update step to a device by putting a payload and the device serial, parsed
 * from hex, into a TaggedValue and passing it to createPipeWrapper on the action sender's wrapper
 * pipe. Each step maps the reply to its action and then discards it, so callers learn only whether
 * the step succeeded or failed. Reboot is the exception: it disconnects through the connection
 * writer instead of sending a payload.
 */
package de.ixnora.mifare.service.firmware

import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.devices.action
import de.ixnora.mifare.devices.createPipeWrapper
import de.ixnora.mifare.domain.device.ConnectionWriter
import device.model.SerialNumber
import app.protocol.DataBlock
import app.protocol.EncodedPayload
import app.protocol.FirmwareChunk
import app.protocol.TaggedValue
import app.protocol.ValueFlag
import firmware.constants.DeviceServiceApi
import io.reactivex.Completable
import io.reactivex.Single

internal class DeviceFirmwareUpdater(
		private val domDeviceInteractor: DomActionSender,
		private val deviceConnector: ConnectionWriter
) : DeviceServiceApi {

	override fun prepareUpdate(serialNumberHex: String): Completable {
		val actionValue = ValueFlag(1, true)
		return domDeviceInteractor.wrapperPipe.createPipeWrapper(TaggedValue(SerialNumber.fromHex(serialNumberHex), actionValue))
				.map { it.action }
				.ignoreElement()
	}

	override fun sendFirmware(serialNumberHex: String, vtagData: ByteArray): Single<Unit> {
		val encodedFirmware = EncodedPayload(vtagData, true)
		return domDeviceInteractor.wrapperPipe.createPipeWrapper(TaggedValue(SerialNumber.fromHex(serialNumberHex), encodedFirmware))
				.map { it.action }
				.map { Unit }
	}

	override fun sendChunk(chunk: ByteArray, serialNumberHex: String, fullArray: ByteArray, chunkIndex: Int, isLastChunk: Boolean): Single<Int> {
		// Only the last chunk is built with fromBytes, which also gets the full firmware array;
		// earlier chunks carry just their index, size and bytes.
		val dataBlock = if (isLastChunk) DataBlock.fromBytes(fullArray, chunkIndex, chunk.size, chunk) else DataBlock.of(chunkIndex, chunk.size, chunk)
		return domDeviceInteractor.wrapperPipe.createPipeWrapper(TaggedValue(SerialNumber.fromHex(serialNumberHex), dataBlock))
				.map { it.action }
				.map { 0 }
	}

	override fun sendSignature(chunk: ByteArray, serialNumberHex: String): Completable {
		val fwChunk = FirmwareChunk(chunk)
		return domDeviceInteractor.wrapperPipe.createPipeWrapper(TaggedValue(SerialNumber.fromHex(serialNumberHex), fwChunk))
				.map { it.action }
				.ignoreElement()
	}

	/**
	 * Nothing is sent to the device here, and nothing waits for it to come back.
	 */
	override fun reboot(serialNumberHex: String) {
		deviceConnector.disconnect(SerialNumber.fromHex(serialNumberHex))
	}

	override val chunkSize: Int
		get() = 140
}
