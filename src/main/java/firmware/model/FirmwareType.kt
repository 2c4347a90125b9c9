/*
 * Wraps a single string that Gson reads from the JSON key "type".
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class FirmwareType (
    @SerializedName("type")
    val type: String
)
