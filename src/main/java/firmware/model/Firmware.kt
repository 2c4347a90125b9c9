/*
 * Gson-mapped firmware entry that pairs a type and version with the file's MD5 checksum and
 * download URL.
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class Firmware (
    @SerializedName("type")
    val type: FirmwareType,
    @SerializedName("version")
    val version: FirmwareVersion,
    @SerializedName("md5")
    val fileMd5: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String
)
