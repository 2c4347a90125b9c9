/*
 * Has the same three fields and JSON keys as PTag, but is deserialized as a separate type.
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class Vtag (
    @SerializedName("serialNumber")
    val serialNumber: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("md5")
    val fileMd5: String
)
