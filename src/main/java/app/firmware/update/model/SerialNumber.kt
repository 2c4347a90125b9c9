/*
 * Wraps raw serial-number bytes with hex conversions, byte-content equality and construction from
 * a Long or a hex string.
 */
package app.firmware.update.model

import app.firmware.util.HexEncoder
import java.nio.ByteBuffer

class SerialNumber(val bytes: ByteArray) {
    fun toHex(): String = HexEncoder.toHex(bytes)

    fun asHex(): String = toHex()

    fun toHexWithoutPrefix(): String = toHex().substring(2)

    fun firstByteHex() = HexEncoder.toHex(byteArrayOf(bytes[0]))

    /**
     * Compares array contents, not references, so two instances built from equal bytes match;
     * hashCode uses contentHashCode to agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SerialNumber

        return bytes.contentEquals(other.bytes)
    }

    override fun hashCode(): Int {
        return bytes.contentHashCode()
    }

    override fun toString(): String {
        return toHex()
    }

    companion object {
        private const val LONG_LENGTH = 8
        private const val BYTES_LENGTH = 5
        fun fromLong(long: Long): SerialNumber {
            val byteBuffer = ByteBuffer.allocate(LONG_LENGTH)
                    .putLong(long)
                    .also(ByteBuffer::flip)
            // Keeps the low five bytes of the big-endian long: 0x0102030405 gives 01 02 03 04 05,
            // and any higher bytes are dropped.
            val bytes = byteBuffer.array().copyOfRange(LONG_LENGTH - BYTES_LENGTH, LONG_LENGTH)
            return SerialNumber(bytes)
        }

        fun fromHex(hex: String) =
                SerialNumber(HexEncoder.fromHex(hex))
    }
}
