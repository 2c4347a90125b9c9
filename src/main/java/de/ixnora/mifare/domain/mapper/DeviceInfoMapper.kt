/*
 * Converts lock info from the device library into the app's device info. The raw serial bytes are
 * wrapped in a serial number, and the library device type is mapped onto the supported types.
 */
package de.ixnora.mifare.domain.mapper

import device.model.DeviceType
import device.model.LockInfo
import device.model.SerialNumber
import de.ixnora.mifare.device.model.DeviceInfo
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.SupportedDeviceType

/**
 * The serial number is built from the serial bytes, and the pairing state is derived from the object id.
 */
fun LockInfo.toDeviceInfo() = DeviceInfo(
    objectId,
    SerialNumber(serialNumber),
    fwVersionMajor,
    fwVersionMinor,
    fwRevision,
    batteryWarnLevel,
    deviceType.toDeviceType(),
    featureUnlock.value,
    DevicePairingState.fromObjectId(objectId)

)

/**
 * Any type not named here maps to UNSUPPORTED instead of failing.
 */
fun DeviceType.toDeviceType() = when (this) {
    DeviceType.ENIQ_LOQ -> SupportedDeviceType.ENIQ_LOQ
    DeviceType.ENIQ_GUARD -> SupportedDeviceType.ENIQ_GUARD
    DeviceType.ENIQ_BLE_PRO -> SupportedDeviceType.ENIQ_BLE_PRO
    // The library constants here use a different capitalisation than the supported-type names.
    DeviceType.ENiQ_BLE_ACM -> SupportedDeviceType.ENIQ_BLE_ACM
    DeviceType.ENiQ_BLE_ACM_PR -> SupportedDeviceType.ENIQ_BLE_ACM_PR
    else -> SupportedDeviceType.UNSUPPORTED
}
