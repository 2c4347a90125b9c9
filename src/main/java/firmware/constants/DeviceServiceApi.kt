/*
 * Declares device-side firmware transfer calls keyed by serial number and returning RxJava types;
 * sendChunk takes an index, checksum and last-chunk flag alongside the chunkSize property.
 */
package firmware.constants

import io.reactivex.Completable
import io.reactivex.Single

interface DeviceServiceApi {

    fun prepareUpdate(serialNumber: String): Completable

    fun sendFirmware(serialNumber: String, firmware: ByteArray): Single<Unit>

    fun sendChunk(
        chunk: ByteArray,
        serialNumber: String,
        checksum: ByteArray,
        chunkIndex: Int,
        isLast: Boolean
    ): Single<Int>

    fun sendSignature(signature: ByteArray, serialNumber: String): Completable

    fun reboot(serialNumber: String)

    val chunkSize: Int
}
