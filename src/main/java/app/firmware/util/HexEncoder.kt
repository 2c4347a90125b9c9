package app.firmware.util

import common.util.HexFormatter

/**
 * The firmware client's hex, the project's one formatter (upper case), so serial and type keys
 * written by one part are found by the others.
 */
object HexEncoder {
    fun toHex(bytes: ByteArray): String = HexFormatter.toHex(bytes)

    fun toHexString(bytes: ByteArray): String = HexFormatter.toHex(bytes)

    fun fromHex(hex: String): ByteArray = HexFormatter.fromHex(hex)
}
