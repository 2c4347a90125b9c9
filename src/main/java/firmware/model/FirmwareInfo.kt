/*
 * Gson-mapped pair of type and version, without a file checksum or download URL.
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class FirmwareInfo (
    @SerializedName("type")
    val type: FirmwareType,
    @SerializedName("version")
    val version: FirmwareVersion
)
