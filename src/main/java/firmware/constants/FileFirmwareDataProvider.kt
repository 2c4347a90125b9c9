/*
 * Loads the whole file at the given path into memory at once.
 */
package firmware.constants

import java.io.File

class FileFirmwareDataProvider : FirmwareDataProvider {
    override fun readBytes(filePath: String): ByteArray {
        return File(filePath).readBytes()
    }
}
