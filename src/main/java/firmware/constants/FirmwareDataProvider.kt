/*
 * Declares one operation that returns the bytes found at a file path.
 */
package firmware.constants

interface FirmwareDataProvider {
    fun readBytes(filePath: String): ByteArray
}
