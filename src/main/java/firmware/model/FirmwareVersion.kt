/*
 * Gson-mapped version: a string read from the JSON key "code", plus integer major, minor and
 * revision numbers.
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class FirmwareVersion (
    @SerializedName("code")
    val versionCode: String,
    @SerializedName("major")
    val major: Int,
    @SerializedName("minor")
    val minor: Int,
    @SerializedName("revision")
    val revision: Int
)
