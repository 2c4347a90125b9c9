/*
 * Gson-mapped record for one serial number, giving a download URL and that file's MD5 checksum.
 */
package firmware.model

import com.google.gson.annotations.SerializedName

data class PTag (
    @SerializedName("serialNumber")
    val serialNumber: String,
    @SerializedName("downloadUrl")
    val downloadUrl: String,
    @SerializedName("md5")
    val fileMd5: String
)
