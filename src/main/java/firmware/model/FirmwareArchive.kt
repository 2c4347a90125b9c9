/*
 * Has the same fields and JSON keys as Firmware, plus a vTagCount integer read from the
 * "vTagCount" key.
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class FirmwareArchive (
    @SerializedName("type")
    val type: FirmwareType,
    @SerializedName("version")
    val version: FirmwareVersion,
    @SerializedName("md5")
    val fileMd5: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("vTagCount")
    val vTagCount: Int
)
