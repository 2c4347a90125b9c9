package de.ixnora.mifare.devices.action

import de.ixnora.android.device.ble.scanner.ScannedDevice
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.domain.mapper.toDeviceType
import device.model.DeviceType
import io.janet.Command
import io.janet.command.annotations.CommandAction
import de.ixnora.mifare.device.model.ScannedDevice as ScannedDeviceDomain

/**
 * One scan round of the BLE scanner; the result is the same devices as the app models them.
 * Advertisements carry no major and minor firmware version nor battery state: those stay unknown.
 */
@CommandAction
class BleDevicesAction(private val devices: List<ScannedDevice>) : Command<List<ScannedDeviceDomain>>() {

    override fun run(callback: CommandCallback<List<ScannedDeviceDomain>>) {
        callback.onSuccess(devices.map { it.toDomain() })
    }

    private fun ScannedDevice.toDomain(): ScannedDeviceDomain {
        val info = deviceInfo
        val type = DeviceType.deviceType(serialNumber.bytes[0], info.featureUnlock)
        return ScannedDeviceDomain(
            serialNumber = serialNumber,
            facilityType = DevicePairingState.fromObjectId(objectId),
            supportedDeviceType = type?.toDeviceType() ?: SupportedDeviceType.UNSUPPORTED,
            firmwareMajor = null,
            firmwareMinor = null,
            firmwareRevision = info.firmwareRevision?.toInt(),
            scannedTimeStampMillis = System.currentTimeMillis(),
            advertisementActivated = isRecentlySeen,
            signalStrength = rssi,
            deviceLost = false,
            advertisementVersion = info.protocol
        )
    }
}
