/*
 * Holds one device's scan result, with its identity resting on the serial number alone. As a
 * result, equals and hashCode treat repeated scans of the same device as one element in sets and
 * maps, while toString still prints every field. firmwareVersionString builds a readable version
 * from whichever firmware parts the scan supplied.
 */
package de.ixnora.mifare.device.model

import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import device.model.SerialNumber

data class ScannedDevice(
    val serialNumber: SerialNumber,
    val facilityType: DevicePairingState,
    val supportedDeviceType: SupportedDeviceType,
    val firmwareMajor: Int?,
    val firmwareMinor: Int?,
    val firmwareRevision: Int?,
    val scannedTimeStampMillis: Long,
    val advertisementActivated: Boolean,
    val batteryState: BatteryState = BatteryState.UNKNOWN,
    val signalStrength: Int,
    val deviceLost: Boolean,
    val advertisementVersion: ProtocolType
) {
    /**
     * Fallback version parts, used only when no firmware revision was scanned.
     */
    companion object {
        private const val FIRMWARE_MAJOR = 3
        private const val FIRMWARE_MINOR = 7
        private const val FIRMWARE_REVISION = 6530
    }

    /**
     * With revision null, the result is "3.7.R6530" whatever the other parts hold. With major 4,
     * minor 2 and revision 100, it gives "4.2.R100". With minor null and revision 100, it gives
     * "R100".
     */
    fun firmwareVersionString(): String {
        var versionNumberString = "$FIRMWARE_MAJOR.$FIRMWARE_MINOR.R$FIRMWARE_REVISION"

        if (firmwareRevision == null)
            versionNumberString = "$FIRMWARE_MAJOR.$FIRMWARE_MINOR.R$FIRMWARE_REVISION"
        else if (firmwareMinor != null)
            versionNumberString = "$firmwareMajor.$firmwareMinor.R$firmwareRevision"
        else
            versionNumberString = "R$firmwareRevision"

        return versionNumberString
    }

    /**
     * Only serialNumber decides equality, so two scans of one device differing in signal strength,
     * battery or timestamp are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class, so instances of any subclass never compare equal.
        if (other?.javaClass != ScannedDevice::class.java) return false

        other as ScannedDevice

        if (serialNumber != other.serialNumber) return false

        return true
    }

    /**
     * Hashes the serial number alone, matching equals.
     */
    override fun hashCode(): Int = serialNumber.hashCode()

    override fun toString(): String {
        return "ScannedDeviceDomain(" +
            "serialNumber=$serialNumber, " +
            "facilityType=$facilityType, " +
            "supportedDeviceType=$supportedDeviceType, " +
            "firmwareMajor=$firmwareMajor, " +
            "firmwareMinor=$firmwareMinor, " +
            "firmwareRevision=$firmwareRevision, " +
            "scannedTimeStampMillis=$scannedTimeStampMillis, " +
            "advertisementActivated=$advertisementActivated, " +
            "batteryState=$batteryState, " +
            "signalStrength=$signalStrength, " +
            "deviceLost=$deviceLost, " +
            "advertisementVersion=$advertisementVersion" +
            ")"
    }


}
