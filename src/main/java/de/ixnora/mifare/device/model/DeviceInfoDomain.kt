package de.ixnora.mifare.device.model

import android.os.Parcelable
import app.core.sdk.device.model.SerialNumber
import kotlinx.parcelize.Parcelize
import java.util.Arrays

@Parcelize
data class DeviceInfoDomain(
    val objectId: ByteArray,
    val serialNumber: SerialNumber,
    val fwVersionMajor: Int,
    val fwVersionMinor: Int,
    val fwRevision: Int,
    val batteryWarnLevel: Int,
    val deviceType: SupportedDeviceType,
    val featureUnlock: Short? = null,
    val facilityType: DevicePairingState,
) : Parcelable {

    // facilityType is not part of equality or the hash code
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceInfoDomain

        // Compares array contents; the default data-class equals would compare ByteArray
        // references.
        if (!Arrays.equals(objectId, other.objectId)) return false
        if (serialNumber != other.serialNumber) return false
        if (fwVersionMajor != other.fwVersionMajor) return false
        if (fwVersionMinor != other.fwVersionMinor) return false
        if (fwRevision != other.fwRevision) return false
        if (batteryWarnLevel != other.batteryWarnLevel) return false
        if (deviceType != other.deviceType) return false
        // A null featureUnlock never equals 0 here.
        if (featureUnlock?.toInt() != other.featureUnlock?.toInt()) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the array content hash and leaves out facilityType, matching equals.
        var result = Arrays.hashCode(objectId)
        result = 31 * result + serialNumber.hashCode()
        result = 31 * result + fwVersionMajor
        result = 31 * result + fwVersionMinor
        result = 31 * result + fwRevision
        result = 31 * result + batteryWarnLevel
        result = 31 * result + deviceType.hashCode()
        // Null hashes the same as 0, which is allowed because equal objects still hash alike.
        result = 31 * result + (featureUnlock?.toInt() ?: 0)
        return result
    }
}
