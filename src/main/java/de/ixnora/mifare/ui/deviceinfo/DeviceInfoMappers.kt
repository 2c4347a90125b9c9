/*
 * Builds the DeviceInfoWrapper the screen reads from either a scanned device or an update Device.
 * Both copy the serial, battery, type, pairing and range fields. Coupling is true only for the
 * PAIRED pairing state, and range is the negated lost flag. The scanned-device path lets callers
 * pass the available firmware, provisioning flags and an error. The Device path fixes those to
 * defaults.
 */
package de.ixnora.mifare.ui.deviceinfo

import app.firmware.update.model.FirmwareVersion
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.ScannedDevice
import de.ixnora.mifare.device.update.Device

public fun ScannedDevice.fromDevice(
    alias: String?,
    deviceStatus: DeviceStatus,
    availableFwVersion: String? = null,
    hasProvisioning: Boolean = false,
    shouldHideProvisioning: Boolean = false,
    error: Throwable? = null,
): DeviceInfoWrapper = DeviceInfoWrapper(
    alias = alias,
    serialNumber = serialNumber,
    batteryState = batteryState,
    deviceType = supportedDeviceType,
    deviceStatus = deviceStatus,
    firmwareVersion = firmwareVersionString(),
    availableFwVersion = availableFwVersion,
    deviceCoupled = facilityType == DevicePairingState.PAIRED,
    deviceInRange = !deviceLost,
    error = error,
    hasProvisioning = hasProvisioning,
    shouldHideProvisioning = shouldHideProvisioning,
)

/**
 * Both version fields come from the same argument's toString, so a null firmwareVersion gives the
 * text "null" in each.
 */
public fun Device.fromDeviceWrapper(
    alias: String?,
    deviceStatus: DeviceStatus,
    firmwareVersion: FirmwareVersion?,
): DeviceInfoWrapper = DeviceInfoWrapper(
    alias = alias,
    serialNumber = scannedData.serialNumber,
    batteryState = scannedData.batteryState,
    deviceType = scannedData.supportedDeviceType,
    deviceStatus = deviceStatus,
    firmwareVersion = firmwareVersion.toString(),
    availableFwVersion = firmwareVersion.toString(),
    deviceCoupled = scannedData.facilityType == DevicePairingState.PAIRED,
    deviceInRange = !scannedData.deviceLost,
    error = null,
    hasProvisioning = false,
    shouldHideProvisioning = false,
)
