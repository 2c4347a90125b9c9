/*
 * Holds a device's identity, firmware version, battery warning level, type and pairing state, and
 * can be passed between Android components as a Parcelable. Equality compares the object id by
 * content, where the generated data-class equals would compare the ByteArray by reference. The
 * parcel writer and CREATOR must agree on field order, so any change to one needs the same change
 * to the other.
 */
package de.ixnora.mifare.device.model

import android.os.Parcel
import android.os.Parcelable
import device.model.SerialNumber
import java.util.Arrays

data class DeviceInfo(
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

        other as DeviceInfo

        if (!Arrays.equals(objectId, other.objectId)) return false
        if (serialNumber != other.serialNumber) return false
        if (fwVersionMajor != other.fwVersionMajor) return false
        if (fwVersionMinor != other.fwVersionMinor) return false
        if (fwRevision != other.fwRevision) return false
        if (batteryWarnLevel != other.batteryWarnLevel) return false
        if (deviceType != other.deviceType) return false
        // Two null feature unlocks match, while a null and a set value differ.
        if (featureUnlock?.toInt() != other.featureUnlock?.toInt()) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields equals compares, so equal objects get equal hash codes; a null
        // feature unlock adds 0.
        var result = Arrays.hashCode(objectId)
        result = 31 * result + serialNumber.hashCode()
        result = 31 * result + fwVersionMajor
        result = 31 * result + fwVersionMinor
        result = 31 * result + fwRevision
        result = 31 * result + batteryWarnLevel
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + (featureUnlock?.toInt() ?: 0)
        return result
    }

    // Written by hand: the build has no parcelize compiler plugin.
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(objectId)
        dest.writeParcelable(serialNumber, flags)
        // The four ints travel as one array, and createFromParcel reads them back by index 0 to 3
        // in this order.
        dest.writeIntArray(intArrayOf(fwVersionMajor, fwVersionMinor, fwRevision, batteryWarnLevel))
        // Enums travel by constant name, so a name the reading side lacks makes valueOf throw
        // there.
        dest.writeString(deviceType.name)
        // writeValue records the value's type, so a null Short is read back as null by readValue.
        dest.writeValue(featureUnlock)
        dest.writeString(facilityType.name)
    }

    companion object CREATOR : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(source: Parcel): DeviceInfo {
            // Reads fields in exactly the order writeToParcel wrote them, and each !! throws if a
            // field came back null.
            val objectId = source.createByteArray()!!
            val serialNumber = source.readParcelable<SerialNumber>(SerialNumber::class.java.classLoader)!!
            val ints = source.createIntArray()!!
            return DeviceInfo(objectId, serialNumber, ints[0], ints[1], ints[2], ints[3],
                SupportedDeviceType.valueOf(source.readString()!!), source.readValue(null) as Short?,
                DevicePairingState.valueOf(source.readString()!!))
        }

        override fun newArray(size: Int) = arrayOfNulls<DeviceInfo>(size)
    }
}
