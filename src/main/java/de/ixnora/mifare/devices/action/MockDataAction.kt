package de.ixnora.mifare.devices.action

import de.ixnora.android.device.ble.scanner.DeviceInfo
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.android.device.ble.scanner.ScannedDevice
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.domain.mapper.toDeviceType
import device.model.DeviceType
import device.model.FeatureUnlock
import device.model.SerialNumber
import io.janet.Command
import io.janet.command.annotations.CommandAction

/**
 * The scanner screen's request for mock scan data (a debug aid): one made-up lock of each supported
 * type on firmware revision 1, as the BLE scanner would report them. BleScanController passes them on
 * as a scan round.
 */
@CommandAction
class MockDataAction : Command<List<ScannedDevice>>() {

    override fun run(callback: CommandCallback<List<ScannedDevice>>) {
        callback.onSuccess(DeviceType.values().filter { it.toDeviceType() != SupportedDeviceType.UNSUPPORTED }.map { type ->
            val serialNumber = SerialNumber(byteArrayOf(type.code.toByte(), 0, 0, 0, 1))
            val info = DeviceInfo(serialNumber, ByteArray(4), ProtocolType.DOM, ByteArray(4), ByteArray(4), 1, FeatureUnlock(0))
            ScannedDevice(info, null, -60, System.nanoTime(), true)
        })
    }
}
